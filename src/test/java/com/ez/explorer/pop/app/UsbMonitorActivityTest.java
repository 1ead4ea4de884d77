package com.ez.explorer.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsbMonitorActivityTest {

    @Test
    public void anAttachedDriveOpensTheExplorerWithTheUsbAction() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        assertEquals(UsbMonitorActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(attached, 0).get(0).activityInfo.name);

        UsbMonitorActivity activity = Robolectric.buildActivity(UsbMonitorActivity.class, attached).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.creativemobile.nnt.action.USB_DEVICE_ATTACHED", next.getAction());
        assertTrue(activity.isFinishing());
    }
}
