// Stand-in for the outside runtime-permission library (not served by any registry): asks for
// permissions through the Android API from a headless fragment and reports to the listener.
// SYSTEM_ALERT_WINDOW and WRITE_SETTINGS are granted on their settings screens.
package com.permission.runtime;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequester {
    public static final Companion Companion = new Companion();

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private int tip;

    private PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public static class Companion {
        public PermissionRequester with(Activity activity) {
            return new PermissionRequester(activity);
        }
    }

    public PermissionRequester permission(String permission, int tipRes) {
        tip = tipRes;
        return permissionWithoutTip(permission);
    }

    public PermissionRequester permission(String permission) {
        return permissionWithoutTip(permission);
    }

    public PermissionRequester permissionWithoutTip(String permission) {
        permissions.add(permission);
        return this;
    }

    /** Grants already held are reported at once; a tip, when given, is shown before asking. */
    public void request(final PermissionListener listener) {
        if (allGranted()) {
            listener.onGranted();
        } else if (tip != 0) {
            new AlertDialog.Builder(activity).setMessage(tip).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (d, w) -> ask(listener))
                    .setNegativeButton(android.R.string.cancel, (d, w) -> listener.onDenied())
                    .show();
        } else {
            ask(listener);
        }
    }

    private boolean allGranted() {
        for (String permission : permissions) {
            if (!PermissionUtils.isGranted(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    private void ask(PermissionListener listener) {
        RequestFragment fragment = new RequestFragment();
        fragment.requester = this;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, "permission_request").commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        PermissionRequester requester;
        PermissionListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (requester == null) {
                done();
                return;
            }
            String action = null;
            if (requester.permissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                action = Settings.ACTION_MANAGE_OVERLAY_PERMISSION;
            } else if (requester.permissions.contains(Manifest.permission.WRITE_SETTINGS)) {
                action = Settings.ACTION_MANAGE_WRITE_SETTINGS;
            }
            if (action != null) {
                startActivityForResult(new Intent(action, Uri.parse("package:" + getActivity().getPackageName())), 1);
            } else {
                requestPermissions(requester.permissions.toArray(new String[0]), 1);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            done();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            done();
        }

        private void done() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener != null) {
                if (requester.allGranted()) {
                    listener.onGranted();
                } else {
                    listener.onDenied();
                }
            }
        }
    }
}
