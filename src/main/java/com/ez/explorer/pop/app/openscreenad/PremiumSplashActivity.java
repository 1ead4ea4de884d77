/*
 * Premium upsell screen opened with a PremiumSplashInfoData parcel under "info"; it closes at once
 * if the parcel is missing or holds no SKUs. Setup builds an auto-scrolling pager of six feature
 * banners, can show one or two SKU cards, and keeps the buy button in step with the selected SKU.
 * Focusing a card changes selectedSku, which the buy button then purchases through
 * PurchaseManager. The activity counts its own shows in SplashDisplayController and listens for
 * premium changes, closing itself once premium is active. It logs each show and click with
 * page_type p1 or p2, depending on whether SKU cards are shown.
 */
package com.ez.explorer.pop.app.openscreenad;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.premium.PremiumSplashInfoData;
import com.ez.explorer.pop.app.premium.SplashDisplayController;
import com.ez.explorer.pop.app.premium.newui.PremiumBannerView.BannerItem;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.pop.utils.DeviceUtils2;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.statistics.TraceRoute;
import com.ez.explorer.ui.view.ShimmerView;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.widget.CircleIndicatorView;
import com.ez.explorer.widget.InfiniteViewPager;
import com.ez.explorer.widget.InfiniteAdapterWrapper;

import app.promo.PurchaseListener;
import app.promo.PurchaseConfig;
import app.promo.PurchaseManager;
import app.promo.PremiumHelper;
import app.promo.ResourceImageSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Premium splash activity
 */

public class PremiumSplashActivity extends BaseActivity implements View.OnClickListener, PurchaseListener {

    private TextView promoTipsView;
    private TextView buyButton;
    /**
     * Read from the intent in createDiskShortcut; non-null and holding at least one SKU whenever
     * setup runs.
     */
    private PremiumSplashInfoData splashInfo;
    /**
     * SKU bought by the buy button; updateBuyButton sets it, starting with sku1.
     */
    private PremiumSplashInfoData.PremiumSplashSku selectedSku;
    /**
     * True once SKU cards are inflated; it also shifts banner margins and sets page_type in every
     * logged event.
     */
    private boolean showingSkus = false;
    private InfiniteViewPager bannerPager;
    private ShimmerView shimmerView;

    /**
     * Filled with six fixed entries by setupBanners and read by PosterPagerAdapter by position.
     */
    private List<BannerItem> bannerItems = new ArrayList<>();
    private Handler handler = new Handler();

    /**
     * Reposts itself, advancing one page every 3 s, until onPause, onDestroy or a touch-down
     * removes it.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            bannerPager.showNextPage();
            handler.postDelayed(this, 3000);
        }
    };

    private TraceRoute traceRoute;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so no views, counters or listeners are set up on this
        // path.
        if (!createDiskShortcut()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_premium_splash);
        setupViews();

        // Active-CMS shows and regular shows are counted separately, and the show time is recorded
        // either way.
        if (getIntent().getBooleanExtra("is_active_cms", false)) {
            SplashDisplayController.incrementActiveShowCount();
        } else {
            SplashDisplayController.incrementShowCount();
        }
        SplashDisplayController.recordShowTime();
        // Registered here and removed in onDestroy.
        PurchaseManager.getInstance().addPurchaseListener(this);
        shimmerView.post(() -> {
            // Start the shimmer animation after layout
            startShimmer();
        });
    }

    private void startShimmer() {
        shimmerView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first auto-advance comes 2 s after each resume.
        handler.postDelayed(autoScrollRunnable, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(autoScrollRunnable);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PurchaseManager.getInstance().removePurchaseListener(this);
        // shimmerView is still null when onCreate finished early.
        if (shimmerView != null) {
            shimmerView.stop();
        }
        // Drops any queued scroll runnable, including one a touch-up reposted.
        handler.removeCallbacksAndMessages(null);
    }

    private boolean createDiskShortcut() {
        splashInfo = getIntent().getParcelableExtra("info");
        // Reads the parcel as a side effect; onCreate continues only when this returns true.
        return splashInfo != null && !splashInfo.hasNoSkus();
    }

    private void setupViews() {
        View closeBtn = findViewById(R.id.enter_home);
        promoTipsView = findViewById(R.id.promotions_tips_tv);
        buyButton = findViewById(R.id.buy_btn);
        shimmerView = findViewById(R.id.shimmer);
        buyButton.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        setupBanners();
        // Selects sku1 first; updateBuyButton dereferences its argument, so sku1 must be set
        // whenever hasNoSkus is false.
        updateBuyButton(splashInfo.sku1);
        // Cards appear for two SKUs, or for a single one when showOneSkuItem is set.
        if (!splashInfo.hasNoSkus() && (splashInfo.showOneSkuItem || splashInfo.getSkuCount() > 1)) {
            showingSkus = true;
            setupSkuViews();
        }
        if (showingSkus) {
            RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.title).getLayoutParams();
            // Moves the title down to 35dp when cards take the lower part of the screen.
            titleLayoutParams.topMargin = DeviceUtils2.dp2px(35.0f);
        }
        traceRoute = TraceRoute.create("PremiumSplash");
        // Page stats carry one or both SKU ids, and the show event is tagged vmp2 or vmp1 to
        // match.
        if (splashInfo.getSkuCount() > 1) {
            PremiumHelper.trackPageStats(traceRoute, null, splashInfo.sku1.pSkuId,
                    splashInfo.sku2.pSkuId);
            logEvent("show", "vmp2");
        } else {
            PremiumHelper.trackPageStats(traceRoute, null, splashInfo.sku1.pSkuId);
            logEvent("show", "vmp1");
        }
    }

    private void setupBanners() {
        bannerItems.add(new BannerItem(R.drawable.poster_autobackup, R.string.title_autoback, R.string.msg_autoback));
        bannerItems.add(new BannerItem(R.drawable.poster_smb, R.string.title_smb, R.string.msg_smb));
        bannerItems.add(new BannerItem(R.drawable.poster_hidesysfile, R.string.title_systemhidefile, R.string.msg_systemhidefile));
        bannerItems.add(new BannerItem(R.drawable.poster_noad, R.string.title_noad, R.string.msg_noad));
        bannerItems.add(new BannerItem(R.drawable.poster_theme, R.string.title_freetheme, R.string.msg_freetheme));
        bannerItems.add(new BannerItem(R.drawable.poster_editor, R.string.title_noteeditor, R.string.msg_noteeditor));
        InfiniteAdapterWrapper  pagerAd=new InfiniteAdapterWrapper(new PosterPagerAdapter());
        bannerPager = findViewById(R.id.pager);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
        // Page width is the system display width minus 38dp on each side; if dp2px(38) is 114 px,
        // a 1080 px screen gives 852 px pages, with 12dp gaps and two offscreen pages kept.
        int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        layoutParams.width = displayWidth - DeviceUtils2.dp2px(38.0f) * 2;
        bannerPager.setOffscreenPageLimit(2);
        bannerPager.setPageMargin(DeviceUtils2.dp2px(12.0f));
        bannerPager.setPageTransformer(true, new HeadPageTransformer());
        bannerPager.setAdapter(pagerAd);
        bannerPager.setOnTouchListener((v, event) -> onPagerTouch(v, event));
        CircleIndicatorView indicatorView = findViewById(R.id.indicator);
        // Places the indicator below the pages at 0.563 times the page width plus 15dp and 2dp;
        // with 852 px pages and 3 px per dp that is 479 + 45 + 6 = 530 px. The shade view gets the
        // same top margin.
        int indicatorViewTopMargin = ((RelativeLayout.LayoutParams) indicatorView.getLayoutParams()).topMargin = (int) (layoutParams.width *
                0.563f) + DeviceUtils2.dp2px(15.0f) + DeviceUtils2.dp2px(2.0f);
        // Bound with the wrapper's real count, so the indicator shows six dots.
        indicatorView.bindViewPager(bannerPager, pagerAd.getRealCount());
        View shadeView = findViewById(R.id.shade_view);
        // consumeTouch always returns true, so touches on the shade view never reach the views
        // beneath it.
        shadeView.setOnTouchListener((v , event) -> consumeTouch(v, event));
        ((RelativeLayout.LayoutParams) shadeView.getLayoutParams()).topMargin = indicatorViewTopMargin ;
        new AdPagerScroller(this).setPagerScroller(bannerPager);
    }

    private boolean onPagerTouch(View view, MotionEvent event) {
        // Touch-down pauses auto-scroll, and up or cancel restarts it after 2 s; returning false
        // leaves the swipe itself to the pager.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(autoScrollRunnable);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handler.postDelayed(autoScrollRunnable, 2000);
        }
        return false;
    }

    private void setupSkuViews() {
        RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
        // The 138dp bottom margin leaves room for the SKU cards under the banners.
        bannerLayoutParams.bottomMargin = DeviceUtils2.dp2px(138.0f);
        ViewStub skuViewStub = findViewById(R.id.sku_vs);
        // A ViewStub can be inflated only once; setupViews calls this at most once per activity.
        View inflatedView = skuViewStub.inflate();
        View sku1View = inflatedView.findViewById(R.id.sku_item1);

        if (splashInfo.sku1 != null) {
            TextView hotTagTv = findViewById(R.id.hot_flag_tv1);
            TextView periodTv = findViewById(R.id.period_tv1);
            TextView priceTv = findViewById(R.id.price_tv1);
            sku1View.setOnFocusChangeListener((v, hasFocus) -> onSku1FocusChanged(v ,hasFocus));
            // A click only requests focus; selection and the buy-button update happen in the focus
            // listener.
            sku1View.setOnClickListener(View::requestFocus);
            PremiumSplashInfoData.PremiumSplashSku sku1 = splashInfo.sku1;
            hotTagTv.setVisibility(sku1.pHot ? View.VISIBLE : View.GONE);

            // Period label: in-app products show a one-time purchase and hide the per label, "y"
            // shows yearly, "m" monthly, and any other value hides the label while keeping its
            // space.
            if (PurchaseManager.isInAppProduct(sku1.pSkuId)) {
                periodTv.setText(R.string.one_time_purchase);
                findViewById(R.id.per_tv1).setVisibility(View.GONE);

            } else if (TextUtils.equals("y",sku1.pPeriod)) {
                periodTv.setText(R.string.yearly);

                // The first card switches to the yearly sale tag only when a second SKU exists;
                // the second card uses it whenever it is yearly.
                if (splashInfo.sku2 != null) {
                    hotTagTv.setText(R.string.sale_flag_of_yearly_sku);
                }
            } else if (TextUtils.equals("m",sku1.pPeriod)) {
                periodTv.setText(R.string.monthly);

            } else {
                periodTv.setVisibility(View.INVISIBLE);
            }

            // Price at 28 bold; formatPrice returns null when the price has no digit, which leaves
            // the price text empty.
            priceTv.setText(formatPrice(sku1.pUnitPrice, 28, true));

            // Posted so that the first card takes focus after layout, which selects it and scales
            // it up.
            sku1View.post(sku1View::requestFocus);

        } else {
            sku1View.setVisibility(View.GONE);
        }

        View sku2View = inflatedView.findViewById(R.id.sku_item2);
        if (splashInfo.sku2 != null) {
            TextView hotTagTv = findViewById(R.id.hot_flag_tv2);
            TextView periodTv = findViewById(R.id.period_tv2);
            TextView priceTv = findViewById(R.id.price_tv2);
            sku2View.setOnFocusChangeListener((v, hasFocus) -> onSku2FocusChanged(v, hasFocus));
            sku2View.setOnClickListener(View::requestFocus);
            PremiumSplashInfoData.PremiumSplashSku sku2 = splashInfo.sku2;
            hotTagTv.setVisibility(sku2.pHot ? View.VISIBLE : View.GONE);

            if (PurchaseManager.isInAppProduct(sku2.pSkuId)) {
                periodTv.setText(R.string.one_time_purchase);
                findViewById(R.id.per_tv2).setVisibility(View.GONE);

            } else if (TextUtils.equals("y",sku2.pPeriod)) {
                periodTv.setText(R.string.yearly);
                hotTagTv.setText(R.string.sale_flag_of_yearly_sku);

            } else if (TextUtils.equals("m",sku2.pPeriod)) {
                periodTv.setText(R.string.monthly);

            } else {
                periodTv.setVisibility(View.INVISIBLE);
            }

            priceTv.setText(formatPrice(sku2.pUnitPrice, 28, true));

        } else {
            sku2View.setVisibility(View.GONE);
        }
    }

    private void onSku1FocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            // Gaining focus scales the card to 110% over 300 ms, marks it selected and points the
            // buy button at sku1; losing focus reverses both.
            v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
            v.setSelected(true);
            updateBuyButton(splashInfo.sku1);
        } else {
            v.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
            v.setSelected(false);
        }
    }

    private void onSku2FocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            // Same as the first card, but selects sku2.
            v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
            v.setSelected(true);
            updateBuyButton(splashInfo.sku2);
        } else {
            v.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
            v.setSelected(false);
        }
    }

    private void updateBuyButton(PremiumSplashInfoData.PremiumSplashSku sku) {
        selectedSku = sku;

        // Empty promotion tips fall back to retain_dialog_msg.
        if (TextUtils.isEmpty(sku.pPromotionTips)) {
            promoTipsView.setText(R.string.retain_dialog_msg);
        } else {
            promoTipsView.setText(sku.pPromotionTips);
        }

        // Button text priority: explicit pButtonText, then sale-and-price text, then a pay or
        // free-start string by product type.
        if(!TextUtils.isEmpty(sku.pButtonText)) {
            buyButton.setText(sku.pButtonText);
        } else {
            if(!TextUtils.isEmpty(sku.pSkuSale)) {
                // With pSkuSale "$9.99" and pSkuPrice "$4.99" the text is "$9.99   $4.99": the
                // first five chars get 15dp, c_ebd9bc and strikethrough, and the spaces and price
                // get 17dp white. The pixel sizes come from dp2px because no dip flag is passed.
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(sku.pSkuSale);
                sb.append("   ");
                sb.append(sku.pSkuPrice);
                AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(DeviceUtils2.dp2px(15.0f));
                int spanLength = sku.pSkuSale.length();
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.c_ebd9bc));
                sb.setSpan(textSizeSpan, 0, spanLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(colorSpan, 0, spanLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                StrikethroughSpan spl = new StrikethroughSpan();
                sb.setSpan(spl, 0, spanLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new AbsoluteSizeSpan(DeviceUtils2.dp2px(17.0f)), spanLength, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_ffffff)),
                        spanLength, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                buyButton.setText(sb);
            } else {
                if(PurchaseManager.isInAppProduct(sku.pSkuId)) {
                    buyButton.setText(R.string.premium_pay);
                } else {
                    buyButton.setText(R.string.premium_free_begin_now);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_btn:
                // Inside purchaseThen, an existing premium state shows a toast and closes;
                // otherwise selectedSku is bought as inapp or subs, with source 11, an empty
                // payload and traceRoute, and the click is logged.
                PurchaseManager.getInstance().purchaseThen(new Runnable() {
                    @Override
                    public void run() {
                        if (PurchaseManager.getInstance().isPremium()) {
                            ToastUtils.show(PremiumSplashActivity.this, R.string.premium_sub_success, Toast.LENGTH_SHORT);
                            finish();
                        } else {
                            PurchaseManager.getInstance().purchaseItem(PurchaseConfig.newBuilder()
                                    .setActivity(PremiumSplashActivity.this)
                                    .setSkuId(selectedSku.pSkuId)
                                    .setSource(11)
                                    .setItemType(PurchaseManager.isInAppProduct(selectedSku.pSkuId)
                                            ? "inapp"
                                            : "subs")
                                    .setPayload("")
                                    .setTraceRoute(traceRoute)
                                    .build());
                            logEvent("click", "vpb");
                        }
                    }
                });
                break;

            case R.id.enter_home:
                // Close button logs vhb and returns to the screen below.
                logEvent("click", "vhb");
                finish();
                break;


        }
    }

    /**
     * Styles the first number in a price: shrinks it by length, shrinks a currency part of three
     * or more chars to 70%, and can make it bold. Returns null when no digit is found.
     */
    public static SpannableString formatPrice(String str, int textSizeSp, boolean isBold) {
        String regex = "\\d+(\\.\\d+)?";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        String numberStr;
        if (matcher.find()) {
            numberStr = matcher.group();
        } else {
            return null;
        }

        if (TextUtils.isEmpty(numberStr)) {
            return null;
        }

        int numberIndex = str.indexOf(numberStr);
        int numberEndIndex = numberIndex + numberStr.length();

        SpannableString span = new SpannableString(str);
        int numberLength = numberStr.length();
        // More than one non-digit char costs one size unit, and numbers of 5, 6 or 7+ chars lose
        // 3, 6 or 9. For "$12.99" the number "12.99" has length 5 at index 1 with one other char,
        // so 28 becomes 25 and no currency span is set.
        if (str.length() - numberLength > 1) {
            textSizeSp--;
        }

        if (numberLength == 5) {
            textSizeSp -= 3;
        } else if (numberLength == 6) {
            textSizeSp -= 6;
        } else if (numberLength > 6) {
            textSizeSp -= 9;
        }

        // Treats every non-digit char as one block next to the number. For "US$ 120.00" (number
        // length 6 at index 4), 28-1-6=21 and chars 0 to 4 shrink; for "99.00 EUR" the number sits
        // at 0, so " EUR" (5 to 9) shrinks.
        int currencyUnitStrLen = str.length() - numberLength;
        if (currencyUnitStrLen >= 3) {
            int currencyStartIndex = 0;
            int currencyEndIndex = currencyStartIndex + currencyUnitStrLen;
            if (numberIndex == currencyStartIndex) {
                currencyStartIndex = numberEndIndex;
                currencyEndIndex = currencyStartIndex + currencyUnitStrLen;
            }

            span.setSpan(new RelativeSizeSpan(0.7f), currencyStartIndex, currencyEndIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The true flag makes this size density-independent pixels.
        span.setSpan(new AbsoluteSizeSpan(textSizeSp, true), numberIndex, numberEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isBold) {
            span.setSpan(new StyleSpan(Typeface.BOLD), numberIndex, numberEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }


    @Override
    public void onPremiumStateChanged(boolean result, boolean emailRequired) {
        // Closes once a purchase makes the user premium; a false result keeps the screen open.
        if(result) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The super call closes the screen, and the back click is still logged afterwards.
        super.onBackPressed();
        logEvent("click", "vbk");
    }

    private void logEvent(String action, String category) {
        JSONObject removeAdsClickLog = new JSONObject();
        try {
            removeAdsClickLog.put("action", action);
            removeAdsClickLog.put("category", category);
            // page_type is p2 when cards are visible; JSON errors are only printed.
            removeAdsClickLog.put("page_type", showingSkus ? "p2" : "p1");
            StatisticsManager.getInstance().trackEvent("psmk", removeAdsClickLog);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    class PosterPagerAdapter extends PagerAdapter {


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View bannerView = LayoutInflater.from(PremiumSplashActivity.this).inflate(R.layout.fragment_premium_splash_poster,
                    container, false);
            TextView titleTv = bannerView.findViewById(R.id.title_tv);
            TextView desTitleTv = bannerView.findViewById(R.id.des_title);
            TextView desMsgTv = bannerView.findViewById(R.id.des_msg);
            ImageView imageIv = bannerView.findViewById(R.id.poster_img);

            // Indexes bannerItems directly, so position must lie within its six entries.
            BannerItem bannerItem = bannerItems.get(position);
            titleTv.setText(bannerItem.titleRes);

            imageIv.setImageResource(bannerItem.imageRes);
            CharSequence text = getResources().getString(bannerItem.titleRes);

            // For the new flag, three spaces are appended and the last one is replaced by the flag
            // image.
            if (bannerItem.showNewFlag) {
                SpannableString span = new SpannableString(text + "   ");
                ResourceImageSpan drawable = new ResourceImageSpan(PremiumSplashActivity.this,
                        R.drawable.flag_new);
                span.setSpan(drawable, span.length() - 1, span.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text = span;
            }
            desTitleTv.setText(text);
            // Small screens hide the description line.
            if (DeviceUtils2.isSmallScreen()) {
                desMsgTv.setVisibility(View.GONE);
            } else {
                desMsgTv.setText(bannerItem.descRes);
            }
            // Moves the banner title to 18dp when SKU cards are shown.
            if (showingSkus) {
                ConstraintLayout.LayoutParams titleLp = (ConstraintLayout.LayoutParams) desTitleTv.getLayoutParams();
                titleLp.topMargin = DeviceUtils2.dp2px(18.0f);
            }
            // The page adds itself and returns itself as the key, which isViewFromObject compares
            // by identity and destroyItem removes.
            container.addView(bannerView);
            return bannerView;
        }

        @Override
        public int getCount() {
            return bannerItems.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
