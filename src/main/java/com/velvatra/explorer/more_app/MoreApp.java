package com.velvatra.explorer.more_app;

/**
 * One promoted app from the remote "apps" list.
 */
public class MoreApp {
    private final String pkm, des, name;

    public MoreApp(String pkm, String icon, String des, String cover, String name, int priority) {
        this.pkm = pkm;
        this.des = des;
        this.name = name;
    }

    public String getPkm() { return pkm; }
    public String getDes() { return des; }
    public String getName() { return name; }
}
