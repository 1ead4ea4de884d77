/*
 * Opens on AutoBackupMainFragment, which receives the launch extras "type" and "from". Each page
 * passed to showFragment goes on the back stack, so Back returns to the page before it.
 */
package com.ez.explorer.ui.autobackup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import app.promo.AutoBackupMainFragment;

/** Auto backup: the home page, and each type page above it on the back stack. */
public class AutoBackupActivity extends FragmentActivity {

    public static void start(Context context, int type, String from) {
        Intent intent = new Intent(context, AutoBackupActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        if (!(context instanceof android.app.Activity)) {
            // Android refuses to start an activity from a non-Activity context unless it has this
            // flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the pages itself, so adding the home page
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment home = new AutoBackupMainFragment();
            home.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commit();
        }
    }

    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of flows started from this screen are also handed to GoogleDriveAuthManager.
        app.promo.GoogleDriveAuthManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
