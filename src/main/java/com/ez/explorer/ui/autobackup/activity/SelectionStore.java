package com.ez.explorer.ui.autobackup.activity;

/** A picker presenter that writes its pending folders into the cache. */
public interface SelectionStore {
    void storeSelections(SelectionCache data);
}
