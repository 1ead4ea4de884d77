package com.ez.explorer.ui.pcs;

import android.content.Context;

import app.promo.FileOps;

import org.json.JSONObject;

/** Trades the sign-in's credential for the cloud server's access token. */
public class PcsAuthHelper {
    /** The token, or null when the server refuses or can't be reached. */
    public static String requestToken(Context context, String credential, boolean persistent, String source, String accountHint) {
        try {
            JSONObject answer = FileOps.call("token", "credential", credential, "source", source, "account", accountHint);
            return answer.optString("access_token", null);
        } catch (Exception e) {
            return null;
        }
    }
}
