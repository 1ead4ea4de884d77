// Stand-in for the outside statistics SDK's TokenManager (not served by any registry): a random
// per-install token, kept in the app's preferences.
package com.filees.explorerfile.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class TokenManager {
    public static synchronized String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("stat_token", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.NO_WRAP);
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
