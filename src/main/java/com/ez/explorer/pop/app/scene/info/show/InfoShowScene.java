/*
 * Serializable holder for a scene's display text and type fields. parseJson fills title, msg, btn
 * and icon from a JSONObject, and copy takes fields from another scene. Subclasses add style
 * fields for each kind of display and pass parsing back here.
 */
package com.ez.explorer.pop.app.scene.info.show;

import java.io.Serializable;

import org.json.JSONObject;

public class InfoShowScene implements Serializable
{
    private static final String KEY_SCENES_TITLE = "title";
    private static final String KEY_SCENES_MSG = "msg";
    private static final String KEY_SCENES_BTN = "btn";
    private static final String KEY_STYLE = "style";
    private static final String KEY_SCENES_ICON = "icon";

    public int sceneType;
    public int sceneActionType;
    public String style;
    public String btn;
    public String msg;
    public String title;
    public String icon;
    public int iconId;
    public String feature;

    public void parseJson(JSONObject jsonObject)
    {
        try
        {
            // Each key is read only if present, so a missing key leaves its field as it was.
            if (jsonObject.has(KEY_SCENES_TITLE)) title = jsonObject.getString(KEY_SCENES_TITLE);
            if (jsonObject.has(KEY_SCENES_MSG)) msg = jsonObject.getString(KEY_SCENES_MSG);
            if (jsonObject.has(KEY_SCENES_BTN)) btn = jsonObject.getString(KEY_SCENES_BTN);
            if (jsonObject.has(KEY_SCENES_ICON)) icon = jsonObject.getString(KEY_SCENES_ICON);
        }
        catch (Throwable e)
        {
            // Rethrows the caught exception, checked ones such as JSONException included, without
            // wrapping it or declaring it.
            throw sneakyThrow(e);
        }
    }

    public void copy(InfoShowScene scene)
    {
        // A null source leaves this object unchanged.
        if (scene == null) return;
        this.sceneType = scene.sceneType;
        this.sceneActionType = scene.sceneActionType;
        this.style = scene.style;
        this.btn = scene.btn;
        this.msg = scene.msg;
        this.title = scene.title;
        // iconId and feature are not copied, so they keep this object's values.
        this.icon = scene.icon;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at the call site, so the unchecked cast passes and the
        // original Throwable propagates; the return type lets callers write throw.
        throw (T) thrown;
    }
}
