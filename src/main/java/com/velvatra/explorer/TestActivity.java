/*
 * Shows the layout named activity_first, then passes this activity and a separate key string to
 * AdsUtilV3.start.
 */
package com.velvatra.explorer;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ToolsAll.getIdLayout(this, "activity_first"));
        AdsUtilV3.start(this, "YOUR_TEST_FLURRY_API_KEY");
    }
}
