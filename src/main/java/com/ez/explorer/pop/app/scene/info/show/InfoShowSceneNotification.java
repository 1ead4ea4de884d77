/*
 * Notification variant that adds a style number and a head-up flag, neither of which parseJson
 * sets, as it only delegates.
 */
package com.ez.explorer.pop.app.scene.info.show;

import org.json.JSONObject;

public class InfoShowSceneNotification extends InfoShowScene
{
    public int notificationStyle;
    public boolean isHeadUp;

    @Override
    public void parseJson(JSONObject jsonObject)
    {
        super.parseJson(jsonObject);
    }
}
