package com.ez.fs.impl.local;

public class LocalFileOps2 {
}
