package com.ez.explorer.pop.app.unlock.info;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneDialog;
import com.ez.explorer.statistics.TraceRoute;

import org.json.JSONObject;

/** An unlock dialog scene: the lock it offers, where it was opened from and its ad line. */
public class InfoUnlockDialog extends InfoShowSceneDialog {
    public String lock_Id;
    public String from;
    public String adType;
    public String ad_type_msg;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        lock_Id = jsonObject.optString("lock_id", lock_Id);
        from = jsonObject.optString("from", from);
        adType = jsonObject.optString("ad_type", adType);
    }

    public TraceRoute getRoute() {
        return TraceRoute.create(from, lock_Id);
    }
}
