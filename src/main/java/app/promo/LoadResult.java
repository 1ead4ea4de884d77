package app.promo;

/** How a page's listing ended: failed when the source could not be read. */
public class LoadResult {
    public final boolean failed;

    public LoadResult(boolean failed) {
        this.failed = failed;
    }
}
