/*
 * Shows one image per name in ICONS, side by side in equal widths (weight 1, 200 px tall), each
 * loaded by name as a drawable of this app.
 */
package com.ez.explorer.ui.theme;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.promo.ThemedBaseActivity;

/** Picks the folder icon of the theme at "theme_data_index"; a tap saves it and answers RESULT_OK. */
public class ThemeFolderActivity extends ThemedBaseActivity {
    static final String[] ICONS = {"format_folder", "none_folder"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ThemeInfo theme = ThemeManager.getInstance().getThemes().get(getIntent().getIntExtra("theme_data_index", 0));
        LinearLayout row = new LinearLayout(this);
        for (final String icon : ICONS) {
            ImageView view = new ImageView(this);
            // getIdentifier gives 0 for a name the app lacks, which shows no image.
            view.setImageResource(getResources().getIdentifier(icon, "drawable", getPackageName()));
            view.setOnClickListener(v -> {
                // Saved under "folder", which getIconName then returns in place of the theme's
                // key.
                theme.setCustom("folder", icon);
                setResult(RESULT_OK);
                finish();
            });
            row.addView(view, new LinearLayout.LayoutParams(0, 200, 1));
        }
        setContentView(row);
    }
}
