/*
 * Shows a numbered notice about premium purchases whose wording depends on whether a replaced SKU
 * applies, inside a scroll area capped at 240 dp. onCreate works out that flag, builds the text,
 * sizes the scroll view and wires the single button that closes the dialog.
 */
package com.ez.explorer.pop.app.premium;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.utils.DeviceUtils2;
import com.ez.explorer.ui.dialog.BaseDialog;

import app.promo.ConfigResult;
import app.promo.PurchaseManager;

// 须知对话框
public class PremiumNoticeDialog extends BaseDialog {
    private View scrollView;

    public PremiumNoticeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_premium_notice);

        TextView tvContent = (TextView) findViewById(R.id.tv_notice_message);
        boolean hasReplacedSku = false;
        // Non-premium users take the flag from the subscription config, and premium users take it
        // from isPremiumOnly. If the config is not a SubscriptionConfig, including when it is
        // null, the flag stays false.
        ConfigResult config = SubscriptionCmsConfig.getInstance().loadNow();
        if (config instanceof SubscriptionConfig) {
            if (!PurchaseManager.getInstance().isPremium()) {
                hasReplacedSku = ((SubscriptionConfig) config).hasReplacedSku;
            } else {
                hasReplacedSku = PurchaseManager.getInstance().isPremiumOnly();
            }
        }
        String string = buildNoticeMessage(hasReplacedSku);
        tvContent.setText(string);

        scrollView = findViewById(R.id.scroll_view);
        resetScrollHeight();
        // 我知道了
        findViewById(R.id.tv_got_it).setOnClickListener(v -> PremiumNoticeDialog.this.onGotItClicked(v));
        // Touches outside the dialog do not dismiss it; the got-it button does.
        setCanceledOnTouchOutside(false);
    }

    private void onGotItClicked(View v) {
        dismiss();
    }

    // 先按内容高度布局，布局完成后再限制最大高度
    public void resetScrollHeight() {
        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        scrollView.setLayoutParams(layoutParams);
        // post runs the clamp after the pending layout pass, when getHeight reflects the
        // wrap-content size; reading it right away would give the old height.
        scrollView.post(() -> clampScrollHeight());
    }

    private void clampScrollHeight() {
        // Content taller than 240 dp is capped and then scrolls, while shorter content keeps its
        // natural height.
        int maxHeight = DeviceUtils2.dpToPx(240.0F);
        if (scrollView.getHeight() > maxHeight) {
            ViewGroup.LayoutParams params = scrollView.getLayoutParams();
            params.height = maxHeight;
            scrollView.setLayoutParams(params);
        }
    }

    /**
     * With the flag set, the text has four items using messages 1, 2, 3 and 4. Without it, there
     * are three items using messages 1, 3 and 4, so message 2 appears only when the flag is true.
     */
    public static String buildNoticeMessage(boolean hasReplacedSku) {
        FileExplorerApplication instance = FileExplorerApplication.getInstance();
        return "1. "
                + instance.getString(R.string.premium_notice_message1) + "\n"
                + "2. "
                + instance.getString(hasReplacedSku ? R.string.premium_notice_message2
                : R.string.premium_notice_message3)
                + "\n"
                + "3. "
                + instance.getString(hasReplacedSku ? R.string.premium_notice_message3
                : R.string.premium_notice_message4)
                + (hasReplacedSku ? "\n4. "
                + instance.getString(R.string.premium_notice_message4) : "");
    }
}
