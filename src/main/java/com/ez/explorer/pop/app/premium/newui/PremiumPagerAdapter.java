/*
 * Supplies the two premium pages to a ViewPager. The page at the index given to the constructor is
 * the plus page, and each page is themed with its own style. Created pages are kept by position,
 * so selectPage can start the selected page's banner, request its SKU details once and stop the
 * other page's banner.
 */
package com.ez.explorer.pop.app.premium.newui;

import android.support.v4.view.PagerAdapter;
import android.support.v7.view.ContextThemeWrapper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.explorer.file.manager.cleanersuper.R;

public class PremiumPagerAdapter extends PagerAdapter {
    private final NewPremiumActivity activity;
    private final int plusPageIndex;
    /**
     * Entries are added in instantiateItem. destroyItem removes the view from the container but
     * keeps the entry here.
     */
    private SparseArray<PremiumPageView> pages = new SparseArray<>();

    PremiumPagerAdapter(NewPremiumActivity activity, int plusPageIndex) {
        this.activity = activity;
        this.plusPageIndex = plusPageIndex;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(!(object instanceof View))
            return;
        container.removeView((View) object);
    }

    public void selectPage(int position) {
        PremiumPageView premiumPageView = pages.get(position);
        if(premiumPageView != null) {
            premiumPageView.startBanner();

            // select might be invoked more than once
            if (!premiumPageView.moreShown) {
                premiumPageView.moreShown = true;
                activity.loadSkuDetails(premiumPageView.skuIds);
            }
        }

        // With exactly two pages, the other page is just the index that was not selected.
        int otherPage = position == 0 ? 1 : 0;
        premiumPageView = pages.get(otherPage);
        if(premiumPageView != null){
            premiumPageView.stopBanner();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        boolean plusPage = position == plusPageIndex;
        ContextThemeWrapper context = new ContextThemeWrapper(activity,
                plusPage ? R.style.PremiumPlusPage : R.style.PremiumPage);
        PremiumPageView pageView = new PremiumPageView(context, plusPage, activity);
        // The two -1 values are MATCH_PARENT, so each page fills the pager in both directions.
        container.addView(pageView, -1, -1);
        pages.put(position, pageView);
        return pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
