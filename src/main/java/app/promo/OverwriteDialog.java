/*
 * Asks whether to overwrite or skip an existing file and reports the choice once the dialog
 * closes. Each button first sets the overwrite flag and then calls dismiss. The overridden dismiss
 * passes that flag, along with the apply-to-all checkbox state, to the listener, so the flag must
 * be set before dismiss runs.
 */
package app.promo;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.dialog.BaseDialog;

public class OverwriteDialog extends BaseDialog {

    public interface OverwriteListener {
        public void onResult(boolean overwrite, boolean applyForAll);
    }

    private View rootView;
    private CheckBox applyToAllCheck;
    /**
     * Stays false unless the overwrite button runs, so a dismissal that comes from anywhere else
     * reports a skip.
     */
    private boolean overwrite = false;
    private OverwriteListener listener = null;
    public OverwriteDialog(Context context, OverwriteListener listener, boolean showApplyAllOption) {
        super(context);
        this.listener = listener;
        rootView = ThemedLayoutInflater.wrap(context).inflate(R.layout.file_overwrite_option, null);
        setContentView(rootView);
        applyToAllCheck = (CheckBox)rootView.findViewById(R.id.cbxApplyToAll);
        // Hiding only removes the box from view, and dismiss still reads its checked state.
        if(!showApplyAllOption) {
            applyToAllCheck.setVisibility(View.GONE);
        }

        setConfirmButton(context.getText(R.string.message_overwrite), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                overwrite = true;
                dismiss();
            }

        });
        setCancelButton(context.getText(R.string.confirm_skip), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                overwrite = false;
                dismiss();
            }
        });

        // With cancelling off, the back key does not close the dialog, which leaves the two
        // buttons as the ways to answer.
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the window closes, on every dismiss call, including calls made from outside
        // the two buttons.
        listener.onResult(overwrite, applyToAllCheck.isChecked());
    }

}
