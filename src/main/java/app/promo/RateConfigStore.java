/*
 * Parses the rating-dialog configuration into the public config field. Each successful parse
 * resets stored scene state when the config version has changed. getInstance looks the store up by
 * group id in the module registry.
 */
package app.promo;

import com.ez.explorer.pop.app.messagebox.ModuleRegistry;

/**
 * RateConfigStore 类负责解析配置并存储在内存中
 */
public class RateConfigStore extends CmsLoader {

    public RateConfigData config;

    public RateConfigStore() {
        super(ConfigIds.idGroupThirteen, true);
    }

    @Override
    protected synchronized ConfigResult parse(String jsonStr, int whereFrom, boolean fromCache) {
        ConfigLoader configLoader = new ConfigLoader<>(new RateConfigData());
        try {
            configLoader.load(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            // After a failed parse, config becomes null and RateDialogHelper falls back to its
            // built-in defaults.
            configLoader.result = null;
        }

        config = (RateConfigData) configLoader.result;
        
        if (config != null) {
            RateDialogHelper.resetScenesIfVersionChanged(config.version);
        }

        return config;
    }

    /**
     * 获取 RateConfigStore 实例
     * @return RateConfigStore 实例
     */
    public static RateConfigStore getInstance() {
        return (RateConfigStore) ModuleRegistry.getInstance().getModule(ConfigIds.idGroupThirteen);
    }
}
