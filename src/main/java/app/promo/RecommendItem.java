/*
 * Holds one recommendation parsed from a JSON object. Title, summary and button text are stored
 * per language code and picked at read time by the app's current language. fromJson fills every
 * field except sourcePackage and placement, which RecommendLoader assigns while grouping items.
 */
package app.promo;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.ez.explorer.pop.utils.FeatureFlags;

public class RecommendItem {
    public int id;
    public String type;
    public String caseType;
    public String packageName;
    public String icon;
    public String image;
    public Map<String, String> titleMap;
    public Map<String, String> summaryMap;
    public String url;
    public Map<String, String> buttonMap;
    public String sourcePackage;
    public String placement;

    /**
     * Every key except image is read with a get method, so a missing key throws JSONException;
     * image is read with optString and may be absent.
     */
    public void fromJson(JSONObject json) throws JSONException {
        id = json.getInt("id");
        type = json.getString("type");
        caseType = json.getString("case_type");
        packageName = json.getString("packageName");
        icon = json.getString("icon");
        url = json.getString("url");
        image = json.optString("image");

        JSONObject titleJson = json.getJSONObject("title");
        titleMap = new HashMap<String, String>();
        parseLocalizedMap(titleMap, titleJson);

        JSONObject summaryJson = json.getJSONObject("summary");
        summaryMap = new HashMap<String, String>();
        parseLocalizedMap(summaryMap, summaryJson);

        JSONObject buttonJson = json.getJSONObject("button");
        buttonMap = new HashMap<String, String>();
        parseLocalizedMap(buttonMap, buttonJson);
    }

    /**
     * Copies each key of the JSON object as a language code with its string value; keys are stored
     * as they appear, not lowercased.
     */
    private void parseLocalizedMap(Map<String, String> map, JSONObject json) throws JSONException {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String lang = keys.next();
            String value = json.getString(lang);

            map.put(lang, value);
        }
    }

    public String getTitle() {
        return getLocalizedText(titleMap);
    }

    public String getSummary() {
        return getLocalizedText(summaryMap);
    }

    public String getButtonText() {
        return getLocalizedText(buttonMap);
    }

    /**
     * Looks up the current language in lower case, then falls back to "en". For example, a
     * language of "PT" reads key "pt", and if that key is absent or empty the English text is
     * used. Returns null when the map is null or neither key has a value.
     */
    private String getLocalizedText(Map<String, String> localizedMap) {
        if (localizedMap == null) {
            return null;
        }

        String lang = FeatureFlags.getLanguage();
        String text = null;
        if (!TextUtils.isEmpty(lang)) {
            text = localizedMap.get(lang.toLowerCase());
        }

        if (TextUtils.isEmpty(text)) {
            text = localizedMap.get("en");
        }

        return text;
    }
}
