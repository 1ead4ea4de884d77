/*
 * Builds a two-step route, carries it through an Intent and extends a copy of it. It then checks
 * the joined "route" string that each variant writes. One JSONObject is reused, so each toJson
 * call overwrites the key written by the previous one.
 */
package com.ez.explorer.statistics;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceRouteTest {
    @Test
    public void routeCrossesScreensAndCopiesGrowApart() throws Exception {
        TraceRoute route = TraceRoute.create("ADUnlock", "");
        route.add("AbakImg");
        Intent intent = new Intent();
        route.toIntent(intent);
        // The copy gets the third step, so the original must still join to two steps, as the
        // second assertion checks.
        TraceRoute page = TraceRoute.fromIntent(intent).copy();
        page.add("PremiumPage");

        JSONObject sent = new JSONObject();
        page.toJson(sent);
        assertEquals("ADUnlock_AbakImg_PremiumPage", sent.getString("route"));
        route.toJson(sent);
        assertEquals("ADUnlock_AbakImg", sent.getString("route"));
        // An Intent that never carried a route still yields a route, and it writes an empty
        // string.
        TraceRoute.fromIntent(new Intent()).toJson(sent);
        assertEquals("", sent.getString("route"));
    }
}
