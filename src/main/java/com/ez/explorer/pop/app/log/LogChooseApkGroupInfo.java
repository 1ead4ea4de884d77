package com.ez.explorer.pop.app.log;

import java.util.ArrayList;

/** A group of the app-source lists: its title, its apps and their count. */
public class LogChooseApkGroupInfo {
    public String name;
    public ArrayList<LogChooseFileTypeItem> children;
    public int count;
}
