package app.promo;

import org.json.JSONObject;

/** A recommendation card of the analysis results: its texts, images and link come from its config. */
public class RecommendCard extends AnalysisResult {
    private final JSONObject data;

    public RecommendCard(String key, JSONObject data) {
        super(key, data.optString("title"));
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    public String getString(String name) {
        return data.optString(name);
    }
}
