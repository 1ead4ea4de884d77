/*
 * A retention dialog that offers one subscription sku again, with a pay button and a close button.
 * setSubscription, and setActivity for the pay flow, must be called before show. show returns
 * early without a subscription, and onCreate reads its name and price. While attached to a window
 * the dialog listens to PurchaseManager and closes itself once a subscription becomes active.
 * Close and back both notify RetainBackListener so the caller can continue its own exit.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.premium.SubscriptionConfig;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.statistics.TraceRoute;
import com.ez.explorer.ui.dialog.BaseDialog;

import org.json.JSONObject;

public class PremiumRetainDialog extends BaseDialog
        implements View.OnClickListener, PurchaseListener {

    public interface RetainBackListener {
        void onBack();
    }

    private SubscriptionConfig.SkuItem subscription;
    private Activity activity;
    /**
     * One trace route per dialog instance, used for both page stats and the purchase.
     */
    private TraceRoute traceRoute = TraceRoute.create("retainDialog");
    private RetainBackListener backListener;

    public PremiumRetainDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // Without a subscription the dialog is never created, which keeps onCreate from reading a
        // null sku.
        if (subscription == null) {
            return;
        }
        super.show();
        // Stats are tracked after super.show, on every show call rather than once per creation.
        PremiumHelper.trackPageStats(traceRoute, null, subscription.skuId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps are ignored, so the only ways out are close, back, or a completed purchase.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_premium_retain);
        findViewById(R.id.action_pay).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        TextView tipsView = (TextView) findViewById(R.id.tv_tips);
        tipsView.setText(getContext().getString(
                TextUtils.equals(subscription.name, "1") ?
                        R.string.auto_renewing_with_price_m :
                        R.string.auto_renewing_with_price_y,
                subscription.price
        ));
        logAction("show");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added on attach and removed on detach, so PurchaseManager holds this
        // dialog only while it is on screen.
        PurchaseManager.getInstance().addPurchaseListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PurchaseManager.getInstance().removePurchaseListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_pay:
                PurchaseManager.getInstance().purchaseItem(
                        PurchaseConfig.newBuilder()
                                .setActivity(activity)
                                .setSkuId(subscription.skuId)
                                .setSkuType(PurchaseManager.isInAppProduct(subscription.skuId) ? "inapp" : "subs")
                                .setEntry(18)
                                .setExtraInfo("")
                                .setTraceRoute(traceRoute)
                                .build()
                );
                // The dialog stays open while paying; onPremiumStateChanged closes it when the
                // purchase completes.
                logAction("click_pay");
                break;

            case R.id.close:
                logAction("close");
                // Dismissed before the callback, so the listener runs with the dialog already
                // closing.
                dismiss();
                if (backListener != null) {
                    backListener.onBack();
                }
                break;
        }
    }

    private void logAction(String action) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", action);
            // Any failure while building or sending the event is ignored.
            StatisticsManager.getInstance().reportEvent("retaid", jsonObject);
        } catch (Exception e) {

        }
    }

    public void setSubscription(SubscriptionConfig.SkuItem subscription) {
        this.subscription = subscription;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBackListener(RetainBackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public void onBackPressed() {
        // The default back handling (cancel) runs first, then the back is logged and the listener
        // told, as with close.
        super.onBackPressed();
        logAction("back");
        if (backListener != null) {
            backListener.onBack();
        }
    }

    @Override
    public void onPremiumStateChanged(boolean isSubscribe, boolean pending) {
        // Only an active subscription closes it; pending or lost states leave the dialog as it is.
        if (isSubscribe && isShowing()) {
            dismiss();
        }
    }
}
