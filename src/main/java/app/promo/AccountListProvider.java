package app.promo;

import android.content.Context;

import com.ez.explorer.pop.AppSettings;
import com.ez.fs.FileEntry4;

import java.util.ArrayList;
import java.util.List;

/** The saved servers and net-disk accounts (the net:// list). */
public class AccountListProvider {
    public static List<FileEntry4> getAccounts(Context context) {
        return getAccounts(context, "");
    }

    /** Those whose path starts with the prefix ("" for all). */
    public static List<FileEntry4> getAccounts(Context context, String prefix) {
        List<FileEntry4> all = new ArrayList<>();
        AppSettings.getInstance().loadServers(all);
        List<FileEntry4> found = new ArrayList<>();
        for (FileEntry4 entry : all) {
            if (entry.getPath().startsWith(prefix)) {
                found.add(entry);
            }
        }
        return found;
    }

    /** The entries of a folder of the net:// list: "net://" holds every saved server. */
    public static List<FileEntry4> listEntries(Context context, String path) {
        return "net://".equals(path) ? getAccounts(context) : getAccounts(context, path);
    }
}
