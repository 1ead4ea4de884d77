package com.ez.explorer.ui.autobackup.activity;

/** A picker page whose pending state outlives its screen. */
public interface BackupStateOwner {
    void saveState(SelectionCache state);
}
