// Stand-in for the outside sign-in service (not served by any registry): sign-in is unavailable here and
// every request is declined. A signed-in account: its server auth code.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private String authCode;

    public String getServerAuthCode() {
        return authCode;
    }
}
