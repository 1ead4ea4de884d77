package app.promo;

import android.content.Context;

import com.ez.explorer.pop.AppSettings;
import com.ez.fs.FileEntry4;

import java.util.ArrayList;
import java.util.List;

/** The saved accounts (servers and cloud drives): each a folder named as saved, at its path. */
public class AccountListProvider {

    public static List<FileEntry4> getAccounts(Context context) {
        return getAccounts(context, "");
    }

    /** The saved accounts whose path starts with prefix. */
    public static List<FileEntry4> getAccounts(Context context, String prefix) {
        List<FileEntry4> all = new ArrayList<>();
        AppSettings.getInstance().loadServers(all);
        List<FileEntry4> out = new ArrayList<>();
        for (FileEntry4 entry : all) {
            if (entry.getPath().startsWith(prefix)) {
                out.add(entry);
            }
        }
        return out;
    }

    public static List<FileEntry4> listEntries(Context context, String prefix) {
        return getAccounts(context, prefix);
    }
}
