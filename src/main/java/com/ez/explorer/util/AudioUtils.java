package com.ez.explorer.util;

public class AudioUtils {
}
