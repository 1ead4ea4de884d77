package app.promo;

/**
 * The action behind a scene dialog: whether it can show, and what its clicks do.
 */
public interface DialogSceneItem {
    boolean isValid();

    void onShow();

    void onEvent(SceneClickEvent event);

    void onDismiss();
}
