package app.promo;

import com.ez.explorer.dlna.DlnaManager;

/**
 * A media renderer found on the LAN (or this phone, the local device): its name, whether it is
 * the one connected, and what it plays.
 */
public class DlnaDevice {
    private final String udn;
    private final String name;
    private final boolean local;
    private boolean connected;
    private String currentUrl;

    public DlnaDevice(String udn, String name, boolean local) {
        this.udn = udn;
        this.name = name;
        this.local = local;
    }

    public String getUdn() {
        return udn;
    }

    public String getName() {
        return name;
    }

    public boolean isLocalDevice() {
        return local;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** The current device of DlnaManager, the one files are played to. */
    public boolean isCurrent() {
        return equals(DlnaManager.getInstance().getCurrentDevice());
    }

    public boolean isPlaying() {
        return currentUrl != null;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DlnaDevice && udn.equals(((DlnaDevice) o).udn);
    }

    @Override
    public int hashCode() {
        return udn.hashCode();
    }
}
