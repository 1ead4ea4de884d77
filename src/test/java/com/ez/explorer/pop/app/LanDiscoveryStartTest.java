/*
 * Checks that application start ties LAN discovery to the Wi-Fi state. After a fresh onCreate, an
 * FTP server is started on a free port, and a connectivity broadcast reporting Wi-Fi disconnected
 * must stop it. The server is stopped again at the end so it does not carry into later tests.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ez.explorer.ftp.FtpServer;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class LanDiscoveryStartTest {
    @Test
    public void withLanOnTheAppStartFollowsWifiAndWifiDownStopsTheFtpServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the discovery is one per process: start it from this app as a new process would
        ReflectionHelpers.setStaticField(ZeroconfDiscovery.class, "instance", null);
        // Called by hand after clearing the instance, so the discovery is set up again inside this
        // test's application.
        app.onCreate();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // The Wi-Fi connection reports the loopback address as its IP, so the server has a local
        // interface to use.
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);
        int port;
        // Binding port 0 makes the OS pick a free port. The port is released when the try closes
        // and then handed to the FTP server.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        FtpServer server = FtpServer.initialize(null, null, port, app.getFilesDir().getPath());
        server.start(app);
        // The server starts asynchronously, so the test waits until it reports running.
        Dialogs.await(server::isRunning);
        assertTrue(server.isRunning());

        // Arguments: detailed state DISCONNECTED, type Wi-Fi, subtype 0, available true, state
        // DISCONNECTED.
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, down));
        // Stopping also happens off the calling thread, so the test polls until isRunning turns
        // false.
        Dialogs.await(() -> !server.isRunning());
        assertFalse(server.isRunning());
        FtpServer.stopServer();
    }
}
