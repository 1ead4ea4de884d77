/*
 * Checks the two sources of premium config. Without a server, PremiumConfigProvider answers from
 * its built-in fallback. With the local server running, PromoActivityCmsConfig hands its listeners
 * the served campaign config.
 */
package com.ez.explorer.pop.app.premium;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.promo.ConfigResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.promo.CmsFetcherTest;
import cmsserver.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class PremiumConfigTest {
    @Test
    public void withoutRemoteConfigTheFallbackSkuApplies() {
        // No server runs in this test, so loadNow returns the fallback data, including the
        // autobackup sku and its price.
        PremiumConfigData data = (PremiumConfigData) PremiumConfigProvider.getInstance().loadNow();
        PremiumConfigData.PremiumSku sku = data.getSku("autobackup");
        assertEquals("es_premium_autobackup_0321", sku.skuId);
        assertEquals("$19.99", sku.price);
    }

    @Test
    public void campaignLimitsComeFromTheRemoteConfig() throws Exception {
        CmsServer server = CmsFetcherTest.serve();
        try {
            List<ConfigResult> arrived = new ArrayList<>();
            PromoActivityCmsConfig loader = PromoActivityCmsConfig.getInstance();
            loader.addListener(arrived::add);
            loader.load();
            // the app's start loads every module too (without a server here): the served config comes last
            for (int i = 0; i < 100 && (arrived.isEmpty() || ((PromoActivityConfig) arrived.get(arrived.size() - 1)).version != 2); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // If the loop timed out, this reads whatever arrived last and the version assertion
            // fails; an empty list throws here instead.
            PromoActivityConfig config = (PromoActivityConfig) arrived.get(arrived.size() - 1);
            assertEquals(3, config.showCount);
            assertEquals(12, config.interval);
            assertEquals(2, config.version);
        } finally {
            server.stop();
        }
    }
}
