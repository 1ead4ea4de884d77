package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.pop.zeroconf.ZeroconfService;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/** mDNS on the loopback interface: the Wi-Fi address is 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AdbDeviceScannerTest {
    @Test
    public void networkPageScanSavesAPeerWithItsAdbPortOpenAsAnAdbServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ServerSocket adb = loopbackWifiWithAdbPort(app);
        String saved = "adb://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + adb.getLocalPort() + "/";
        ZeroconfService peer = new ZeroconfService(app, 1);
        try {
            // Advertises the name Pixel on port 42136. The saved key uses the helper's socket
            // port, not this advertised one.
            peer.registerService(ZeroconfService.SERVICE_TYPE, "Pixel", 42136);
            ZeroconfDiscovery.getInstance().restartService(); // as Wi-Fi up does
            FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("net://"))).setup().get();
            shadowOf(activity).clickMenuItem(R.string.adb_scan);
            // The scan finishes asynchronously. This polls up to 300 times at 50 ms, about 15
            // seconds, and stops early once a name is saved.
            for (int i = 0; i < 300 && AppSettings.getInstance().getServerName(saved) == null; i++) {
                Thread.sleep(50);
            }
            // The whole advertised name, Pixel, is stored for the peer's address.
            assertEquals("Pixel", AppSettings.getInstance().getServerName(saved));
        } finally {
            AdbDeviceScanner.getInstance().stop();
            ZeroconfDiscovery.getInstance().stop();
            peer.stop();
            adb.close();
        }
    }

    @Test
    public void aPeerNamedWithoutAHyphenIsSavedUnderItsWholeName() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ServerSocket adb = loopbackWifiWithAdbPort(app);
        String saved = "adb://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + adb.getLocalPort() + "/";
        // A plain JmDNS instance on loopback advertises a name exactly as given, here Tablet,
        // which has no hyphen in it.
        JmDNS peer = JmDNS.create(InetAddress.getLoopbackAddress(), "peer");
        try {
            // JmDNS takes a fully qualified type, so .local. is appended to the app's service
            // type.
            peer.registerService(ServiceInfo.create(ZeroconfService.SERVICE_TYPE + ".local.", "Tablet", 42137, ""));
            ZeroconfDiscovery.getInstance().restartService();
            FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("net://"))).setup().get();
            shadowOf(activity).clickMenuItem(R.string.adb_scan);
            // Waits until any name is saved for the key before reading it.
            Dialogs.await("the peer saved as an adb server", () -> AppSettings.getInstance().getServerName(saved) != null);
            // With no hyphen to split on, the entire instance name, Tablet, is what gets saved.
            assertEquals("Tablet", AppSettings.getInstance().getServerName(saved));
        } finally {
            AdbDeviceScanner.getInstance().stop();
            ZeroconfDiscovery.getInstance().stop();
            peer.close();
            adb.close();
        }
    }

    /** Wi-Fi on the loopback address, and an open port there set as the adb port. */
    private static ServerSocket loopbackWifiWithAdbPort(Context app) throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // The changed WifiInfo is set back on the manager, so later getConnectionInfo calls report
        // the loopback address.
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);
        // Port 0 lets the system pick a free port, with a backlog of 1. The peer's adb port counts
        // as open because this socket listens on it.
        ServerSocket adb = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // commit() writes synchronously, so the port is in the settings before the scan reads it.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("adb_port", adb.getLocalPort()).commit();
        return adb;
    }
}
