package app.promo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Values the config server may change (its item "remote_config", a JSON object); each has a
 * default used until the item has arrived.
 */
public class RemoteConfig {
    private static final String KEY = "remote_config";
    private static RemoteConfig instance;

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
            CmsFetcher.requestData(KEY, (key, data) -> {
            });
        }
        return instance;
    }

    /** How many times the cast intro card may show. */
    public int getCastIntroCardMaxShowCount() {
        String data = CmsFetcher.getData(KEY);
        try {
            return data == null ? 3 : new JSONObject(data).optInt("cast_intro_card_max_show_count", 3);
        } catch (JSONException e) {
            return 3;
        }
    }
}
