/*
 * Shows a premium unlock offer inside a scene dialog: it fills title, message and icon from an
 * InfoUnlockDialog payload, labels the pay button from the subscription config, and on a tap
 * starts a purchase or opens the premium screen. bindView registers the style with
 * PurchaseManager, and release unregisters it and stops the shimmer. A pay tap first sends a type
 * 4 SceneActionEvent, which BaseSceneDialog's handler treats as keep-open. A successful purchase
 * later sends a type 2 click, which dismisses the dialog.
 */
package com.ez.explorer.pop.app.scene.show.dialog.style;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.app.premium.SubscriptionCmsConfig;
import com.ez.explorer.pop.app.premium.SubscriptionConfig;
import com.ez.explorer.pop.app.premium.newui.NewPremiumActivity;
import com.ez.explorer.pop.app.premium.newui.PremiumPayButton;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;
import com.ez.explorer.pop.app.unlock.info.InfoUnlockDialog;
import com.ez.explorer.ui.view.ShimmerView;

import app.promo.ConfigResult;
import app.promo.ImageLoader;
import app.promo.PremiumHelper;
import app.promo.PurchaseConfig;
import app.promo.PurchaseListener;
import app.promo.PurchaseManager;
import app.promo.SceneActionEvent;
import app.promo.SceneClickEvent;

public class UnlockSceneDialogStyle extends BaseSceneDialogStyle implements View.OnClickListener, PurchaseListener {

    private PremiumPayButton payButton;
    private OnSceneClickListener clickListener;
    private ShimmerView shimmerView;
    private InfoUnlockDialog unlockDialog;
    private boolean firstShow;

    public UnlockSceneDialogStyle(Context context, InfoShowSceneDialog dialog) {
        super(context, dialog);
        // The cast requires an InfoUnlockDialog payload; any other subtype throws
        // ClassCastException here, before isValid runs.
        unlockDialog = (InfoUnlockDialog) dialog;
    }

    @Override
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        }
        return !TextUtils.isEmpty(unlockDialog.title) && !TextUtils.isEmpty(unlockDialog.msg);
    }

    @Override
    public void release() {
        if (shimmerView != null) {
            shimmerView.stopShimmer();
        }
        PurchaseManager.getInstance().removeListener(this);
    }

    private Activity getActivity() {
        if (context == null) {
            return null;
        }
        // The context must be an Activity; a finishing one yields null, which is then passed on to
        // NewPremiumActivity.start and to the purchase builder.
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    private final UnlockSceneDialogStyle self = this;

    @Override
    public void bindView(View contentView, OnSceneClickListener listener) {
        PurchaseManager.getInstance().addListener(this);
        this.clickListener = listener;

        contentView.findViewById(R.id.unlock_dialog_img_close).setOnClickListener(this);
        ImageView iconView = contentView.findViewById(R.id.unlock_dialog_img_icon);
        // Posting defers the resize until after layout, when the view has been measured.
        iconView.post(() -> adjustHeightByRatio(iconView));
        // An empty icon string falls back to the local iconId resource; otherwise the string is
        // loaded with card_functionimg_default as the default.
        if (TextUtils.isEmpty(unlockDialog.icon)) {
            iconView.setImageResource(unlockDialog.iconId);
        } else {
            ImageLoader.displayImage(iconView, unlockDialog.icon, R.drawable.card_functionimg_default, null);
        }
        ((TextView) contentView.findViewById(R.id.unlock_dialog_txt_title)).setText(unlockDialog.title);
        TextView tvMore = contentView.findViewById(R.id.tv_more_features);
        int f = tvMore.getPaint().getFlags();
        tvMore.getPaint().setFlags(f | Paint.UNDERLINE_TEXT_FLAG);
        tvMore.setOnClickListener(this);
        ((TextView) contentView.findViewById(R.id.unlock_dialog_txt_msg)).setText(unlockDialog.msg);
        payButton = contentView.findViewById(R.id.action_pay);
        ConfigResult configResult = SubscriptionCmsConfig.getInstance().getConfig();
        if (configResult instanceof SubscriptionConfig) {
            SubscriptionConfig subscriptionConfig = (SubscriptionConfig) configResult;
            payButton.setText(subscriptionConfig.defaultPlusSku.getButtonText());
            TextView tvTips = contentView.findViewById(R.id.tv_tips);
            // A sku name of "1" picks the auto_renewing_with_price_m text, and any other name
            // picks the _y text; both are formatted with the sku price.
            if ("1".equals(subscriptionConfig.defaultPlusSku.name)) {
                tvTips.setText(contentView.getContext().getString(R.string.auto_renewing_with_price_m, subscriptionConfig.defaultPlusSku.price));
            } else {
                tvTips.setText(contentView.getContext().getString(R.string.auto_renewing_with_price_y, subscriptionConfig.defaultPlusSku.price));
            }
        } else {
            // Without a SubscriptionConfig, the button shows free_try and tv_tips keeps its layout
            // text.
            payButton.setText(R.string.free_try);
        }
        payButton.setOnClickListener(this);

        shimmerView = (ShimmerView) contentView.findViewById(R.id.shimmer);
        shimmerView.startShimmer();
        // Read before marking, so this instance still sees the first-show state that
        // markUnlockDialogShown then changes.
        firstShow = AppSettings2.getInstance().isFirstShowUnlockDialog();
        if (firstShow) {
            AppSettings2.getInstance().markUnlockDialogShown();
        }

    }

    private static void adjustHeightByRatio(ImageView iconView) {
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        // Height follows width by a fixed factor and is truncated; a measured width of 100 gives
        // 41.
        params.height = (int) (0.41935483f * iconView.getMeasuredWidth());
        iconView.setLayoutParams(params);
    }

    private void notifyClick(OnSceneClickListener listener) {
        SceneClickEvent event = new SceneClickEvent();
        // Type 2 is a plain SceneClickEvent, so BaseSceneDialog dismisses the dialog.
        event.type = 2;
        listener.onClickListener(event);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the pay button, the close icon and the more-features link,
        // dispatching on the view id.
        switch (v.getId()) {
            case R.id.action_pay:
                onPayClicked();
                break;
            case R.id.unlock_dialog_img_close:
                notifyClick(clickListener);
                break;
            case R.id.tv_more_features:
                NewPremiumActivity.start(getActivity(), 17,
                        "", unlockDialog.getRoute());
                break;
        }
    }

    private void onPayClicked() {
        final SceneActionEvent event = new SceneActionEvent();
        // Sent before any premium or config check, so the helper sees the pay tap even when no
        // purchase follows; type 4 keeps the dialog open.
        event.type = 4;
        event.lockId = unlockDialog.lock_Id;
        clickListener.onClickListener(event);
        // An existing premium user gets a notice, and no purchase starts.
        if (PurchaseManager.getInstance().isPremium()) {
            PremiumHelper.showAlreadyPremium();
            return;
        }
        ConfigResult configResult = SubscriptionCmsConfig.getInstance().getConfig();
        // Without a SubscriptionConfig there is no sku to buy, so the tap ends after the event.
        if (!(configResult instanceof SubscriptionConfig)) {
            return;
        }
        SubscriptionConfig subscriptionConfig = (SubscriptionConfig) configResult;
        // The sku type string is "inapp" when PurchaseManager classifies the id as in-app,
        // otherwise "subs".
        PurchaseManager.getInstance().purchase(PurchaseConfig.newBuilder().activity(getActivity())
                .sku(subscriptionConfig.defaultPlusSku.skuId)
                .skuType(PurchaseManager.isInAppSku(subscriptionConfig.defaultPlusSku.skuId) ? "inapp" : "subs")
                .source(20)
                .extra("")
                .route(unlockDialog.getRoute())
                .build());
    }

    @Override
    public void onPremiumStateChanged(boolean success, boolean isTest) {
        // Only success closes the dialog; a false result leaves it open.
        if (success) {
            notifyClick(clickListener);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.unlock_dialog2;
    }
}
