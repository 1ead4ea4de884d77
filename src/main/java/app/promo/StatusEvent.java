package app.promo;

/** The file monitor started (true) or stopped watching. */
public class StatusEvent {
    public final boolean watching;

    public StatusEvent(boolean watching) {
        this.watching = watching;
    }
}
