package com.ez.explorer.pop.app;

import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.app.ZeroconfDiscovery.DiscoveredDevice;
import com.ez.explorer.util.NetworkUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.fs.impl.adb.AdbClient;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdbDeviceScanner implements ZeroconfDiscovery.DeviceListener {
    private static final String TAG = "f";

    /**
     * Created on the first getInstance call and never reset afterwards.
     */
    private static AdbDeviceScanner instance = null;

    /**
     * Devices already handled while running. Membership uses DiscoveredDevice.equals, which
     * compares only host addresses, so a repeated announcement from the same address gets no
     * second connect task.
     */
    private ArrayList<DiscoveredDevice> discoveredDevices = new ArrayList<DiscoveredDevice>();

    private ExecutorService executor;

    private boolean running = false;

    private AdbDeviceScanner() {
    }

    public static AdbDeviceScanner getInstance() {
        if (instance == null) {
            instance = new AdbDeviceScanner();
        }

        return instance;
    }

    public synchronized void start2() {
        if (running) return;

		// A fresh pool of three threads is made on each start, because stop's shutdownNow leaves
		// the previous pool unusable.
		executor = Executors.newFixedThreadPool(3);

        discoveredDevices.clear();

        running = true;

		// When shouldRestartOnWifi is true the service is not restarted here, so queryServices
		// below sends a query only if a service is already running.
		if(!StringUtils.shouldRestartOnWifi()){
			ZeroconfDiscovery.getInstance().restartService();
		}
        ZeroconfDiscovery.getInstance().addListener(this);

        ZeroconfDiscovery.getInstance().queryServices();
    }

    public synchronized void stop() {
        if (!running) return;

        ZeroconfDiscovery.getInstance().removeListener(this);
        discoveredDevices.clear();

        if (executor != null) {
            // shutdownNow interrupts connect tasks still in progress and drops queued ones.
            executor.shutdownNow();
        }

        running = false;
		if(!StringUtils.shouldRestartOnWifi()){
			ZeroconfDiscovery.getInstance().stop();
		}

    }

    @Override
    public synchronized void onDeviceFound(DiscoveredDevice device) {
        if (!running) return;

        if (discoveredDevices.contains(device)) return;

        // A device skipped here is not added to the list, so a later announcement from it is
        // checked again.
        if (NetworkUtils.getLocalIpAddress() != null &&
                NetworkUtils.getLocalIpAddress().equals(device.address.getHostAddress())) {
            // skip this device itself
            return;
        }

        discoveredDevices.add(device);

        executor.execute(new AdbConnectTask(device));
    }

    @Override
    public synchronized void onDeviceLost(DiscoveredDevice device) {
        if (!running) return;

        discoveredDevices.remove(device);
    }

    public class AdbConnectTask implements Runnable {
        private DiscoveredDevice device = null;

        public AdbConnectTask(DiscoveredDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            int port = AppSettings.getInstance().getAdbPort();
            // This probe runs on a pool thread, so onDeviceFound returns without waiting for it.
            boolean portOpen = AdbClient.isPortOpen(device.address.getHostAddress(), port);
            if (portOpen) {
                // If port is open, we'll assume there is an ADB service there
                // and open a new ADB connection for the device.
                String path = "adb://" + device.address.getHostAddress() + (port == AdbClient.DEFAULT_PORT ? "" : ":" + port) + "/";
                AppSettings.getInstance().addServer(path, device.name, false);
            }
        }
    }
}
