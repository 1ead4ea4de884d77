/*
 * Shows one ListView of five fixed rows and acts on a tap by row position. The string array and
 * the position checks must change together. Each row opens another screen or dialog, except
 * Storage notification, which flips the resident toolbar setting in place.
 */
package com.ez.explorer.pop.app;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.pop.view.AppInfo;
import com.ez.explorer.ui.dialog.UpdateDialog;
import com.ez.explorer.ui.dialog.WhatsNewDialog;
import com.ez.explorer.ui.theme.ThemeActivity;

/**
 * The settings screen on a phone; the "category" extra names the settings group it opens at.
 * Rows: Theme, Check update (against the setting {@link #PREF_UPDATE_URL}), What's new, Storage notification (on/off),
 * Privacy statement.
 */
public class PopPreferenceActivity extends BaseActivity {
    /**
     * Key in the default shared preferences. When it is missing, an empty string is passed to
     * UpdateDialog.
     */
    public static final String PREF_UPDATE_URL = "update_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.theme), getString(R.string.recommend_button_upgrade), getString(R.string.whats_new_title), getString(R.string.storage_notification),
                getString(R.string.privacy_statement)}));
        // Positions 0, 1, 3 and 4 are checked explicitly, and position 2 (What's new) falls to the
        // last branch.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                startActivity(new Intent(this, ThemeActivity.class));
            } else if (position == 1) {
                new UpdateDialog(this, 1, PreferenceManager.getDefaultSharedPreferences(this).getString(PREF_UPDATE_URL, "")).reportShown();
            } else if (position == 3) {
                // Writes the opposite of the current setting. Turning it on also shows the
                // notification at once, while turning it off only stores the change.
                boolean on = !app.promo.ResidentToolbarPrefs.isEnabled();
                app.promo.ResidentToolbarManager.getInstance().setEnabled(on);
                if (on) {
                    app.promo.ResidentToolbarManager.getInstance().showNotification();
                }
            } else if (position == 4) {
                startActivity(new Intent(this, PrivacyActivity.class));
            } else {
                new WhatsNewDialog(this).showWhatsNew(this, AppInfo.getVersionName());
            }
        });
        setContentView(list);
    }
}
