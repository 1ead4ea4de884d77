/*
 * Contract for syncing and deleting SyncItem lists, reporting results through an attached
 * SyncCallback, and releasing.
 */
package com.ez.explorer.pop.app.service;

import java.util.ArrayList;

import app.promo.SyncItem;

public interface SyncService {
    void syncList(ArrayList<SyncItem> items);

    boolean deleteItems(ArrayList<SyncItem> items);

    void attach(SyncCallback service);

    void release();
}
