package app.promo;

import android.content.pm.PackageInfo;

import com.ez.fs.impl.local.LocalFile;

import java.io.File;

/** An installed app shown as a file: its APK, with the app's label as name. */
public class AppFileInfo extends LocalFile {
    private final PackageInfo packageInfo;
    private UpgradeInfo upgradeInfo;

    public AppFileInfo(PackageInfo packageInfo, String label) {
        super(label, new File(packageInfo.applicationInfo.sourceDir), false);
        this.packageInfo = packageInfo;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public String getPackageName() {
        return packageInfo.packageName;
    }

    public String getVersionName() {
        return packageInfo.versionName;
    }

    /** Records a newer version found for the app. */
    public void setUpgradeInfo(UpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    public boolean hasUpgrade() {
        return upgradeInfo != null;
    }

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    /** A newer version of an app: its version name and change log. */
    public static class UpgradeInfo {
        private final String newVersionName;
        private final String changeLog;

        public UpgradeInfo(String newVersionName, String changeLog) {
            this.newVersionName = newVersionName;
            this.changeLog = changeLog;
        }

        public String getNewVersionName() {
            return newVersionName;
        }

        public String getChangeLog() {
            return changeLog;
        }
    }
}
