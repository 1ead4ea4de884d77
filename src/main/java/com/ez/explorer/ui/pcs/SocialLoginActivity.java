package com.ez.explorer.ui.pcs;

import android.app.Activity;
import android.os.Bundle;

import com.explorer.file.manager.cleanersuper.R;

public class SocialLoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Only sets the web view layout. No callbacks are attached here.
		setContentView(R.layout.layout_sapi_webview);
	}

	protected void clearState()
	{
	}
}
