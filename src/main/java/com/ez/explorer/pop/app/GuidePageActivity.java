/*
 * Runs a one-time, full-screen guide: three swipeable pages in a ViewPager, a row of dot
 * indicators, a colour animation and a wide background image that scrolls more slowly than the
 * pages. The page-change listener drives all three from the same scroll callbacks. The pages, dots
 * and colours must be built by initIndicators before createDiskShortcut wires the pager, because
 * the adapter and dot loop read those lists. The start button saves the guide as seen, reports the
 * checkbox choice, optionally enables the new-file float mode, and then hands over to the file
 * explorer.
 */
package com.ez.explorer.pop.app;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.view.ColorAnimationView;
import com.permission.runtime.PermissionListener;
import com.permission.runtime.PermissionRequester;
import com.permission.runtime.PermissionUtils;

import app.promo.NewFileNotifyManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GuidePageActivity extends BaseActivity {
    /**
     * Pager that shows the views in pages; its width is measured after layout to size the
     * background scroll.
     */
    private ViewPager viewPager;
    private List<View> pages;
    private HorizontalScrollView scrollView;
    private LinearLayout dotLayout;
    /**
     * One dot per page; only the dot at selectedIndex is checked.
     */
    private List<CheckBox> dots;
    private int selectedIndex;

    private ColorAnimationView animationView;
    /**
     * Background pixels moved per pixel of pager travel, set once the pager and background have
     * been laid out.
     */
    private float scrollRatio;
    private ImageView backgroundImage;

    /**
     * Checkbox on the last page; its state decides whether float mode is switched on when the
     * guide ends.
     */
    private CheckBox guideCheckBox;

    private ColorAnimationView.ColorAnimationColor[] colors;

    private int pageWidth;
    /**
     * Last selected page, so the same page can be restored after the pages are rebuilt on a
     * configuration change.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guide hides the status bar for the whole activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.guide_page_activity);

        // Must run first: it builds pages, dots and colors, which createDiskShortcut reads.
        initIndicators();
        createDiskShortcut();
        trackGuideShown();
    }

    /**
     * Finds the guide's views and wires the pager, the dot row, the start button and the
     * scroll-ratio measurement; it is called again on configuration changes.
     */
    private void createDiskShortcut() {

        animationView = (ColorAnimationView) findViewById(R.id.color_animation_view);
        scrollView = (HorizontalScrollView) findViewById(R.id.large_image_view);
        backgroundImage = (ImageView) findViewById(R.id.bg_img);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With three pages, keeping two offscreen pages holds every page in memory, so the adapter
        // never has to re-inflate one.
        viewPager.setOffscreenPageLimit(2);
        dotLayout = (LinearLayout) findViewById(R.id.lin_dot);

        // Drawing order is reversed (true), and each page's text layers are shifted as it moves;
        // see ParallaxPageTransformer.
        viewPager.setPageTransformer(true, new ParallaxPageTransformer());
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pager hosts the prebuilt views directly, so each page object is its own
                // view, as isViewFromObject expects.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pages.get(position));
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int pixels) {
                // Both effects get the same page index; the animation uses the fractional offset
                // and the background uses the raw pixel offset.
                updatePageParallax(arg0, arg1);
                scrollBackground(arg0, pixels);
            }

            @Override
            public void onPageSelected(int arg0) {
                selectIndicator(arg0);
                // Stored so onConfigurationChanged can return to this page.
                currentPage = arg0;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                switch (arg0) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                }

            }
        });

        int w = getResources().getDimensionPixelSize(R.dimen.dp_6);
        int margin = getResources().getDimensionPixelSize(R.dimen.dp_10);

        // Cleared first because this method runs again on rotation and would otherwise add the
        // dots twice.
        dotLayout.removeAllViews();
        for (CheckBox dot : dots) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
            params.rightMargin = margin;
            dotLayout.addView(dot, params);
        }
        //设置初始颜色
        animationView.setColors(colors);
        ((Button) findViewById(R.id.guide_page_start_btn)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the guide as seen before leaving, whichever choice the user made.
                AppSettings2.getInstance().setBoolean("KEY_GUIDE_PAGE", true);
                trackGuideClick(guideCheckBox.isChecked());
                if (guideCheckBox.isChecked()) {
                    NewFileNotifyManager.getInstance().enableFloatMode(true);
                } else {
                    onGuideDeclined();
                }
                openFileExplorer();
            }

        });

        // Widths are zero before layout, so the ratio is computed after the pager is measured.
        // Example: pageWidth 1080 with 3 pages gives 3240 total and 2160 of travel; a 2160-wide
        // background has 1080 of travel, so scrollRatio is 0.5.
        viewPager.post(new Runnable() {

            @Override
            public void run() {
                pageWidth = viewPager.getWidth();
                float w = pageWidth * pages.size();
                float wbg = backgroundImage.getWidth();
                float wp = w - pageWidth;
                float wpbg = wbg - pageWidth;
                scrollRatio = wpbg / wp;
            }
        });
    }

    /**
     * Inflates the three guide pages in order; only the last one has the float-mode checkbox,
     * which starts in the given checked state.
     */
    private void initPages(boolean checked) {
        pages = new ArrayList<View>();

        View v1 = LayoutInflater.from(this).inflate(
                R.layout.guide_page_item, null);
        ((TextView) v1.findViewById(R.id.guide_page_item_txt_title)).setText(R.string.auto_backup_txt);
        ((TextView) v1.findViewById(R.id.guide_page_item_txt_msg)).setText(R.string.auto_backup_guide_msg);
        ((ImageView) v1.findViewById(R.id.guide_page_item_img)).setImageResource(R.drawable.guide_page_autobackup_img);
        pages.add(v1);

        View v2 = LayoutInflater.from(this).inflate(
                R.layout.guide_page_item, null);
        ((TextView) v2.findViewById(R.id.guide_page_item_txt_title)).setText(R.string.guide_page_01_title);
        ((TextView) v2.findViewById(R.id.guide_page_item_txt_msg)).setText(R.string.guide_page_01_msg);
        pages.add(v2);

        View v3 = LayoutInflater.from(this).inflate(
                R.layout.guide_page_item_checkbox, null);
        ((TextView) v3.findViewById(R.id.guide_page_item_txt_title)).setText(R.string.guide_page_02_title);
        ((TextView) v3.findViewById(R.id.guide_page_item_txt_msg)).setText(R.string.guide_page_02_msg);
        ((TextView) v3.findViewById(R.id.guide_page_item_txt_checkbox)).setText(R.string.guide_page_02_checkbox);
        guideCheckBox = (CheckBox) v3.findViewById(R.id.guide_page_item_checkbox);
        guideCheckBox.setChecked(checked);
        // Checking the box needs overlay permission. If it is missing, a request is made, and a
        // denial unchecks the box again. Unchecking needs no permission.
        guideCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    if (!PermissionUtils.canDrawOverlays(GuidePageActivity.this)) {
                        PermissionRequester.Companion.with(GuidePageActivity.this)
                                .permission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                                .request(new PermissionListener() {
                                    @Override
                                    public void onGranted() {

                                    }

                                    @Override
                                    public void onDenied() {
                                        guideCheckBox.setChecked(false);
                                    }
                                });
                    }

                }
            }
        });
        pages.add(v3);
    }

    private void initIndicators() {
        // Pages start unchecked here; a rotation passes in the current checkbox state instead.
        initPages(false);
        dots = new ArrayList<CheckBox>();
        for (int i = 0; i < pages.size(); i++) {
            CheckBox dot = new CheckBox(this);
            dot.setEnabled(false);
            dot.setBackgroundResource(R.drawable.guide_page_dot_selector);
            dots.add(dot);
        }
        // Matches selectedIndex's initial value of 0, so the first selectIndicator call unchecks
        // the right dot.
        dots.get(0).setChecked(true);
        colors = new ColorAnimationView.ColorAnimationColor[pages.size()];
        // Start and end colour pairs per page; only the first pages.size() rows are read, which is
        // three with the current pages.
        String[][] pageColors = {{"#c1e0ff", "#f5fdff"},
                {"#cbeeff", "#f5fdff"},
                {"#d4fff8", "#f4fffd"},
                {"#e5fed8", "#f4ffff"},
                {"#f7fed1", "#fffff8"}
        };
        ColorAnimationView.ColorAnimationColor currentColor;
        // Builds one colour pair per page, and the array is passed to the animation view in
        // createDiskShortcut.
        for (int j = 0; j < pages.size(); j++) {
            currentColor = new ColorAnimationView.ColorAnimationColor();
            currentColor.startColor = Color.parseColor(pageColors[j][0]);
            currentColor.endColor = Color.parseColor(pageColors[j][1]);
            colors[j] = currentColor;
        }
    }

    private void openFileExplorer() {
        Intent i = new Intent(this, FileExplorerActivity.class);
        // Passed so the explorer can tell it was opened from the guide.
        i.putExtra("splash", "show_app");
        startActivity(i);
        // Finishing removes the guide from the back stack.
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the pages for the new configuration while keeping the checkbox choice;
        // guideCheckBox can only be null if no pages were built yet.
        initPages(guideCheckBox == null ? false : guideCheckBox.isChecked());
        createDiskShortcut();
        // Restores the page the user was on, since the adapter was replaced.
        viewPager.setCurrentItem(currentPage);

        viewPager.post(new Runnable() {

            @Override
            public void run() {
                pageWidth = viewPager.getWidth();
                float w = pageWidth * pages.size();
                float wbg = backgroundImage.getWidth();
                float wp = w - pageWidth;
                float wpbg = wbg - pageWidth;
                scrollRatio = wpbg / wp;
            }
        });
    }

    private void onGuideDeclined() {
        // nothing to do
    }

    /**
     * Makes each page's text slide faster than the page itself, while the page's ImageViews move
     * only with the page.
     */
    private class ParallaxPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
            } else if (position <= 1) { // [-1,1]

                // Example: a 1080-wide page at position -0.5 moves its non-image children by 1620
                // × -0.5 = -810 px. At position 0 nothing is offset.
                float parallaxIntensity = page.getWidth() * 1.5f;
                // Assumes each page's root view is a ViewGroup, as the inflated guide layouts are.
                ViewGroup group = (ViewGroup) page;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    if (child == null) continue;
                    // Ignore if children is ImageView
                    if ((child instanceof ImageView)) {
                        continue;
                    }
                    child.setTranslationX(parallaxIntensity * position);
                }

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
            }
        }
    }


    /**
     * Reports one show event for the guide. JSON or reporting failures are only logged, so they
     * never block the screen.
     */
    private void trackGuideShown() {
        try {
            JSONObject guide = new JSONObject();
            guide.put("event", "show");
            guide.put("feature", "file_notify");
            StatisticsManager.getInstance().report("scene_guide_show", guide);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackGuideClick(boolean isChecked) {
        try {
            JSONObject guide = new JSONObject();
            guide.put("event", "click");
            guide.put("new_file_checkbox", isChecked);
            StatisticsManager.getInstance().report("scene_guide_click", guide);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the previously checked dot before checking the new one, so exactly one dot stays lit.
     */
    private void selectIndicator(int index) {
        dots.get(selectedIndex).setChecked(false);
        dots.get(index).setChecked(true);
        selectedIndex = index;
    }

    private void updatePageParallax(int pagerIndex, float pageOffset) {
        // With N pages the progress runs from 0 to N-1; the guard avoids dividing by zero when
        // there is only one page.
        int count = pages.size() - 1;
        if (count != 0) {
            // Maps progress onto 0 to 3000. Example with 3 pages: index 1 at offset 0.5 gives 1.5
            // / 2 × 3000 = 2250.
            animationView
                    .seekTo((int) ((float) (pagerIndex + pageOffset) / (float) count * 3000));
        }
    }

    private void scrollBackground(int arg0, int pixels) {
        // Total pager travel in pixels. Example: pageWidth 1080, page 1 with 540 px gives 1620;
        // with scrollRatio 0.5 the background scrolls to 1620 × 0.5 / 3 = 270.
        float offset = arg0 * pageWidth + pixels;
        scrollView.scrollTo((int) ((offset * scrollRatio) / 3), scrollView.getScrollY());
    }

    /**
     * Super is not called, so Back cannot leave the guide; only the start button can.
     */
    @Override
    public void onBackPressed() {
        // Back is ignored on the guide pages
    }

}
