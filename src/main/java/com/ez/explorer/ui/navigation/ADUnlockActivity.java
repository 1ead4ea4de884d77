/*
 * Shows a themed screen with a category selector above a list backed by UnlockAdapter. Tapping the
 * category bar opens a drop-down PopupWindow filled by CategoryPopAdapter. Picking an entry
 * updates the bar's label, passes the entry's id to the list adapter as its entrance type and
 * refreshes the list. While the popup is open, the arrow icon points the other way and the
 * FileExplorerActivity window is dimmed; the popup's dismiss listener undoes both. onCreate lays
 * out the views before attaching the premium manager, and onDestroy unregisters the list adapter.
 */
package com.ez.explorer.ui.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.log.WrapContentLinearLayoutManager;
import com.ez.explorer.pop.app.premium.PremiumManager;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.recycler.CategoryPopAdapter;
import com.ez.explorer.ui.theme.ThemeManager;

import app.promo.DensityUtils;
import app.promo.ThemedBaseActivity;

public class ADUnlockActivity extends ThemedBaseActivity {
    private ImageView downArrow;
    private TextView categoryText;
    private LinearLayout categoryLayout;
    private RecyclerView recyclerView;
    private UnlockAdapter listAdapter;
    private PopupWindow popupWindow;
    private CategoryPopAdapter popupAdapter;
    /**
     * Label of the chosen category. It is null until the user picks an entry from the popup, and
     * while it is null the bar shows the all-unlock string.
     */
    private String category;

    protected boolean isDefaultEnabled() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Installs the layout's toolbar as the support action bar and colors its title from the theme.
     * The toolbar is looked up in the current layout, so findViewById returns null unless
     * setContentView has already run.
     */
    @Override
    protected ActionBar createDiskShortcut() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.ad_unlock_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getThemeManager().getColor(R.color.main_titlebar_text));
        return getSupportActionBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tints the up indicator white each time the activity starts. This depends on a toolbar
        // having been installed as the action bar, because getSupportActionBar is null otherwise.
        getSupportActionBar().setHomeAsUpIndicator(ThemeManager.getInstance().getTintedDrawable(getHomeIndicatorRes(), R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adunlock);
        setTitle(R.string.navigation_advanced_feature);
        initViews();
        PremiumManager.getInstance().attach(this,"unlock");
    }

    private void initViews() {
        categoryLayout = (LinearLayout) findViewById(R.id.ll_adunlcok_catgory_content);
        LinearLayout mainContent = (LinearLayout) findViewById(R.id.adunlock_container);
        mainContent.setBackgroundColor(ThemeManager.getInstance().getColor2(R.color.c_es_base_bg));
        downArrow = (ImageView) findViewById(R.id.iv_adunlock_icon_down_arrow);
        // 180 degrees is the arrow's closed state. onCategoryClick turns it to 0, and the popup's
        // dismiss listener turns it back.
        ViewCompat.setRotation(downArrow, 180.0F);
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCategoryClick(v);
            }
        });
        categoryText = (TextView) findViewById(R.id.tv_adunlock_catgory);
        if (category != null) {
            categoryText.setText(category);
        } else {
            categoryText.setText(getString(R.string.ad_unlock_all_unlock));
        }
        recyclerView = (RecyclerView) findViewById(R.id.ad_unlock_recyclerview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The second argument 0 is the same id that the popup maps to the all-unlock label, so it
        // matches the label set just above.
        listAdapter = new UnlockAdapter(this, 0);
        recyclerView.setAdapter(listAdapter);
    }

    private void onCategoryClick(View v) {
        // The first tap builds the popup, and showCategoryPopup displays it itself. Later taps
        // reuse the same window and the listeners it already has.
        if (popupWindow == null) {
            showCategoryPopup(v);
        } else {
            popupWindow.showAsDropDown(v);
        }
        ViewCompat.setRotation(downArrow, 0.0F);
        // Dims the window to half opacity. Only the dismiss listener set in showCategoryPopup
        // restores it to 1.0.
        setWindowAlpha(0.5f);
    }

    private void showCategoryPopup(View v) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.analysis_pop, null);
        popupAdapter  = new CategoryPopAdapter(this);
        ListView categoryListView = (ListView)contentView.findViewById(R.id.listview);
        categoryListView.setAdapter(popupAdapter);
        popupWindow = new PopupWindow(contentView,
                DensityUtils.dip2px(this,250.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_edit_more_bg));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.update();
        popupWindow.setTouchable(true);
        // With a background drawable set, focusable plus outside-touchable lets a tap outside or
        // the back key dismiss the popup, which fires the dismiss listener below.
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v);

        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryPopAdapter.PopItem item = (CategoryPopAdapter.PopItem) parent.getAdapter().getItem(position);
                // dismiss runs the dismiss listener first, which restores the arrow and the window
                // alpha before the label and list change.
                popupWindow.dismiss();
                // Id 1 selects the theme label. Id 0 and any other id fall back to the all-unlock
                // label, but the raw id is still what reaches the adapter.
                switch (item.id) {
                    case 0:
                        category = getString(R.string.ad_unlock_all_unlock);
                        break;
                    case 1:
                        category = getString(R.string.menu_theme);
                        break;
                    default:
                        category = getString(R.string.ad_unlock_all_unlock);
                        break;
                }
                categoryText.setText(category);
                listAdapter.setEntranceType(item.id);
                listAdapter.refresh();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewCompat.setRotation(downArrow, 180.0F);
                setWindowAlpha(1.0f);
            }
        });
    }

    private void setWindowAlpha(float alphaValue) {
        // The dimming targets the FileExplorerActivity instance's window, not this activity's.
        // When no such instance exists, the call does nothing.
        FileExplorerActivity activity = FileExplorerActivity.getInstance();
        if(activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = alphaValue;
            activity.getWindow().setAttributes(params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // initViews always sets listAdapter during onCreate, so it is non-null here.
        listAdapter.unregister();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child activity started with request code 4128 returns RESULT_OK, that result is
        // passed on to this activity's caller and the screen closes. Any other result leaves the
        // screen open.
        if(requestCode == 4128 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
