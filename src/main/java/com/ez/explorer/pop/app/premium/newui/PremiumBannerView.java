/*
 * Shows feature posters in an auto-scrolling, looping pager with a dot indicator drawn just below
 * it. The page size comes from the screen width and is fixed in the constructor. onMeasure narrows
 * the pager to that width, and onLayout places the indicator at the page height. A self-reposting
 * runnable advances the pager every three seconds; touches pause it and detaching stops it.
 * setData replaces the list that PosterAdapter reads, and the adapter builds each poster from a
 * BannerItem with colors from XML attributes.
 */
package com.ez.explorer.pop.app.premium.newui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.PopResources;
import com.ez.explorer.pop.app.openscreenad.HeadPageTransformer;
import com.ez.explorer.pop.app.openscreenad.AdPagerScroller;
import com.ez.explorer.pop.utils.DeviceUtils2;
import com.ez.explorer.widget.CircleIndicatorView;
import com.ez.explorer.widget.InfiniteViewPager;
import com.ez.explorer.widget.InfiniteAdapterWrapper;

import app.promo.ResourceImageSpan;

import java.util.ArrayList;
import java.util.List;

public class PremiumBannerView extends FrameLayout {
  private final int pageWidth;
  private final int pageHeight;
  private int indicatorTop;
  private InfiniteViewPager pager;
  private CircleIndicatorView indicator;
  /**
   * Decided on ACTION_DOWN and kept for the whole gesture, so touches that begin on or below the
   * indicator are taken by this view, not its children.
   */
  private boolean touchBelowPager = false;
  private int titleColor;
  private int descColor;
  private int msgColor;
  private List<BannerItem> items = new ArrayList<>();

  private InfiniteAdapterWrapper adapter;

  /**
   * Shows the next page, then reposts itself through startAutoScroll, so scrolling continues until
   * stopAutoScroll removes it.
   */
  private Runnable autoScroll = new Runnable() {
    @Override
    public void run() {
      pager.showNextPage();
      startAutoScroll();
    }
  };

  public PremiumBannerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PremiumBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // The page is the screen width minus 38dp on each side, and its height is about 0.563 of that
    // width plus 4dp. For example, on a 1080px-wide screen at density 3: width 1080 − 228 = 852,
    // height (int)(852 × 0.563) = 479 + 12 = 491, indicatorTop 491 + 15 = 506.
    pageWidth = Resources.getSystem().getDisplayMetrics().widthPixels - DeviceUtils2.dpToPx(38) * 2;
    pageHeight = (int) (pageWidth * 0.563f) + DeviceUtils2.dpToPx(4);
    indicatorTop = pageHeight + DeviceUtils2.dpToPx(5);
    initViews(attrs);
  }

  @SuppressLint("ClickableViewAccessibility")
  private void initViews(AttributeSet attrs) {
    inflate(getContext(), R.layout.premium_banner_view, this);
    pager = (InfiniteViewPager) findViewById(R.id.pager);
    indicator = (CircleIndicatorView) findViewById(R.id.indicator);

    // Turning off clipping lets pager children draw outside their bounds. Together with the 12dp
    // margin and two off-screen pages, this allows neighbouring posters to show beside the
    // narrowed pager.
    setClipChildren(false);
    setClipToPadding(false);

    adapter = new InfiniteAdapterWrapper(new PosterAdapter());
    pager.setOffscreenPageLimit(2);
    pager.setPageMargin(DeviceUtils2.dpToPx(12));

    pager.setPageTransformer(true, new HeadPageTransformer());
    pager.setAdapter(adapter);
    pager.setOnTouchListener((v, event) -> onPagerTouch(v, event));
        // The wrapper's real count is used here, before setData has filled the list; setData sets
        // the indicator up again with the new size.
        indicator.setupWithPager(pager,adapter.getRealCount());
    new AdPagerScroller(getContext()).setPagerScroller(pager);

    // Attribute indices: 0 title color, 1 message color, 2 indicator color, 3 selected indicator
    // color, 4 description color. Each defaults to opaque white.
    TypedArray ta = getContext().obtainStyledAttributes(attrs,
      PopResources.Styleable.PremiumBannerView);
    titleColor = ta.getColor(0, 0xFFFFFFFF);
    descColor = ta.getColor(4, 0xFFFFFFFF);
    msgColor = ta.getColor(1, 0xFFFFFFFF);
    int indicatorColor = ta.getColor(2, 0xFFFFFFFF);
    int indicatorSelectedColor = ta.getColor(3, 0xFFFFFFFF);
      indicator.setColors(indicatorColor,indicatorSelectedColor);
    ta.recycle();
    startAutoScroll();
  }

  /**
   * A finger down pauses auto-scroll and lifting or cancelling restarts the three-second delay. It
   * returns false so the pager still handles the touch itself.
   */
  private boolean onPagerTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      removeCallbacks(autoScroll);
    } else if (event.getAction() == MotionEvent.ACTION_UP ||
      event.getAction() == MotionEvent.ACTION_CANCEL) {
      startAutoScroll();
    }
    return false;
  }

  public int getIndicatorTopMargin() {
    return pageHeight;
  }

  /**
   * The list is copied into the field the adapter reads. Setting the adapter again makes the pager
   * rebuild its pages from the new items.
   */
  public void setData(List<BannerItem> items) {
    this.items.clear();
    this.items.addAll(items);
       indicator.setupWithPager(pager,this.items.size());
    pager.setAdapter(adapter);
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Removes the pending runnable so it stops reposting once the view is off screen.
    stopAutoScroll();
  }


  /**
   * The shorter constructors default showNewFlag to false and visible to true.
   */
  public static class BannerItem {
    public int imageRes;
    public int titleRes;
    public int descRes;
    public boolean showNewFlag;
    public boolean visible;

    public BannerItem(int imageRes, int titleRes, int descRes) {
      this(imageRes, titleRes, descRes, false);
    }

    public BannerItem(int imageRes, int titleRes, int descRes, boolean showNewFlag) {
      this(imageRes, titleRes, descRes, showNewFlag, true);
    }

    public BannerItem(int imageRes, int titleRes, int descRes, boolean showNewFlag, boolean visible) {
      this.imageRes = imageRes;
      this.titleRes = titleRes;
      this.descRes = descRes;
      this.showNewFlag = showNewFlag;
      this.visible = visible;
    }
  }

  class PosterAdapter extends PagerAdapter {


    @Override public Object instantiateItem(ViewGroup container, int position) {
      View view = LayoutInflater.from(getContext())
        .inflate(R.layout.fragment_premium_splash_poster, container, false);
      TextView title = (TextView) view.findViewById(R.id.title_tv);
      TextView desTitle = (TextView) view.findViewById(R.id.des_title);
      TextView desMsg = (TextView) view.findViewById(R.id.des_msg);
      ImageView posterImg = (ImageView) view.findViewById(R.id.poster_img);

      // The position is used directly as an index into items.
      BannerItem item = items.get(position);
      title.setText(item.titleRes);
      title.setTextColor(titleColor);
      posterImg.setImageResource(item.imageRes);
      desTitle.setTextColor(descColor);
      CharSequence text = getResources().getString(item.titleRes);
      // Three spaces are appended and the image span covers only the last one, so the new-flag
      // icon sits two spaces after the title text.
      if (item.showNewFlag) {
        SpannableString flagString = new SpannableString(text + "   ");
        ResourceImageSpan span = new ResourceImageSpan(getContext(), R.drawable.flag_new);
        flagString.setSpan(span, flagString.length() - 1, flagString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text = flagString;
      }
      desTitle.setText(text);

      // In landscape the description line is hidden and its text and color are left unset.
      if (DeviceUtils2.isLandscape()) {
        desMsg.setVisibility(GONE);
      } else {
        desMsg.setText(item.descRes);
        desMsg.setTextColor(msgColor);
      }

      container.addView(view);
      return view;
    }

    @Override public int getCount() {
      return items.size();
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      if (object instanceof View) {
        container.removeView((View) object);
      }
    }

    /**
     * instantiateItem returns the poster view itself, so a page matches its object only by
     * identity.
     */
    @Override public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }
  }

  public void startAutoScroll() {
    // Removing first keeps at most one pending callback, so repeated calls restart the 3000 ms
    // delay instead of stacking scrolls.
    stopAutoScroll();
    postDelayed(autoScroll, 3 * 1000);
  }

  public void stopAutoScroll() {
    removeCallbacks(autoScroll);
  }


  @Override public boolean onInterceptTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      touchBelowPager = event.getY() >= indicatorTop;
    }

    if (touchBelowPager) {
      return true;
    }

    return super.onInterceptTouchEvent(event);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int pagerWidthSpec = MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY);
    // The frame measures normally, then the pager is measured again at exactly pageWidth with the
    // parent's height spec.
    pager.measure(pagerWidthSpec, heightMeasureSpec);
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    MarginLayoutParams lp = (MarginLayoutParams) indicator.getLayoutParams();
    // Set before super.onLayout so the indicator is positioned at the page height in this same
    // pass.
    lp.topMargin = pageHeight;

    super.onLayout(changed, left, top, right, bottom);
  }
}
