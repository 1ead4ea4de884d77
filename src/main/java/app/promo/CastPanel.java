/*
 * A bottom-sheet dialog with no title. When the panel is cancelable, back and outside taps close
 * it. It can span the full width. On show it also shows an attached ExtraEditPanel and refreshes
 * that panel's indicators.
 */
package app.promo;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/** The cast menu's sheet at the bottom of the screen; a tap outside closes it when cancelable. */
public class CastPanel extends Dialog {
    private ExtraEditPanel extraPanel;
    private final boolean fullWidth;

    public CastPanel(Context context, boolean cancelable, boolean fullWidth) {
        super(context);
        this.fullWidth = fullWidth;
        // Must run before any content view is set, so it is called in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setExtraPanel(ExtraEditPanel panel) {
        extraPanel = panel;
    }

    @Override
    public void show() {
        super.show();
        // Placement and size are applied to the window after it is shown.
        getWindow().setGravity(Gravity.BOTTOM);
        if (fullWidth) getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (extraPanel != null) {
            extraPanel.show();
            // Posted so that the indicators update after show has returned and the panel's view is
            // queued for layout.
            extraPanel.getView().post(() -> extraPanel.updateIndicators(null));
        }
    }
}
