/*
 * A CMS config loader for the sampling switch, registered under ConfigIds.idGroupTwenty. It parses
 * received data with SamplingParser, falls back to the parser's default when nothing loaded, and
 * returns null if parsing throws.
 */
package app.promo;

import com.ez.explorer.util.Logger;

public class SamplingDataSwitch extends CmsLoader {
    public SamplingDataSwitch() {
        super(ConfigIds.idGroupTwenty, true);
    }

    @Override
    protected ConfigResult parse(String data, int oldVersion, boolean byFirebase) {
        Logger.debug("SamplingDataSwitchCMS", "data received:" + data);
        ConfigLoader loader = new ConfigLoader<>(
                new SamplingParser());
        try {
            loader.parse(data);
            if (!loader.loaded) {
                // Data that parsed without error but did not load is replaced by defaults rather
                // than returning an empty result.
                loader.loadDefault();
            }
            return loader.result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null is returned only after an exception.
        return null;
    }
}
