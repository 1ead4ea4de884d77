/*
 * A purchase prompt for the auto-backup premium feature, offering either a subscription or a
 * one-time in-app product. setProduct must be called before the dialog is first shown, because
 * onCreate reads the chosen product to fill the sale text, button label and tips. When both
 * products are set, the subscription's label and sku replace the in-app ones. show does nothing
 * for users who are already subscribed. The pay button builds a PurchaseConfig with entry 17 and
 * hands it to PurchaseManager. Show and click events are reported with the page type.
 */
package app.promo;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.app.premium.PremiumConfigData;
import com.ez.explorer.pop.app.premium.SubscriptionConfig;
import com.ez.explorer.pop.app.premium.newui.NewPremiumActivity;
import com.ez.explorer.pop.app.premium.newui.PremiumPayButton;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.statistics.TraceRoute;
import com.ez.explorer.ui.dialog.BaseDialog;

import org.json.JSONObject;

public class PremiumPayDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Holds the sku shown on this dialog and is used only for page tracking. onClick uses its own
     * local variable.
     */
    private String productId;
    private PremiumPayButton payButton;

    private Activity activity;
    /**
     * At most one of subscription or inAppProduct is normally set by setProduct; both null makes
     * the pay button do nothing.
     */
    private SubscriptionConfig.SkuItem subscription = null;
    private PremiumConfigData.PremiumSku inAppProduct = null;
    private TraceRoute traceRoute;
    private int pageType;

    public PremiumPayDialog(Activity activity, TraceRoute traceRoute, int pageType) {
        super(activity);
        this.activity = activity;
        this.traceRoute = traceRoute;
        this.pageType = pageType;
    }

    @Override
    public void show() {
        // Already-subscribed users never see the prompt, and onCreate is not reached for them.
        if (PurchaseManager.getInstance().isSubscribed()) {
            return;
        }
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_autobackup_pay);
        TextView more = (TextView) findViewById(R.id.tv_more_features);
        // The existing paint flags are ORed with the underline flag, so the link keeps its other
        // text flags.
        more.getPaint().setFlags(more.getPaint().getFlags()
                | Paint.UNDERLINE_TEXT_FLAG);
        more.setOnClickListener(this);

        TextView tipsView = (TextView) findViewById(R.id.tv_tips);
        payButton = (PremiumPayButton) findViewById(R.id.tv_pay);
        payButton.setOnClickListener(this);
        TextView saleView = (TextView) findViewById(R.id.tv_one_time_sale);
        // The in-app product shows the sale line and hides both the "more features" link and the
        // renewal tips, which only apply to subscriptions.
        if (inAppProduct != null) {
            saleView.setVisibility(View.VISIBLE);
            more.setVisibility(View.GONE);
            SpannableString message = buildSaleMessage(inAppProduct.sale, inAppProduct.price);
            saleView.setText(message);
            payButton.setText(inAppProduct.getButtonText());
            tipsView.setVisibility(View.GONE);
            productId = inAppProduct.skuId;
        } else {
            saleView.setVisibility(View.GONE);
            more.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.VISIBLE);
        }

        // Checked after the in-app branch, so a subscription overrides the button text and
        // productId if both were set.
        if (subscription != null) {
            payButton.setText(subscription.getButtonText());
            // A plan named "1" uses the monthly renewal text; any other name uses the yearly text.
            tipsView.setText(getContext().getString(
                    TextUtils.equals(subscription.name, "1") ?
                            R.string.auto_renewing_with_price_m :
                            R.string.auto_renewing_with_price_y,
                    subscription.price
            ));
            productId = subscription.skuId;
        }

        TextView message = (TextView) findViewById(R.id.tv_msg);
        message.setText(getString(R.string.auto_backup_pay_dialog_msg)
                + " : " + "\n" + getString(R.string.auto_backup_desc));
        findViewById(R.id.close).setOnClickListener(this);

        logAction("show");
        // Tracking runs in onCreate, once per creation, with whichever sku was chosen above;
        // productId is null if neither product was set.
        PremiumHelper.trackPageStats(traceRoute, null, productId);
    }

    private SpannableString buildSaleMessage(String sale, String price) {
        // Builds "<sale text> : <formatted price>(<sale>)". For example, price "$4.99" and sale
        // "$9.99" end with "($9.99)", and only that trailing part is styled.
        String message = getString(R.string.auto_backup_pay_dialog_sale_msg)
                + " : " + String.format(getString(R.string.amazing_price), price);
        String saleStr = "(" + sale + ")";
        message += saleStr;
        SpannableString span = new SpannableString(message);
        // the original price is shown greyed out and struck through
        span.setSpan(new ForegroundColorSpan(0x4D000000),
                message.indexOf(saleStr), message.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StrikethroughSpan(),
                message.indexOf(saleStr), message.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public void setProduct(Object product) {
        // Objects of any other type, and null, are ignored and leave both fields as they were.
        if (product instanceof SubscriptionConfig.SkuItem) {
            this.subscription = (SubscriptionConfig.SkuItem) product;
        } else if (product instanceof PremiumConfigData.PremiumSku) {
            inAppProduct = (PremiumConfigData.PremiumSku) product;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more_features:
                dismiss();
                // Opens the full premium page with entry 17 and the same trace route, so the visit
                // is attributed to this prompt.
                NewPremiumActivity.start(getContext(),
                        17, "", traceRoute);
                break;
            case R.id.close:
                dismiss();
                break;
            case R.id.tv_pay:
                // With no product chosen, the tap is ignored and no click is logged.
                if (null == subscription && null == inAppProduct) {
                    return;
                }
                PurchaseConfig.Builder builder =
                        PurchaseConfig.newBuilder().setActivity(activity)
                                .setEntry(17)
                                .setTraceRoute(traceRoute);
                String productId = "";
                if (subscription != null) {
                    productId = subscription.skuId;
                    builder.setSkuId(productId);
                    builder.setSkuType("subs");
                    // A user with an existing subscribed sku gets it passed as the old sku, so the
                    // purchase replaces that plan.
                    if (!TextUtils.isEmpty(AppSettings.getInstance().getSubscribedSku())) {
                        builder.setOldSku(AppSettings.getInstance().getSubscribedSku(), 1);
                    }
                    productId = subscription.skuId;
                } else if (inAppProduct != null) {
                    productId = inAppProduct.skuId;
                    builder.setSkuId(productId);
                    builder.setSkuType("inapp");
                    productId = inAppProduct.skuId;
                }
                // The dialog stays open after starting the purchase; only the close and "more
                // features" actions dismiss it.
                PurchaseManager.getInstance().purchaseItem(builder.build());
                logAction("click");
                break;
        }
    }

    /**
     * Report failures, including JSON errors, are swallowed so that analytics never breaks the
     * dialog.
     */
    private void logAction(String action) {
        try {
            JSONObject object = new JSONObject();
            object.put("action", action);
            object.put("page_type", pageType);
            StatisticsManager.getInstance().reportEvent("abp_mk", object);
        } catch (Exception ignored) {

        }
    }

}
