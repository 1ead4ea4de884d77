package com.ez.explorer.util;

public class ReceiverUtil {
}
