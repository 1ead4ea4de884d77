/*
 * Drives an auto-backup settings screen for one media type, with subclasses supplying the media
 * type, the switch preference and the last backup time through abstract hooks. AutoBackupManager
 * sends status updates to this fragment between onStart and onStop, and PurchaseManager sends
 * purchase and setting changes from refreshState until onDestroy. Status, progress and
 * connectivity callbacks post their UI work through BackgroundExecutor and check again that the
 * fragment is still shown before they touch views. A tap on the switch either toggles backup or,
 * for non-premium users, opens a paywall whose product comes from fields that refreshPremiumBanner
 * fills in. The account, the cloud-drive usage, the folder count and click events are reported to
 * StatisticsManager.
 */
package app.promo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppPreferences;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.premium.PremiumConfigData;
import com.ez.explorer.pop.app.premium.PremiumConfigProvider;
import com.ez.explorer.pop.app.premium.SubscriptionCmsConfig;
import com.ez.explorer.pop.app.premium.SubscriptionConfig;
import com.ez.explorer.pop.app.premium.newui.NewPremiumActivity;
import com.ez.explorer.pop.app.premium.newui.PremiumPayButton;
import com.ez.explorer.pop.netfs.NetFsException;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.statistics.TraceRoute;
import com.ez.explorer.ui.autobackup.activity.AutoBackupFolderChooseActivity;
import com.ez.explorer.ui.view.RollProgressBar;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.BackgroundExecutor;
import com.ez.explorer.util.TimeFormatter;
import com.ez.fs.NetFsAccount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class AutoBackupSettingFragment extends AutoBackupBaseFragment implements BackupStateListener, PremiumStateListener, PurchaseListener {

    protected TextView watchText, stateText;
    protected RollProgressBar progressBar;
    private TextView pathText, switchTitle, accountNameText, accountFlagText, netDiskSizeText;
    protected CheckBox switchBox;
    protected ImageView headImage;
    private FrameLayout bannerLayout;
    private PremiumPayButton payButton;

    /**
     * Kept so resetBackupUi can dismiss the paywall once the user gains premium access.
     */
    private PremiumPayDialog premiumDialog;
    /**
     * Purchase candidates filled by refreshPremiumBanner; the subscription is preferred over the
     * in-app item in both onPayClick and onSwitchClick.
     */
    private SubscriptionConfig.SkuItem subsProduct = null;
    private PremiumConfigData.PremiumSku inAppProduct = null;
    /**
     * Last count passed to setPathCount, kept so reportPageState can include it in the abakState
     * event.
     */
    private int pathCount = 0;

    @Override
    public void onStart() {
        // Shows the current state before registering for live updates, so the screen is filled
        // even if no update arrives; onStop removes the registration for the same media type.
        super.onStart();
        refreshBackupState();
        AutoBackupManager.getInstance().putTask(getMediaType(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the label to 0 of 0 so old figures do not show while the usage query started by
        // refreshNetDiskSize is still pending.
        netDiskSizeText.setText(getString(R.string.auto_backup_net_disk_size,0f, 0f));
        refreshNetDiskSize();
    }

    @Override
    public void onStop() {
        super.onStop();
        AutoBackupManager.getInstance().removeTask(getMediaType());
    }

    @Override
    protected void bindViews(View rootView) {
        headImage = (ImageView) rootView.findViewById(R.id.head_img);
        stateText = (TextView) rootView.findViewById(R.id.state_tv);
        watchText = (TextView) rootView.findViewById(R.id.watchTv);
        switchBox = (CheckBox) rootView.findViewById(R.id.switchWidget);
        pathText = (TextView) rootView.findViewById(R.id.path_tv);
        progressBar = (RollProgressBar) rootView.findViewById(R.id.progress_bar);
        View autoBackupContainer = rootView.findViewById(R.id.autobackup_switch_layout);
        View pathSettingLayout = rootView.findViewById(R.id.setting_path_layout);
        View accountSelectLayout = rootView.findViewById(R.id.setting_account_layout);
        switchTitle = (TextView) rootView.findViewById(R.id.switch_title_tv);
        bannerLayout = (FrameLayout) rootView.findViewById(R.id.bottom_banner);
        payButton = (PremiumPayButton) rootView.findViewById(R.id.bottom_btn);
        accountNameText = (TextView) rootView.findViewById(R.id.account_name_tv);
        accountFlagText = (TextView) rootView.findViewById(R.id.account_flag_tv);
        netDiskSizeText = (TextView) rootView.findViewById(R.id.net_disk_size);


        watchText.setOnClickListener(v -> onWatchClick(v));
        accountSelectLayout.setOnClickListener(v -> onAccountClick(v));
        pathSettingLayout.setOnClickListener(v -> onPathClick(v));
        autoBackupContainer.setOnClickListener(v -> onAutoBackupClick(v));
        payButton.setOnClickListener(v -> onPayClick(v));
    }


    private void onWatchClick(View v) {
        openBackupPath();
    }

    private void onAccountClick(View accountSelectLayout) {
        chooseAccount();
        logAbakEvent(getPageName(), sourcePage, "acclk");
    }

    private void onPathClick(View pathSettingLayout) {
        // Request code 1 is handled in onActivityResult, which reads the chosen folder count from
        // the result.
        AutoBackupFolderChooseActivity.start(this, getSourceType(), 1);
        logAbakEvent(getPageName(), sourcePage, "pathclk");
    }

    private void onAutoBackupClick(View autoBackupContainer) {
        onSwitchClick();
    }

    private void onPayClick(View payButton) {
        // With neither product found by refreshPremiumBanner, there is nothing to buy and the tap
        // is ignored.
        if (subsProduct == null && inAppProduct == null) {
            return;
        }

        TraceRoute trace = logAdEvent("AbakBanner");
        PurchaseConfig.Builder builder = PurchaseConfig.newBuilder()
                .setActivity(getActivity())
                .setFrom(16)
                .setTraceRoute(trace);
        if (subsProduct != null) {
            builder.setSku(subsProduct.skuId);
            builder.setSkuType("subs");

            // The offer id is attached only when AppSettings holds a non-empty one.
            if (!TextUtils.isEmpty(AppSettings.getInstance().getOfferId())) {
                builder.setOffer(AppSettings.getInstance().getOfferId(), 1);
            }
        } else if (inAppProduct != null) {
            builder.setSku(inAppProduct.skuId);
            builder.setSkuType("inapp");
        }
        PurchaseManager.getInstance().purchaseItem(builder.build());
        reportClick("pclk");
    }

    @Override
    protected void refreshState() {
        NetFsAccount account = AppSettings.getInstance().getAccount(getActivity());
        // An empty name stands for "no account", which onAccountChanged shows as the signed-out
        // tip.
        onAccountChanged(account != null ? account.getDisplayName() : "");

        List<BackupFolder> folderList = AutoBackupDb.getInstance(getActivity()).getFolders(getMediaType());
        // A null folder list counts as zero, which clears the path text.
        setPathCount(folderList != null ? folderList.size() : 0);

        if (AppPreferences.getInstance().shouldShowBackupGuide()) {
            // The flag is set before the dialog is shown, so the guide appears once however often
            // refreshState runs.
            AppPreferences.getInstance().setBackupGuideShown();
            new AutoBackupStepDialog(getActivity()).show();
        }
        refreshPremiumBanner();
        PurchaseManager.getInstance().addPurchaseListener(this);
        PurchaseManager.getInstance().addSettingListener(this);
        logAbakEvent(getPageName(), sourcePage, "show");
    }

    private void refreshBackupState() {
        int status = AutoBackupManager.getInstance().getState(getMediaType());
        // onFlagChanged uses only the status, so the 9 passed here has no effect.
        onFlagChanged(getMediaType(), 9, status);
        // 12: a backup is running
        if (status == 12) {
            // Replays the latest progress so the running count appears at once instead of after
            // the next update.
            BackupTaskStatus.ProgressInfo config = AutoBackupManager.getInstance().getSettings(getMediaType());
            if (config != null) {
                onStatusUpdate(config);
            }
        } else {
            showLastBackupTime(getLastBackupTime());
        }
    }

    private void showLastBackupTime(long serviceTimestamp) {
        // Clears the red colour and error icon that showBackupError may have set earlier.
        stateText.setTextColor(getActivity().getResources().getColor(R.color.c_cc000000));
        stateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // A timestamp of zero or less means no backup yet, so a type-specific tip is shown; types
        // 1 and any unlisted value keep the image tip.
        if (serviceTimestamp > 0) {
            stateText.setText(getString(R.string.auto_backup_last_backup_time, TimeFormatter.formatDateTime(serviceTimestamp)));
        } else {
            int type = getMediaType();
            int id = R.string.auto_backup_state_tv_image_tip;
            switch (type) {
                case 2:
                    id = R.string.auto_backup_state_tv_video_tip;
                    break;
                case 3:
                    id = R.string.auto_backup_state_tv_music_tip;
                    break;
                case 4:
                    id = R.string.auto_backup_state_tv_folder_tip;
                    break;
                default:
                    break;
            }
            stateText.setText(getResources().getString(id));
        }
    }

    private void refreshPremiumBanner() {
        // Example: a title "Auto" becomes "Auto  " and then "Auto   " (length 7); the ImageSpan
        // covers index 6 to 7, the final space, where the badge is drawn.
        String titleText = switchTitle.getText().toString() + "  ";
        // This class's isPremium (subscribed, or holding the "autobackup" feature) differs from
        // PurchaseManager.isPremium checked below.
        if (isPremium()) {
            bannerLayout.setVisibility(View.GONE);
            switchTitle.setText(titleText);
        } else {
            // Append a premium badge after the switch title
            SpannableString spanStr = new SpannableString(titleText + " ");
            ImageSpan imgSpan = new ImageSpan(FileExplorerApplication.getAppContext(), R.drawable.ic_premium_plus_vip);
            spanStr.setSpan(imgSpan, titleText.length(), titleText.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            switchTitle.setText(spanStr);

            // Premium-only users get the in-app "autobackup" item as their product, but no banner.
            if (PurchaseManager.getInstance().isPremiumOnly()) {
                bannerLayout.setVisibility(View.GONE);
                PremiumConfigData allConfig = (PremiumConfigData) PremiumConfigProvider.getInstance().getConfig();
                if (allConfig != null) {
                    inAppProduct = allConfig.getSku("autobackup");
                }
                return;
            }

            if (PurchaseManager.getInstance().isPremium()) {
                bannerLayout.setVisibility(View.GONE);
                return;
            }

            // Otherwise the default plus subscription is offered, and the banner shows only when
            // that config provides one.
            SubscriptionConfig subsConfig = (SubscriptionConfig) SubscriptionCmsConfig.getInstance().getConfig();
            if (subsConfig != null) {
                subsProduct = subsConfig.defaultPlusSku;
            }

            if (subsProduct == null) {
                bannerLayout.setVisibility(View.GONE);
            } else {
                bannerLayout.setVisibility(View.VISIBLE);
                payButton.setText(subsProduct.getButtonText());
                reportClick("show");
                // Tracks the impression with a route of sourcePage, the media tag, then
                // "AbakBanner".
                TraceRoute newTrace = logAdEvent("AbakBanner");
                PremiumHelper.trackPageStats(newTrace, null, subsProduct.skuId);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PurchaseManager.getInstance().removePurchaseListener(this);
        PurchaseManager.getInstance().removeSettingListener(this);
        // The page state is reported here; reportPageState reads every value it needs before its
        // asynchronous query.
        reportPageState();
    }

    @Override
    protected void onAccountChanged(String accountName) {
        // An empty name hides the account name and disk usage, and shows the sign-in tip instead
        // of "switch account".
        if (TextUtils.isEmpty(accountName)) {
            accountNameText.setVisibility(View.GONE);
            accountFlagText.setText(R.string.auto_backup_setting_gdrive_tips);
            netDiskSizeText.setVisibility(View.INVISIBLE);

        } else {
            accountNameText.setVisibility(View.VISIBLE);
            accountNameText.setText(accountName);
            accountFlagText.setText(R.string.auto_backup_switch_account);
            netDiskSizeText.setVisibility(View.VISIBLE);
            refreshNetDiskSize();
        }
    }

    @SuppressLint("StringFormatMatches")
    private void refreshNetDiskSize() {
        NetFsAccount entry = AppSettings.getInstance().getAccount(getActivity());
        if (entry == null) {
            netDiskSizeText.setVisibility(View.INVISIBLE);
            return;
        }
        // The usage result is handed to loadNetDiskUsage, which posts it before any view is
        // touched.
        FileOps.queryNetDiskUsage(getActivity(), entry.getPath(), usage -> loadNetDiskUsage(usage), true);
    }

    private void loadNetDiskUsage(FileOps.NetDiskUsage usage) {
        BackgroundExecutor.post(() -> showNetDiskUsage(usage));
    }

    private void showNetDiskUsage(FileOps.NetDiskUsage usage) {
        // The callback can come after the fragment has been detached, and getString would then
        // fail, so it returns early.
        if (!isAdded()) {
            return;
        }

        if (usage != null && usage.getTotalSize() > 0) {
            netDiskSizeText.setVisibility(View.VISIBLE);
            // Converts bytes to GiB, for example 5368709120 used and 16106127360 total give 5.0
            // and 15.0.
            float avg = 1024 * 1024 * 1024f;
            float usedTotal = usage.getUsedSize() / avg;

            float total = usage.getTotalSize() / avg;
            netDiskSizeText.setText(getString(R.string.auto_backup_net_disk_size, usedTotal, total));
        } else {
            netDiskSizeText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True for subscribers or for holders of the "autobackup" premium feature.
     */
    protected boolean isPremium() {
        return PurchaseManager.getInstance().isSubscribed() || PurchaseManager.getInstance().isPremiumFeature("autobackup");
    }

    private void onSwitchClick() {
        // Turning backup off needs no checks: the switch flips and any running backup of this type
        // is cancelled.
        if (isBackupEnabled()) {
            toggleBackupSwitch();
            AutoBackupManager.getInstance().cancelRunning(getMediaType());
        } else {
            if (!isPremium()) {

                // Parsed as (premium but not premium-only) or (no product found): such users go to
                // the full premium page with code 19; the others get the paywall dialog.
                if (PurchaseManager.getInstance().isPremium() && !PurchaseManager.getInstance().isPremiumOnly()
                        || (subsProduct == null && inAppProduct == null)) {
                    NewPremiumActivity.start(getActivity(), 19, "NONE", logAdEvent(this.sourcePage));

                } else {
                    premiumDialog = new PremiumPayDialog(getActivity(), logAdEvent("AbakDialog"), getSourceType());

                    // The subscription is preferred; the in-app item is used only when no
                    // subscription was found.
                    premiumDialog.setProduct(subsProduct == null ? inAppProduct : subsProduct);
                    premiumDialog.setCancelable(true);
                    premiumDialog.setCanceledOnTouchOutside(false);
                    premiumDialog.show();
                }

            } else {
                // Turning backup on needs a signed-in account and at least one stored folder; each
                // missing condition shows its own toast and stops before the event is logged.
                if (AppSettings.getInstance().getAccount(getActivity()) == null) {
                    ToastUtils.show(getActivity(), R.string.auto_buckup_select_account_tips, Toast.LENGTH_LONG);
                    return;
                }

                List<BackupFolder> pathList = AutoBackupDb.getInstance(getActivity()).getFolders(getMediaType());
                if (pathList == null || pathList.size() == 0) {
                    ToastUtils.show(getActivity(), R.string.auto_backup_choose_folder, Toast.LENGTH_LONG);
                    return;
                } else {
                    // toggleBackupSwitch returns the new state: true schedules a backup at once,
                    // false cancels any running one.
                    boolean enableBackup = toggleBackupSwitch();

                    if (enableBackup) {
                        AutoBackupManager.getInstance().schedule(getMediaType(), true);
                    } else {
                        AutoBackupManager.getInstance().cancelRunning(getMediaType());
                    }
                }
            }
        }
        logAbakEvent(getPageName(), sourcePage, "swclk");
    }


    /**
     * A positive count shows the formatted tip; zero or less clears the text.
     */
    public void setPathCount(int pathCount) {
        this.pathCount = pathCount;
        if (pathCount > 0) {
            pathText.setText(getResources().getString(R.string.auto_backup_path_tips, pathCount));
        } else {
            pathText.setText("");
        }
    }

    @Override
    public void onFlagChanged(int type, int progress, int status) {
        // Only the status is used; the type and progress arguments are ignored.
        BackgroundExecutor.post(() -> updateBackupStatus(status));
    }

    // Status codes: 10 scanning, 12 running, 13 complete, 14 error
    private void updateBackupStatus(int status) {
        // Updates can arrive while the fragment is hidden or detached; they are dropped, and
        // refreshBackupState rebuilds the state on the next onStart.
        if(!isVisible())
            return;
        switch (status) {
            case 10:
                progressBar.setVisibility(View.INVISIBLE);
                stateText.setTextColor(getActivity().getResources().getColor(R.color.c_cc000000));
                stateText.setText(R.string.auto_backup_state_scanning);
                stateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 12:
                // The running text itself is written by showBackupProgress.
                progressBar.setVisibility(View.VISIBLE);
                stateText.setTextColor(getActivity().getResources().getColor(R.color.c_cc000000));
                stateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case -1:
                progressBar.setVisibility(View.INVISIBLE);
                showLastBackupTime(getLastBackupTime());
                break;
            case 13:
                progressBar.setVisibility(View.INVISIBLE);
                showLastBackupTime(getLastBackupTime());
                break;
            case 14:
                progressBar.setVisibility(View.INVISIBLE);
                showBackupError();
                break;
            default:
                progressBar.setVisibility(View.INVISIBLE);
                showLastBackupTime(getLastBackupTime());
                break;
        }
    }

    @Override
    public void onStatusUpdate(BackupTaskStatus.ProgressInfo pass) {
        if (pass == null) {
            return;
        }
        BackgroundExecutor.post(() -> showBackupProgress(pass));
    }

    private void showBackupProgress(BackupTaskStatus.ProgressInfo pass) {
        if(!isVisible())
            return;

        // Example: done 3 of total 12 sets the bar to 0.25 and the text to "3/12"; a total of 0 or
        // less leaves both unchanged.
        int progress = (int) pass.done;
        int step = (int) pass.total;

        if (step > 0) {
            progressBar.setProgress(progress * 1.0f / step);
            stateText.setText(buildRunningText(String.valueOf(progress), String.valueOf(step)));
        }
    }

    @Override
    public void onConnectivityChanged(boolean enable) {
        // The connectivity flag is ignored; the current manager state is read instead.
        BackgroundExecutor.post(() -> refreshBackupStateDelayed());
    }

    private void refreshBackupStateDelayed() {
        if(!isVisible())
            return;

        int status = AutoBackupManager.getInstance().getState(getMediaType());
        // Only completion and error change the screen here; any other state leaves it as it is.
        if(status == 13) {
            showLastBackupTime(getLastBackupTime());
            refreshNetDiskSize();

        } else if(status == 14) {
            progressBar.setVisibility(View.INVISIBLE);
            showBackupError();
        }
    }

    // Error codes: 9 wifi lost, 12 no space, 15 invalid account, 16 cancelled, 17 invalid folder
    private void showBackupError() {
        // When no error is recorded, or for code 16 and any unlisted code, the last backup time is
        // shown in place of an error.
        BackupError backupError = AutoBackupManager.getInstance().getConfig(getMediaType());
        if (backupError != null) {
            switch (backupError.code) {
                case 9:
                    stateText.setText(R.string.auto_backup_error_wifi_disconnect);
                    stateText.setTextColor(getActivity().getResources().getColor(R.color.c_fb5050));
                    stateText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_autobackup_error), null, null, null);
                    break;
                case 12:
                    stateText.setText(R.string.auto_backup_error_not_enough_space);
                    stateText.setTextColor(getActivity().getResources().getColor(R.color.c_fb5050));
                    stateText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_autobackup_error), null, null, null);
                    break;
                case 15:
                    stateText.setText(R.string.auto_backup_error_account_invalid);
                    stateText.setTextColor(getActivity().getResources().getColor(R.color.c_fb5050));
                    stateText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_autobackup_error), null, null, null);
                    break;
                case 17:
                    stateText.setText(R.string.auto_backup_error_folder_invalid);
                    stateText.setTextColor(getActivity().getResources().getColor(R.color.c_fb5050));
                    stateText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_autobackup_error), null, null, null);
                    break;
                case 16:
                    showLastBackupTime(getLastBackupTime());
                    break;
                default:
                    showLastBackupTime(getLastBackupTime());
                    break;
            }

        } else {
            showLastBackupTime(getLastBackupTime());
        }
    }

    private CharSequence buildRunningText(String progess, String max) {
        // Example: progress "3" and max "10" give the tip followed by "3/10", and the colour span
        // covers the first occurrence of "3" in that string.
        String string = getString(R.string.auto_backup_running_tips) + progess + "/" + max;
        SpannableString spannable = new SpannableString(string);
        int index = string.indexOf(progess);
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.c_2274e6));
        spannable.setSpan(fcs, index, index + progess.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private void openBackupPath() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        NetFsAccount entry = AppSettings.getInstance().getAccount(activity);
        if (entry == null) {
            // Without an account, a user who has backed up before is asked to sign in again; the
            // others are told the path was not found.
            int resId = R.string.auto_backup_path_not_found;
            if (getLastBackupTime() > 0) {
                resId = R.string.pcs_relogin_notify;
            }
            ToastUtils.show(activity, resId, Toast.LENGTH_SHORT);
            return;
        }

        // The full path is the account root followed by the manager's backup path for this media
        // type.
        String path = entry.getPath().concat(AutoBackupManager.getInstance().getBackupPath(activity, getMediaType()));
        try {
            if(!FileOps.exists(path)) {
                ToastUtils.show(activity, R.string.auto_backup_path_not_found, Toast.LENGTH_SHORT);
                return;
            }
        } catch (NetFsException e) {
        }

        // An open explorer is reused and its navigation reset; otherwise one is launched on the
        // path with CLEAR_TOP.
        FileExplorerActivity instance = FileExplorerActivity.getInstance();
        if (instance == null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(activity, FileExplorerActivity.class);
            intent.setData(Uri.parse(path));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else {
            instance.resetNavigation();
            instance.openPath(path);
        }
        // The settings screen closes in both cases so that the explorer is left in view.
        activity.finish();
    }

    /**
     * The null checks let this run before the views are bound; it hides the banner, resets the
     * title to remove the badge and closes any open paywall.
     */
    private void resetBackupUi() {
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
        if (switchTitle != null) {
            switchTitle.setText(R.string.auto_backup_file_text);
        }

        if (premiumDialog != null) {
            premiumDialog.dismiss();
        }
    }

    @Override
    public void onPremiumStateChanged(boolean isPremium, boolean isPremiumOnly) {
        // Premium-only access fully resets the premium UI, while any premium state at least hides
        // the banner.
        if (isPremiumOnly) {
            resetBackupUi();
        }
        if (isPremium && bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStringEvent(String s, String s1) {
        // Both arguments are ignored; the UI is reset once the user is subscribed.
        if (PurchaseManager.getInstance().isSubscribed()) {
            resetBackupUi();
        }
    }

    @Override
    public void onSettingChanged(String s, boolean b) {
        // Only an enabled "autobackup" setting resets the premium UI.
        if (TextUtils.equals(s, "autobackup") && b) {
            resetBackupUi();
        }
    }

    @Override
    protected void resumeStatusAnimations() {
        // Stops backups of the other three types that are running, then stops this type.
        // getMediaType must return 1 to 4, or indexOf yields -1 and remove throws.
        List<Integer> typesList = new ArrayList<>();
        typesList.add(1);
        typesList.add(2);
        typesList.add(3);
        typesList.add(4);
        int mediaType = getMediaType();

        typesList.remove(typesList.indexOf(mediaType));
        for (int i = 0; i < typesList.size(); i++) {
            int type = typesList.get(i);
            int status2 = AutoBackupManager.getInstance().getState(type);
            if (status2 == 12) {
                AutoBackupManager.getInstance().stop(type);
            }
        }
        AutoBackupManager.getInstance().stop(mediaType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // Shows the new folder count, then stops this type's backup now that the folder
                // set has changed.
                setPathCount(data.getIntExtra("extra_folder_count", 0));
                AutoBackupManager.getInstance().stop(getMediaType());
            }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private TraceRoute logAdEvent(String from) {
        // Example: media type 2 with from "AbakBanner" gives the route sourcePage, "AbakVideo",
        // "AbakBanner"; an unlisted type adds no media tag.
        TraceRoute route = TraceRoute.create(this.sourcePage);

        int type = getMediaType();
        switch (type) {
            case 1:
                route.add("AbakImg");
                break;
            case 2:
                route.add("AbakVideo");
                break;
            case 3:
                route.add("AbakAudio");
                break;
            case 4:
                route.add("AbakFolder");
                break;
            default:
                break;
        }
        route.add(from);
        return route;
    }

    private String getPageName() {
        // Returns the empty string for media types outside 1 to 4.
        String page = "";
        switch (getMediaType()) {
            case 1:
                page = "AbakImg";
                break;
            case 2:
                page = "AbakVideo";
                break;
            case 3:
                page = "AbakAudio";
                break;
            case 4:
                page = "AbakFolder";
                break;
            default:
                break;
        }
        return page;
    }

    protected void reportPageState() {
        final String page = getPageName();
        final JSONObject json = new JSONObject();

        // Read now because this runs from onDestroy, before the asynchronous usage callback fires.
        final boolean open = isBackupEnabled();
        final NetFsAccount entry = AppSettings.getInstance().getAccount(getActivity());
        final boolean added = entry != null;
        final String path = entry == null ? null : entry.getPath();

        FileOps.queryNetDiskUsage(getActivity(), path, usage -> reportBackupState(json, page, open, added, usage), true);
    }

    private void reportBackupState(JSONObject json, String page, boolean open, boolean added, FileOps.NetDiskUsage usage) {
        // Total size in GiB, or 0 when no usage was returned.
        float capacity = usage == null ? 0 : usage.getTotalSize() / 1024f / 1024f / 1024f;
        try {
            json.put("page", page);
            json.put("switchOpen", open);
            json.put("accSled", added);
            json.put("accCapc", capacity);
            json.put("pathCount", pathCount);
            StatisticsManager.getInstance().reportEvent("abakState", json);
        } catch (Exception e) {
        }
    }

    /**
     * Reports the "abakPbkey" event, used with action "show" for banner impressions and "pclk" for
     * pay taps.
     */
    private void reportClick(String action) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
            json.put("from", sourcePage);
            json.put("page", getPageName());
            StatisticsManager.getInstance().reportEvent("abakPbkey", json);

        } catch (Exception e) {
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_common_auto_backup_setting;
    }

    /**
     * Passed to the folder chooser and to the paywall dialog.
     */
    protected abstract int getSourceType();

    public abstract int getMediaType();

    /**
     * Must flip the stored switch state and the checkbox and return the new state.
     */
    protected abstract boolean toggleBackupSwitch();

    protected abstract long getLastBackupTime();

    protected abstract boolean isBackupEnabled();
}
