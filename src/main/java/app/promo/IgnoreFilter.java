package app.promo;

/** Names the folder scan skips: hidden entries (a leading dot), such as thumbnail caches. */
public class IgnoreFilter {
    public boolean shouldIgnore(String name) {
        return name.startsWith(".");
    }
}
