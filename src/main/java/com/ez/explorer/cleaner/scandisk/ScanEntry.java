package com.ez.explorer.cleaner.scandisk;

import java.util.ArrayList;
import java.util.List;

/** What the cleaner's disk scan met: type 1 a file (its one item), 2 a folder (no items). */
public class ScanEntry {
    public final int type;
    public final String path;
    public final List<Item> items = new ArrayList<>();

    public ScanEntry(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public static class Item {
        public final String path;
        public final long size;

        public Item(String path, long size) {
            this.path = path;
            this.size = size;
        }
    }
}
