package com.ez.fs.impl.adb;

import com.ez.explorer.util.PathUtils;

import java.net.InetSocketAddress;
import java.net.Socket;

/** Client side of ADB over TCP: finds devices that listen on their adb port. */
public class AdbClient {
    public static final int DEFAULT_PORT = 5555;

    /** ADB over TCP needs nothing of this device. */
    public static boolean isAvailable() {
        return true;
    }

    /** True when the adb:// server's port (5555 unless given) takes a connection. */
    public static boolean isServerAvailable(String server) {
        String host = PathUtils.getHost(server);
        String hostAndPort = PathUtils.getHostAndPort(server);
        int port = hostAndPort.equals(host) ? DEFAULT_PORT : Integer.parseInt(hostAndPort.substring(host.length() + 1));
        return isPortOpen(host, port);
    }

    public static boolean isPortOpen(String host, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 3000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The adb:// server that a path is on, as it is saved: adb://host[:port]/. */
    public static String toHostPath(String path) {
        return "adb://" + PathUtils.getHostAndPort(path) + "/";
    }
}
