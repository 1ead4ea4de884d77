/*
 * Checks that registry modules take their config from the local config server when it serves one,
 * and otherwise from the module's built-in default. The server is started before initModules so
 * the modules fetch from it, and it is stopped in finally so a failed assertion does not leave it
 * running for later tests.
 */
package com.ez.explorer.pop.app.messagebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.explorer.pop.app.openscreenad.AdConfigData;
import com.ez.explorer.pop.app.premium.SubscriptionConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.promo.CmsLoader;
import app.promo.ConfigIds;
import app.promo.CmsFetcherTest;
import cmsserver.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class ModuleRegistryTest {
    @Test
    public void modulesLoadFromTheServerOrFallBackToTheirDefault() throws Exception {
        CmsServer server = CmsFetcherTest.serve();
        try {
            ModuleRegistry.getInstance().initModules();
            CmsLoader splashAds = ModuleRegistry.getInstance().getModule(ConfigIds.idGroupTwentyTwo);
            // The fetch runs asynchronously, so the test waits until loadNow returns non-null
            // before it reads the served ad list.
            Dialogs.await("the splash ad config", () -> splashAds.loadNow() != null);
            // served by the config server
            assertEquals("spring", ((AdConfigData) splashAds.loadNow()).ads.get(0).adId);
            // not served: the module's own default
            SubscriptionConfig skus = (SubscriptionConfig) ((CmsLoader) ModuleRegistry.getInstance().getModule(ConfigIds.SUBSCRIPTION)).loadNow();
            assertTrue(skus.enabled);
            assertEquals("es_premiun_global1m_1211", skus.skuList.get(0).skuId);
        } finally {
            server.stop();
        }
    }
}
