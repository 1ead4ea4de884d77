package com.ez.explorer.ui.topclassify;

import android.view.View;

import java.util.List;

/** The shortcuts shown over a category list: their title and views. */
public class ClassifyInfo {
    private final String title;
    private final List<View> views;

    public ClassifyInfo(String title, List<View> views) {
        this.title = title;
        this.views = views;
    }

    public String getTitle() {
        return title;
    }

    public List<View> getViews() {
        return views;
    }
}
