/*
 * Tracks the DLNA renderer that is current and registers with DlnaCore as its listener when the
 * first instance is built. onDeviceAdded makes a newly found device current when none is, or when
 * it equals the current one; it marks the device connected and shows the notification.
 * getCurrentDevice drops the current device once DlnaCore's latest list no longer holds it,
 * clearing connected and dismissing the notification. play runs DlnaCore.play on a new thread and
 * reports back on the main thread.
 */
package com.ez.explorer.dlna;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ez.dlna.core.DlnaCore;
import com.ez.fs.FileEntry4;

import app.promo.DeviceChangeListener;
import app.promo.DlnaDevice;
import app.promo.DlnaNotificationManager;
import app.promo.DlnaPlayListener;

/**
 * The device files are played to: the first device found becomes the current one (connected,
 * with its notification) until it is lost.
 */
public class DlnaManager implements DeviceChangeListener {
    private static DlnaManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DlnaDevice currentDevice;

    private DlnaManager() {
        DlnaCore.getInstance().addListener(this);
    }

    public static synchronized DlnaManager getInstance() {
        if (instance == null) {
            instance = new DlnaManager();
        }
        return instance;
    }

    public String getLocalDeviceName() {
        return Build.MODEL;
    }

    public DlnaDevice getCurrentDevice() {
        // contains relies on DlnaDevice.equals and on the device list from DlnaCore's last search.
        if (currentDevice != null && !DlnaCore.getInstance().getDevices().contains(currentDevice)) {
            currentDevice.setConnected(false);
            currentDevice = null;
            DlnaNotificationManager.getInstance().dismissNotification();
        }
        return currentDevice;
    }

    @Override
    public void onDeviceAdded(DlnaDevice device) {
        DlnaDevice current = getCurrentDevice();
        // An equal device found again replaces the stored object, which is marked connected and
        // shown in the notification again.
        if (current == null || current.equals(device)) {
            currentDevice = device;
            device.setConnected(true);
            DlnaNotificationManager.getInstance().showDeviceNotification();
        }
    }

    @Override
    public void onDeviceUpdated(DlnaDevice device) {
    }

    /** Sends the file to the device on a worker thread; the listener hears on the main thread. */
    public void play(final DlnaDevice device, final FileEntry4 entry, final DlnaPlayListener listener) {
        // Each call starts a new thread, because DlnaCore.play runs a fresh LAN search before
        // sending the URL.
        new Thread(() -> {
            final boolean played = DlnaCore.getInstance().play(device, entry.getUrl());
            mainHandler.post(() -> {
                if (played) {
                    listener.onPlaySuccess();
                } else {
                    listener.onPlayFailure();
                }
            });
        }).start();
    }
}
