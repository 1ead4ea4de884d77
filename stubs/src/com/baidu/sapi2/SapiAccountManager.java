// Stand-in for the cloud drive's sign-in SDK (not served by any registry): it has no configuration
// and grants no session.
package com.baidu.sapi2;

public class SapiAccountManager {
    private static final SapiAccountManager instance = new SapiAccountManager();

    public static SapiAccountManager getInstance() {
        return instance;
    }

    public SapiAccount getSession() {
        return null;
    }

    public Object getSapiConfiguration() {
        return null;
    }
}
