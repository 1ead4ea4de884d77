package app.promo;

import org.json.JSONObject;

/** The new-file CMS item: its switches payload. */
public class CmsResult extends ConfigResult {
    public CmsPayload payload;

    @Override
    public void parseJson(JSONObject datas) {
        JSONObject p = datas.optJSONObject("payload");
        payload = p == null ? null : new CmsPayload(p);
    }

    @Override
    public void reset() {
        super.reset();
        payload = null;
    }
}
