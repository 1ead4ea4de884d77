/*
 * A single shared instance loads one remote config group through CmsLoader, parses each payload
 * into an AmazonChannelConfig and keeps the last processed result in config. When the base loader
 * needs it, the class also supplies a built-in JSON default that carries the running app's version
 * code. A separate static check reports whether the build channel is Amazon.
 */
package app.promo;

import com.ez.explorer.pop.view.AppInfo;

public class AmazonChannelManager extends CmsLoader {
    /**
     * Volatile is what lets the double-checked lock in getInstance avoid handing a half-built
     * manager to another thread.
     */
    private static volatile AmazonChannelManager instance;
    private AmazonChannelConfig config;

    private AmazonChannelManager() {
        super(ConfigIds.idGroupSixteen, true);
    }

    public static AmazonChannelManager getInstance() {
        if (instance == null) {
            synchronized (AmazonChannelManager.class) {
                if (instance == null) {
                    instance = new AmazonChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * Load errors are printed and swallowed, so whatever the loader filled in before the failure
     * is still returned.
     */
    @Override
    protected ConfigResult parse(String data, int code, boolean useFallback) {
        ConfigLoader<AmazonChannelConfig> loader = new ConfigLoader<AmazonChannelConfig>(new AmazonChannelConfig());
        try {
            loader.load(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loader.result;
    }

    @Override
    protected ConfigResult postProcess(ConfigResult result) {
        // The cast assumes the result came from parse; the typed config is cached before the base
        // postProcess runs.
        config = (AmazonChannelConfig) result;
        return super.postProcess(result);
    }

    /**
     * The default enables the config for every install of the current version, with swipe and
     * charge saver off.
     */
    @Override
    protected String getFallbackData() {
        return "{" +
                "    \"enable\": \"true\"," +
                "    \"name\": \"amazon_channel_config\"," +
                "    \"datas\": {" +
                "        \"version_code\": " + AppInfo.getVersionCode() + "," +
                "        \"control_range\": \"all\"," +
                "        \"swipe_enable\": \"false\"," +
                "        \"charge_saver_enable\": \"false\"" +
                "    }" +
                "}";
    }

    private static boolean isAmazon = false;

    /**
     * The match ignores case, and the value is recomputed on every call rather than read from the
     * cached field.
     */
    public static boolean isAmazonChannel() {
        isAmazon = AppInfo.channel.equalsIgnoreCase("Amazon");
        return isAmazon;
    }

}
