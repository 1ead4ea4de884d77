/*
 * Default DialogSceneItem that stores the context and dialog info and gives subclasses empty
 * lifecycle hooks to override; only the validity check has behavior.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;

/**
 * BaseDialogSceneItem - 对话框场景项基类
 */
public class BaseDialogSceneItem implements DialogSceneItem {

    protected Context context;
    protected InfoShowSceneDialog dialog;

    public BaseDialogSceneItem(Context context, InfoShowSceneDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * Valid exactly when dialog info was supplied; the context is not checked, so a null context
     * still passes.
     */
    @Override
    public boolean isValid() {
        return dialog != null;
    }

    @Override
    public void onShow() {
        // Base implementation does nothing
    }

    @Override
    public void onEvent(SceneClickEvent event) {
        // Base implementation does nothing
    }

    @Override
    public void onDismiss() {
        // Base implementation does nothing
    }
}
