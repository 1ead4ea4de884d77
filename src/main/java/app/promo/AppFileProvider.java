/*
 * Takes one of two paths, chosen by the type of the entry passed. An AppFolder is listed as plain
 * LocalFiles, and anything else yields folders for the installed packages on every storage root.
 * Both paths go through the optional filter, and a null filter accepts all.
 */
package app.promo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;
import com.ez.fs.impl.local.LocalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists "appfolder://": one AppFolder per installed app with a folder under Android/data on a
 * storage; an AppFolder lists the files of that folder.
 */
public class AppFileProvider {

    public List<FileEntry4> listFiles(FileEntry4 path, FileFilter2 filter, Object listener) {
        List<FileEntry4> out = new ArrayList<>();
        if (path instanceof AppFolder) {
            File[] files = ((AppFolder) path).getFolder().listFiles();
            // listFiles returns null for a missing or unreadable folder, which leaves the result
            // empty.
            if (files != null) {
                for (File f : files) {
                    add(out, new LocalFile(f), filter);
                }
            }
            return out;
        }
        PackageManager pm = FileExplorerApplication.getInstance().getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            for (String root : PathUtils.getStorageRoots()) {
                File folder = new File(root, "Android/data/" + info.packageName);
                if (folder.isDirectory()) {
                    add(out, new AppFolder(info, folder), filter);
                }
            }
        }
        return out;
    }

    private static void add(List<FileEntry4> out, FileEntry4 entry, FileFilter2 filter) {
        if (filter == null || filter.accept(entry)) {
            out.add(entry);
        }
    }
}
