/*
 * Image variant of the auto-backup settings screen. It keeps the image auto-backup flag and last
 * backup time in AppSettings and gives the base fragment its own title, header art and fixed
 * source and media codes.
 */
package app.promo;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;

public class ImageBackupSetting extends AutoBackupSettingFragment {

    @Override
    protected boolean toggleBackupSwitch() {
        // Flips the stored flag and the switch together and returns the new state; when the flag
        // is enabled, it stores false, unchecks the switch and returns false.
        boolean result = isBackupEnabled();
        AppSettings.getInstance().setImageAutoBackupEnabled(!result);
        switchBox.setChecked(!result);
        return !result;
    }

    @Override
    protected void refreshState() {
        super.refreshState();
        headImage.setImageResource(R.drawable.ic_img_backup_b);
        watchText.setText(R.string.watch_backup_img);

        // Non-premium users have the flag forced off before the switch is synced, so the switch
        // shows unchecked.
        if (!isPremium()) {
            AppSettings.getInstance().setImageAutoBackupEnabled(false);
        }
        switchBox.setChecked(AppSettings.getInstance().isImageAutoBackupEnabled());
    }

    @Override
    protected boolean isBackupEnabled() {
        return AppSettings.getInstance().isImageAutoBackupEnabled();
    }

    @Override
    protected long getLastBackupTime() {
        return AppSettings.getInstance().getImageLastBackupTime();
    }

    @Override
    protected int getTitleResId() {
        return R.string.auto_backup_image_text;
    }

    @Override
    protected int getSourceType() {
        return 3;
    }

    @Override
    public int getMediaType() {
        return 1;
    }

}
