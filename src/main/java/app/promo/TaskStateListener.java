package app.promo;

/** Told when a task of the download list ends. */
public interface TaskStateListener extends PostTaskListener {
}
