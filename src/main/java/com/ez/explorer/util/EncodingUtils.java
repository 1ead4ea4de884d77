package com.ez.explorer.util;

import java.nio.charset.Charset;

/** Text encodings of the editor; the first leaves detection to the reader. */
public class EncodingUtils {
    public static final String[] ENCODINGS = CharsetPicker.NAMES;

    public static String getDefaultEncoding() {
        return Charset.defaultCharset().name();
    }
}
