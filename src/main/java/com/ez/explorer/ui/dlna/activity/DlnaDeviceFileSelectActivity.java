/*
 * Opened with a device's UDN, it looks the device up in DlnaCore's current list and closes at once
 * if none matches. Otherwise it shows the Music tab first and swaps in a new Music or Video
 * fragment on each tab tap, handing the device to each fragment.
 */
package com.ez.explorer.ui.dlna.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.dlna.core.DlnaCore;

import app.promo.BaseSelectFragment;
import app.promo.DlnaDevice;
import app.promo.DlnaMediaFragment;
import app.promo.MusicFragment;
import app.promo.VideoFragment;

/**
 * Picks a music or video file of the phone to play on a device: the Music and Video tabs list
 * them, a tap plays one on the device and marks it.
 */
public class DlnaDeviceFileSelectActivity extends AppCompatActivity implements BaseSelectFragment.SelectListener {
    private static final String EXTRA_DEVICE = "dlna_device_udn";
    private DlnaDevice device;

    public static void start(Context context, DlnaDevice device) {
        // Only the UDN travels in the Intent; onCreate turns it back into a device.
        Intent intent = new Intent(context, DlnaDeviceFileSelectActivity.class).putExtra(EXTRA_DEVICE, device.getUdn());
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-Activity context requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String udn = getIntent().getStringExtra(EXTRA_DEVICE);
        for (DlnaDevice d : DlnaCore.getInstance().getDevices()) {
            // The loop does not stop at a match, so with duplicate UDNs the last match wins.
            if (d.getUdn().equals(udn)) {
                device = d;
            }
        }
        if (device == null) {
            // A UDN with no match in the list ends the activity before any layout is set.
            finish();
            return;
        }
        setContentView(R.layout.dlna_file_select);
        setTitle(device.getName());
        ((TextView) findViewById(R.id.dlna_tab_music)).setOnClickListener(v -> show(new MusicFragment()));
        ((TextView) findViewById(R.id.dlna_tab_video)).setOnClickListener(v -> show(new VideoFragment()));
        show(new MusicFragment());
    }

    private void show(DlnaMediaFragment fragment) {
        fragment.setDevice(device);
        // commitNow applies the replace immediately, and the fragment has its device before it is
        // attached.
        getSupportFragmentManager().beginTransaction().replace(R.id.dlna_file_container, fragment).commitNow();
    }

    @Override
    public void onActionRequested(int action) {
    }

    @Override
    public void onRefreshDone() {
    }
}
