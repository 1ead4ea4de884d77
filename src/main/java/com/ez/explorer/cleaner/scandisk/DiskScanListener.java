package com.ez.explorer.cleaner.scandisk;

/** Told of a disk scan's progress; scan markers are such listeners. */
public interface DiskScanListener {
}
