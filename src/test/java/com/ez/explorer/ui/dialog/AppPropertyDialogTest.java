/*
 * Checks the property dialog for an installed app and for an APK file. The helper properties opens
 * a path and selects each entry with the given name. It then loads and updates a FileMenuHelper
 * for that selection, runs its "property" item and returns the newest dialog. The test reads the
 * package name and version from the app dialog and follows its uninstall button to an
 * ACTION_DELETE intent. It then creates an empty notes.apk and follows that dialog's permissions
 * button into the archive view of the file.
 */
package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.view.BasePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.promo.FileMenuHelper;

@RunWith(RobolectricTestRunner.class)
public class AppPropertyDialogTest {
    /**
     * Toggles every entry whose name matches, so duplicate names would select several rows. The
     * menu is loaded, then updated with the path and the current selection, before the "property"
     * item is taken from its map.
     */
    public static Dialog properties(FileExplorerActivity activity, String path, String name) {
        activity.openPath(path);
        BasePage page = activity.getCurrentPage();
        for (int i = 0; i < page.getEntries().size(); i++) {
            if (page.getEntries().get(i).getName().equals(name)) {
                page.toggleSelection(i);
            }
        }
        FileMenuHelper menu = new FileMenuHelper(activity);
        menu.loadItems();
        menu.update(path, page.getSelectedFiles());
        menu.getItemMap().get("property").performAction();
        // Only the newest dialog is returned, so performAction must have shown it by the time this
        // line runs.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anAppsPropertiesUninstallItAndAnApksViewItAsAnArchive() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.versionName = "2.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = "/data/app/notes/base.apk";
        info.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();

        Dialog app = properties(activity, "app://user", "Notes");
        assertEquals("com.example.notes", ((TextView) app.findViewById(R.id.property_pname_text)).getText().toString());
        assertEquals("2.1", ((TextView) app.findViewById(R.id.property_version_text)).getText().toString());
        app.findViewById(R.id.uninstall).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The uninstall button must start ACTION_DELETE with a package: Uri built from the package
        // name.
        assertEquals(Uri.parse("package:com.example.notes"), uninstall.getData());

        File apk = new File(Environment.getExternalStorageDirectory(), "Download/notes.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        Dialog dialog = properties(activity, apk.getParent(), "notes.apk");
        assertEquals("notes.apk", ((TextView) dialog.findViewById(R.id.property_file_name)).getText().toString());
        dialog.findViewById(R.id.permissions).performClick();
        assertEquals("archive://" + apk.getPath(), activity.getCurrentPath());
    }
}
