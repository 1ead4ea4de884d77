/*
 * Shows a horizontal row of SKU cards built from a config list, keeps one selected and reports
 * that choice to a listener. setSkus rebuilds the cards and posts a click on the default card, so
 * the selection, the enlarge animation and the listener call happen after the current work
 * finishes. Measuring shrinks any card wider than an equal share of the row, and layout shifts the
 * row right when the first card starts left of zero.
 */
package com.ez.explorer.pop.app.premium.newui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.openscreenad.PremiumSplashActivity;
import com.ez.explorer.pop.app.premium.SubscriptionConfig;
import com.ez.explorer.pop.utils.DeviceUtils2;

import app.promo.PurchaseManager;

import java.util.ArrayList;
import java.util.List;

public class PremiumSkusView extends LinearLayout implements View.OnClickListener {
    interface OnSkuSelectedListener{
        void onSkuSelected(SubscriptionConfig.SkuItem item);
    }

    /**
     * When false, one-month subscriptions show the free-try label instead of a unit price. It must
     * be set before the cards are built.
     */
    private boolean trialUsed;
    private OnSkuSelectedListener listener;
    private SubscriptionConfig.SkuItem selectedSku;
    private List<SubscriptionConfig.SkuItem> skus = new ArrayList<>();
    /**
     * 4 dp. onMeasure reserves two of these for each gap between cards.
     */
    private final int spacing = DeviceUtils2.dpToPx(4.0F);

    public PremiumSkusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clipping is off so the selected card, scaled to 1.05, can draw past its bounds.
        setClipChildren(false);
        setClipToPadding(false);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(getResources().getDrawable(R.drawable.divider_premium_sku_item));
    }

    public void setSkus(List<SubscriptionConfig.SkuItem> list, boolean trialUsed) {
        this.trialUsed = trialUsed;
        skus.clear();
        skus.addAll(list);
        removeAllViews();

        // An empty list leaves no cards and posts no click, so selectedSku keeps its earlier
        // value.
        if(list.isEmpty())
            return;

        // Without any flags the second card is preselected, or the only card when there is just
        // one.
        int defaultSelectIndex = list.size() > 1 ? 1 : 0;
        Context context = getContext();
        // Pages built by the adapter pass a themed context. Any other context is wrapped with the
        // plus page style.
        if(!(context instanceof ContextThemeWrapper)){
            context = new ContextThemeWrapper(context, R.style.PremiumPlusPage);
        }

        int selectedIndex = -1;
        int promoNewIndex = -1;
        // If several items carry the same flag, the last flagged one wins.
        for(int i = 0; i < list.size(); ++i) {
            SubscriptionConfig.SkuItem skuItem = list.get(i);
            if(skuItem.isPromotionsNew){
                promoNewIndex = i;
            }
            if(skuItem.selected){
                selectedIndex = i;
            }
            addSkuView(context, skuItem);
        }

        // Priority is an explicitly selected item, then a promotion-new item, then the default.
        // Example with three items: no flags gives 1, promo on item 2 gives 2, and selected on
        // item 0 plus promo on item 2 gives 0.
        if(selectedIndex != -1){
            defaultSelectIndex = selectedIndex;
        }else if(promoNewIndex != -1){
            defaultSelectIndex = promoNewIndex;
        }
        final int selectChildIndex = defaultSelectIndex;

        post(()->{
            clickChild(selectChildIndex);
        });
    }

    private void clickChild(int index) {
        // performClick goes through onClick to selectView, which marks the card and calls the
        // listener.
        getChildAt(index).performClick();
    }

    public void setListener(OnSkuSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(skus.isEmpty())
            return;
        // Example: three SKUs with 12 px spacing reserve 2 * 2 * 12 = 48 px. A 1080 px row then
        // gives (1080 - 48) / 3 = 344 per card, so a 400 px card becomes 344 wide with its height
        // scaled by 0.86.
        int spacing = (skus.size() - 1) * 2 * this.spacing;
        int part = (getMeasuredWidth() - spacing) / skus.size();
        int childCount = getChildCount();
        for(int i = 0; i < childCount; ++i) {
            View childAt = getChildAt(i);
            int width = childAt.getMeasuredWidth();
            if (width > part) {
                float scale = part * 1f / width * 1f;
                int heightSpec = MeasureSpec.makeMeasureSpec((int) (scale*childAt.getMeasuredHeight()), MeasureSpec.EXACTLY);
                childAt.measure(MeasureSpec.makeMeasureSpec(part, MeasureSpec.EXACTLY), heightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(skus.isEmpty())
            return;
        View view0 = getChildAt(0);
        int left = view0.getLeft();
        // With centered gravity, content wider than the row can start at a negative left. Shifting
        // every card by that amount makes the first card start at zero.
        if(left < 0){
            int offsetX = Math.abs(left);
            int childCount = getChildCount();
            for(int i = 0; i < childCount; ++i){
                View child = getChildAt(i);
                child.layout(child.getLeft()+offsetX, child.getTop(), child.getRight()+offsetX, child.getBottom());
            }
        }
    }

    public SubscriptionConfig.SkuItem getSelectedSku() {
        return selectedSku;
    }

    @SuppressLint("SetTextI18n")
    private void addSkuView(Context context, SubscriptionConfig.SkuItem skuItem) {
        View child = LayoutInflater.from(context).inflate(R.layout.premium_sku_item, this, false);

        TextView months = (TextView) child.findViewById(R.id.tv_month);
        // One-time purchases show itemText, or a default string when it is empty. Subscriptions
        // show a months string formatted with the item's name.
        if(PurchaseManager.isOneTimePurchase(skuItem.skuId)){
            if(TextUtils.isEmpty(skuItem.itemText))
                months.setText(R.string.one_time_purchase);
            else
                months.setText(skuItem.itemText);
        }else{
            months.setText(getResources().getString(R.string.months, skuItem.name));
        }

        TextView price = (TextView) child.findViewById(R.id.tv_price);
        price.setText(PremiumSplashActivity.formatPrice(skuItem.price, 26, true));

        TextView unitPrice = (TextView) child.findViewById(R.id.tv_unit_price);
        // The unit price is hidden for one-time purchases. On the "1" subscription it is replaced
        // by the free-try label unless trialUsed is set. Other subscriptions show unitPrice per
        // month.
        if(PurchaseManager.isOneTimePurchase(skuItem.skuId)){
            unitPrice.setVisibility(View.INVISIBLE);
        }else{
            if("1".equals(skuItem.name)){
                if(!trialUsed)
                    unitPrice.setText(R.string.free_try);
                else
                    unitPrice.setVisibility(View.INVISIBLE);
            }else{
                unitPrice.setText(skuItem.unitPrice + "/" + getResources().getString(R.string.time_month));
            }
        }

        TextView sale = (TextView) child.findViewById(R.id.tv_sale);
        // Adds strike-through to the existing paint flags. The sale text is hidden when empty.
        sale.getPaint().setFlags(sale.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        sale.setText(skuItem.sale);
        sale.setVisibility(TextUtils.isEmpty(skuItem.sale) ? View.GONE : View.VISIBLE);

        TextView saleFlag = (TextView) child.findViewById(R.id.tv_sale_flag);
        // The flag shows only for promotion-new items. Its text is flagText if set, otherwise a
        // 50%-off string for "12" and "SALE" for anything else.
        saleFlag.setVisibility(skuItem.isPromotionsNew ? VISIBLE : GONE);
        if(TextUtils.isEmpty(skuItem.flagText)){
            if("12".equals(skuItem.name)){
                saleFlag.setText(R.string.flag_sale_50_off);
            }else{
                saleFlag.setText("SALE");
            }
        }else{
            saleFlag.setText(skuItem.flagText);
        }

        child.setOnClickListener(this);
        // The tag is how onClick recognizes a card and recovers its SKU.
        child.setTag(skuItem);
        addView(child);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if(tag instanceof SubscriptionConfig.SkuItem){
            selectView(v);
        }
    }

    private void selectView(View v) {
        selectedSku = (SubscriptionConfig.SkuItem) v.getTag();

        int childCount = getChildCount();
        for(int i = 0; i < childCount; ++i){
            View child = getChildAt(i);
            boolean selected = child == v;
            child.setSelected(selected);

            // Pivoting at the bottom center makes the scaled card grow upward and sideways from
            // its base.
            child.setPivotX(child.getWidth() >> 1);
            child.setPivotY(child.getHeight());

            final float selectedScale = 1.05f;
            // Cancelling the running animation first lets quick re-selections animate from the
            // current scale.
            child.animate().cancel();
            child.animate()
                    .scaleX(selected ? selectedScale : 1.0f)
                    .scaleY(selected ? selectedScale : 1.0f)
                    .start();

        }

        // The listener may be null, for example when a page had no SubscriptionConfig and never
        // registered one.
        if(listener != null) {
            listener.onSkuSelected(selectedSku);
        }
    }
}
