package com.ez.explorer.pop.esclasses;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ez.explorer.ui.theme.ThemeManager;

import app.promo.UiHost;

/**
 * Gives the views of an inflated layout the text colour of the current theme, when a theme other
 * than the built-in one is in use or the user picked a text colour (Modify theme).
 */
public class ThemeViewApplier {
    public ThemeViewApplier(UiHost host) {
    }

    public void apply(int layoutRes, View root) {
        ThemeManager themes = ThemeManager.getInstance();
        if (root != null && (!themes.isDefaultTheme() || themes.getCurrentTheme().getCustomColor(2) != null)) {
            applyTextColor(root, themes.getMainTextColor());
        }
    }

    private static void applyTextColor(View view, int color) {
        if (view instanceof TextView && !(view instanceof Button)) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyTextColor(((ViewGroup) view).getChildAt(i), color);
            }
        }
    }
}
