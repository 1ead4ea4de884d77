/*
 * Covers the premium page opened from the explorer's crown button, on an application that has the
 * store package installed. openPremiumPage goes through the explorer and keeps the page's
 * controller so the After method can destroy it; shown reads whichever fragment fills the content
 * area. Purchases are simulated by handing a Purchase with an OK response to a BillingManager
 * built on the shared PurchaseManager, then idling the main looper so the result reaches the page.
 * The tests check the free tab and its failed pay, the member and upgrade pages, restore, the
 * retain dialog on leaving, the notice dialog, and the recall dialog when the explorer starts.
 */
package com.ez.explorer.pop.app.premium.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.promo.BillingManager;
import app.promo.PurchaseManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = PremiumPageTest.StoreDevice.class)
public class PremiumPageTest {
    /** A device with the store app installed. */
    public static class StoreDevice extends FileExplorerApplication {
        @Override
        public void onCreate() {
            // The package is installed before super.onCreate, so anything the application checks
            // at start already finds the store present.
            PackageInfo store = new PackageInfo();
            store.packageName = "com.android.vending";
            shadowOf(getPackageManager()).installPackage(store);
            super.onCreate();
        }
    }

    /**
     * Kept so closePage can destroy the page after each test; it stays null if a test fails before
     * a page is opened.
     */
    private org.robolectric.android.controller.ActivityController<NewPremiumActivity> pageController;

    /** The purchase listeners live in a process-wide manager: a page left open would hear the next test. */
    @org.junit.After
    public void closePage() {
        if (pageController != null) {
            pageController.destroy();
        }
    }

    private NewPremiumActivity openPremiumPage() {
        // The page is reached the way a user reaches it: the crown tab must be visible, and its
        // click must start NewPremiumActivity.
        Activity host = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        View crown = host.findViewById(R.id.main_tab_premium_btn);
        assertEquals(View.VISIBLE, crown.getVisibility());
        crown.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(NewPremiumActivity.class.getName(), intent.getComponent().getClassName());
        pageController = Robolectric.buildActivity(NewPremiumActivity.class, intent).setup();
        NewPremiumActivity page = pageController.get();
        // Idled so that work the page posts during setup has run before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Returns the fragment currently in fl_fragment_content, or null if none is attached; each
     * screen of the page is a fragment placed in that container.
     */
    private static Fragment shown(NewPremiumActivity page) {
        return page.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_content);
    }

    @Test
    public void unpaidPayStaysFreeAndSaysSo() {
        NewPremiumActivity page = openPremiumPage();
        assertTrue(shown(page) instanceof PremiumTabFragment);
        // Paying on this test application keeps the user free and shows the disconnected toast.
        page.findViewById(R.id.action_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PurchaseManager.getInstance().isPremium());
        assertEquals(page.getString(R.string.iap_service_disconnected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseTurnsPremiumOnAndShowsTheMemberPage() throws Exception {
        NewPremiumActivity page = openPremiumPage();
        Purchase purchase = new Purchase("{\"productId\":\"es_premiun_global1m_1211\",\"orderId\":\"o1\"}", "signature");
        // The purchase goes straight to onPurchasesUpdated, the billing library's callback, as the
        // store would report it; the page should then switch to the member fragment.
        new BillingManager(PurchaseManager.getInstance()).onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(purchase));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PurchaseManager.getInstance().isPremium());
        assertTrue(shown(page) instanceof PremiumPlusFragment);
        android.support.v7.widget.RecyclerView features = shown(page).getView().findViewById(R.id.list_view);
        // The list is measured and laid out at 480 by 2000 pixels so that view holders exist, up
        // to at least position 1, before they are read.
        features.measure(0, 0);
        features.layout(0, 0, 480, 2000);
        // Position 1 of the feature list is the SMB entry, checked by its title and description.
        View smb = features.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(page.getString(R.string.title_smb), ((TextView) smb.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(page.getString(R.string.msg_smb), ((TextView) smb.findViewById(R.id.des_tv)).getText().toString());
        assertEquals("Upgrade", ((TextView) shown(page).getView().findViewById(R.id.upgrade_bt)).getText().toString());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
        // The success notification is looked up by the id it was posted with,
        // R.layout.notification_iap_success, and its content views are inflated against the page
        // so their texts can be read.
        View shownNotice = shadowOf(nm).getNotification(R.layout.notification_iap_success).contentView.apply(page, null);
        assertEquals(page.getString(R.string.iap_notification_title), ((TextView) shownNotice.findViewById(R.id.title)).getText().toString());
        assertEquals(page.getString(R.string.iap_notification_content), ((TextView) shownNotice.findViewById(R.id.description)).getText().toString());

        // Auto backup is switched on first so the restore below can be seen turning it off.
        AppSettings.getInstance().setImageAutoBackupEnabled(true);
        // A restore afterwards is expected to drop premium again and to switch auto backup off
        // along with it.
        PurchaseManager.getInstance().restorePurchases(true, () -> { });
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PurchaseManager.getInstance().isPremium());
        assertFalse(AppSettings.getInstance().isImageAutoBackupEnabled());
    }

    @Test
    public void restoreWithNothingOwnedSaysNoPurchaseInfo() {
        NewPremiumActivity page = openPremiumPage();
        assertEquals("Restore", ((TextView) page.findViewById(R.id.tv_restore)).getText().toString());
        // The page's restore link opens a dialog with its own tv_restore button. Clicking that
        // button closes the dialog, finds nothing owned and shows the no-purchase toast.
        page.findViewById(R.id.tv_restore).performClick();
        Dialog restore = ShadowDialog.getLatestDialog();
        restore.findViewById(R.id.tv_restore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(restore.isShowing());
        assertFalse(PurchaseManager.getInstance().isPremium());
        assertEquals(page.getString(R.string.premium_no_puchase_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingOffersTheRetainDialogToAFreeUser() {
        NewPremiumActivity page = openPremiumPage();
        // For a free user, finish is intercepted: the page stays open and shows the retain dialog
        // instead.
        page.finish();
        assertFalse(page.isFinishing());
        Dialog retain = ShadowDialog.getLatestDialog();
        assertTrue(retain instanceof app.promo.PremiumRetainDialog);
        assertTrue(retain.isShowing());
    }

    @Test
    public void memberPageUpgradeBuysThePlusSkuOnceASecond() throws Exception {
        NewPremiumActivity page = openPremiumPage();
        Purchase purchase = new Purchase("{\"productId\":\"es_premiun_global1m_1211\",\"orderId\":\"o1\"}", "signature");
        new BillingManager(PurchaseManager.getInstance()).onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(purchase));
        shadowOf(Looper.getMainLooper()).idle();
        View member = shown(page).getView();
        assertEquals(page.getString(R.string.premium_title), ((TextView) member.findViewById(R.id.title_tv)).getText().toString());
        member.findViewById(R.id.upgrade_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(page) instanceof PremiumUpgradeFragment);
        View pay = shown(page).getView().findViewById(R.id.pay_btn);
        // The toast count is taken before two quick clicks. A rise of exactly one afterwards shows
        // that the second click within the same second was ignored.
        int toasts = ShadowToast.shownToastCount();
        pay.performClick();
        pay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(page.getString(R.string.iap_service_disconnected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticeListsTheNumberedNotes() {
        NewPremiumActivity page = openPremiumPage();
        // Menu item id 1 opens the notice dialog.
        page.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(1));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof com.ez.explorer.pop.app.premium.PremiumNoticeDialog);
        String notes = ((TextView) notice.findViewById(R.id.tv_notice_message)).getText().toString();
        // The notes are numbered in order but leave out premium_notice_message2, so message3
        // appears as note 2 and message4 as note 3.
        assertEquals("1. " + page.getString(R.string.premium_notice_message1) + "\n2. " + page.getString(R.string.premium_notice_message3)
                + "\n3. " + page.getString(R.string.premium_notice_message4), notes);
        notice.findViewById(R.id.tv_got_it).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void homeOffersTheRecallDialogOnceAndRenewOpensThePremiumPage() throws Exception {
        // Serves a recall config with d_limit 1, interval 0 and total_limit 3, then fetches it
        // into the CmsFetcher cache before the explorer starts.
        java.io.File dir = java.nio.file.Files.createTempDirectory("cms").toFile();
        java.nio.file.Files.write(new java.io.File(dir, app.promo.ConfigIds.RECALL + ".json").toPath(),
                "{\"enable\":true,\"datas\":{\"d_limit\":1,\"interval\":0,\"total_limit\":3}}".getBytes());
        cmsserver.CmsServer server = new cmsserver.CmsServer(dir);
        try {
            android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(app.promo.CmsFetcher.PREF_BASE_URL, server.getBaseUrl()).commit();
            app.promo.CmsFetcher.requestData(app.promo.ConfigIds.RECALL, (key, data) -> { });
            com.ez.explorer.ui.dialog.Dialogs.await(() -> app.promo.CmsFetcher.getData(app.promo.ConfigIds.RECALL) != null);
            Activity home = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
            // Several dialogs may be shown when the explorer starts, so the recall dialog is
            // picked out as the one containing a renew_bt view.
            Dialog recall = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.renew_bt) != null).findFirst().get();
            recall.findViewById(R.id.renew_bt).performClick();
            assertFalse(recall.isShowing());
            assertEquals(NewPremiumActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // A second explorer start must not add another recall dialog: the count across all
            // shown dialogs stays at one.
            Robolectric.buildActivity(FileExplorerActivity.class).setup();
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.renew_bt) != null).count());
        } finally {
            server.stop();
        }
    }
}
