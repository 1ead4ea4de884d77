/*
 * Shows the auto-backup main screen: one row per backup kind with its enabled state and a spinning
 * flag while that kind's status is 12, plus the current drive account. Between onResume and
 * onPause the fragment registers with AutoBackupManager for each enabled kind. The manager's
 * onFlagChanged callbacks are posted to the UI thread, where they start or stop the spinners.
 * Clicking a kind row pushes that kind's settings fragment into the hosting AutoBackupActivity,
 * and the account row starts the base class account flow.
 */
package app.promo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.ui.autobackup.activity.AutoBackupActivity;
import com.ez.explorer.util.BackgroundExecutor;
import com.ez.fs.FileEntry4;

import java.util.ArrayList;
import java.util.List;

/******************************************************************************
 * 主页面
 *****************************************************************************/

public class AutoBackupMainFragment extends AutoBackupBaseFragment implements View.OnClickListener, BackupStateListener {

    /**
     * Status text for each kind, plus the account name and hint text; all are bound in bindViews.
     */
    private TextView imgPathText, videoPathText, filePathText, musicPathText,
            accountNameText, accountFlagText;

    private ImageView imgFlagIcon, videoFlagIcon, fileFlagIcon, musicFlagIcon;
    /**
     * Running rotation animator for each kind, or null; it is replaced each time status 12 arrives
     * and canceled for any other status.
     */
    private Animator imgSpinner, videoSpinner, fileSpinner, musicSpinner;

    /**
     * Records which kinds the last onResume subscribed, so onPause removes exactly those tasks.
     */
    private boolean imgEnabled, musicEnabled, fileEnabled, videoEnabled;

    @Override
    public void onResume() {
        super.onResume();
        // Kinds map to types 1 image, 2 video, 3 music and 4 file, the same numbers used in
        // updateFlagView and resumeStatusAnimations.
        AppSettings2 settings = AppSettings2.getInstance();
        // 开启文件备份，订阅下备份信息
        if (settings.isFileBackupEnabled()) {
            fileEnabled = true;
            subscribeFlag(4);
        }
        if (settings.isImageBackupEnabled()) {
            imgEnabled = true;
            subscribeFlag(1);
        }
        if (settings.isMusicBackupEnabled()) {
            musicEnabled = true;
            subscribeFlag(3);
        }
        if (settings.isVideoBackupEnabled()) {
            videoEnabled = true;
            subscribeFlag(2);
        }
    }

    /**
     * Pushes the current state at once so the flag is right before any callback arrives, then
     * registers this fragment as the listener for that type; onFlagChanged ignores the flag value
     * 9.
     */
    private void subscribeFlag(int type) {
        onFlagChanged(type, 9, AutoBackupManager.getInstance().getState(type));
        AutoBackupManager.getInstance().putTask(type, this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Each removal mirrors a subscription made in onResume; resetting the flag stops a second
        // pause from removing the task again.
        if (imgEnabled) {
            AutoBackupManager.getInstance().removeTask(1);
            imgEnabled = false;
        }

        if (musicEnabled) {
            AutoBackupManager.getInstance().removeTask(3);
            musicEnabled = false;
        }

        if (videoEnabled) {
            AutoBackupManager.getInstance().removeTask(2);
            videoEnabled = false;
        }

        if (fileEnabled) {
            AutoBackupManager.getInstance().removeTask(4);
            fileEnabled = false;
        }
    }

    @Override
    protected void bindViews(View rootView) {
        // The fragment itself handles clicks on all five rows, in onClick.
        rootView.findViewById(R.id.img_backup_layout).setOnClickListener(this);
        rootView.findViewById(R.id.video_backup_layout).setOnClickListener(this);
        rootView.findViewById(R.id.file_backup_layout).setOnClickListener(this);
        rootView.findViewById(R.id.music_backup_layout).setOnClickListener(this);
        rootView.findViewById(R.id.account_setting_layout).setOnClickListener(this);

        imgPathText = (TextView) rootView.findViewById(R.id.img_path_tv);
        videoPathText = (TextView) rootView.findViewById(R.id.video_path_tv);
        filePathText = (TextView) rootView.findViewById(R.id.file_path_tv);
        musicPathText = (TextView) rootView.findViewById(R.id.music_path_tv);
        accountNameText = (TextView) rootView.findViewById(R.id.account_name_tv);
        accountFlagText = (TextView) rootView.findViewById(R.id.account_flag_tv);

        imgFlagIcon = (ImageView) rootView.findViewById(R.id.img_ab_flag);
        videoFlagIcon = (ImageView) rootView.findViewById(R.id.video_ab_flag);
        fileFlagIcon = (ImageView) rootView.findViewById(R.id.file_ab_flag);
        musicFlagIcon = (ImageView) rootView.findViewById(R.id.music_ab_flag);
    }

    @Override
    protected void refreshState() {
        final AppSettings2 settings = AppSettings2.getInstance();
        // Status text is read from AppSettings2 on each refresh, not from the subscription flags
        // set in onResume.
        updateStatusText(settings.isImageBackupEnabled(), imgPathText);
        updateStatusText(settings.isVideoBackupEnabled(), videoPathText);
        updateStatusText(settings.isFileBackupEnabled(), filePathText);
        updateStatusText(settings.isMusicBackupEnabled(), musicPathText);
        updateAccountView();
        logAbakEvent("AbakMain", sourcePage, "show");
    }

    private void updateStatusText(boolean enabled, TextView view) {
        view.setText(enabled ? R.string.auto_backup_enabled
                : R.string.auto_backup_unabled);
        view.setTextColor(getResources().getColor(enabled ? R.color.c_4467b2
                : R.color.c_66000000));
    }

    @Override
    protected void onAccountChanged(String newId) {
        updateAccountView();
    }

    public void updateAccountView() {
        final FileEntry4 profile = AppSettings.getInstance().getCurrentAccount(getActivity());
        // A null account means none is chosen, so the name is hidden and the setup hint is shown;
        // otherwise the hint offers to switch accounts.
        if(profile == null) {
            accountNameText.setVisibility(View.GONE);
            accountFlagText.setText(R.string.auto_backup_setting_gdrive_tips);
        } else {
            accountNameText.setVisibility(View.VISIBLE);
            accountNameText.setText(profile.getName());
            accountFlagText.setText(R.string.auto_backup_switch_account);
        }
    }


    @Override
    public void onClick(View v) {
        // Stays null for ids the switch does not list, so nothing is pushed.
        Fragment fragment = null;
        switch (v.getId()) {
            case R.id.img_backup_layout:
                fragment = new ImageBackupSetting();
                break;
            case R.id.video_backup_layout:
                fragment = new VideoBackupSetting();
                break;
            case R.id.music_backup_layout:
                fragment = new MusicBackupSetting();
                break;
            case R.id.file_backup_layout:
                fragment = new BackupFolderSettingFragment();
                break;

            case R.id.account_setting_layout:
                chooseAccount();
                // The account row returns early and opens no fragment.
                logAbakEvent("AbakMain", sourcePage, "swclk");
                return;
        }

        if (fragment != null) {
            Bundle bundle = new Bundle();
            // Pushed fragments get "from" = "AbakMain", which the base onActivityCreated reads
            // into their sourcePage.
            bundle.putString("from", "AbakMain");
            fragment.setArguments(bundle);
            // The host must be an AutoBackupActivity, or this cast throws ClassCastException.
            AutoBackupActivity abkAc = (AutoBackupActivity) getActivity();
            abkAc.showFragment(fragment);
        }
    }

    @Override
    protected void resumeStatusAnimations() {
        // Goes through types 1 to 4 and calls AutoBackupManager.stop for each type whose stored
        // backup status is 12; types in any other status are left alone.
        List<Integer> types = new ArrayList<>();
        types.add(1);
        types.add(2);
        types.add(3);
        types.add(4);
        for (int i = 0; i < types.size(); i++) {
            int type = types.get(i);
            if (AppSettings2.getInstance().getBackupStatus(type) == 12) {
                AutoBackupManager.getInstance().stop(type);
            }
        }

    }

    @Override
    public void onFlagChanged(final int type, int flag, final int status) {
        // The update goes through BackgroundExecutor.runOnUiThread so view changes run on the UI
        // thread; the flag value is not used.
        BackgroundExecutor.runOnUiThread(() -> updateFlagView(type, status));
    }

    private void updateFlagView(int type, int status) {
        // Skips updates while the fragment is not visible, so spinners only change on a shown
        // screen.
        if (!isVisible()) {
            return;
        }
        // 12 表示正在备份
        switch (type) {
            // For status 12 the old animator is canceled before a new one starts, so repeated 12
            // callbacks never stack two rotations on one icon. Any other status hides the icon and
            // stops its spinner.
            case 1:
                if (status == 12) {
                    imgFlagIcon.setVisibility(View.VISIBLE);
                    stopSpin(imgSpinner);
                    imgSpinner = startSpin((ImageView) imgFlagIcon);
                } else {
                    imgFlagIcon.setVisibility(View.GONE);
                    stopSpin(imgSpinner);
                }
                break;
            case 2:
                if (status == 12) {
                    videoFlagIcon.setVisibility(View.VISIBLE);
                    stopSpin(videoSpinner);
                    videoSpinner = startSpin(videoFlagIcon);
                } else {
                    videoFlagIcon.setVisibility(View.GONE);
                    stopSpin(videoSpinner);
                }
                break;
            case 3:
                if (status == 12) {
                    musicFlagIcon.setVisibility(View.VISIBLE);
                    stopSpin(musicSpinner);
                    musicSpinner = startSpin(musicFlagIcon);
                } else {
                    musicFlagIcon.setVisibility(View.GONE);
                    stopSpin(musicSpinner);
                }
                break;
            case 4:
                if (status == 12) {
                    fileFlagIcon.setVisibility(View.VISIBLE);
                    stopSpin(fileSpinner);
                    fileSpinner = startSpin(fileFlagIcon);
                } else {
                    fileFlagIcon.setVisibility(View.GONE);
                    stopSpin(fileSpinner);
                }
                break;
        }
    }

    /**
     * One full turn every 900 ms at constant speed, repeated until canceled; the returned animator
     * is the one stopSpin later cancels.
     */
    private Animator startSpin(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f)
                .setDuration(900);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
        return animator;
    }

    private void stopSpin(Animator animator) {
        // The animator is null until the first status 12 arrives for that kind.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.auto_backup_txt;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_autobackup_main;
    }

    /**
     * Progress and connectivity callbacks are ignored; this screen follows only onFlagChanged.
     */
    @Override
    public void onStatusUpdate(BackupTaskStatus.ProgressInfo status) {
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
    }

}
