package com.ez.explorer.pop.app.unlock.info;

import com.ez.explorer.pop.app.scene.info.show.InfoShowScene;

/** Texts of a feature's unlock card: title, message, button, icon and what the unlock gives. */
public class InfoUnlockCard extends InfoShowScene {
    public String result;
}
