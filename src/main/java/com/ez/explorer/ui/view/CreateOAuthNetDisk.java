package com.ez.explorer.ui.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Adds a cloud drive of the type "nettype" through its provider's OAuth page. The providers are
 * outside services not reached from here, so the page closes at once with no account (RESULT_CANCELED).
 */
public class CreateOAuthNetDisk extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
