/*
 * Follows the splash upsell for a free user from config to closing. The test serves the
 * subscription fallback config with a splash block added, waits until a listener sees it, then
 * starts the splash, which starts the upsell page and the explorer in turn. On the upsell, buying
 * fails with the disconnected toast and closing finishes the page. The show limit of one then
 * keeps the next splash from offering the upsell again, and a purchase reported to the billing
 * manager finishes a second upsell page.
 */
package com.ez.explorer.pop.app.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.openscreenad.NewSplashActivity;
import com.ez.explorer.pop.app.openscreenad.PremiumSplashActivity;
import com.ez.explorer.pop.app.premium.newui.PremiumPageTest;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.promo.BillingManager;
import app.promo.CmsFetcher;
import app.promo.ConfigIds;
import app.promo.ConfigResult;
import app.promo.PurchaseManager;
import cmsserver.CmsServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = PremiumPageTest.StoreDevice.class)
public class PremiumSplashUpsellTest {
    @Test
    public void splashOffersTheUpsellToAFreeUserAndCloseOrPurchaseLeavesIt() throws Exception {
        // The fallback data is the base, so every other subscription field keeps its default. Only
        // the splash block is added: open, limit_c 1, interval_t 0, a monthly sku1 and a yearly
        // sku2.
        JSONObject config = new JSONObject(SubscriptionCmsConfig.getInstance().getFallbackData());
        config.getJSONObject("datas").put("splash", new JSONObject("{\"open\":true,\"limit_c\":1,\"interval_t\":0,"
                + "\"sku1\":{\"sku_id\":\"es_premiun_global1m_1211\",\"unit_price\":\"$5.99\",\"period\":\"m\"},"
                + "\"sku2\":{\"sku_id\":\"es_premiun_global12m_1211\",\"unit_price\":\"$2.99\",\"period\":\"y\"}}"));
        File dir = Files.createTempDirectory("cms").toFile();
        // The server serves files from the temp directory by config id, so the file must be named
        // with the SUBSCRIPTION id plus .json.
        Files.write(new File(dir, ConfigIds.SUBSCRIPTION + ".json").toPath(), config.toString().getBytes());
        CmsServer server = new CmsServer(dir);
        Context app = RuntimeEnvironment.getApplication();
        try {
            // The fetcher reads its base URL from default preferences, so this points it at the
            // local server before load is called.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(CmsFetcher.PREF_BASE_URL, server.getBaseUrl()).commit();
            List<ConfigResult> arrived = new ArrayList<>();
            SubscriptionCmsConfig.getInstance().addListener(arrived::add);
            SubscriptionCmsConfig.getInstance().load();
            // Once a listener has received a config with splashInfo set, the server can stop; the
            // rest of the test uses that loaded config.
            Dialogs.await(() -> !arrived.isEmpty() && ((SubscriptionConfig) arrived.get(arrived.size() - 1)).splashInfo != null);
        } finally {
            server.stop();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        app.getSharedPreferences("privacy_consent", Context.MODE_PRIVATE).edit().putBoolean("privacy_consent_agreed", true).commit();
        NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class).setup().get();
        // Two seconds of main-looper time lets the splash finish its delay. It queues the upsell
        // first and the explorer right after, and they are read in that order.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent offer = shadowOf(splash).getNextStartedActivity();
        assertEquals(PremiumSplashActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(FileExplorerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The upsell is built from the splash's own intent so it carries the same extras.
        ActivityController<PremiumSplashActivity> page = Robolectric.buildActivity(PremiumSplashActivity.class, offer).setup();
        PremiumSplashActivity upsell = page.get();
        // period_tv2 shows the second sku, whose period "y" is expected to read as the yearly
        // string.
        assertEquals(upsell.getString(R.string.yearly), ((TextView) upsell.findViewById(R.id.period_tv2)).getText().toString());
        upsell.findViewById(R.id.buy_btn).performClick();
        // Idling lets the purchase attempt report back: the user stays free and the disconnected
        // toast is shown.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(PurchaseManager.getInstance().isPremium());
        assertEquals(upsell.getString(R.string.iap_service_disconnected), ShadowToast.getTextOfLatestToast());
        upsell.findViewById(R.id.enter_home).performClick();
        assertTrue(upsell.isFinishing());
        // The first page is destroyed before a second one is built from the same intent.
        page.destroy();
        // the limit of one show is reached: the next start goes straight to the explorer
        NewSplashActivity again = Robolectric.buildActivity(NewSplashActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(FileExplorerActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Only the explorer was queued, so the upsell was not started a second time.
        assertNull(shadowOf(again).getNextStartedActivity());
        // a purchase that goes through closes the upsell
        ActivityController<PremiumSplashActivity> second = Robolectric.buildActivity(PremiumSplashActivity.class, offer).setup();
        // A purchase of the monthly sku with an OK response is handed to the billing callback the
        // way a completed store purchase arrives. The open upsell should finish once this is
        // processed on the main looper.
        new BillingManager(PurchaseManager.getInstance()).onPurchasesUpdated(BillingClient.BillingResponse.OK,
                Collections.singletonList(new Purchase("{\"productId\":\"es_premiun_global1m_1211\",\"orderId\":\"o1\"}", "signature")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(second.get().isFinishing());
        second.destroy();
    }
}
