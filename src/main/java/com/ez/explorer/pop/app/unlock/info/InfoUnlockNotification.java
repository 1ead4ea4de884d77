package com.ez.explorer.pop.app.unlock.info;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;

import org.json.JSONObject;

/** An unlock notification scene: the lock it offers and where it comes from. */
public class InfoUnlockNotification extends InfoShowSceneNotification {
    public String lockId;
    public String from;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        lockId = jsonObject.optString("lock_id", lockId);
        from = jsonObject.optString("from", from);
    }
}
