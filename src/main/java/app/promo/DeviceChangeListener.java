package app.promo;

/** Told of devices found and of changes to a known device (what it plays). */
public interface DeviceChangeListener {
    void onDeviceUpdated(DlnaDevice device);

    void onDeviceAdded(DlnaDevice device);
}
