package app.promo;

/** A task that can be paused and resumed where it stopped (downloads). */
public interface PausableTask {
}
