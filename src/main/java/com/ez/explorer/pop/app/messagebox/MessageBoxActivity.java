/*
 * Shows the message box list screen: onCreate sets the layout, reports a page-show event, builds
 * the list and starts the adapter loading the "message_box_list" data while a loading view is
 * shown. The adapter calls back through onRefresh when data is ready. onRefresh hides the loading
 * view and shows or hides the empty-state stub by item count. onDestroy releases the adapter, and
 * a configuration change only rebinds the items already loaded.
 */
package com.ez.explorer.pop.app.messagebox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.biz.cards.cardfactory.CardDataManager;
import com.ez.explorer.pop.app.log.WrapContentLinearLayoutManager;
import com.ez.explorer.statistics.StatisticsManager;

import app.promo.ThemedBaseActivity;

public class MessageBoxActivity extends ThemedBaseActivity implements MessageBoxAdapter.RefreshListener {

    private MessageBoxAdapter adapter;
    private RecyclerView recyclerView;

    private View loadingView;
    private ViewStub emptyStub;

    @Override
    protected ActionBar createDiskShortcut() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.message_box_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getThemeManager().getColor(R.color.main_titlebar_text));
        return getSupportActionBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Removes the action bar shadow each time the activity becomes visible.
        getSupportActionBar().setElevation(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.message_box);

        StatisticsManager.getInstance().reportEventWithValue("mbx_page_show", "show");

        setTitle(getString(R.string.msg_box_title));

        initViews();

        CardDataManager.getInstance().preload("message_box_list");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        emptyStub = (ViewStub) findViewById(R.id.message_box_empty_stub);
        // After inflate(), calling setVisibility on the stub is passed on to the inflated view.
        // That lets onRefresh toggle the empty state through this field.
        emptyStub.inflate();
        emptyStub.setVisibility(View.GONE);

        adapter = new MessageBoxAdapter(this);
        recyclerView = (RecyclerView) findViewById(R.id.message_box_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The listener is attached before loadData so that the load's completion can reach
        // onRefresh.
        adapter.setRefreshListener(this);
        adapter.loadData("message_box_list", true);

        loadingView = findViewById(R.id.message_box_loading_view);
        // The loading view stays up until onRefresh hides it.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Lets the adapter release what it holds. The null check covers a destroy that happens
            // before initViews ran.
            adapter.onDetach();
        }
    }

    /**
     * Starts this screen from another activity and then reports the click. A failure while
     * reporting is printed and ignored, so it does not affect the launch.
     */
    public static void launch(Activity context) {
        context.startActivity(new Intent(context, MessageBoxActivity.class));
        try {
            StatisticsManager.getInstance().reportEvent("hpmessage_click");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        loadingView.setVisibility(View.GONE);
        // With 0 items the empty stub is shown; with 3 items it is hidden.
        if (adapter.getItemCount() > 0) {
            emptyStub.setVisibility(View.GONE);
        } else {
            emptyStub.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean shouldUseNativeLayout() {
        return true;
    }

    @Override
    protected boolean shouldSetWindowBackground() {
        return false;
    }
}
