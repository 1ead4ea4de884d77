/*
 * Tests the unlock page's card list under the store-device application from PremiumPageTest. It
 * covers the path from the explorer menu to the page, a locked card's button leading to the
 * premium page, and a premium unlock of hidden media that asks to restart. The list is measured
 * and laid out at a fixed 1080 by 4000 size so its cards exist as child views. A card counts as
 * locked when its action button is visible. A third test checks that a digest of the device id is
 * rejected by UnlockManager2's key check.
 */
package com.ez.explorer.ui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.explorer.pop.app.premium.newui.NewPremiumActivity;
import com.ez.explorer.pop.app.premium.newui.PremiumPageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = PremiumPageTest.StoreDevice.class)
public class ADUnlockActivityTest {
    @Test
    public void theMenuOpensTheUnlockPageWhoseLockedCardLeadsToThePremiumPage() {
        // Grants all-files storage access before the explorer is built, so it starts with that
        // permission in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        shadowOf(explorer).clickMenuItem(R.string.navigation_advanced_feature);
        // The intent the explorer started is passed to a new ADUnlockActivity, so the page gets
        // the same extras as a real launch. visible() attaches its window.
        ADUnlockActivity page = Robolectric.buildActivity(ADUnlockActivity.class, shadowOf(explorer).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = page.findViewById(R.id.ad_unlock_recyclerview);
        // Exact measure specs fix the list at 1080 by 4000 pixels. Without this layout the
        // RecyclerView has no children to scan.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertTrue(list.getAdapter().getItemCount() > 0);
        UnlockAdapter.UnlockCardHolder locked = null;
        // The loop stops at the first card whose action button is visible.
        for (int i = 0; i < list.getChildCount() && locked == null; i++) {
            UnlockAdapter.UnlockCardHolder holder = (UnlockAdapter.UnlockCardHolder) list.getChildViewHolder(list.getChildAt(i));
            if (holder.actionButton.getVisibility() == View.VISIBLE) {
                locked = holder;
            }
        }
        assertNotNull(locked);
        locked.actionButton.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(NewPremiumActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPremiumUnlockOfHiddenMediaAsksToRestart() {
        // A premium SKU is stored before the page is built, so the page reads it when it sets up
        // its cards.
        AppSettings.getInstance().setPremiumSku("es_premiun_global1m_1211");
        ADUnlockActivity page = Robolectric.buildActivity(ADUnlockActivity.class).setup().visible().get();
        RecyclerView list = page.findViewById(R.id.ad_unlock_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Clicks every visible action button. At least one must be the hidden-media card that
        // raises the restart prompt.
        for (int i = 0; i < list.getChildCount(); i++) {
            UnlockAdapter.UnlockCardHolder holder = (UnlockAdapter.UnlockCardHolder) list.getChildViewHolder(list.getChildAt(i));
            if (holder.actionButton.getVisibility() == View.VISIBLE) {
                holder.actionButton.performClick();
            }
        }
        // ShadowDialog.getLatestDialog returns the dialog shown most recently.
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(Dialogs.withText(prompt, page.getString(R.string.unlock_dialog_no_media)));
        // Choosing restart now must store the nomedia flag as true.
        Dialogs.click(prompt, page.getString(R.string.unlock_dialog_button_restart_now));
        assertTrue(AppSettings.getInstance().getBoolean("nomedia", false));
    }

    @Test
    public void theDigestOfTheDevicesIdIsNoUnlockKey() {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Sets ANDROID_ID to the same string whose bytes are digested below, so the digest is this
        // device's own id.
        android.provider.Settings.Secure.putString(resolver, android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        org.junit.Assert.assertFalse(com.ez.explorer.pop.app.unlock.UnlockManager2.isValidKey(
                com.ez.explorer.pop.utils.DeviceUtils.digest("0123456789abcdef".getBytes())));
    }
}
