package com.ez.explorer.ui.pcs;

import android.content.Context;
import android.os.Handler;

import com.ez.explorer.pop.AppSettings;

/**
 * The direct login: uses the token saved in the settings (message 1 with it), or, with none saved,
 * asks for the login page (message 2).
 */
public class PcsTaskRunner {
    private final Context context;
    private Handler handler;

    public PcsTaskRunner(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = AppSettings.getInstance().getPcsAccessToken();
                if (token != null && token.length() > 0) {
                    handler.obtainMessage(1, new String[]{token}).sendToTarget();
                } else {
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        }).start();
    }
}
