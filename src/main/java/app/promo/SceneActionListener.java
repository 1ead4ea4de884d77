package app.promo;

/**
 * Told by SceneManager when a scene of a group/action has been shown or failed to show.
 */
public interface SceneActionListener {
    void onShown(int sceneType, int actionType);

    void onShowFailed(int sceneType, int actionType);
}
