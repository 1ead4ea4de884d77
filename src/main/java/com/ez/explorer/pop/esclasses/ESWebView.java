package com.ez.explorer.pop.esclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The app's WebView, declared in layouts by this name. */
public class ESWebView extends WebView {
    public ESWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
