package com.ez.explorer.util;

/** The text encodings an archive's names can be read with; the first leaves it to the reader. */
public class CharsetUtils {
    public static final String[] NAMES = CharsetPicker.NAMES;
}
