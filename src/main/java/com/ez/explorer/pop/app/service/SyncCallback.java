package com.ez.explorer.pop.app.service;

import java.util.Map;

import app.promo.SyncItem;

/** Told of each item mirrored (null: the saved state as a whole) with the map of mirrored names to their sources. */
public interface SyncCallback {
    void onSyncResult(SyncItem item, Map<String, String> synced);
}
