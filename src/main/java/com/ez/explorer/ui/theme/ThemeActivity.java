/*
 * Fills ThemeManager's theme list once, while it has none yet, and hands the list and the current
 * index to ThemeAdapter, which reports back through the main-thread handler. Selecting a theme, or
 * an OK result from ModifyThemeActivity, recreates the activity so it is drawn again with the new
 * colours.
 */
package com.ez.explorer.ui.theme;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppConfig;
import com.ez.explorer.ui.adapter.ThemeAdapter;

import java.util.ArrayList;
import java.util.List;

import app.promo.ActionMenuItem;
import app.promo.ThemedBaseActivity;

/**
 * The theme list (ThemeAdapter): the built-in theme, then the theme packages of the unlock keys.
 * A tap on an installed one selects it and the screen recolours; Modify edits the current theme.
 */
public class ThemeActivity extends ThemedBaseActivity {
    private static final String[] KEYS = {"lock_theme", "lock_summer_theme", "lock_dawn_theme"};
    private ThemeAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 carries the tapped row in arg1, and the activity is recreated when
            // ThemeManager accepts that package. Any other message, or a refused selection, only
            // redraws the rows.
            if (msg.what == 1 && ThemeManager.getInstance().selectTheme(adapter.getTheme(msg.arg1).packageName)) {
                recreate();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.theme);
        ThemeManager manager = ThemeManager.getInstance();
        // Skipped when the manager already holds a list, so the list is built only once per
        // ThemeManager instance and not on each recreate.
        if (manager.getThemes() == null) {
            List<ThemeInfo> themes = new ArrayList<>();
            ThemeInfo builtIn = new ThemeInfo();
            builtIn.packageName = getPackageName();
            builtIn.title = getString(R.string.theme_default);
            themes.add(builtIn);
            for (String key : KEYS) {
                ThemeInfo theme = new ThemeInfo();
                // Each key yields one theme whose package comes from the manager. The title is the
                // last dot-separated part of the package name, so a.b.summer gives summer. The
                // version is this app's version code, which ThemeInfo.download puts into the file
                // name.
                theme.packageName = manager.getThemePackage(key);
                theme.unlockKey = theme.key = key;
                theme.title = theme.name = theme.packageName.substring(theme.packageName.lastIndexOf('.') + 1);
                theme.version = String.valueOf(AppConfig.getVersionCode());
                themes.add(theme);
            }
            manager.setThemes(themes);
        }
        adapter = new ThemeAdapter(this, handler);
        adapter.setThemes(manager.getThemes(), manager.getCurrentThemeIndex());
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        setContentView(list);
    }

    @Override
    protected void loadMenuItems(List<ActionMenuItem> items) {
        items.add(new ActionMenuItem(R.drawable.toolbar_setting, R.string.theme_modify).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivityForResult(new Intent(ThemeActivity.this, ModifyThemeActivity.class)
                        .putExtra("theme_data_index", ThemeManager.getInstance().getCurrentThemeIndex()), 1);
                return true;
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result recreates the screen, whatever the request code.
        if (resultCode == RESULT_OK) {
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so the adapter stops hearing unlock changes for
        // this activity.
        adapter.unregisterUnlockListener();
        super.onDestroy();
    }
}
