/*
 * Static helpers around the premium flow: opening the premium screen, asking the user to restart
 * after unlocking, restarting the explorer, and reporting purchase and page events as JSON under
 * the pptrace event. Each tracking method builds its JSON from an action code, the trace route
 * fields and a sku string, and it swallows any exception so reporting never propagates to the
 * caller.
 */
package app.promo;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.premium.newui.NewPremiumActivity;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.statistics.TraceRoute;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.dialog.BaseDialog;

import org.json.JSONObject;

public class PremiumHelper {

    public static void openPremium(Activity activity, int source, TraceRoute traceRoute) {
        // No sku or subscription is preselected; both are passed to the premium screen as null.
        openPremiumWithSku(activity, source, null, null, traceRoute);
    }

    public static void openPremiumWithSku(Activity activity, int source,
                                          String skuFromPage, String subs,
                                          TraceRoute traceRoute) {
        NewPremiumActivity.start(activity, source,skuFromPage, subs,traceRoute);
    }

    /**
     * 弹出重启提示对话框
     */
    public static void showRestartDialog() {
        // The dialog is built on whichever activity is on top at the moment of the call.
        Activity topActivity = BaseActivity.getTopActivity();
        BaseDialog.Builder builder = new BaseDialog.Builder(topActivity)
                .setTitle(R.string.message_hint).setMessage(R.string.iap_unlock_tips)
                .setPositiveButton(R.string.unlock_dialog_button_restart_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Any exception from getting or restarting the explorer is printed and
                        // dropped, so this button only closes the dialog if the restart fails.
                        try {
                            FileExplorerActivity fileExplorerActivity = FileExplorerActivity.getInstance();
                            fileExplorerActivity.restart();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.unlock_dialog_button_next_time, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Cancel and outside-touch dismissal are both turned off, so only the two buttons close
        // the dialog.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    public static void trackPurchase(String sku, TraceRoute traceRoute) {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("action", "ppsp");
            // The route fields are written after the action key and before the sku key, so the sku
            // put last replaces any sku key the route wrote.
            traceRoute.toJson(jsonData);
            jsonData.put("sku", sku);
            StatisticsManager.getInstance().reportEventJson("pptrace", jsonData);
        } catch (Exception ignored) {
        }
    }

    public static void trackPageStats(TraceRoute traceRoute, String pageType, String... sku) {
        try {
            String skus;
            StringBuffer skuSB = new StringBuffer();
            boolean isFirst = true;
            // The skus are joined with "|"; for example, ("a", "b") gives "a|b". Passing no skus
            // gives an empty string, which is reported as unknown.
            for (String s : sku) {
                if (isFirst) {
                    skuSB.append(s);
                    isFirst = false;
                } else {
                    skuSB.append("|");
                    skuSB.append(s);
                }
            }
            skus = skuSB.toString();

            JSONObject jsonData = new JSONObject();
            jsonData.put("action", "pps");
            // A null or empty page type is reported as unknown.
            jsonData.put("page_type", TextUtils.isEmpty(pageType) ? "unknown" : pageType);
            traceRoute.toJson(jsonData);
            jsonData.put("sku", TextUtils.isEmpty(skus) ? "unknown" : skus);
            StatisticsManager.getInstance().reportEventJson("pptrace", jsonData);
        } catch (Exception ignored) {
        }
    }

    /** Tells a user who is already premium that there is nothing to buy. */
    public static void showAlreadyPremium() {
        com.ez.explorer.ui.view.ToastUtils.show(R.string.premium_already_premium);
    }

    /** Rebuilds the explorer, so premium changes take effect. */
    public static void restart() {
        // Unlike the dialog's restart button, this call has no try block, so any exception reaches
        // the caller.
        FileExplorerActivity.getInstance().restart();
    }
}
