package com.ez.explorer.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

import app.promo.PageContext;

/**
 * A page of a window of the main screen: a list of entries in a RecyclerView, with an empty view,
 * built with the sort order of its window ({@link PageContext}) and reporting loads to the window
 * ({@link PageListener}). Subclasses give their layout and views through the init hooks.
 */
public abstract class BasePage {

    /** The window holding the page. */
    public interface PageListener {
        void onPageLoaded(BasePage page, boolean success);
    }

    public interface OnPathChangedListener {
        void onPathChanged(String path, boolean canUp);

        void onPathChanged(String path, boolean canUp, boolean updateHistory);
    }

    protected final Activity context;
    protected final Activity activity;
    protected PageContext pageContext;
    protected PageListener pageListener;
    protected OnPathChangedListener pathListener;
    protected View rootView;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected View emptyView;
    protected ImageView emptyImage;
    protected TextView emptyText;
    protected boolean destroyed;

    public BasePage(Activity context, PageContext pageContext, PageListener listener) {
        this.context = context;
        this.activity = context;
        this.pageContext = pageContext;
        this.pageListener = listener;
        this.rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        initViews();
    }

    protected int getLayoutId() {
        return R.layout.page_file_list;
    }

    protected void initViews() {
        recyclerView = (RecyclerView) findView(R.id.file_list);
        initEmptyView();
        initAdapter();
    }

    protected void initEmptyView() {
        emptyView = View.inflate(context, R.layout.mtd_content_empty_view_layout, null);
        emptyImage = (ImageView) emptyView.findViewById(R.id.content_empty_iv);
        emptyText = (TextView) emptyView.findViewById(R.id.content_empty_tv);
        ViewGroup container = (ViewGroup) findView(R.id.empty_container);
        if (container != null) {
            container.addView(emptyView);
        }
    }

    protected void initAdapter() {
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    protected void showEmptyView() {
        View container = findView(R.id.empty_container);
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    protected void hideEmptyView() {
        View container = findView(R.id.empty_container);
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public View getContentView() {
        return rootView;
    }

    public Activity getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public PageContext getComparator() {
        return pageContext;
    }

    public void setOnPathChangedListener(OnPathChangedListener listener) {
        this.pathListener = listener;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void onDestroy() {
        destroyed = true;
        onDestroyView();
    }

    public void onDestroyView() {
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
