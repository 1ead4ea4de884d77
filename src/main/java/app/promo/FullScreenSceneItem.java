package app.promo;

/**
 * The action behind a full-screen scene page.
 */
public interface FullScreenSceneItem {
    boolean canShow();

    void show();

    void handleEvent(SceneClickEvent event);

    void onBack();
}
