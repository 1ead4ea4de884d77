/*
 * An informational dialog, built on the shared alert style, that can only be closed by tapping the
 * "got it" view, since outside touches are ignored. Any click routed to this listener simply
 * dismisses it.
 */
package app.promo;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;

public class AutoBackupStepDialog extends AlertDialog implements View.OnClickListener {

    public AutoBackupStepDialog(Context context) {
        super(context, R.style.common_alert_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An outside tap must not close it, so the user has to press the button.
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.autobackup_step_dialog);
        View gotItLayout = findViewById(R.id.tv_got_it);
        // The dialog is this view's only click listener target, so onClick needs no id check.
        gotItLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
