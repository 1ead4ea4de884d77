package com.ez.explorer.pop.esclasses;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ez.explorer.ui.theme.ThemeManager;

import app.promo.UiHost;

/**
 * Gives freshly inflated views the current theme's text colour.
 */
public class ThemeViewApplier {
    public ThemeViewApplier(UiHost h) {
    }

    public void apply(int layoutId, View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ThemeManager.getInstance().getMainTextColor());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                apply(layoutId, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
