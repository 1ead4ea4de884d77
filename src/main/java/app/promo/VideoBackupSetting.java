/*
 * Video variant of the auto-backup settings screen. It keeps the video flag and last backup time
 * in AppSettings and supplies source code 4 and media code 2 along with its own title, header
 * image and prompt text.
 */
package app.promo;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;

public class VideoBackupSetting extends AutoBackupSettingFragment {
    @Override
    protected boolean toggleBackupSwitch() {
        // The new state is the negation of the stored one; it is written, shown on the switch and
        // returned.
        boolean result = isBackupEnabled();
        AppSettings.getInstance().setVideoAutoBackupEnabled(!result);
        switchBox.setChecked(!result);
        return !result;
    }

    @Override
    protected long getLastBackupTime() {
        return AppSettings.getInstance().getVideoLastBackupTime();
    }

    @Override
    protected void refreshState() {
        super.refreshState();
        headImage.setImageResource(R.drawable.ic_video_backup_b);
        watchText.setText(R.string.watch_backup_video);
        // Without premium, the stored flag is cleared before the switch reads it back, so the
        // switch always ends unchecked.
        if (!isPremium()) {
            AppSettings.getInstance().setVideoAutoBackupEnabled(false);
        }
        switchBox.setChecked(AppSettings.getInstance().isVideoAutoBackupEnabled());
    }

    @Override
    protected boolean isBackupEnabled() {
        return AppSettings.getInstance().isVideoAutoBackupEnabled();
    }

    @Override
    protected int getTitleResId() {
        return R.string.auto_backup_video_text;
    }

    @Override
    protected int getSourceType() {
        return 4;
    }

    @Override
    public int getMediaType() {
        return 2;
    }
}
