package com.ez.explorer.pop.app.shortcut;

public class ShortcutHelper {
}
