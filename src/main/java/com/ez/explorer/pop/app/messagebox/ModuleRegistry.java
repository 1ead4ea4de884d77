/*
 * Keeps one process-wide map from config group id to the CmsLoader that handles that group.
 * initModules rebuilds the map from scratch, registering some loaders as shared singletons and
 * others as new instances, and then starts loading each of them. getModule looks a loader up by id
 * and casts it to the type the caller expects; it returns null for any id that initModules has not
 * registered.
 */
package com.ez.explorer.pop.app.messagebox;

import android.text.TextUtils;

import com.ez.explorer.biz.cards.cardfactory.CardConfigLoader;
import com.ez.explorer.pop.app.analysis.SensitiveNotificationConfig;
import com.ez.explorer.pop.app.openscreenad.SplashAdProvider;
import com.ez.explorer.pop.app.premium.PremiumCmsLoader;
import com.ez.explorer.pop.app.premium.PremiumConfigProvider;
import com.ez.explorer.pop.app.premium.PromoActivityCmsConfig;
import com.ez.explorer.pop.app.premium.SubscriptionCmsConfig;
import com.ez.explorer.pop.app.shortcut.ShortcutConfig;
import com.ez.explorer.pop.view.utils.ViewConfigLoader;
import com.ez.explorer.ui.floatingwindows.FloatingWindowConfig;
import com.ez.explorer.ui.topclassify.TopClassifyConfig;

import app.promo.AmazonChannelManager;
import app.promo.CmsLoader;
import app.promo.ConfigIds;
import app.promo.GroupEightCmsConfig;
import app.promo.GroupElevenCmsConfig;
import app.promo.GroupFiveCmsConfig;
import app.promo.GroupNineCmsConfig;
import app.promo.GroupSevenCmsConfig;
import app.promo.GroupTenCmsConfig;
import app.promo.GroupTwelveCms;
import app.promo.NewFileCmsNotifier;
import app.promo.PremiumStore;
import app.promo.RateConfigStore;
import app.promo.RecommendLoader;
import app.promo.SamplingDataSwitch;

import java.util.HashMap;
import java.util.Map;

public final class ModuleRegistry {

    private static final ModuleRegistry instance = new ModuleRegistry();
    private Map<String, CmsLoader> modules = new HashMap<>();

    private ModuleRegistry() {
    }

    public static ModuleRegistry getInstance() {
        return instance;
    }

    public void initModules() {
        // Clearing first means a repeated call replaces the loaders instead of keeping old ones. A
        // later registration under the same id also replaces the earlier one.
        modules.clear();
        
        registerModule(ConfigIds.idGroupOne, new MessageBoxLoader());
        registerModule(ConfigIds.idGroupThree, NewFileCmsNotifier.getInstance());
        registerModule(ConfigIds.idGroupTwo, CardConfigLoader.getInstance());
        registerModule(ConfigIds.idGroupFive, GroupFiveCmsConfig.getInstance());
        registerModule(ConfigIds.idGroupFour, PremiumStore.getInstance());
        registerModule(ConfigIds.idGroupSix, ShortcutConfig.getInstance());
        registerModule(ConfigIds.idGroupTwentyTwo, new SplashAdProvider());
        registerModule(ConfigIds.idGroupSeven, new GroupSevenCmsConfig());
        registerModule(ConfigIds.idGroupEight, new GroupEightCmsConfig());
        registerModule(ConfigIds.idGroupNine, new GroupNineCmsConfig());
        registerModule(ConfigIds.idGroupTen, new GroupTenCmsConfig());
        registerModule(ConfigIds.idGroupEleven, new GroupElevenCmsConfig());
        registerModule(ConfigIds.idGroupTwelve, new GroupTwelveCms.Loader());
        registerModule(ConfigIds.idGroupFourteen, new SensitiveNotificationConfig());
        registerModule(ConfigIds.idGroupThirteen, new RateConfigStore());
        registerModule(ConfigIds.idGroupFifteen, FloatingWindowConfig.getInstance());
        registerModule(ConfigIds.idGroupTwentyFour, new PremiumCmsLoader());
        registerModule(ConfigIds.idGroupNineteen, new RecommendLoader());
        // The group-sixteen loader is registered only on that channel, so getModule returns null
        // for that id on any other channel.
        if (AmazonChannelManager.isAmazonChannel()) {
            registerModule(ConfigIds.idGroupSixteen, AmazonChannelManager.getInstance());
        }
        registerModule(ConfigIds.idGroupSeventeen, new TopClassifyConfig());
        registerModule(ConfigIds.idGroupEighteen, new ViewConfigLoader());
        registerModule(ConfigIds.idGroupTwenty, new SamplingDataSwitch());
        registerModule(ConfigIds.idGroupTwentyOne, SubscriptionCmsConfig.getInstance());
        registerModule(ConfigIds.idGroupTwentyFive, PremiumConfigProvider.getInstance());
        registerModule(ConfigIds.idGroupTwentySix, PromoActivityCmsConfig.getInstance());
        registerModule(ConfigIds.idGroupTwentySeven, PopupConfigModule.getInstance());
        registerModule(ConfigIds.RECALL, new com.ez.explorer.pop.app.premium.RecallCmsConfig());
        registerModule(ConfigIds.idGroupTwentyThree, app.promo.SceneManager.getInstance().getSceneRecorder());

        // load the cached config where enabled, then refresh every module
        for (CmsLoader loader : modules.values()) {
            // HashMap iteration order is unspecified, so the loaders are not loaded in any fixed
            // order relative to each other. Within a single loader, loadNow always runs before
            // load.
            if (loader.isCacheEnabled()) {
                loader.loadNow();
            }
            loader.load();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends CmsLoader> T getModule(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return (T) modules.get(name);
    }

    private void registerModule(String id, CmsLoader instance) {
        // Empty ids are dropped, so the map never holds an empty key.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        modules.put(id, instance);
    }
}
