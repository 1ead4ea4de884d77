// Stand-in for the outside sign-in service (not served by any registry): sign-in is unavailable here and
// every request is declined. The sign-in client: its sign-in screen intent, and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.SIGN_IN");
    }

    public void signOut() {
    }
}
