/*
 * Shows the layout named first_activity, then passes this activity and a key string to
 * AdsUtilV3.start.
 */
package com.velvatra.explorer;

import android.app.Activity;
import android.os.Bundle;

public class FirstActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ToolsAll.getIdLayout(this, "first_activity"));
        AdsUtilV3.start(this, "YOUR_FLURRY_API_KEY");
    }
}
