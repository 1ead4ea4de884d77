/*
 * Keeps the ordered page steps a user took, skipping empty ones. The steps move between screens as
 * a string-array intent extra, can be copied before a branch adds steps, and are reported as one
 * underscore-joined "route" field.
 */
package com.ez.explorer.statistics;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The pages a user went through on the way to a purchase, reported with purchase events. */
public class TraceRoute {
    private static final String EXTRA = "trace_route";
    private final List<String> steps = new ArrayList<>();

    public static TraceRoute create(String... steps) {
        TraceRoute route = new TraceRoute();
        // Each step goes through add, so null or empty steps are dropped here too.
        for (String step : steps) {
            route.add(step);
        }
        return route;
    }

    public static TraceRoute fromIntent(Intent intent) {
        String[] steps = intent.getStringArrayExtra(EXTRA);
        // A missing extra gives an empty route, never null.
        return steps == null ? new TraceRoute() : create(steps);
    }

    public void add(String step) {
        if (!TextUtils.isEmpty(step)) {
            steps.add(step);
        }
    }

    public TraceRoute copy() {
        // The copy has its own list, so adding to it leaves this route unchanged.
        return create(steps.toArray(new String[0]));
    }

    public void toIntent(Intent intent) {
        intent.putExtra(EXTRA, steps.toArray(new String[0]));
    }

    public void toJson(JSONObject json) throws JSONException {
        // Steps ["home", "vip"] become "home_vip"; an empty route gives "".
        json.put("route", TextUtils.join("_", steps));
    }
}
