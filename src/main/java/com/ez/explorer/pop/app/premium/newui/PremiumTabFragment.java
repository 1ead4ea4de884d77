/*
 * Hosts the two premium pages in a ViewPager and builds a two-tab bar for the action bar that
 * switches between them. The config's firstTabPlus flag, which is true when no subscription config
 * exists, decides which page index is the plus page and which tab layout is inflated. Tab taps
 * restyle the tabs and move the pager, and page selections go to the adapter so the shown page
 * starts its banner and loads its SKU details. setupActionBar needs onViewCreated to have run,
 * because it uses the tab bar built there.
 */
package com.ez.explorer.pop.app.premium.newui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.premium.SubscriptionCmsConfig;
import com.ez.explorer.pop.app.premium.SubscriptionConfig;

import app.promo.ConfigResult;

public class PremiumTabFragment extends Fragment implements View.OnClickListener {
    private ViewPager viewPager;
    private NewPremiumActivity activity;
    private PremiumPagerAdapter pagerAdapter;
    private View tabBar;
    private View firstIndicator;
    private View secondIndicator;
    private TextView firstTab;
    private TextView secondTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pager never intercepts touches, so it does not take over a gesture that has already
        // started in the page content.
        return viewPager = new ViewPager(container.getContext()){
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return false;
            }
        };
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ConfigResult config = SubscriptionCmsConfig.getInstance().getConfig();
        boolean firstTabPlus = !(config instanceof SubscriptionConfig) || ((SubscriptionConfig)config).firstTabPlus;

        // The plus page goes at index 0 when it is the first tab, otherwise at index 1.
        pagerAdapter = new PremiumPagerAdapter(activity, firstTabPlus ? 0 : 1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pagerAdapter.selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabBar = LayoutInflater.from(activity).inflate(firstTabPlus ? R.layout.premium_tab_layout_first_plus : R.layout.premium_tab_layout, null);
        firstIndicator = tabBar.findViewById(R.id.indicator1);
        secondIndicator = tabBar.findViewById(R.id.indicator2);
        firstTab = (TextView) tabBar.findViewById(R.id.tab1);
        secondTab = (TextView) tabBar.findViewById(R.id.tab2);
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);

        updateTabs(true);
        // Posted so that it runs after the pager has created its pages. The initial page is not
        // reported through onPageSelected here.
        viewPager.post(()->selectFirstPage());
    }

    private void selectFirstPage() {
        pagerAdapter.selectPage(0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a NewPremiumActivity, because this cast fails otherwise.
        activity = (NewPremiumActivity) context;
    }

    public void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(tabBar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        boolean firstTab = v == this.firstTab;
        updateTabs(firstTab);
        // The second tab maps to page 1 and any other view to page 0, with a smooth scroll.
        viewPager.setCurrentItem(!firstTab ? 1 : 0, true);
    }

    private void updateTabs(boolean firstTab) {

        this.firstTab.setSelected(firstTab);
        secondTab.setSelected(!firstTab);

        this.firstTab.setTypeface(firstTab ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        secondTab.setTypeface(!firstTab ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        firstIndicator.setVisibility(firstTab ? View.VISIBLE : View.GONE);
        // Exactly one indicator is visible, matching the bold, selected tab.
        secondIndicator.setVisibility(firstTab ? View.GONE : View.VISIBLE);
    }
}
