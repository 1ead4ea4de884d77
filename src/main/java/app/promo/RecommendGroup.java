/*
 * Parses one recommendation group from JSON: its id, the source type names it applies to and its
 * items, each parsed by RecommendItem. Missing id, types or items keys throw JSONException, since
 * the get methods of org.json are strict.
 */
package app.promo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommendations shown under the source types (pages, dialogs) that the group lists.
 */
public class RecommendGroup {
    public int id;
    public String[] types;
    public List<RecommendItem> items;

    public void fromJson(JSONObject json) throws JSONException {
        id = json.getInt("id");
        JSONArray typeArray = json.getJSONArray("types");
        types = new String[typeArray.length()];
        for (int i = 0; i < types.length; i++) {
            types[i] = typeArray.getString(i);
        }
        JSONArray itemArray = json.getJSONArray("items");
        // A fresh list on each call makes a second parse replace the items rather than add to
        // them.
        items = new ArrayList<>();
        for (int i = 0; i < itemArray.length(); i++) {
            RecommendItem item = new RecommendItem();
            item.fromJson(itemArray.getJSONObject(i));
            items.add(item);
        }
    }
}
