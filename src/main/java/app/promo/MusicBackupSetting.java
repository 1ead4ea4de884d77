/*
 * Music variant of the auto-backup settings screen. It reads and writes the music flag and last
 * backup time in AppSettings and returns source code 5 and media code 3, both distinct from the
 * image and video screens.
 */
package app.promo;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;

public class MusicBackupSetting extends AutoBackupSettingFragment {
    @Override
    protected long getLastBackupTime() {
        return AppSettings.getInstance().getMusicLastBackupTime();
    }

    @Override
    protected boolean toggleBackupSwitch() {
        // Stores the negated flag, mirrors it on the switch and returns it, so a disabled backup
        // becomes enabled and true is returned.
        boolean result = isBackupEnabled();
        AppSettings.getInstance().setMusicAutoBackupEnabled(!result);
        switchBox.setChecked(!result);
        return !result;
    }

    @Override
    protected void refreshState() {
        super.refreshState();
        headImage.setImageResource(R.drawable.ic_backup_music_b);
        watchText.setText(R.string.watch_backup_music);
        // Runs after the base refresh; a non-premium user's stored flag is reset to false first,
        // so the switch cannot show enabled.
        if (!isPremium()) {
            AppSettings.getInstance().setMusicAutoBackupEnabled(false);
        }
        switchBox.setChecked(AppSettings.getInstance().isMusicAutoBackupEnabled());
    }

    @Override
    protected boolean isBackupEnabled() {
        return AppSettings.getInstance().isMusicAutoBackupEnabled();
    }

    @Override
    protected int getTitleResId() {
        return R.string.auto_backup_music_text;
    }

    @Override
    protected int getSourceType() {
        return 5;
    }

    @Override
    public int getMediaType() {
        return 3;
    }
}
