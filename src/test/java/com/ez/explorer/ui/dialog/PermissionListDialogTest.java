package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.ez.explorer.pop.view.FileExplorerActivity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionListDialogTest {
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void listsTheAppsPermissionsReadOnlyWithoutAPermissionManager() {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        PermissionInfo camera = new PermissionInfo();
        camera.name = "com.example.CAMERA";
        camera.nonLocalizedLabel = "take pictures";
        shadowOf(activity.getPackageManager()).addPermissionInfo(camera);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.cam";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = "/data/app/com.example.cam-1/base.apk";
        info.applicationInfo.nonLocalizedLabel = "Cam";
        info.requestedPermissions = new String[]{camera.name};
        shadowOf(activity.getPackageManager()).installPackage(info);

        activity.openPath("app://user");
        com.ez.explorer.view.BasePage page = activity.getCurrentPage();
        page.toggleSelection(0);
        app.promo.FileMenuHelper menu = new app.promo.FileMenuHelper(activity);
        menu.loadItems();
        menu.update("app://user", page.getSelectedFiles());
        menu.getItemMap().get("property").performAction();
        ShadowDialog.getLatestDialog().findViewById(R.id.permissions).performClick();
        ShadowLooper.idleMainLooper();

        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("take pictures", ((TextView) row.findViewById(R.id.common_dialog_item_text)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.common_dialog_item_checkbox).getVisibility());
    }
}
