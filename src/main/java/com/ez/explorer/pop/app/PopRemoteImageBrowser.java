/*
 * Extends the image viewer so that, after normal creation, an "act3"/"image_browser" statistics
 * event is logged unless the launching intent sets "islocalopen" to true.
 */
package com.ez.explorer.pop.app;

import android.os.Bundle;

import com.ez.explorer.pop.app.imageviewer.ViewImage21;
import com.ez.explorer.statistics.StatisticsManager;

public class PopRemoteImageBrowser extends ViewImage21 {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boolean hasOpen = getIntent().getBooleanExtra("islocalopen", false);
        if (!hasOpen)
        {
            StatisticsManager.getInstance().logEvent("act3", "image_browser");
        }
	}
}
