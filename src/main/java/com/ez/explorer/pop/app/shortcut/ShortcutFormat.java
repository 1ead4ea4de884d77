package com.ez.explorer.pop.app.shortcut;

/**
 * A bookmark: its name and the path it opens.
 */
public class ShortcutFormat {
    public String shortcutName;
    public String targetLocation;
}
