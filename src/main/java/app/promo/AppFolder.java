package app.promo;

import android.content.pm.PackageInfo;

import java.io.File;

/** An installed app listed under "appfolder://", holding the app's folder on the storage. */
public class AppFolder extends AppFolderPath {
    public final PackageInfo info;

    public AppFolder(PackageInfo info, File folder) {
        super(folder);
        this.info = info;
        setPath("appfolder://" + info.packageName);
    }

    public File getFolder() {
        return new File(getAbsolutePath());
    }

    public void setSize(long size) {
        this.size = size;
    }
}
