package app.promo;

import org.json.JSONException;

/**
 * A CMS item that the app registers and loads but whose data nothing reads yet: only the envelope
 * is parsed.
 */
public abstract class SimpleCmsConfig extends CmsLoader {
    protected SimpleCmsConfig(String key) {
        super(key);
    }

    @Override
    protected ConfigResult parse(String data, int dataSource, boolean arrive) {
        ConfigLoader<ConfigResult> loader = new ConfigLoader<>(new ConfigResult());
        try {
            loader.load(data);
        } catch (JSONException e) {
            onError(e);
            return null;
        }
        return loader.result;
    }
}
