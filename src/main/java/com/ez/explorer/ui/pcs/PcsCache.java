package com.ez.explorer.ui.pcs;

import com.ez.explorer.pop.AppSettings;

/**
 * The cloud session: the access token (the one saved in the settings until a login sets another),
 * how it was had (1 login page, 2 direct login) and the login dialog waiting for an activity result.
 */
public class PcsCache {
    private static PcsCache instance;
    private String token;
    private int mode;
    private PcsLoginDialog loginDialog;

    public static synchronized PcsCache getInstance() {
        if (instance == null) {
            instance = new PcsCache();
            instance.token = AppSettings.getInstance().getPcsAccessToken();
        }
        return instance;
    }

    /** The account's folder on the cloud drive. */
    public String getRoot() {
        return "pcs://" + AppSettings.getInstance().getPcsUid();
    }

    public boolean isLoggedIn() {
        return token != null && token.length() > 0;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public PcsLoginDialog getLoginDialog() {
        return loginDialog;
    }

    public void setLoginDialog(PcsLoginDialog dialog) {
        loginDialog = dialog;
    }

    /** The cloud drive can be browsed: someone is logged in. */
    public boolean isAvailable() {
        return isLoggedIn();
    }
}
