package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.adapter.NetworkTypeAdapter;
import com.ez.explorer.ui.autobackup.activity.AutoBackupActivity;
import com.ez.explorer.ui.autobackup.activity.AutoBackupFolderChooseActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.explorer.ui.pcs.PcsCache;
import com.ez.explorer.ui.view.CreateOAuthNetDisk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pcsserver.PcsServer;

@RunWith(RobolectricTestRunner.class)
public class AutoBackupScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private org.robolectric.android.controller.ActivityController<AutoBackupActivity> typePage;

    /** A type page hears the process-wide purchase manager: one left open would hear the next test's purchase. */
    @org.junit.After
    public void closeTypePage() {
        if (typePage != null) {
            typePage.destroy();
        }
    }

    private AutoBackupActivity openFromLocalBanner(int row) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(tmp.getRoot().getAbsolutePath()))).setup().get();
        explorer.findViewById(R.id.tv_action).performClick();
        Intent started = shadowOf(explorer).getNextStartedActivity();
        assertEquals(AutoBackupActivity.class.getName(), started.getComponent().getClassName());
        typePage = Robolectric.buildActivity(AutoBackupActivity.class, started).setup();
        AutoBackupActivity backup = typePage.get();
        backup.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        return backup;
    }

    @Test
    public void localBannerOpensTheHomeAndUnpaidSwitchOffersPremium() throws Exception {
        AutoBackupActivity backup = openFromLocalBanner(R.id.img_backup_layout);
        Fragment page = backup.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(page instanceof ImageBackupSetting);
        Dialog step = ShadowDialog.getLatestDialog();
        assertTrue(step instanceof AutoBackupStepDialog);
        step.dismiss();

        backup.findViewById(R.id.autobackup_switch_layout).performClick();
        Intent premium = shadowOf(backup).getNextStartedActivity();
        assertTrue(premium != null || ShadowDialog.getLatestDialog() instanceof PremiumPayDialog);
        assertFalse(((CheckBox) backup.findViewById(R.id.switchWidget)).isChecked());
        assertFalse(AppSettings.getInstance().isImageAutoBackupEnabled());
    }

    @Test
    public void plusSubscriberWithAccountAndFolderTurnsBackupOn() throws Exception {
        Purchase plus = new Purchase("{\"productId\":\"es_premiun_plus_12m_03211\",\"orderId\":\"o2\"}", "signature");
        new BillingManager(PurchaseManager.getInstance()).onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(plus));
        AppSettings.getInstance().addServer(tmp.newFolder("drive").getAbsolutePath(), "mine");
        AppSettings.getInstance().setCurrentAccountName("mine");
        BackupFolder folder = new BackupFolder();
        folder.path = tmp.newFolder("DCIM").getAbsolutePath();
        folder.type = 1;
        AutoBackupDb.getInstance(RuntimeEnvironment.getApplication()).addFolders(Collections.singletonList(folder));
        AutoBackupActivity backup = openFromLocalBanner(R.id.img_backup_layout);
        ShadowDialog.getLatestDialog().dismiss();

        backup.findViewById(R.id.autobackup_switch_layout).performClick();
        assertTrue(((CheckBox) backup.findViewById(R.id.switchWidget)).isChecked());
        assertTrue(AppSettings.getInstance().isImageAutoBackupEnabled());
    }

    @Test
    public void homeShowsNoRunningFlagWhileNothingRuns() {
        AutoBackupActivity backup = Robolectric.buildActivity(AutoBackupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AutoBackupActivity.class)).setup().get();
        for (int flag : new int[]{R.id.img_ab_flag, R.id.video_ab_flag, R.id.music_ab_flag, R.id.file_ab_flag}) {
            assertEquals(View.GONE, backup.findViewById(flag).getVisibility());
        }
    }

    @Test
    public void chosenFoldersAndAccountShowOnTheTypePage() throws Exception {
        Dialogs.write(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg"), 10);
        new File(Environment.getExternalStorageDirectory(), "Music").mkdir();
        AppSettings.getInstance().addServer(tmp.newFolder("drive").getAbsolutePath(), "mine");
        AppSettings.getInstance().setCurrentAccountName("mine");
        AutoBackupActivity backup = openFromLocalBanner(R.id.img_backup_layout);
        assertEquals("mine", ((TextView) backup.findViewById(R.id.account_name_tv)).getText().toString());

        backup.findViewById(R.id.setting_path_layout).performClick();
        Intent pick = shadowOf(backup).getNextStartedActivity();
        assertEquals(AutoBackupFolderChooseActivity.class.getName(), pick.getComponent().getClassName());
        AutoBackupFolderChooseActivity chooser = Robolectric.buildActivity(AutoBackupFolderChooseActivity.class, pick).setup().get();
        RecyclerView folders = chooser.findViewById(R.id.file_list);
        Dialogs.await(() -> {
            ShadowLooper.idleMainLooper();
            return folders.getAdapter().getItemCount() == 1;
        });
        TextView confirm = chooser.findViewById(R.id.btn_add);
        assertFalse(confirm.isEnabled());
        folders.measure(0, 0);
        folders.layout(0, 0, 480, 800);
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(chooser.getString(R.string.confirm_size, 1), confirm.getText().toString());
        confirm.performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(1, AutoBackupDb.getInstance(chooser).getFolders(1).size());
        assertTrue(AutoBackupDb.getInstance(chooser).getFolders(1).get(0).path.endsWith("DCIM"));

        shadowOf(backup).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals(backup.getString(R.string.auto_backup_path_tips, 1),
                ((TextView) backup.findViewById(R.id.path_tv)).getText().toString());
    }

    @Test
    public void accountRowWithNoAccountStartsSignInThatAddsNone() {
        AutoBackupActivity backup = Robolectric.buildActivity(AutoBackupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AutoBackupActivity.class)).setup().get();
        backup.findViewById(R.id.account_setting_layout).performClick();
        Intent signIn = shadowOf(backup).getNextStartedActivity();
        assertEquals(CreateOAuthNetDisk.class.getName(), signIn.getComponent().getClassName());
        CreateOAuthNetDisk page = Robolectric.buildActivity(CreateOAuthNetDisk.class, signIn).setup().get();
        assertTrue(page.isFinishing());
        shadowOf(backup).receiveResult(signIn, shadowOf(page).getResultCode(), null);
        assertEquals(null, AppSettings.getInstance().getCurrentAccountName());
        assertEquals(View.GONE, backup.findViewById(R.id.account_name_tv).getVisibility());
    }

    @Test
    public void accountListAddRowOpensTheProviderGridWhoseUnansweredSignInToastsTheFailure() throws Exception {
        AppSettings.getInstance().addServer(tmp.newFolder("drive").getAbsolutePath(), "mine");
        AutoBackupActivity backup = Robolectric.buildActivity(AutoBackupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AutoBackupActivity.class)).setup().get();
        backup.findViewById(R.id.account_setting_layout).performClick();
        Dialogs.latest().findViewById(R.id.add_layout).performClick();
        Dialog add = Dialogs.latest();
        GridView grid = Dialogs.first(add, GridView.class);
        NetworkTypeAdapter types = (NetworkTypeAdapter) grid.getAdapter();
        int yandex = 0;
        while (!types.getKey(yandex).equals("yandex")) {
            yandex++;
        }
        grid.performItemClick(null, yandex, yandex);
        assertFalse(add.isShowing());

        Dialog form = Dialogs.latest();
        Dialogs.first(form, EditText.class).setText("ann");
        Dialogs.click(form, backup.getString(R.string.confirm));
        Dialogs.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(backup.getString(R.string.netdisk_auth_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountListAddRowGoogleDriveOpensTheSignInPageThatAddsNone() throws Exception {
        AppSettings.getInstance().addServer(tmp.newFolder("drive").getAbsolutePath(), "mine");
        AutoBackupActivity backup = Robolectric.buildActivity(AutoBackupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AutoBackupActivity.class)).setup().get();
        backup.findViewById(R.id.account_setting_layout).performClick();
        Dialogs.latest().findViewById(R.id.add_layout).performClick();
        GridView grid = Dialogs.first(Dialogs.latest(), GridView.class);
        int gdrive = 0;
        while (!((NetworkTypeAdapter) grid.getAdapter()).getKey(gdrive).equals("gdrive")) {
            gdrive++;
        }
        grid.performItemClick(null, gdrive, gdrive);

        Intent signIn = shadowOf(backup).getNextStartedActivity();
        assertEquals(CreateOAuthNetDisk.class.getName(), signIn.getComponent().getClassName());
        assertEquals("gdrive", signIn.getStringExtra("nettype"));
        CreateOAuthNetDisk page = Robolectric.buildActivity(CreateOAuthNetDisk.class, signIn).setup().get();
        assertTrue(page.isFinishing());
        shadowOf(backup).receiveResult(signIn, shadowOf(page).getResultCode(), null);
        assertEquals(1, AccountListProvider.getAccounts(backup).size());
    }

    @Test
    public void folderTypeListsTheChosenAndAddsBrowsedFoldersUpToTen() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Docs").mkdirs();
        new File(root, ".hidden").mkdirs();
        Dialogs.write(new File(root, "a.txt"), 1);
        AutoBackupActivity backup = openFromLocalBanner(R.id.file_backup_layout);
        List<BackupFolder> stored = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            BackupFolder f = new BackupFolder();
            f.path = root + "/old" + i;
            f.type = 4;
            stored.add(f);
        }
        AutoBackupDb.getInstance(backup).addFolders(stored);
        backup.findViewById(R.id.setting_path_layout).performClick();
        AutoBackupFolderChooseActivity chooser = Robolectric.buildActivity(AutoBackupFolderChooseActivity.class,
                shadowOf(backup).getNextStartedActivity()).setup().get();
        RecyclerView folders = chooser.findViewById(R.id.file_list);
        TextView confirm = chooser.findViewById(R.id.btn_add);
        assertEquals(9, folders.getAdapter().getItemCount());
        assertEquals(chooser.getString(R.string.auto_backup_add_more_folder), confirm.getText().toString());

        confirm.performClick();
        assertEquals(1, folders.getAdapter().getItemCount());
        folders.measure(0, 0);
        folders.layout(0, 0, 480, 800);
        folders.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals(chooser.getString(R.string.confirm_size, 1), confirm.getText().toString());
        confirm.performClick();
        assertEquals(10, folders.getAdapter().getItemCount());
        assertEquals(10, shadowOf(chooser).getResultIntent().getIntExtra("extra_folder_count", 0));

        confirm.performClick();
        folders.measure(0, 0);
        folders.layout(0, 0, 480, 800);
        folders.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals(chooser.getString(R.string.auto_backup_up_to_n_folders, 10), ShadowToast.getTextOfLatestToast());
        assertEquals(10, AutoBackupDb.getInstance(chooser).getFolders(4).size());
    }

    @Test
    public void cloudAccountShowsItsQuotaOnTheTypePage() throws Exception {
        long gib = 1L << 30;
        PcsServer server = new PcsServer("t0k", 5 * gib, 2 * gib);
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(FileOps.PREF_BASE_URL, server.getBaseUrl()).commit();
            AppSettings.getInstance().setAccount("ann", "t0k");
            com.ez.explorer.ui.pcs.PcsLoginTest.readSavedSession();
            AppSettings.getInstance().addServer("pcs://ann/", "ann");
            AppSettings.getInstance().setCurrentAccountName("ann");
            AutoBackupActivity backup = openFromLocalBanner(R.id.img_backup_layout);
            TextView size = backup.findViewById(R.id.net_disk_size);
            String expected = "2.0/5.0 GB";
            Dialogs.await(() -> {
                ShadowLooper.idleMainLooper();
                return expected.equals(size.getText().toString());
            });
        } finally {
            server.stop();
            PcsCache.getInstance().setToken(null);
        }
    }
}
