package com.ez.explorer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.ez.explorer.pop.FileExplorerApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Connectivity of the device and its LAN address.
 */
public class NetworkUtils {
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) FileExplorerApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    public static boolean isConnected() {
        return isNetworkConnected();
    }

    public static boolean isAvailable() {
        return isNetworkConnected();
    }

    /** The device's site-local IPv4 address (Wi-Fi, hotspot, Ethernet), else another of its own non-loopback IPv4 addresses, or null. */
    public static String getLocalIpAddress() {
        String other = null;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (a.isSiteLocalAddress() && a.getAddress().length == 4) return a.getHostAddress();
                    if (other == null && a.getAddress().length == 4 && !a.isLinkLocalAddress()) other = a.getHostAddress();
                }
            }
        } catch (SocketException | NullPointerException ignored) {
        }
        return other;
    }

    /** Local folder that synced items are mirrored under. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
