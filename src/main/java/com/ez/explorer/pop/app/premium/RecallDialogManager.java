/*
 * Decides whether to show a dialog that leads returning users to the premium screen, shows it, and
 * records each showing. maybeShow refreshes the recall settings through RecallCmsConfig, then runs
 * a chain of gates over AppSettings2 values. show builds the dialog, updates counters and the
 * timestamp, and reports events. While the dialog is visible, the manager listens to
 * PurchaseManager so that turning premium closes it.
 */
package com.ez.explorer.pop.app.premium;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.app.premium.newui.NewPremiumActivity;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.statistics.TraceRoute;

import app.promo.PurchaseListener;
import app.promo.PurchaseManager;

import org.json.JSONObject;

/**
 * 流失用户弹框挽留
 */
public class RecallDialogManager implements PurchaseListener {
    private RecallDialogManager() {
    }

    public static RecallDialogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static RecallDialogManager INSTANCE = new RecallDialogManager();
    }

    public void maybeShow(Context context, String from) {
        RecallCmsConfig fc = RecallCmsConfig.getInstance();
        if (fc == null) {
            return;
        }
        // loadNow runs RecallCmsConfig.parse, which rewrites the enabled flag and limits in
        // AppSettings2 before they are read below.
        fc.loadNow();
        AppSettings2 sp = AppSettings2.getInstance();
        if ("home".equals(from) && sp.isRecallShownOnHome()) return;//首页：挽留只弹出一次
        if (!sp.isRecallCmsEnabled()) return;
        if (!sp.isRecallDialogEnabled()) return;
        if (!PurchaseManager.getInstance().isPromoEligible()) return;
        if (sp.getRecallTodayShowCount() >= sp.getRecallDailyLimit()) return;
        if (sp.getRecallTotalShowCount() >= sp.getRecallTotalLimit()) return;
        long lastTime = sp.getRecallLastShowTime();
        // Converts hours to milliseconds: an interval of 24 gives 86,400,000 ms, so a dialog shown
        // at time T blocks another one until after T plus one day.
        long minInv = sp.getRecallInterval() * 3600 * 1000L;
        if (System.currentTimeMillis() <= (lastTime + minInv)) return;//间隔
        show(context, from);

    }

    /**
     * The last dialog built by show; onPremiumStateChanged dismisses it.
     */
    private Dialog dialog = null;

    /**
     * Skips the gates of maybeShow, but the showing still counts toward the daily and total
     * limits.
     */
    public void show(Context context, String from) {
        if (context == null) return;
        dialog = new Dialog(context, R.style.common_alert_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_recall, null);
        view.findViewById(R.id.renew_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                NewPremiumActivity.start(context, 12, "", TraceRoute.create("RecallDialog"));
                trackEvent("renew_btn_c", from);
            }
        });
        view.findViewById(R.id.close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        CheckBox cb = view.findViewById(R.id.checkBox);
        // The opt-out checkbox is read on every dismissal, whichever control closed the dialog,
        // and the purchase listener is removed here to match its registration in onShow.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cb.isChecked()) AppSettings2.getInstance().setRecallDialogEnabled(false);
                PurchaseManager.getInstance().removePurchaseListener(RecallDialogManager.this);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                PurchaseManager.getInstance().addPurchaseListener(RecallDialogManager.this);
            }
        });
        dialog.setContentView(view);
        // Back presses and outside taps cannot close the dialog, so it closes only through its two
        // buttons or a change to premium.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        AppSettings2 sp = AppSettings2.getInstance();
        // Counters and the last show time are written right after show, so the next maybeShow call
        // sees this showing in its interval and limits.
        sp.increaseRecallShowCount();
        sp.setRecallLastShowTime(System.currentTimeMillis());
        trackEvent("show", from);
        if ("home".equals(from)) {
            sp.setRecallShownOnHome();
        }
    }

    @Override
    public void onPremiumStateChanged(boolean isPremium, boolean isPendingPurchase) {
        if (isPremium && dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Reports a recall_mk event carrying the action and the caller's source; any exception while
     * building or sending it is swallowed.
     */
    private void trackEvent(String action, String from) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", action);
            obj.put("from", from);
            StatisticsManager.getInstance().reportEvent("recall_mk", obj);
        } catch (Exception e) {
        }
    }
}
