package com.ez.fs.impl.local;

public class LocalFileCopier {
}
