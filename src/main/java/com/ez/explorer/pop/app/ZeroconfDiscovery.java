/*
 * Runs Zeroconf service registration and discovery for the app and passes results to
 * DeviceListener objects. The first getInstance call registers a connectivity receiver. When the
 * network drops, that receiver stops the service and closes the FTP server socket; on Wi-Fi it may
 * restart discovery and it starts the FTP server. The service field is guarded by lock: starts
 * happen under the lock, while stops clear the field at once and shut the old service down on a
 * separate thread. Found and lost services become DiscoveredDevice objects sent to every
 * registered listener.
 */
package com.ez.explorer.pop.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ez.explorer.ftp.FtpServer;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.zeroconf.ZeroconfListener;
import com.ez.explorer.pop.zeroconf.ZeroconfService;
import com.ez.explorer.pop.zeroconf.ZeroconfServiceInfo;
import com.ez.explorer.util.NetworkUtils;
import com.ez.explorer.util.StringUtils;

import java.net.Inet4Address;
import java.util.ArrayList;
import java.util.Map;

public class ZeroconfDiscovery implements ZeroconfListener {
    private static final String TAG = "g";

    /**
     * Name and port this device registers itself under in startZeroconf; because they are public
     * and static, they can be changed before a service starts.
     */
    public static String serviceName = "ESDevice";

    public static int port = 42136;

    public interface DeviceListener {
        void onDeviceFound(DiscoveredDevice device);
        void onDeviceLost(DiscoveredDevice device);
    }

    public static class DiscoveredDevice {
        public String name;
        public Inet4Address address;
        private Map<String, byte[]> txtRecords;

        /**
         * Two devices are equal when their host addresses match; name and TXT records are ignored.
         * Lists that use contains or remove therefore treat any announcements from one address as
         * the same device.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof DiscoveredDevice)) {
                return false;
            }

            if (!address.getHostAddress().equals(((DiscoveredDevice)o).address.getHostAddress())) {
                return false;
            }

            return true;
        }
    }

    private static ZeroconfDiscovery instance = null;

    private ZeroconfService zeroconfService = null;
    private Object lock = new Object();

    /**
     * Listeners are notified in the order they were added.
     */
    private ArrayList<DeviceListener> listeners = new ArrayList<DeviceListener>();

    private ZeroconfDiscovery() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered once, when the singleton is created, so network changes are tracked from the
        // first getInstance call on.
        FileExplorerApplication.getInstance().registerReceiver(networkReceiver, intentFilter);
    }

    public static ZeroconfDiscovery getInstance() {
        if (instance == null) {
            instance = new ZeroconfDiscovery();
        }

        return instance;
    }

    /**
     * Creating the instance is what registers the network receiver, so network tracking starts
     * only when the application has discovery enabled.
     */
    public static void ensureStarted() {
        if (FileExplorerApplication.getInstance().isDiscoveryEnabled()) {
            getInstance();
        }
    }

    public void addListener(DeviceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DeviceListener listener) {
        listeners.remove(listener);
    }

    public void restartService() {
        synchronized (lock) {
            // stopZeroconf only schedules the old service's stop, and that thread waits for this
            // lock. The new service below is therefore registered before the old one finishes
            // stopping.
            if (zeroconfService != null) {
                stopZeroconf();
                zeroconfService = null;
            }

            startZeroconf();
        }
    }

    public void stop() {
        stopZeroconf();
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final boolean noConnection = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // A missing network-info extra ends handling without touching the service or the FTP
            // server.
            if (info == null) return;

            if (noConnection || info.getState() == NetworkInfo.State.DISCONNECTED) {
                stopZeroconf();

                if (FtpServer.getInstance() != null) {
                    FtpServer.getInstance().closeServerSocket();
                }

                return;
            }

            // Only Wi-Fi connections lead to further action; other network types change nothing.
            switch (info.getType())
            {
            case ConnectivityManager.TYPE_WIFI:
                WifiManager wifi = null;
                WifiInfo wfinfo = null;
                try {
                    wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    wfinfo = wifi.getConnectionInfo();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                if (wifi == null || wfinfo == null) {
                    stopZeroconf();

                    if (FtpServer.getInstance() != null) {
                        FtpServer.getInstance().closeServerSocket();
                    }
                }
                else {
                    // A null SSID or a missing local IP address returns early, leaving the service
                    // and the FTP server as they were.
                    if (wfinfo.getSSID() == null) return;

                    if (NetworkUtils.getLocalIpAddress() == null) return;
					if (StringUtils.shouldRestartOnWifi()) {
						restartOnWifi();
					}
                    if (FtpServer.getInstance() != null) {
                        FtpServer.getInstance().start(FileExplorerApplication.getInstance());
                    }
                }
                break;
            }
        }
    };

    /**
     * Called with lock held, both by restartService and by the thread in restartOnWifi. On failure
     * a partly built service is stopped and the field is reset to null, so a later queryServices
     * does nothing.
     */
    private void startZeroconf() {
        try {
            zeroconfService = new ZeroconfService(
                    FileExplorerApplication.getInstance(), 2);

            zeroconfService.registerService(ZeroconfService.SERVICE_TYPE, serviceName, port);

            zeroconfService.setListener(this);
        }
        catch (Exception e) {
            if (zeroconfService != null) {
                zeroconfService.stop();
                zeroconfService = null;
            }
            e.printStackTrace();
        }
    }

    /**
     * The lock is released between stopping and starting. The start thread checks the field again
     * so that it does not replace a service another caller started in between.
     */
    private void restartOnWifi() {
        synchronized (lock) {
            if (zeroconfService != null) {
                stopZeroconf();
                zeroconfService = null;
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (zeroconfService != null) return;

                    startZeroconf();
                }
            }
        }).start();
    }

    private void stopZeroconf() {
        synchronized (lock) {
            if (zeroconfService == null) return;

            final ZeroconfService service = zeroconfService;

            // The field is cleared while the lock is still held, so other callers see no service
            // at once, even though the actual stop happens later on the new thread.
            zeroconfService = null;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (service != null) {
                            service.stop();
                        }
                    }
                }
            }).start();
        }
    }

    public void queryServices() {
        synchronized (lock) {
            // With no running service, the query is skipped without any notice.
            if (zeroconfService != null) {
                ArrayList<String> types = new ArrayList<String>();
                types.add(ZeroconfService.SERVICE_TYPE);

                zeroconfService.queryServices(types, 0);
            }
        }
    }

    @Override
    public void onServiceFound(ZeroconfServiceInfo service) {
        // A new DiscoveredDevice is built for each callback; listeners match it to earlier ones
        // through equals.
        DiscoveredDevice device = toDevice(service);

        for (DeviceListener listener : listeners) {
            listener.onDeviceFound(device);
        }
    }

    @Override
    public void onServiceLost(ZeroconfServiceInfo service) {
        DiscoveredDevice device = toDevice(service);

        for (DeviceListener listener : listeners) {
            listener.onDeviceLost(device);
        }
    }

    /**
     * The device name is the part of the service name before the first '-', or the whole name
     * when it has no '-'. For example,
     * "Phone-1a2b" gives "Phone".
     */
    private DiscoveredDevice toDevice(ZeroconfServiceInfo service) {
        DiscoveredDevice device = new DiscoveredDevice();
        device.address = service.address;
        device.txtRecords = service.getTxtRecords();

        // A name that starts with '-' gives an empty device name, because the cut is at index 0.
        int i = service.name.indexOf("-");
        device.name = i < 0 ? service.name : service.name.substring(0, i);

        return device;
    }
}
