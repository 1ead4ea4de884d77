/*
 * open() and queryName() are static helpers shared by discovery and by connect(). startDiscovery
 * runs one looping thread named by the discovery field, and stopDiscovery clears that field and
 * interrupts the thread. connect() needs setTarget first and polls the hotspot gateway on its own
 * thread until it answers or disconnect() resets networkId. Each callback is posted through
 * StringUtils.runOnUiThread and skipped when no callback is set.
 */
package com.ez.explorer.pop.app.filetransfer;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

import app.promo.DeviceRegistry;
import app.promo.PeerInfo;
import app.promo.ShareServer;

/**
 * Sender side of the nearby transfer: asks each candidate receiver for its name ("GET hostname"
 * on the ShareServer port) every few seconds while discovery runs, and joins a receiver's
 * hotspot when asked. Candidates are the hosts of the setting transfer_peers ("host[:port],...")
 * and the devices that announced themselves to this device's ShareServer.
 */
public class FileTransferController {
    public interface TransferCallback {
        void onPeerFound(PeerInfo peer);

        void onPeerUpdated(PeerInfo peer);

        void onPeerConnected(PeerInfo peer);
    }

    private final Context context;
    private TransferCallback callback;
    private PeerInfo target;
    /**
     * -1 means no network was added; connect()'s polling loop also stops once it returns to -1.
     */
    private int networkId = -1;
    /**
     * Identifies the one running discovery thread; a thread that no longer matches ends its loop.
     */
    private volatile Thread discovery;

    public FileTransferController(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCallback(TransferCallback callback) {
        this.callback = callback;
    }

    public void setTarget(PeerInfo peer) {
        target = peer;
    }

    public static Socket open(String address) throws IOException {
        int colon = address.lastIndexOf(':');
        String host = colon < 0 ? address : address.substring(0, colon);
        int port = colon < 0 ? ShareServer.port : Integer.parseInt(address.substring(colon + 1));
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), 3000);
        socket.setSoTimeout(5000);
        return socket;
    }

    /** The receiver's name, or null when nothing answers at the address. */
    public static String queryName(String address) {
        try (Socket socket = open(address)) {
            // The body is this device's user name plus a newline; Content-Length counts its UTF-8
            // bytes.
            byte[] me = (AppSettings.getInstance().getUserName() + "\n").getBytes(StandardCharsets.UTF_8);
            socket.getOutputStream().write(("GET /hostname HTTP/1.1\r\nContent-Length: " + me.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().write(me);
            InputStream in = socket.getInputStream();
            // The status line must contain " 200"; any other reply counts as no receiver.
            if (!ShareServer.readLine2(in).contains(" 200")) {
                return null;
            }
            int length = 0;
            // Reads header lines up to the empty line; "content-length:" is 15 characters, so the
            // value starts at index 15.
            for (String line = ShareServer.readLine2(in); line.length() > 0; line = ShareServer.readLine2(in)) {
                if (line.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            byte[] body = new byte[length];
            int s = 0;
            // Keeps reading until the declared length or end of stream; a short body yields the
            // bytes received so far.
            for (int n; s < length && (n = in.read(body, s, length - s)) > 0; s += n) {
            }
            return new String(body, 0, s, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Set<String> candidates() {
        // The set drops duplicates and keeps order: the setting's hosts first, then the
        // registry's. Blank pieces are skipped, so "a, ,b" yields a and b.
        Set<String> out = new LinkedHashSet<>();
        for (String s : AppSettings.getInstance().getTransferPeers().split(",")) {
            if (!TextUtils.isEmpty(s.trim())) {
                out.add(s.trim());
            }
        }
        out.addAll(DeviceRegistry.getAddresses());
        return out;
    }

    public void startDiscovery() {
        // Stopping first ensures only one discovery loop runs.
        stopDiscovery();
        final Thread t = new Thread() {
            public void run() {
                // Found addresses are kept per run, so the first answer from an address reports
                // onPeerFound and later ones report onPeerUpdated.
                Set<String> found = new LinkedHashSet<>();
                while (discovery == this) {
                    for (String address : candidates()) {
                        String name = queryName(address);
                        // The field is checked again because a query can block for seconds, and a
                        // stop in the meantime must not report peers.
                        if (name != null && discovery == this) {
                            final PeerInfo peer = new PeerInfo(name, address);
                            final boolean isNew = found.add(address);
                            StringUtils.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (callback == null) {
                                        return;
                                    }
                                    if (isNew) {
                                        callback.onPeerFound(peer);
                                    } else {
                                        callback.onPeerUpdated(peer);
                                    }
                                }
                            });
                        }
                    }
                    try {
                        // Pauses 3 s between rounds; the interrupt from stopDiscovery ends the
                        // thread here.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        discovery = t;
        t.start();
    }

    public void stopDiscovery() {
        Thread t = discovery;
        discovery = null;
        if (t != null) {
            t.interrupt();
        }
    }

    private WifiManager wifi() {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public String getHotspotAddress() {
        int ip = wifi().getDhcpInfo().gateway;
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /** Joins the target's hotspot, then reports it connected once its ShareServer answers. */
    public void connect() {
        WifiConfiguration conf = new WifiConfiguration();
        // The SSID needs the surrounding quotes, and KeyMgmt.NONE adds it as an open network with
        // no password.
        conf.SSID = "\"" + target.ssid + "\"";
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        networkId = wifi().addNetwork(conf);
        wifi().enableNetwork(networkId, true);
        final PeerInfo peer = target;
        new Thread() {
            public void run() {
                // Polls up to 30 times, 2 s apart, and stops early once disconnect() resets
                // networkId.
                for (int i = 0; i < 30 && networkId != -1; i++) {
                    String address = getHotspotAddress();
                    if (queryName(address) != null) {
                        // The peer's address is replaced with the gateway that answered before it
                        // is reported connected.
                        peer.address = address;
                        StringUtils.runOnUiThread(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    callback.onPeerConnected(peer);
                                }
                            }
                        });
                        return;
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }.start();
    }

    public void disconnect() {
        // Resetting networkId also ends connect()'s polling thread on its next check.
        if (networkId != -1) {
            wifi().removeNetwork(networkId);
            networkId = -1;
        }
    }
}
