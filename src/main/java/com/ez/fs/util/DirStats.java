package com.ez.fs.util;

public class DirStats {
}
