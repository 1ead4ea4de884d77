package com.ez.explorer.pop.zeroconf;

import java.net.Inet4Address;
import java.util.Map;

/** A resolved LAN service: its instance name, IPv4 address, port and TXT records. */
public class ZeroconfServiceInfo {
    public final String name;
    public final Inet4Address address;
    public final int port;
    private final Map<String, byte[]> txtRecords;

    public ZeroconfServiceInfo(String name, Inet4Address address, int port, Map<String, byte[]> txtRecords) {
        this.name = name;
        this.address = address;
        this.port = port;
        this.txtRecords = txtRecords;
    }

    public Map<String, byte[]> getTxtRecords() {
        return txtRecords;
    }
}
