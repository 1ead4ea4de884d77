package com.ez.explorer.ui.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Signs in to the cloud drive "nettype" through a third party ("ostype", e.g. qq). That party's
 * OAuth page is an outside service not reached from here: the page closes at once with no account.
 */
public class PcsThirdPartOAuth extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
