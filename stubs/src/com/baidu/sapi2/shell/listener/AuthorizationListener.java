// Stand-in for the cloud drive's sign-in SDK (not served by any registry): told how a sign-in ended.
package com.baidu.sapi2.shell.listener;

public abstract class AuthorizationListener {
    public abstract void onSuccess();

    public abstract void onFailed(int errorCode, String errorMsg);
}
