/*
 * Loads a premium configuration through CmsLoader and keeps the last parsed PremiumState in a
 * lazily created singleton. parse turns the JSON text into a fresh PremiumState, falling back to
 * reset defaults when the text is empty or does not parse, and postProcess then swaps it into
 * settings before handing it to the base class.
 */
package app.promo;

import android.text.TextUtils;

import com.ez.explorer.util.Logger;

import org.json.JSONObject;

public class PremiumStore extends CmsLoader
{
    private static PremiumStore instance;
    private PremiumState settings;

    /**
     * Double-checked locking makes concurrent first calls share one instance.
     */
    public static PremiumStore getInstance() {
        if (instance == null) {
            synchronized (PremiumStore.class) {
                if (instance == null) {
                    instance = new PremiumStore();
                }
            }
        }
        return instance;
    }

    private PremiumStore() {
        super(ConfigIds.idGroupFour, true);
        settings = new PremiumState();
        settings.reset();
    }

    @Override
    protected synchronized ConfigResult parse(String result, int status, boolean isFromCache) {
        PremiumState c = new PremiumState();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject root = new JSONObject(result);
                c.fromJson(root);
            }
            catch (Exception e) {
                Logger.d(e.toString());
                c.reset();
            }
        } else {
            c.reset();
        }

        return c;
    }

    @Override
    protected ConfigResult postProcess(ConfigResult result) {
        if (result != null) {
            settings = (PremiumState)result;
        }
        return super.postProcess(result);
    }
}
