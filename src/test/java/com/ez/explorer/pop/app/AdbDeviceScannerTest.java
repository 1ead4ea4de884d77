package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.zeroconf.ZeroconfService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/** mDNS on the loopback interface: the Wi-Fi address is 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AdbDeviceScannerTest {
    @Test
    public void aPeerFoundByDiscoveryWithItsAdbPortOpenIsSavedAsAnAdbServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);
        ServerSocket adb = new ServerSocket();
        try {
            adb.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 5555));
        } catch (IOException taken) {
            // another listener holds it: the port answers all the same
        }
        ZeroconfService peer = new ZeroconfService(app, 1);
        try {
            peer.registerService(ZeroconfService.SERVICE_TYPE, "Pixel", 42136);
            ZeroconfDiscovery.getInstance().restartService();
            AdbDeviceScanner.getInstance().start2();
            for (int i = 0; i < 300 && AppSettings.getInstance().getServerName("adb://127.0.0.1/") == null; i++) {
                Thread.sleep(50);
            }
            assertEquals("Pixel", AppSettings.getInstance().getServerName("adb://127.0.0.1/"));
        } finally {
            AdbDeviceScanner.getInstance().stop();
            ZeroconfDiscovery.getInstance().stop();
            peer.stop();
            adb.close();
        }
    }
}
