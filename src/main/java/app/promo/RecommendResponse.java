/*
 * Parses the groups array into RecommendGroup objects; @SneakyThrows lets a JSONException from a
 * missing array or a bad group escape parseJson without a throws clause.
 */
package app.promo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * The remote recommendation list, in groups.
 */
public class RecommendResponse extends ConfigResult {
    public List<RecommendGroup> groups;

    @Override
    @SneakyThrows
    public void parseJson(JSONObject json) {
        JSONArray array = json.getJSONArray("groups");
        groups = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            RecommendGroup group = new RecommendGroup();
            group.fromJson(array.getJSONObject(i));
            groups.add(group);
        }
    }
}
