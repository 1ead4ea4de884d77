/*
 * Checks that a package-added broadcast makes the app toast the free internal storage. The package
 * is installed in the shadow package manager first, so the package manager knows the named package
 * when the broadcast arrives. External storage stats are registered so that the free figure is
 * fixed.
 */
package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.fs.util.FileSizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StorageNotifierTest {

    @Test
    public void anInstallToastsTheSpaceLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 1000 blocks with 100 free and 100 available, so the toast must show 100 times
        // ShadowStatFs.BLOCK_SIZE bytes, formatted.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 100, 100);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.sourceDir = "/data/app/game.apk";
        shadowOf(app.getPackageManager()).installPackage(info);

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        // Waits for any toast to appear before its text is compared.
        Dialogs.await(() -> ShadowToast.getTextOfLatestToast() != null);

        // The expected text is the internal storage label, a space, the formatted size and the
        // word free.
        assertEquals(app.getString(R.string.storage_internal) + " "
                        + FileSizeFormatter.formatSize(100 * ShadowStatFs.BLOCK_SIZE) + " free",
                ShadowToast.getTextOfLatestToast());
    }
}
