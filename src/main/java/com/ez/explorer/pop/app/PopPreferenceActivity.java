package com.ez.explorer.pop.app;

import android.os.Bundle;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.BaseActivity;

/** The settings screen on a phone; the "category" extra names the settings group it opens at. */
public class PopPreferenceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);
    }
}
