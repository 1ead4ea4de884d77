package app.promo;

/** The result of sending a file to a device; told on the main thread. */
public interface DlnaPlayListener {
    void onPlaySuccess();

    void onPlayFailure();
}
