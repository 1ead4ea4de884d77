/*
 * Wraps the star-rating view in a dialog that tapping outside cannot cancel. The dialog dismisses
 * itself when the view reports a submit or a close, and it stops the hand animation whenever it is
 * dismissed.
 */
package app.promo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;

public class FeedbackDialog extends Dialog {
    private FeedbackStarView feedbackView;
    private View.OnClickListener submitListener;

    public FeedbackDialog(Context context) {
        super(context, R.style.common_alert_dialog);

        feedbackView = new FeedbackStarView(context);
        feedbackView.setOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before forwarding, so the host's submit listener runs once the dialog
                // has begun closing; with no listener set, the dialog simply closes.
                dismiss();
                if (FeedbackDialog.this.submitListener != null)
                    FeedbackDialog.this.submitListener.onClick(view);
            }
        });

        feedbackView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setContentView(feedbackView);
        // Fires however the dialog closes, including through the back key, so the looping hand
        // animation never outlives the dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                feedbackView.stopHandAnimation();
            }
        });
        setCanceledOnTouchOutside(false);
    }


    @Override
    public void show() {
        super.show();
    }

    public void setOnSubmitListener(View.OnClickListener listener) {
        this.submitListener = listener;
    }

}
