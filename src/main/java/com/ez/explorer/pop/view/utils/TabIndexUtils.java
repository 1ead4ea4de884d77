package com.ez.explorer.pop.view.utils;

import android.content.Context;

import com.ez.explorer.ui.recycler.AppCategoryAdapter;
import com.ez.explorer.util.PathUtils;

/** The tab of the app manager that shows a path: its place in the category drop-down (user apps first). */
public class TabIndexUtils {
    public static int getTabIndex(Context context, String path) {
        for (int i = 0; i < AppCategoryAdapter.PATHS.length; i++) {
            if (PathUtils.normalizePath(path).startsWith(AppCategoryAdapter.PATHS[i])) {
                return i;
            }
        }
        return 0;
    }
}
