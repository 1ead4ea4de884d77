package com.ez.explorer.pop.app.messagebox.info;

import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotificationBig;

/**
 * The message box heads-up: its pictures and the page a tap opens (none: the message box).
 */
public class InfoMessageBoxNotification extends InfoShowSceneNotificationBig {
    public String url;
}
