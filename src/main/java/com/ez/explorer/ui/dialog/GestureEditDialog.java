/*
 * Shows a multi-stroke drawing area titled with the action's display name and keeps the most
 * recently performed gesture. OK requires a drawn gesture: without one it toasts and leaves the
 * dialog open. With one, it stores the gesture under the action through GestureStore.put, toasts
 * if that returns false, and closes either way. Cancel just closes.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.guesture.GestureRenderer;
import com.ez.explorer.ui.guesture.GestureStore;
import com.ez.explorer.ui.view.ToastUtils;

/** Draw the gesture of an action; OK saves it for the action (a new one replaces the old). */
public class GestureEditDialog extends BaseDialog {
    private final GestureOverlayView overlay;
    private Gesture gesture;

    public GestureEditDialog(final Context context, final String action) {
        super(context);
        setTitle(GestureRenderer.getDisplayName(context, action));
        overlay = new GestureOverlayView(context);
        // Lets a single gesture be made of several strokes.
        overlay.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
        overlay.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.dp_184));
        overlay.addOnGesturePerformedListener(new GestureOverlayView.OnGesturePerformedListener() {
            @Override
            public void onGesturePerformed(GestureOverlayView view, Gesture performed) {
                // Each completed gesture overwrites the previous one, so only the last drawing is
                // saved.
                gesture = performed;
            }
        });
        setContentView(overlay);
        setConfirmButton(context.getText(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (gesture == null) {
                    ToastUtils.show(context, context.getString(R.string.gesture_draw_first), Toast.LENGTH_SHORT);
                    // Returning before dismiss keeps the dialog open so the user can still draw.
                    return;
                }
                if (!GestureStore.put(action, gesture))
                    ToastUtils.show(context, context.getString(R.string.toast_gesture_save_failed), Toast.LENGTH_SHORT);
                dismiss();
            }
        });
        setCancelButton(context.getText(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }

    public void showDialog() {
        show();
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }
}
