package com.ez.explorer.pop.zeroconf;

import java.net.Inet4Address;
import java.util.Map;

/** A resolved LAN service: its instance name, IPv4 address and TXT records. */
public class ZeroconfServiceInfo {
    public final String name;
    public final Inet4Address address;
    private final Map<String, byte[]> txtRecords;

    public ZeroconfServiceInfo(String name, Inet4Address address, Map<String, byte[]> txtRecords) {
        this.name = name;
        this.address = address;
        this.txtRecords = txtRecords;
    }

    public Map<String, byte[]> getTxtRecords() {
        return txtRecords;
    }
}
