package com.ez.dlna.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.promo.DeviceChangeListener;
import app.promo.DlnaDevice;

/**
 * The devices found on the LAN (MediaRenderers) and their listeners, told on the main thread. A
 * device keeps its object across searches while it answers.
 */
public class DlnaCore {
    private static final DlnaCore instance = new DlnaCore();
    private final List<DlnaDevice> devices = new ArrayList<>();
    private final List<DeviceChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DlnaCore getInstance() {
        return instance;
    }

    public void addListener(DeviceChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DeviceChangeListener listener) {
        listeners.remove(listener);
    }

    /** Searches the LAN; gives the devices that answered, new ones told to the listeners. */
    public List<DlnaDevice> search() {
        List<DlnaDevice> found = new ArrayList<>();
        List<DlnaDevice> added = new ArrayList<>();
        synchronized (devices) {
            for (MediaRenderers.Renderer renderer : MediaRenderers.search()) {
                DlnaDevice device = new DlnaDevice(renderer.udn, renderer.name, false);
                int known = devices.indexOf(device);
                if (known >= 0) {
                    device = devices.get(known);
                } else {
                    added.add(device);
                }
                found.add(device);
            }
            devices.clear();
            devices.addAll(found);
        }
        for (DlnaDevice device : added) {
            for (DeviceChangeListener listener : listeners) {
                mainHandler.post(() -> listener.onDeviceAdded(device));
            }
        }
        return found;
    }

    public List<DlnaDevice> getDevices() {
        synchronized (devices) {
            return new ArrayList<>(devices);
        }
    }

    /** Has the device play the URL; false when it is gone or does not answer. */
    public boolean play(DlnaDevice device, String url) {
        for (MediaRenderers.Renderer renderer : MediaRenderers.search()) {
            if (renderer.udn.equals(device.getUdn()) && renderer.play(url)) {
                device.setCurrentUrl(url);
                for (DeviceChangeListener listener : listeners) {
                    mainHandler.post(() -> listener.onDeviceUpdated(device));
                }
                return true;
            }
        }
        return false;
    }
}
