package com.ez.explorer.pop.app.log;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/** A row of the new-file filter dialogs: a file type (id, icon, name) or an installed app (package, name, icon). */
public class LogChooseFileTypeItem implements Serializable {
    private int type;
    public int iconRes;
    public String textId;
    public String packageName;
    public transient Drawable icon;
    public boolean isChecked;

    public LogChooseFileTypeItem(int type, int iconRes, String textId, boolean isChecked) {
        this.type = type;
        this.iconRes = iconRes;
        this.textId = textId;
        this.isChecked = isChecked;
    }

    public LogChooseFileTypeItem(String packageName, String appName, Drawable icon, boolean isChecked) {
        this.packageName = packageName;
        this.textId = appName;
        this.icon = icon;
        this.isChecked = isChecked;
    }

    public int getType() {
        return type;
    }
}
