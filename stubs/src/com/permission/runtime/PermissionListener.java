// Stand-in for the outside runtime-permission library (not served by any registry).
package com.permission.runtime;

public interface PermissionListener {
    void onGranted();

    void onDenied();
}
