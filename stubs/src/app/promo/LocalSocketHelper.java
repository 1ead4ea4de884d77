// Stand-in for the root helper's local socket (root is a device feature): this device has no root
// helper, so no socket opens and a reset has nothing to do.
package app.promo;

import android.net.LocalSocket;

public class LocalSocketHelper {
    public static LocalSocket open() {
        return null;
    }

    public static void reset(LocalSocket socket) {
    }
}
