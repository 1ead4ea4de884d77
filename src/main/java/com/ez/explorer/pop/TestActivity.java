/*
 * Provides a debug screen whose buttons and public View-taking methods trigger app features on
 * demand: notifications, premium and update dialogs, permission prompts, toasts and the media
 * content jobs. onCreate wires each button to a direct call into the feature it exercises. On API
 * O and above it also shows the job controls: initJobButtons registers a content observer that
 * appends changed URIs to a text view, and updateJobButtons keeps each schedule and cancel pair in
 * opposite enabled states after every click. The observer lives from initJobButtons until
 * onDestroy unregisters it. Several handlers change settings or the static premium flags, then
 * finish this screen and reload FileExplorerActivity.
 */
package com.ez.explorer.pop;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.analysis.daily.DailyReportManager;
import com.ez.explorer.pop.app.messagebox.MessageBoxActivity;
import com.ez.explorer.pop.app.openscreenad.PremiumSplashActivity;
import com.ez.explorer.pop.app.premium.PremiumSplashInfoData;
import com.ez.explorer.pop.app.premium.newui.NewPremiumActivity;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.pop.esclasses.LanguageHelper;
import com.ez.explorer.pop.view.AppInfo;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.scanner.job.ESMediaContentJob;
import com.ez.explorer.scanner.job.ESMediaStoreContentJob;
import com.ez.explorer.statistics.TraceRoute;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.dialog.UpdateDialog;
import com.ez.explorer.ui.dialog.WhatsNewDialog;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.fs.FileEntry4;
import com.permission.runtime.PermissionListener;
import com.permission.runtime.PermissionRequester;

import app.promo.AccountListProvider;
import app.promo.AutoBackupManager;
import app.promo.DlnaNotificationManager;
import app.promo.IapNotifier;
import app.promo.PremiumHelper;
import app.promo.ResidentToolbarManager;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {

    /**
     * Job control views, assigned only by initJobButtons, so they stay null below API O;
     * updateJobButtons is reached only from their own listeners.
     */
    private View scheduleMediaJobButton;
    private View cancelMediaJobButton;

    private View schedulePhotosJobButton;
    private View cancelPhotosJobButton;

    /**
     * Running log of URIs reported by contentObserver, one per line.
     */
    private TextView changesText;

    /**
     * Created and registered only in initJobButtons and null otherwise, which is why onDestroy
     * checks it before unregistering.
     */
    private ContentObserver contentObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Both IAP buttons post a notification through IapNotifier with the application context.
        // They differ only in the title and content string resources.
        findViewById(R.id.test_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IapNotifier.show(FileExplorerApplication.getAppContext(), R.string.iap_notification_title, R.string.iap_notification_content);
            }
        });
        findViewById(R.id.test_regain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IapNotifier.show(FileExplorerApplication.getAppContext(), R.string.iap_notification_title2, R.string.iap_notification_content2);
            }
        });
        findViewById(R.id.test_dlna_notify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DlnaNotificationManager.getInstance().showDefaultNotification();
            }
        });
        findViewById(R.id.test_resident_tool_notify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResidentToolbarManager.getInstance().showNotification();
            }
        });

        findViewById(R.id.test_pay_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayDialog();
            }
        });

        findViewById(R.id.test_daily_report).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DailyReportManager.getInstance().openReport((Context) TestActivity.this);
            }
        });

        ((TextView) findViewById(R.id.test_remove_ad)).setText(getResources().getString(R.string.iap_remove_ads));

        findViewById(R.id.test_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PremiumHelper.restart();
            }
        });

        findViewById(R.id.test_version_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills an UpdateInfo by hand with one URL plus a fixed version and market,
                // constructs UpdateDialog from it and calls reportShown on the new dialog.
                List<String> updateCode = new ArrayList<>();
                updateCode.add("https://www.baidu.com");

                UpdateDialog.UpdateInfo updateInfo = new UpdateDialog.UpdateInfo();
                updateInfo.version = "1000";
                updateInfo.market = "GP";
                updateInfo.urls = updateCode;

                UpdateDialog updateDialog = new UpdateDialog(
                        TestActivity.this,
                        2,
                        updateInfo,
                        1);
                updateDialog.reportShown();
            }
        });

        findViewById(R.id.test_msg_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageBoxActivity.launch(TestActivity.this);
            }
        });

        findViewById(R.id.test_auth_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestActivity.this, ServerAuthCodeActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.test_remote_site).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (FileEntry4 entry : AccountListProvider.listEntries(TestActivity.this, "net://")) {

                }
            }
        });

        findViewById(R.id.test_update_msg_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createDiskShortcut shows the what's-new dialog for the installed version name.
                createDiskShortcut();
            }
        });

        findViewById(R.id.test_get_accounts_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every permission button goes through PermissionRequester. The first two pass a
                // string resource explaining why the permission is needed, and the write-settings
                // button asks without such a tip.
                PermissionRequester.Companion.with(TestActivity.this)
                        .permission(Manifest.permission.GET_ACCOUNTS, R.string.tip_get_accounts_permission)
                        .request(new PermissionListener() {
                            @Override
                            public void onGranted() {

                            }

                            @Override
                            public void onDenied() {

                            }
                        });
            }
        });

        findViewById(R.id.test_draw_overlays_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionRequester.Companion.with(TestActivity.this)
                        .permission(Manifest.permission.SYSTEM_ALERT_WINDOW, R.string.tip_main_page_auto_close_swipe_permission)
                        .request(new PermissionListener() {
                            @Override
                            public void onGranted() {

                            }

                            @Override
                            public void onDenied() {

                            }
                        });
            }
        });

        findViewById(R.id.test_write_setting_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionRequester.Companion.with(TestActivity.this)
                        .permissionWithoutTip(Manifest.permission.WRITE_SETTINGS)
                        .request(new PermissionListener() {
                            @Override
                            public void onGranted() {

                            }

                            @Override
                            public void onDenied() {

                            }
                        });
            }
        });

        findViewById(R.id.test_swipe_toast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(TestActivity.this, R.string.tip_main_page_swipe_no_permission, Toast.LENGTH_LONG);
            }
        });

        // Final so the listener can capture it; each click replaces the button's own label with
        // the value from LanguageHelper.getLanguage2.
        final Button remainderButton = (Button) findViewById(R.id.test_remainder_bt);
        remainderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String language2 = LanguageHelper.getLanguage2();
                remainderButton.setText(language2);
            }
        });

        findViewById(R.id.test_wifi_warning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button only dismisses the dialog; setCancelable(true) also lets the
                // user cancel it without pressing that button.
                new BaseDialog.Builder(TestActivity.this)
                        .setTitle(R.string.message_hint)
                        .setMessage(R.string.sender_setting_mode_dialog_content)
                        .setConfirmButton(R.string.sender_setting_mode_dialog_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(true)
                        .show();
            }
        });

        // The job controls are set up only on API O and above; below that their fields and the
        // observer stay null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            initJobButtons();
        }

        final ProgressBar progBar = (ProgressBar) findViewById(R.id.progress);
        // Starts indeterminate. A click switches it to determinate mode at 20, which fills a fifth
        // of the bar if the maximum is ProgressBar's default of 100.
        progBar.setIndeterminate(true);
        findViewById(R.id.test_prog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progBar.setIndeterminate(false);
                progBar.setProgress(20);
            }
        });
    }

    private void initJobButtons() {
        // new Handler() binds to the looper of the calling thread. onCreate runs on the main
        // thread, so onChange is delivered there and may update changesText directly.
        contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                // changesText is assigned later in this method but before the observer is
                // registered, so it is already set when callbacks arrive.
                changesText.append(uri.toString());
                changesText.append("\n");
            }
        };

        // Map buttons
        scheduleMediaJobButton = findViewById(R.id.schedule_media_job);
        cancelMediaJobButton = findViewById(R.id.cancel_media_job);
        schedulePhotosJobButton = findViewById(R.id.schedule_photos_job);
        cancelPhotosJobButton = findViewById(R.id.cancel_photos_job);

        // Changes text view
        changesText = (TextView) findViewById(R.id.changes_text);

        // Show the job controls
        scheduleMediaJobButton.setVisibility(View.VISIBLE);
        cancelMediaJobButton.setVisibility(View.VISIBLE);
        schedulePhotosJobButton.setVisibility(View.VISIBLE);
        cancelPhotosJobButton.setVisibility(View.VISIBLE);
        changesText.setVisibility(View.VISIBLE);

        // Media job buttons onClick
        scheduleMediaJobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ESMediaContentJob.schedule(TestActivity.this);
                // Refreshing after each schedule or cancel keeps each pair of buttons in opposite
                // enabled states.
                updateJobButtons();
            }
        });

        cancelMediaJobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ESMediaContentJob.cancel(TestActivity.this);
                updateJobButtons();
            }
        });

        // Photos job buttons onClick
        schedulePhotosJobButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                // initJobButtons runs only on API O and above, so these API M permission calls
                // always exist. Without READ_EXTERNAL_STORAGE a click only requests it, with
                // request code 1, and schedules nothing; a later click made once the permission is
                // held schedules the photos job.
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // If we don't have permission yet, request it
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    // Otherwise schedule the photos job
                    ESMediaStoreContentJob.schedule(TestActivity.this, true);
                    updateJobButtons();
                }
            }
        });

        cancelPhotosJobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ESMediaStoreContentJob.cancel(TestActivity.this);
                updateJobButtons();
            }
        });

        // Set up URIs observer
        ContentResolver contentResolver = getContentResolver();
        // notifyForDescendants is true, so changes to any URI under MEDIA_URI are reported too,
        // not only MEDIA_URI itself. The registration holds until onDestroy.
        contentResolver.registerContentObserver(ESMediaContentJob.MEDIA_URI, true,
                contentObserver);
    }

    /**
     * Reads the scheduled state of both jobs from the job classes instead of tracking it locally,
     * so the buttons also reflect jobs scheduled or cancelled elsewhere. A scheduled job means
     * schedule is disabled and cancel enabled; otherwise the reverse.
     */
    private void updateJobButtons() {
        if (ESMediaContentJob.isScheduled(TestActivity.this)) {
            scheduleMediaJobButton.setEnabled(false);
            cancelMediaJobButton.setEnabled(true);
        } else {
            scheduleMediaJobButton.setEnabled(true);
            cancelMediaJobButton.setEnabled(false);
        }

        if (ESMediaStoreContentJob.isScheduled(TestActivity.this)) {
            schedulePhotosJobButton.setEnabled(false);
            cancelPhotosJobButton.setEnabled(true);
        } else {
            schedulePhotosJobButton.setEnabled(true);
            cancelPhotosJobButton.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public void createDiskShortcut() {
        String versionName = AppInfo.getVersionName();
        new WhatsNewDialog(this).showWhatsNew(this, versionName);
    }

    private void showPayDialog() {
        PremiumHelper.openPremium(this, 0, TraceRoute.create("Test"));
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The observer exists only if initJobButtons ran. Clearing the field after unregistering
        // means it never points at an observer that is no longer registered.
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
        super.onDestroy();
    }

    /**
     * Sets both horizontal-guide flags, closes this screen and reloads FileExplorerActivity. Like
     * the other public methods here that take a View, it has the signature Android requires for a
     * layout onClick handler.
     */
    public void showHoriGuide(View view) {
        AppSettings2.getInstance().setShowHoriGuide(true);
        AppSettings2.getInstance().setShowHoriGuideHint(true);
        finish();
        FileExplorerActivity.getInstance().reload();
    }

    public void showCantDownloadBlobToast(View view) {
        // ToastUtils.showMessage takes only the string resource, so no context is passed from this
        // activity.
        ToastUtils.showMessage(R.string.cant_download_web_blob_video);
    }

    public void showAddToListText(View view) {
        // Shows the add-to-list success and failure strings together, each on its own labelled
        // line.
        new AlertDialog.Builder(this).setMessage("成功：" + getString(R.string.add_song_to_list_success)
                + "\n失败：" + getString(R.string.add_song_to_list_failed)).show();
    }

    public void showPremiumSplashPage(View view) {
        // Builds the splash info by hand with two SKUs and sends it as the info extra. putExtra
        // accepts it only as a Serializable or Parcelable, so PremiumSplashInfoData is one of
        // these.
        PremiumSplashInfoData data = new PremiumSplashInfoData();
        PremiumSplashInfoData.PremiumSplashSku sku1 = new PremiumSplashInfoData.PremiumSplashSku();
        sku1.pSkuId = "es_premiun_global1m_1211";
        sku1.pUnitPrice = "$5.99";
        sku1.pPeriod = "m";

        data.sku1 = sku1;

        PremiumSplashInfoData.PremiumSplashSku sku2 = new PremiumSplashInfoData.PremiumSplashSku();
        sku2.pSkuId = "es_premiun_global1m_1212";
        sku2.pUnitPrice = "$2.99";
        sku2.pPeriod = "m";

        data.sku2 = sku2;

        Intent intent = new Intent(this, PremiumSplashActivity.class);
        intent.putExtra("info", data);
        startActivity(intent);
    }

    /**
     * Process-wide static flags that are not persisted, so they start false again in a new
     * process; changePremiumState sets them.
     */
    public static boolean premiumUnlocked;
    public static boolean premiumToggled;

    public void changePremiumState(View v) {
        // premiumUnlocked only ever goes from false to true, while premiumToggled flips on every
        // call. The first call leaves both true; the second leaves unlocked true and toggled
        // false.
        if (!premiumUnlocked) {
            premiumUnlocked = true;
        }
        premiumToggled = !premiumToggled;
        finish();
        FileExplorerActivity.getInstance().reload();
    }

    public void recallDialog(View v) {
        // Opens NewPremiumActivity directly, with no extras.
        startActivity(new Intent(this, NewPremiumActivity.class));
    }

    public void autoBackUp(View v) {
        // Each click calls schedule again on AutoBackupManager's single instance with the same
        // fixed arguments.
        AutoBackupManager.getInstance().schedule(4, true);
    }

    public void showLocalPageAutoBackupGuide(View v)
    {
        // Same finish-and-reload sequence as showHoriGuide, after setting the local-page
        // auto-backup guide flag.
        AppSettings2.getInstance().setShowLocalPageAutoBackupGuide(true);

        finish();
        FileExplorerActivity.getInstance().reload();
    }

    public void premiumChangeDialog(View view) {
    }
}
