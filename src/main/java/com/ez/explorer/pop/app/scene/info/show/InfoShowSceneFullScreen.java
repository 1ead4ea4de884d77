/*
 * Full-screen variant of InfoShowScene that adds a fullScreenStyle number; parseJson only
 * delegates, leaving that field unset.
 */
package com.ez.explorer.pop.app.scene.info.show;

import java.io.Serializable;

import org.json.JSONObject;

public class InfoShowSceneFullScreen extends InfoShowScene implements Serializable
{
    public int fullScreenStyle;

    @Override
    public void parseJson(JSONObject jsonObject)
    {
        super.parseJson(jsonObject);
    }
}
