// Stand-in for the root permission manager service (a device feature): this device has none, so
// the status is off, no permission is managed and changes are refused.
package app.promo;

import android.os.RemoteException;

public class PermissionClient {
    public interface BoolCallback {
        void onResult(boolean value);
    }

    public interface StringCallback {
        void onResult(String value);
    }

    public static void checkStatus(BoolCallback callback) {
        callback.onResult(false);
    }

    public static void queryValue(String packageName, String language, StringCallback callback) throws RemoteException {
        callback.onResult("{\"perms\":[]}");
    }

    public static void addValue(String packageName, String key) throws RemoteException {
        throw new RemoteException("no permission manager");
    }

    public static void removeValue(String packageName, String key) throws RemoteException {
        throw new RemoteException("no permission manager");
    }
}
