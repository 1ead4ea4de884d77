/*
 * Connects a SyncCallback to the SyncManager singleton. attach registers the callback and replays
 * the map stored for the network root path, sync and delete requests pass to the manager, and
 * release shuts it down.
 */
package com.ez.explorer.pop.view;

import com.ez.explorer.pop.app.service.SyncCallback;
import com.ez.explorer.pop.app.service.SyncService;
import com.ez.explorer.util.NetworkUtils;

import app.promo.SyncItem;
import app.promo.SyncManager;

import java.util.ArrayList;
import java.util.Map;

public class SyncPresenter implements SyncService {

    private SyncCallback service;

    @Override
    public void syncList(ArrayList<SyncItem> items) {
        // With no network nothing syncs and no result is reported; before attach the callback
        // passed is null.
        if (NetworkUtils.isAvailable())
        SyncManager.getInstance().sync(NetworkUtils.getRootPath(), service, items, true);
    }

    @Override
    public boolean deleteItems(ArrayList<SyncItem> items) {
        return SyncManager.getInstance().delete(items);
    }

    @Override
    public void attach(SyncCallback service) {
        this.service = service;
        SyncManager syncManager = SyncManager.getInstance();
        syncManager.register(service);
        Map<String, String> map = syncManager.loadSyncMap(NetworkUtils.getRootPath());
        // A non-empty stored map is preceded by a (null, null) result, and the map itself is
        // delivered either way, even when null or empty.
        if (map != null && !map.isEmpty()) {
            service.onSyncResult(null, null);
        }
        service.onSyncResult(null, map);
    }

    @Override
    public void release() {
        SyncManager.getInstance().shutdown();
    }
}
