package app.promo;

/**
 * Called once when a {@link FileTask} has ended, with whether it succeeded.
 */
public interface PostTaskListener {
    void onPostTask(FileTask task, boolean success);
}
