package app.promo;

/** Hears the end of a cleaner scan, with the root of what it found. */
public interface CleanListener {
    void onScanFinished(CleanItem root);
}
