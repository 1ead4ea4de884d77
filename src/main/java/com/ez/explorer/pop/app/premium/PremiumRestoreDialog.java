/*
 * Asks the user to confirm restoring an earlier purchase. Cancel just closes the dialog, while
 * restore starts the purchase manager's flow, closes the dialog at once and logs rc2. The outcome
 * is reported from the flow's callback.
 */
package com.ez.explorer.pop.app.premium;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.premium.newui.NewPremiumActivity;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.view.ToastUtils;

import app.promo.PurchaseManager;

// 购买恢复对话框
public class PremiumRestoreDialog extends BaseDialog implements View.OnClickListener {

    public PremiumRestoreDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_restore_dialog);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_restore).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_restore) {
            // The callback calls a static method, so it never touches this dialog, which is
            // dismissed right after this call.
            PurchaseManager.getInstance().purchaseWithCallback(true, () -> {
                reportRestoreResult();
            });
            dismiss();
            NewPremiumActivity.logStatistic("rc2");
        }
    }

    private static void reportRestoreResult() {
        String result;
        PurchaseManager manager = PurchaseManager.getInstance();
        // Success is judged only by whether the user is premium after the flow; otherwise a
        // no-purchase toast is shown and the failure event is logged.
        if (manager.isPremium()) {
            result = "re_rst_suc";
        } else {
            ToastUtils.show(R.string.premium_no_puchase_info);
            result = "re_rst_fai";
        }
        NewPremiumActivity.logStatistic(result);
    }
}
