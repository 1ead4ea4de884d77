/*
 * Checks how AnalysisScenes reads its remote JSON when its scene action type is 51. Mode 1 enables
 * the scene, interval_hours becomes the unlock interval, and the all_user block becomes an
 * AnalysisSceneConfig override. The first condition of that override is a storage-growth rule. The
 * rule is then checked against storage stats faked with ShadowStatFs.
 */
package com.ez.explorer.pop.app.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ez.explorer.pop.AppConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import app.promo.ActionCondition;
import app.promo.SceneConfig;

/**
 * The free-space scene's config from the remote config: the "X MB used" rule it carries fires once
 * storage use has grown by the configured megabytes since the saved baseline.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisScenesTest {
    @Test
    public void growthRuleFiresAfterConfiguredMegabytesAreUsed() throws Exception {
        AnalysisScenes scene = new AnalysisScenes();
        // The action type is set before parsing.
        scene.sceneActionType = 51;
        scene.parseJson(new JSONObject("{\"mode\": 1, \"interval_hours\": 24,"
                + " \"all_user\": {\"mode\": 1, \"max_show_count\": 3, \"sdcard_add_size\": 20, \"sdcard_add_percent\": 50}}"));
        SceneConfig config = scene.overrideConfig;
        assertTrue(scene.isEnabled() && config instanceof AnalysisSceneConfig && config.isEnabled());
        assertEquals(24, scene.timesConfig.unlockIntervalHours);
        ActionCondition growth = config.conditionConfigs.get(0).createCondition();

        String sdcard = AppConstants.getSdcardPath();
        // Stats are registered as total, free and available blocks for the sdcard path; at this
        // first reading of 50000 free blocks the rule stays off.
        ShadowStatFs.registerStats(sdcard, 100000, 50000, 50000);
        assertFalse(growth.isMet());
        ShadowStatFs.registerStats(sdcard, 100000, 47000, 47000);
        // A drop of 3000 free blocks is not enough growth to fire the rule.
        assertFalse(growth.isMet());
        ShadowStatFs.registerStats(sdcard, 100000, 44000, 44000);
        // A drop of 6000 free blocks, twice the previous drop, makes the rule fire.
        assertTrue(growth.isMet());
    }
}
