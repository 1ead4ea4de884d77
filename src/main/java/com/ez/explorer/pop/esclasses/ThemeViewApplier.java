package com.ez.explorer.pop.esclasses;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.theme.ThemeInfo;
import com.ez.explorer.ui.theme.ThemeManager;

import app.promo.UiHost;

/**
 * Gives the views of an inflated layout the text colour of the current theme, when a theme other
 * than the built-in one is in use or the user picked a text colour (Modify theme); the
 * navigation's layouts (the tab strip, the clipboard and windows panel) take the navigation
 * colours picked there (3 tab, 4 content, 5 text).
 */
public class ThemeViewApplier {
    public ThemeViewApplier(UiHost host) {
    }

    public void apply(int layoutRes, View root) {
        ThemeManager themes = ThemeManager.getInstance();
        if (root != null && (!themes.isDefaultTheme() || themes.getCurrentTheme().getCustomColor(2) != null)) {
            applyTextColor(root, themes.getMainTextColor());
        }
        ThemeInfo theme = themes.getCurrentTheme();
        boolean panel = layoutRes == R.layout.explorer_clipboard || layoutRes == R.layout.content_clipboard
                || layoutRes == R.layout.pop_multi_window || layoutRes == R.layout.port_multiwindow;
        if (root == null || theme == null || !(panel || layoutRes == R.layout.main_tab_bar || layoutRes == R.layout.main_tab_item_layout)) {
            return;
        }
        Integer tab = theme.getCustomColor(3), content = theme.getCustomColor(4), text = theme.getCustomColor(5);
        if (tab != null && layoutRes == R.layout.main_tab_bar) {
            root.setBackgroundColor(tab);
        }
        if (content != null && panel) {
            root.setBackgroundColor(content);
        }
        if (text != null && (panel || layoutRes == R.layout.main_tab_item_layout)) {
            applyTextColor(root, text);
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
