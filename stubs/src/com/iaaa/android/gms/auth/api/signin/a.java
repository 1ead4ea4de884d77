// Stand-in for the outside sign-in service (not served by any registry): sign-in is unavailable here and
// every request is declined. Makes sign-in clients and reads a sign-in result (always declined).
package com.iaaa.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.iaaa.android.gms.common.api.ApiException;
import com.iaaa.android.gms.tasks.b;

public class a {
    public static c a(Activity activity, GoogleSignInOptions options) {
        return new c();
    }

    public static b<GoogleSignInAccount> a(Intent data) {
        return new b<>(null, new ApiException(12501));
    }
}
