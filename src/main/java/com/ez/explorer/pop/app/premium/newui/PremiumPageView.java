/*
 * Builds one scrollable subscription page. It inflates the page layout, fills a feature list and a
 * poster banner, loads the SKU choices from the subscription config into the SKU row, and forwards
 * pay and restore taps to the hosting activity and the purchase manager. The plus-mode flag given
 * at construction decides which SKU list, free flag, auto-backup icon and extra poster are used. A
 * bouncing "more" arrow shows while a stored setting allows it, and scrolling past its bounce
 * distance hides it and clears that setting. Custom measuring makes the banner fill the height
 * left above the fixed purchases block, and draw paints a curved gradient header.
 */
package com.ez.explorer.pop.app.premium.newui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.app.premium.PremiumRestoreDialog;
import com.ez.explorer.pop.app.premium.SubscriptionCmsConfig;
import com.ez.explorer.pop.app.premium.SubscriptionConfig;
import com.ez.explorer.pop.utils.DeviceUtils2;

import app.promo.ConfigResult;
import app.promo.PurchaseManager;

import java.util.ArrayList;
import java.util.List;

public class PremiumPageView extends NestedScrollView implements View.OnClickListener, PremiumSkusView.OnSkuSelectedListener {
    /**
     * Read once from settings in initViews. When it is false, arrowAnimator is never created, so
     * every use of the animator is guarded by this flag.
     */
    private boolean showMoreArrow;
    private TextView promotionTips;
    private PremiumSkusView skusView;
    private PremiumBannerView banner;
    private TextView restoreButton;
    private TextView moreFeaturesText;
    private PremiumPayButton payButton;
    private ViewGroup purchasesContainer;

    private boolean plusMode;
    private RecyclerView featuresList;
    private ViewGroup container;
    private Path clipPath = new Path();
    private Paint clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int containerPaddingTop;
    private NewPremiumActivity activity;

    /**
     * Filled in initViews from the chosen SKU list. The pager adapter passes it to the activity to
     * load SKU details when this page is first selected.
     */
    public List<String> skuIds = new ArrayList<String>();
    /**
     * Set by the pager adapter so that SKU details are requested only on the first selection of
     * this page.
     */
    public boolean moreShown = false;
    private ObjectAnimator arrowAnimator;
    /**
     * Negative, so the arrow bounces upward by 10 dp. Its absolute value is also the scroll
     * distance that dismisses the arrow.
     */
    private static final int arrowOffset = -DeviceUtils2.dpToPx(10.0F);

    public PremiumPageView(Context context, boolean plusMode, NewPremiumActivity activity) {
        super(context);
        this.plusMode = plusMode;
        this.activity = activity;
        initViews();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int offset = Math.abs(arrowOffset);
        // Once the page is scrolled down more than the bounce distance while the arrow is visible,
        // the arrow is stopped and hidden. The setting is also turned off, so pages built later
        // start without the arrow.
        if(t > offset && moreArrow.getVisibility() == VISIBLE){
            // dismiss the arrow
            showMoreArrow = false;
            arrowAnimator.end();
            moreArrow.setVisibility(GONE);
            AppSettings2.getInstance().setMoreArrowEnabled(false);
        }
    }

    private void initViews() {
        showMoreArrow = AppSettings2.getInstance().isMoreArrowEnabled();
        // Stretches the single child to at least the viewport height, which gives the height-based
        // measuring below room to work.
        setFillViewport(true);
        // Inflates with this view as the parent, so the layout's views become descendants and the
        // findViewById calls below can resolve them.
        inflate(getContext(), R.layout.no_premium_page, this);
        banner = (PremiumBannerView) findViewById(R.id.premium_banner);
        moreFeaturesText = (TextView) findViewById(R.id.tv_more_premium_features);
        moreArrow = (ImageView) findViewById(R.id.iv_more_arrow);
        skusView = (PremiumSkusView)findViewById(R.id.premium_skus);
        featuresList = (RecyclerView) findViewById(R.id.rv_features);
        container = (ViewGroup) findViewById(R.id.container);
        payButton = (PremiumPayButton) findViewById(R.id.action_pay);
        restoreButton = (TextView) findViewById(R.id.tv_restore);
        promotionTips = (TextView) findViewById(R.id.tv_promotion_tips);

        moreArrow.setVisibility(showMoreArrow ? VISIBLE : GONE);
        if(showMoreArrow){
            // Created with a placeholder value. The real keyframes, repeat count and duration are
            // set in onAttachedToWindow.
            arrowAnimator = ObjectAnimator.ofFloat(moreArrow, "translationY", 0);
        }

        restoreButton.setOnClickListener(this);
        restoreButton.getPaint().setUnderlineText(true);
        payButton.setOnClickListener(this);
        payButton.setPlusMode(plusMode);

        List<PremiumBannerView.BannerItem> featureList = new ArrayList<PremiumBannerView.BannerItem>();
        // In plus mode the auto-backup row uses the active icon and passes plusMode as its last
        // flag. Otherwise it shows the alternate icon but is still listed.
        featureList.add(new PremiumBannerView.BannerItem(
            plusMode ? R.drawable.icon_premium_autobackup : R.drawable.icon_premium_autobackup_invalide,
                    R.string.title_autoback, R.string.msg_autoback, true, plusMode));
        featureList.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_smb2, R.string.title_smb, R.string.msg_smb));
        featureList.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_hidefile, R.string.title_systemhidefile, R.string.msg_systemhidefile));
        featureList.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_noad, R.string.title_noad, R.string.msg_noad));
        featureList.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_theme, R.string.title_freetheme, R.string.msg_freetheme));
        featureList.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_editor, R.string.title_noteeditor, R.string.msg_noteeditor));
        BannerAdapter adapter = new BannerAdapter(featureList);
        featuresList.setAdapter(adapter);
        // Turns off the list's own nested scrolling so this scroll view does all the scrolling.
        featuresList.setNestedScrollingEnabled(false);

        ConfigResult config = SubscriptionCmsConfig.getInstance().getConfig();
        // If the config is not a SubscriptionConfig, no SKUs are set, skuIds stays empty, no
        // listener is registered and the promotion text keeps its layout value.
        if(config instanceof SubscriptionConfig){
            SubscriptionConfig subConfig = (SubscriptionConfig) config;
            List<SubscriptionConfig.SkuItem> skuList = plusMode ? subConfig.plusSkuList : subConfig.skuList;
            // The free flag goes into the SKU row's trialUsed parameter. That parameter decides
            // whether one-month SKUs show the free-try label.
            skusView.setSkus(skuList, plusMode ? subConfig.plusAllFree : subConfig.allFree);

            skuIds.clear();
            for (SubscriptionConfig.SkuItem item : skuList) {
                skuIds.add(item.skuId);
            }

            skusView.setListener(this);
            boolean free = plusMode ? subConfig.plusAllFree : subConfig.allFree;
            // Shows the free-try text only when the chosen list is marked free, and clears it
            // otherwise.
            promotionTips.setText(free ? getResources().getString(R.string.free_try) : "");
        }

        List<PremiumBannerView.BannerItem> bannerItems = new ArrayList<PremiumBannerView.BannerItem>();
        // Only the plus page gets the auto-backup poster, so the plus banner has six posters and
        // the other page has five.
        if (plusMode) {
            bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_autobackup, R.string.title_autoback, R.string.msg_autoback, true));
        }
        bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_smb, R.string.title_smb, R.string.msg_smb));
        bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_hidesysfile, R.string.title_systemhidefile, R.string.msg_systemhidefile));
        bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_noad, R.string.title_noad, R.string.msg_noad));
        bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_theme, R.string.title_freetheme, R.string.msg_freetheme));
        bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_editor, R.string.title_noteeditor, R.string.msg_noteeditor));
        banner.setData(bannerItems);

        purchasesContainer = (ViewGroup) findViewById(R.id.cl_purchases_container);

        clipPaint.setStyle(Paint.Style.FILL);
        // Saved once because onMeasure, onSizeChanged and draw all use this top padding as the
        // header height.
        containerPaddingTop = container.getPaddingTop();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the bounce each time the view is attached: 0 to -10 dp and back to 0 over 1200
        // ms, repeated forever. Calling end first clears any earlier run.
        if(showMoreArrow){
            arrowAnimator.end();
            arrowAnimator.setFloatValues(0, arrowOffset, 0);
            arrowAnimator.setRepeatCount(ValueAnimator.INFINITE);
            arrowAnimator.setDuration(1200);
            arrowAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(showMoreArrow){
            arrowAnimator.end();
            banner.stopAutoScroll();
        }
    }

    /**
     * Called by the pager adapter when this page becomes selected. stopBanner is called when the
     * other page is selected.
     */
    public void startBanner() {
        banner.startAutoScroll();
    }
    public void stopBanner() {
        banner.stopAutoScroll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets the scroll view measure first, then re-measures the container, the features list,
        // the banner and the purchases block from this view's measured height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int exactlyWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

        int purchasesHeightSpec;
        // Measures the purchases block without constraints only while it has no height yet. The
        // natural height found this way is then treated as fixed.
        if(purchasesContainer.getMeasuredHeight() == 0){
            purchasesContainer.measure(unspecified, unspecified);
        }

        // 用户选择的购买项高度是固定值
        int purchaseHeight = purchasesContainer.getMeasuredHeight();
        purchasesHeightSpec = MeasureSpec.makeMeasureSpec(purchaseHeight, MeasureSpec.EXACTLY);

        // Example: height 1800, padding 200, purchases 600 and more-text 60 give 1800 - 200 - 600
        // + 60 = 1060 for the banner. A negative result is clamped to zero below.
        int featureAndPosterHeight = height - containerPaddingTop - purchaseHeight + moreFeaturesText.getMeasuredHeight();
        int featureAndPosterHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, featureAndPosterHeight), MeasureSpec.EXACTLY);

        // 功能列表的高度是固定值
        if(featuresList.getMeasuredHeight() == 0){
            featuresList.measure(unspecified, unspecified);
        }
        // Makes the container a full view height plus the features list and the more-text, for
        // example 1800 + 900 + 60 = 2760, so the page can scroll down to the list.
        int featureHeight = height + featuresList.getMeasuredHeight() + moreFeaturesText.getMeasuredHeight();
        int featureHeightSpec = MeasureSpec.makeMeasureSpec(featureHeight, MeasureSpec.EXACTLY);
        container.measure(exactlyWidth, featureHeightSpec);
        featuresList.measure(widthMeasureSpec, unspecified);

        // banner和介绍信息动态填充剩余的高度
        banner.measure(exactlyWidth, featureAndPosterHeightSpec);
        // Re-measures the purchases block at the exact width while keeping its fixed height.
        purchasesContainer.measure(exactlyWidth, purchasesHeightSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Rebuilds the header shape on every size change. The path runs across the top, down to y
        // on the right, then along a quadratic curve through control point (w/2, radius) back to y
        // on the left.
        float indicatorTopMargin = banner.getIndicatorTopMargin();
        // banner圆角
        float space = (int) (indicatorTopMargin * 0.7f);

        float y = space + containerPaddingTop;
        float radius = (int) (y * 1.2f);
        clipPath.reset();
        clipPath.moveTo(0, 0);
        clipPath.lineTo(w, 0);
        clipPath.lineTo(w, y);
        clipPath.quadTo(w >> 1, radius, 0, y);
        clipPath.close();
        // The gradient runs diagonally between two fixed colors across the radius distance and is
        // clamped beyond it.
        clipPaint.setShader(new LinearGradient(0, radius, radius, 0, 0xFF252933, 0xFF474C59, Shader.TileMode.CLAMP));
        clipRect.set(0, 0, w, containerPaddingTop);
    }

    private Rect clipRect = new Rect();

    @Override
    public void draw(Canvas canvas) {
        // The curved path is painted first, in content coordinates, so it sits under the children
        // and scrolls with them. The rect is drawn afterwards, shifted by the scroll offset, so
        // the top strip stays pinned over scrolled content.
        canvas.drawPath(clipPath, clipPaint);
        super.draw(canvas);
        canvas.save();
        canvas.translate(0, getScrollY());
        canvas.drawRect(clipRect, clipPaint);
        canvas.restore();
    }

    @Override
    public void onClick(View v) {
        if(v == payButton){
            SubscriptionConfig.SkuItem selectedSku = skusView.getSelectedSku();
            // Does nothing until a SKU is selected. setSkus selects one through a posted click.
            if(selectedSku != null){
                activity.purchase(selectedSku, false);
            }
        }else if(v == restoreButton){
            // Handle restore button click
            PurchaseManager.getInstance().restorePurchases(true, ()->{
                showRestoreDialog();
            });
        }
    }

    private void showRestoreDialog() {
        PremiumRestoreDialog dialog = new PremiumRestoreDialog(getContext());
        dialog.show();
        NewPremiumActivity.logStatistic("rc1");
    }

    private ImageView moreArrow;

    @Override
    public void onSkuSelected(SubscriptionConfig.SkuItem item) {
        // Keeps the pay button text in step with the SKU picked in the row.
        payButton.setText(item.getButtonText());
    }
}
