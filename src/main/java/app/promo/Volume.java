package app.promo;

/** A mounted partition of a USB disk. */
public interface Volume {
    Directory getRootDirectory();

    String getVolumeLabel();

    long getAllocatedSize();

    long getTotalSize();
}
