/*
 * Dialog variant of InfoShowScene that adds a dialogStyle number; parseJson only delegates, so
 * JSON fills the same base fields.
 */
package com.ez.explorer.pop.app.scene.info.show;

import java.io.Serializable;

import org.json.JSONObject;

public class InfoShowSceneDialog extends InfoShowScene implements Serializable
{
    public int dialogStyle;

    @Override
    public void parseJson(JSONObject jsonObject)
    {
        super.parseJson(jsonObject);
    }
}
