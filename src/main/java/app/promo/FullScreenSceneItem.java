package app.promo;

/**
 * The action behind a full-screen scene page: whether it can show, its clicks, and Back.
 */
public interface FullScreenSceneItem {
    boolean isValid();

    void onShow();

    void onEvent(SceneClickEvent event);

    void onDismiss();
}
