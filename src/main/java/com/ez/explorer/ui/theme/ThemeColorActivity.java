/*
 * Shows the eight COLORS as swatches in a four-column grid of two rows. The tapped colour is
 * written with setCustomColor into the slot from "set_what_color" (default 1), on the theme at the
 * given index (default 0).
 */
package com.ez.explorer.ui.theme;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ArrayAdapter;
import android.view.View;
import android.view.ViewGroup;

import app.promo.ThemedBaseActivity;

/**
 * Picks one colour of the theme at "theme_data_index": "set_what_color" 1 background, 2 text,
 * 3-5 navigation tab, content and text. A tap saves it and answers RESULT_OK.
 */
public class ThemeColorActivity extends ThemedBaseActivity {
    static final Integer[] COLORS = {Color.WHITE, Color.BLACK, 0xFF2196F3, 0xFF4CAF50, 0xFFFF9800, 0xFFF44336, 0xFF9C27B0, 0xFF607D8B};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ThemeInfo theme = ThemeManager.getInstance().getThemes().get(getIntent().getIntExtra("theme_data_index", 0));
        final int what = getIntent().getIntExtra("set_what_color", 1);
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        // The layout resource is 0 because getView is overridden and builds plain Views, at least
        // 120 px tall, coloured from COLORS by position.
        grid.setAdapter(new ArrayAdapter<Integer>(this, 0, COLORS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View swatch = convertView != null ? convertView : new View(ThemeColorActivity.this);
                swatch.setMinimumHeight(120);
                swatch.setBackgroundColor(COLORS[position]);
                return swatch;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // setCustomColor saves to the file at once, so after finishing the caller can read the
            // new colour back.
            theme.setCustomColor(what, COLORS[position]);
            setResult(RESULT_OK);
            finish();
        });
        setContentView(grid);
    }
}
