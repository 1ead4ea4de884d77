package com.ez.explorer.ui.theme;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;

import java.util.ArrayList;
import java.util.List;

import app.promo.ThemedBaseActivity;

/** The theme list: the known themes by title; a tap selects one and the screen recolours. */
public class ThemeActivity extends ThemedBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.theme);
        final List<ThemeInfo> themes = ThemeManager.getInstance().getThemes() == null
                ? new ArrayList<ThemeInfo>() : ThemeManager.getInstance().getThemes();
        List<String> titles = new ArrayList<>();
        for (ThemeInfo theme : themes) {
            titles.add(theme.title != null ? theme.title : theme.name);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (ThemeManager.getInstance().selectTheme(themes.get(position).packageName)) {
                recreate();
            }
        });
        setContentView(list);
    }
}
