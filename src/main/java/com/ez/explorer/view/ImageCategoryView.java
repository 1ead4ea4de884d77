package com.ez.explorer.view;

import android.app.Activity;

import app.promo.PageContext;

/** The picture category page (pic://): the device's pictures. */
public class ImageCategoryView extends FileListView {
    public ImageCategoryView(Activity context, PageContext explorerContext, PageListener listener) {
        super(context, explorerContext, listener);
    }
}
