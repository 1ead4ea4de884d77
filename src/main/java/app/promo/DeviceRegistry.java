/*
 * Static synchronized registry from textual IP address to device name, kept in insertion order.
 * Adding a known address replaces its name but keeps its place in the order, and getAddresses
 * returns a copy that callers may change freely.
 */
package app.promo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Devices on the network that announced themselves to this device's ShareServer: address to name. */
public class DeviceRegistry {
    private static final Map<String, String> devices = new LinkedHashMap<>();

    public static synchronized void addDevice(byte[] address, String name) {
        try {
            // getByAddress accepts 4- or 16-byte addresses; any other length throws, and that
            // device is only logged and skipped.
            devices.put(InetAddress.getByAddress(address).getHostAddress(), name);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    public static synchronized List<String> getAddresses() {
        return new ArrayList<>(devices.keySet());
    }

    public static synchronized String getName(String address) {
        return devices.get(address);
    }
}
