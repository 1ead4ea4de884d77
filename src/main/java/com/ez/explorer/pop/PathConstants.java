package com.ez.explorer.pop;

public class PathConstants {
}
