/*
 * Publishes one service instance and discovers others of given types over multicast DNS through
 * jmdns, bound to the Wi-Fi IPv4 address. The constructor checks that an interface owns that
 * address, holds a multicast lock and creates the JmDNS instance; close undoes both. queryServices
 * attaches this object as listener once per type. jmdns then calls serviceAdded, which asks for
 * resolution, and serviceResolved, which stores the result in found and tells the listener.
 * serviceRemoved drops the entry and reports it lost. Our own registered instance is filtered out
 * of both paths.
 */
package com.ez.explorer.pop.zeroconf;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * Announces a service and browses for services of a type on the LAN (multicast DNS-SD through jmdns),
 * on the Wi-Fi interface; with no Wi-Fi address it can't be made.
 */
public class ZeroconfService implements ServiceListener {
    /**
     * Types are passed without the domain; registerService and queryServices append ".local."
     * themselves.
     */
    public static final String SERVICE_TYPE = "_esshare._tcp";
    private final JmDNS jmdns;
    private final WifiManager.MulticastLock multicastLock;
    /**
     * Full type names, with ".local.", that already have this object attached as listener.
     */
    private final Set<String> browsed = new HashSet<>();
    /**
     * Keyed by full type plus instance name, e.g. "_esshare._tcp.local.phone-1a2b". It is a
     * concurrent map because jmdns calls back on its own threads while queryServices reads it.
     */
    private final Map<String, ZeroconfServiceInfo> found = new ConcurrentHashMap<>();
    /**
     * The announced instance, or null when none; isOwn also uses it to skip our own announcement.
     */
    private ServiceInfo registered;
    private ZeroconfListener listener;

    public ZeroconfService(Context context, int mode) throws IOException {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service, missing connection info or an address of 0 (not connected) all
        // end in the same IOException.
        int ip = wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        if (ip == 0) throw new IOException("no Wi-Fi address");
        // The int holds the first octet in its lowest byte, so bytes are taken low to high:
        // 0x0101A8C0 gives 192.168.1.1.
        InetAddress address = InetAddress.getByAddress(new byte[] {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >>> 24)});
        if (NetworkInterface.getByInetAddress(address) == null) throw new IOException("no interface has " + address);
        multicastLock = wifi.createMulticastLock("zeroconf");
        // The lock is taken before JmDNS is created. If creation fails, the lock is released here,
        // because a constructor that throws leaves no object to call close on.
        multicastLock.acquire();
        try {
            jmdns = JmDNS.create(address, "android");
        } catch (IOException e) {
            multicastLock.release();
            throw e;
        }
    }

    /** The instance name is name-<id>, so devices of one name stay apart. */
    public void registerService(String type, String name, int port) throws IOException {
        // A random suffix from 0 to ffff in hex keeps same-named devices apart, e.g. "phone"
        // becomes "phone-3f2a"; the TXT text is empty.
        registered = ServiceInfo.create(type + ".local.", name + "-" + Integer.toHexString(new Random().nextInt(0x10000)), port, "");
        jmdns.registerService(registered);
    }

    public void unregisterService() {
        if (registered != null) {
            jmdns.unregisterService(registered);
            registered = null;
        }
    }

    public void close() {
        try {
            jmdns.close();
        } catch (IOException ignored) {
        }
        // jmdns errors were swallowed above so this release still runs; the isHeld check keeps a
        // second close from releasing a lock no longer held.
        if (multicastLock.isHeld()) multicastLock.release();
    }

    public void stop() {
        close();
    }

    public void setListener(ZeroconfListener listener) {
        this.listener = listener;
    }

    /** Browses each type; a type already browsed reports again the services found of it. */
    public void queryServices(List<String> types, int flags) {
        for (String type : types) {
            // add returns false for a type already browsed, so the listener is attached once and a
            // repeated query replays the services already found for that type instead.
            if (browsed.add(type + ".local.")) {
                jmdns.addServiceListener(type + ".local.", this);
            } else if (listener != null) {
                for (Map.Entry<String, ZeroconfServiceInfo> entry : found.entrySet()) {
                    if (entry.getKey().startsWith(type + ".local.")) listener.onServiceFound(entry.getValue());
                }
            }
        }
    }

    private boolean isOwn(ServiceEvent event) {
        // Only instance names are compared, so our own instance is skipped under whatever type it
        // is seen.
        return registered != null && registered.getName().equals(event.getName());
    }

    @Override
    public void serviceAdded(ServiceEvent event) {
        // An added event carries no address yet; requesting the info leads jmdns to call
        // serviceResolved once the service resolves.
        if (!isOwn(event)) event.getDNS().requestServiceInfo(event.getType(), event.getName());
    }

    @Override
    public void serviceRemoved(ServiceEvent event) {
        // The key is built as in serviceResolved; a service that never resolved removes nothing
        // and triggers no callback.
        ZeroconfServiceInfo service = found.remove(event.getType() + event.getName());
        if (service != null && listener != null) listener.onServiceLost(service);
    }

    @Override
    public void serviceResolved(ServiceEvent event) {
        ServiceInfo info = event.getInfo();
        Inet4Address[] addresses = info.getInet4Addresses();
        // Services with no IPv4 address are ignored, and only the first address is kept.
        if (isOwn(event) || addresses.length == 0) return;
        Map<String, byte[]> txt = new HashMap<>();
        for (Enumeration<String> names = info.getPropertyNames(); names.hasMoreElements(); ) {
            String key = names.nextElement();
            txt.put(key, info.getPropertyBytes(key));
        }
        ZeroconfServiceInfo service = new ZeroconfServiceInfo(info.getName(), addresses[0], txt);
        // putIfAbsent keeps the first resolution, so a service that resolves again is not reported
        // twice.
        if (found.putIfAbsent(event.getType() + info.getName(), service) == null && listener != null) listener.onServiceFound(service);
    }
}
