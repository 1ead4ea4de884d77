// Stand-in for the outside runtime-permission library (not served by any registry): an activity
// that gets the app's storage access when it lacks it, then calls onPermissionReady. Runtime storage
// permissions before Android 11, all-files access on its settings screen from Android 11 on; after
// a denial it explains and offers the app's settings, and finishes when the user declines.
package com.permission.runtime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

public class PermissionActivity extends Activity {
    private static final int REQUEST = 0x5e1;
    private static final int SETTINGS = 0x5e2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PermissionUtils.hasPermissions(this)) {
            return;
        }
        if (isFirstRequest()) {
            request();
        } else {
            explain(false);
        }
    }

    /** Runs once a request got the storage access (not when it was held from the start). */
    protected void onPermissionReady() {
    }

    /** False shows the explanation before the first system request. */
    public boolean isFirstRequest() {
        return true;
    }

    private void request() {
        if (Build.VERSION.SDK_INT >= 30) {
            openSettings(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, REQUEST);
        } else {
            ActivityCompat.requestPermissions(this, PermissionUtils.STORAGE, REQUEST);
        }
    }

    private void openSettings(String action, int requestCode) {
        startActivityForResult(new Intent(action, Uri.parse("package:" + getPackageName())), requestCode);
    }

    private void explain(final boolean viaSettings) {
        new AlertDialog.Builder(this).setCancelable(false)
                .setMessage("Storage access is needed to browse and manage your files.")
                .setPositiveButton(android.R.string.ok, (d, w) -> onPermissionDialogResult(true, viaSettings))
                .setNegativeButton(android.R.string.cancel, (d, w) -> onPermissionDialogResult(false, viaSettings))
                .show();
    }

    /** result: the user agreed to be asked; fromSystem: the asking goes through the settings screen. */
    protected void onPermissionDialogResult(boolean result, boolean fromSystem) {
        if (!result) {
            finish();
        } else if (fromSystem) {
            openSettings(Build.VERSION.SDK_INT >= 30 ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                    : Settings.ACTION_APPLICATION_DETAILS_SETTINGS, SETTINGS);
        } else {
            request();
        }
    }

    public void onPermissionResult(boolean result) {
        if (result) {
            onPermissionReady();
        } else {
            explain(true);
        }
    }

    public void onPermissionSettingResult(boolean allRequestedGranted, boolean fromSystem) {
        if (allRequestedGranted) {
            onPermissionReady();
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST) {
            onPermissionResult(PermissionUtils.hasPermissions(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST) {
            onPermissionResult(PermissionUtils.hasPermissions(this));
        } else if (requestCode == SETTINGS) {
            onPermissionSettingResult(PermissionUtils.hasPermissions(this), true);
        }
    }
}
