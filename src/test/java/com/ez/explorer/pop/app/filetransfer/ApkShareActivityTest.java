/*
 * Checks two file-transfer screens. The receive screen's settings button starts the settings
 * screen for a result. The settings screen shows the receive path and keeps the LAN switch on. The
 * APK share screen runs an HTTP server whose port appears in its address field, and fetching "/"
 * from that server returns the app's own package file byte for byte.
 */
package com.ez.explorer.pop.app.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ApkShareActivityTest {

    @Test
    public void receiveSettingsKeepTheLanSwitchAndTheAppIsServedOverHttp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileTransferReceiveActivity receive = Robolectric.buildActivity(FileTransferReceiveActivity.class).setup().get();
        receive.findViewById(R.id.btn_settings).performClick();
        // Settings is opened with startActivityForResult, so the intent is taken from that queue.
        Intent open = shadowOf(receive).getNextStartedActivityForResult().intent;
        FileTransferSettingActivity settings = Robolectric.buildActivity(FileTransferSettingActivity.class, open).setup().get();
        assertEquals(AppSettings.getInstance().getReceivePath(), ((TextView) settings.findViewById(R.id.transfer_defalt_storage_path)).getText().toString());
        CheckBox lan = (CheckBox) settings.findViewById(R.id.switchWidget_transfer_via_LAN);
        lan.setChecked(false);
        // from Android 7.1 on the LAN switch stays on
        assertTrue(lan.isChecked());
        // The stored setting stays on too, not just the checkbox.
        assertTrue(AppSettings.getInstance().isTransferViaLan());

        // The controller is kept so the activity can be destroyed after the download.
        ActivityController<ApkShareActivity> controller = Robolectric.buildActivity(ApkShareActivity.class).setup();
        ApkShareActivity share = controller.get();
        String address = ((EditText) share.findViewById(R.id.apk_share_ip)).getText().toString();
        // The address is passed as the assert message, so a failure shows it.
        assertTrue(address, address.endsWith(":" + share.server.getPort()));
        File apk = new File(share.getPackageResourcePath());
        // The server is reached over loopback on its port.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + share.server.getPort() + "/").openConnection();
        assertEquals(200, http.getResponseCode());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            byte[] buf = new byte[8192];
            // Reads until the stream returns -1, copying only the n bytes each read fills.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        // The body must equal the package file of the running app.
        assertArrayEquals(Files.readAllBytes(apk.toPath()), body.toByteArray());
        controller.destroy();
    }
}
