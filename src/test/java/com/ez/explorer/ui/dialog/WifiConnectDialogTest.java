/*
 * Walks the network page's Wi-Fi menu from a scanned PSK network to a saved and enabled
 * configuration. The WifiManager shadow supplies the scan results and is then read back for what
 * the dialog added and enabled. The connect button has to stay disabled until the typed password
 * passes the dialog's length check.
 */
package com.ez.explorer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectDialogTest {

    @Test
    public void networkPageWifiConnectsToAPskNetworkOnceThePassphraseIsLongEnough() {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        // One scan result whose capabilities include WPA2-PSK, so the dialog shows the "WPA/WPA2
        // PSK" label. A level of -40 dBm is a strong signal.
        ScanResult scan = new ScanResult();
        scan.SSID = "home";
        scan.capabilities = "[WPA2-PSK-CCMP][ESS]";
        scan.level = -40;
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(scan));
        // Switches to the network location first, where the set_wifi menu item is asserted to
        // exist.
        shadowOf(activity).clickMenuItem(R.string.location_network);
        assertTrue(shadowOf(activity).clickMenuItem(R.string.set_wifi));
        // Picking the first network in the list dialog opens a second dialog for that network.
        Dialogs.first(Dialogs.latest(), ListView.class).performItemClick(null, 0, 0);
        Dialog dialog = Dialogs.latest();
        assertNotNull(Dialogs.withText(dialog, "home"));
        assertNotNull(Dialogs.withText(dialog, "WPA/WPA2 PSK"));
        Button connect = (Button) Dialogs.withText(dialog, activity.getString(R.string.action_connect));
        // While the password field is empty, the connect button is disabled.
        assertFalse(connect.isEnabled());
        ((EditText) dialog.findViewById(R.id.password)).setText("secret12");
        // "secret12" has eight characters, the WPA passphrase minimum, and that is enough to
        // enable connect.
        assertTrue(connect.isEnabled());
        connect.performClick();

        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        // The saved SSID and key are wrapped in double quotes, the form WifiConfiguration uses for
        // plain-text values.
        assertEquals("\"home\"", added.SSID);
        assertEquals("\"secret12\"", added.preSharedKey);
        assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        // The network the manager enabled last must be the one just added, matched by networkId.
        assertEquals(added.networkId, shadowOf(wifi).getLastEnabledNetwork().first.intValue());
        assertFalse(dialog.isShowing());
    }
}
