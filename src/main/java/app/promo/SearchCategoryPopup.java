/*
 * A drop-down PopupWindow for picking a search category (all, image, music, video, apk, document)
 * or opening advanced search. initViews sizes the window from the parent's on-screen rectangle,
 * inflates the layout, and fills four maps keyed by category with icon views and normal, selected
 * and pressed drawables. selectCategory and the click listener use those maps to move the
 * highlight. A tap dismisses the popup and then calls onCategorySelected or onAdvancedClick, which
 * do nothing unless overridden. The constructor sets the anchor and parent before initViews
 * because sizing reads the parent.
 */
package app.promo;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.theme.ThemeManager;

import java.util.HashMap;
import java.util.Map;

public class SearchCategoryPopup extends PopupWindow implements View.OnKeyListener{
    private Context context;
    private View parentView;
    private View windowView;
    private View anchor;
    private View separator;
    private Rect anchorRect;
    private LinearLayout advancedContainer;

    /**
     * Defaults to "all", which is also where a null category ends up.
     */
    private String selectedCategory = "all";
    /**
     * Maps each tappable container to its category, so the shared click listener can tell which
     * one was tapped.
     */
    private Map<View, String> viewCategories = new HashMap<View, String>();
    private Map<String, ImageView> iconViews = new HashMap<String, ImageView>();
    /**
     * Normal, selected and pressed drawable ids per category; for every category the pressed and
     * selected entries hold the same id.
     */
    private Map<String, Integer> normalIcons = new HashMap<String, Integer>();
    private Map<String, Integer> selectedIcons = new HashMap<String, Integer>();
    private Map<String, Integer> pressedIcons = new HashMap<String, Integer>();

    /**
     * Margin in pixels. The full 6 narrows the popup width, and half of it (3, by integer
     * division) shifts the drop-down and trims the left background.
     */
    private int margin = 6;

    public SearchCategoryPopup(Context context, View parent, View anchor, String category) {
        super(context);
        this.context = context;
        setAnchor(anchor);
        setParentView(parent);
        initViews();

        // A null category skips selectCategory, so the "all" icon keeps its normal drawable.
        if (category != null) {
            selectCategory(category);
        }
    }

    public void selectCategory(String category) {
        // First resets the previous category's icon to its normal drawable. A name with no entry
        // in normalIcons is skipped.
        if (selectedCategory != null) {
            Integer normalDrawable = normalIcons.get(selectedCategory);
            if (normalDrawable != null) {
                ImageView v = iconViews.get(selectedCategory);
                Drawable d = ThemeManager.getInstance().getDrawable2(normalDrawable);
                v.setImageDrawable(d);
            }
        }

        selectedCategory = category;
        if (selectedCategory == null) {
            selectedCategory = "all";
        }
        // The new category is highlighted only if it has a selected drawable. For example,
        // selectCategory("music") gives music's icon search_category_music_click, while an unknown
        // name is stored but nothing is highlighted.
        Integer selectedDrawable = selectedIcons.get(selectedCategory);
        if (selectedDrawable != null) {
            ImageView v = iconViews.get(selectedCategory);
            Drawable d = ThemeManager.getInstance().getDrawable2(selectedDrawable);
            v.setImageDrawable(d);
        }
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        // Zero layout modes let the explicit width and height set below decide the window size.
        this.setWindowLayoutMode(0, 0);
        computeAnchorRect(this.parentView);
        // The width is the parent's measured width minus the margin; a parent 720 pixels wide
        // gives a 714-pixel popup.
        this.setWidth(anchorRect.right - anchorRect.left - margin);
        this.setAnimationStyle(R.style.Animation_longclick_menu);

        LayoutInflater inflater = ThemedLayoutInflater.wrap(context);
        View popupWindow = inflater.inflate(R.layout.search_category, null);
        windowView = popupWindow.findViewById(R.id.content_mutiwindow);

        // Measuring with unspecified specs (0, 0) yields the content's natural height, which
        // becomes the window height.
        windowView.measure(0, 0);
        this.setHeight(windowView.getMeasuredHeight());

        this.setContentView(popupWindow);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blank));

        ImageView leftImage = (ImageView) windowView.findViewById(R.id.muti_window_bg_left);
        ImageView middImage = (ImageView) windowView.findViewById(R.id.muti_window_bg_middle);
        ImageView rightImage = (ImageView) windowView.findViewById(R.id.muti_window_bg_right);

        leftImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_category_bg_left));
        middImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_category_bg_middle));
        rightImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_category_bg_right));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) windowView.getLayoutParams();
        // Pins the content to the top of its RelativeLayout parent.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        View.OnClickListener clicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click restores the old icon, records the tapped container's category,
                // highlights it, dismisses the popup, and only then reports the choice.
                ImageView view = iconViews.get(selectedCategory);
                if (view != null) {
                    view.setImageDrawable(ThemeManager.getInstance().getDrawable2(normalIcons.get(selectedCategory)));
                }
                selectedCategory = viewCategories.get(v);
                view = iconViews.get(selectedCategory);
                view.setImageDrawable(ThemeManager.getInstance().getDrawable2(selectedIcons.get(selectedCategory)));

                SearchCategoryPopup.this.dismiss();

                onCategorySelected(selectedCategory);
            }
        };

        // All six categories follow the same steps: attach the shared listener, map the container
        // to a category name, and record its icon view and three drawables.
        LinearLayout container = (LinearLayout) windowView.findViewById(R.id.search_category_all_container);
        container.setOnClickListener(clicker);
        viewCategories.put(container, "all");

        ImageView icon = (ImageView) container.findViewById(R.id.search_category_all);
        iconViews.put("all", icon);
        normalIcons.put("all", R.drawable.search_category_all);
        selectedIcons.put("all", R.drawable.search_category_all_click);
        pressedIcons.put("all", R.drawable.search_category_all_click);

        container = (LinearLayout) windowView.findViewById(R.id.search_category_image_container);
        container.setOnClickListener(clicker);
        viewCategories.put(container, "image");

        icon = (ImageView) container.findViewById(R.id.search_category_image);
        iconViews.put("image", icon);
        normalIcons.put("image", R.drawable.search_category_image);
        selectedIcons.put("image", R.drawable.search_category_image_click);
        pressedIcons.put("image", R.drawable.search_category_image_click);

        container = (LinearLayout) windowView.findViewById(R.id.search_category_music_container);
        container.setOnClickListener(clicker);
        viewCategories.put(container, "music");

        icon = (ImageView) container.findViewById(R.id.search_category_music);
        iconViews.put("music", icon);
        normalIcons.put("music", R.drawable.search_category_music);
        selectedIcons.put("music", R.drawable.search_category_music_click);
        pressedIcons.put("music", R.drawable.search_category_music_click);

        container = (LinearLayout) windowView.findViewById(R.id.search_category_video_container);
        container.setOnClickListener(clicker);
        viewCategories.put(container, "video");

        icon = (ImageView) container.findViewById(R.id.search_category_video);
        iconViews.put("video", icon);
        normalIcons.put("video", R.drawable.search_category_video);
        selectedIcons.put("video", R.drawable.search_category_video_click);
        pressedIcons.put("video", R.drawable.search_category_video_click);

        container = (LinearLayout) windowView.findViewById(R.id.search_category_apk_container);
        container.setOnClickListener(clicker);
        viewCategories.put(container, "apk");

        icon = (ImageView) container.findViewById(R.id.search_category_apk);
        iconViews.put("apk", icon);
        normalIcons.put("apk", R.drawable.search_category_apk);
        selectedIcons.put("apk", R.drawable.search_category_apk_click);
        pressedIcons.put("apk", R.drawable.search_category_apk_click);

        container = (LinearLayout) windowView.findViewById(R.id.search_category_book_container);
        container.setOnClickListener(clicker);
        // The book container and its icon are stored under the "document" category name.
        viewCategories.put(container, "document");

        icon = (ImageView) container.findViewById(R.id.search_category_book);
        iconViews.put("document", icon);
        normalIcons.put("document", R.drawable.search_category_book);
        selectedIcons.put("document", R.drawable.search_category_book_click);
        pressedIcons.put("document", R.drawable.search_category_book_click);

        separator = windowView.findViewById(R.id.search_separator);
        advancedContainer = (LinearLayout) windowView.findViewById(R.id.search_advanced);
        advancedContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchCategoryPopup.this.dismiss();
                onAdvancedClick();
            }
        });

        // Making the popup focusable lets its window take input focus, including the back key.
        setFocusable(true);
    }

    protected void onCategorySelected(String category) {
    }

    protected void onAdvancedClick() {
    }

    private void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    public void setParentView(View parent) {
        this.parentView = parent;
    }

    /**
     * Builds the rectangle once from the parent's window position and measured size, then caches
     * it. Later calls return the cached value even if the parent has moved.
     */
    private Rect computeAnchorRect(View parent) {
        if (anchorRect == null) {
            anchorRect = new Rect();
            int[] location = new int[2];
            parent.getLocationInWindow(location);
            anchorRect = new Rect(location[0], location[1], location[0] + parent.getMeasuredWidth(), location[1] + parent.getMeasuredHeight());
        }
        return anchorRect;
    }

    @SuppressWarnings("deprecation")
    public void showAtAnchor() {
        int anchorX = 0;
        int xOffset = 0;
        int leftShadowWidth = 0;
        int positionX = 0;

        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        anchorX = location[0];
        parentView.getLocationInWindow(location);
        xOffset = anchorX - location[0];
        leftShadowWidth = anchor.getWidth() * 2 / 3 + xOffset;

        Drawable rightEdge = context.getResources().getDrawable(R.drawable.search_category_bg_middle);
        positionX = rightEdge.getIntrinsicWidth() / 2 ;

        ImageView leftImage = (ImageView) windowView.findViewById(R.id.muti_window_bg_left);
        ViewGroup.LayoutParams layoutParams = leftImage.getLayoutParams();
        // The left background piece stretches so that the middle piece is centred two thirds of
        // the way across the anchor. It takes off half the middle piece's intrinsic width and half
        // the margin; with a 40-pixel middle piece, 360 - 20 - 3 = 337.
        layoutParams.width = (leftShadowWidth - positionX) - margin / 2;

        this.showAsDropDown(anchor, -(xOffset - margin / 2), 12);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back dismisses the popup and consumes the event; other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
            return true;
        }
        return false;
    }

    public Drawable getCategoryIcon(String category) {
        if (category == null) {
            category = "all";
        }

        // Returns the pressed drawable tinted white, with a null category treated as "all".
        int drawableId = pressedIcons.get(category);
        return ThemeManager.getInstance().getTintedDrawable(drawableId, R.color.white);
    }

    public void setAdvancedVisibility(int visibility) {
        advancedContainer.setVisibility(visibility);
        // Re-measures after the visibility change so the window height matches the content; hiding
        // the section shrinks the popup.
        windowView.measure(0, 0);
        this.setHeight(windowView.getMeasuredHeight());
    }

    public void setTitleVisibility(int visibility) {
        // Shows or hides the title and the category label together, then re-measures the height
        // the same way.
        View title = windowView.findViewById(R.id.title);
        title.setVisibility(visibility);
        title = windowView.findViewById(R.id.search_category);
        title.setVisibility(visibility);

        windowView.measure(0, 0);
        this.setHeight(windowView.getMeasuredHeight());
    }

    public void setSeparatorVisibility(int visibility) {
        separator.setVisibility(visibility);
    }
}
