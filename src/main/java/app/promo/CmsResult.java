package app.promo;

import org.json.JSONObject;

/** The new-file CMS item: its switches payload and the notification bar's file types. */
public class CmsResult extends ConfigResult {
    public CmsPayload payload;

    @Override
    public void parseJson(JSONObject datas) {
        JSONObject p = datas.optJSONObject("payload");
        payload = p == null ? null : new CmsPayload(p);
        new FileNotifyConfig().load(datas);
    }

    @Override
    public void reset() {
        super.reset();
        payload = null;
    }
}
