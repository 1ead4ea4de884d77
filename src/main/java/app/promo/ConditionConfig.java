package app.promo;

import org.json.JSONObject;

/**
 * A configurable rule of a scene config; parses its limits and makes the matching condition.
 */
public abstract class ConditionConfig {
    public abstract void parseJson(JSONObject jsonObject);

    public abstract ActionCondition createCondition();
}
