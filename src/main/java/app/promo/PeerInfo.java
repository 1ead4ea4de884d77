package app.promo;

/**
 * A receiver found by the sender's scan: its name, address (host or host:port) and, for a
 * receiver reached through its hotspot, the network name.
 */
public class PeerInfo {
    public String name;
    public String address;
    public String ssid;
    public boolean viaHotspot;

    public PeerInfo(String name, String address) {
        this.name = name;
        this.address = address;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PeerInfo && address.equals(((PeerInfo) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }
}
