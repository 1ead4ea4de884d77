package com.ez.explorer.pop.utils;

public class WindowUtils {
}
