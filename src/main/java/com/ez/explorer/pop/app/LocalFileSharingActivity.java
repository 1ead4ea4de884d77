/*
 * Lists nearby devices from DeviceRegistry; addresses and the adapter rows are parallel by index.
 * The static current field points at the live instance, so refreshDeviceList can rebuild the list
 * from outside when devices change. A tap gathers the stream Uris of the starting SEND or
 * SEND_MULTIPLE intent into FileTransferSendActivity.sharedFilePaths. It then starts
 * FileTransferProcessActivity for the chosen address and closes.
 */
package com.ez.explorer.pop.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ez.explorer.pop.app.filetransfer.FileTransferProcessActivity;
import com.ez.explorer.pop.app.filetransfer.FileTransferSendActivity;
import com.ez.fs.FileEntry4;
import com.ez.fs.UriFileResolver;

import java.util.ArrayList;
import java.util.List;

import app.promo.DeviceRegistry;
import app.promo.ThemedBaseActivity;

/**
 * Shares the files of a SEND intent with a device of the local network: lists the devices that
 * announced themselves to this device's ShareServer; a tap sends the files to that one.
 */
public class LocalFileSharingActivity extends ThemedBaseActivity {
    /**
     * Set once the list is built and cleared in onDestroy only if it still refers to this
     * instance, so an older instance's destroy cannot clear a newer one.
     */
    private static LocalFileSharingActivity current;
    private ArrayAdapter<String> adapter;
    /**
     * Row i of the adapter shows the name and address of entry i here, so a clicked position
     * indexes this list directly.
     */
    private final List<String> addresses = new ArrayList<>();

    public static void refreshDeviceList() {
        if (current != null) {
            current.refresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isReady is false nothing is built: adapter stays null and current is not set, so
        // refreshDeviceList leaves this instance alone.
        if (!isReady()) {
            return;
        }
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                send(addresses.get(position));
            }
        });
        setContentView(list);
        current = this;
        refresh();
    }

    /**
     * Takes a fresh snapshot of the registry on each call. Rows read as "name (address)".
     */
    private void refresh() {
        addresses.clear();
        addresses.addAll(DeviceRegistry.getAddresses());
        adapter.clear();
        for (String a : addresses) {
            adapter.add(DeviceRegistry.getName(a) + " (" + a + ")");
        }
    }

    private void send(String address) {
        ArrayList<Uri> uris = new ArrayList<>();
        // SEND_MULTIPLE takes its list extra in place of the empty list. A single SEND adds its
        // one stream, and no stream leaves the list empty.
        if (Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction())) {
            uris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        } else if (getIntent().getParcelableExtra(Intent.EXTRA_STREAM) != null) {
            uris.add((Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // Cleared first so that files of an earlier share are not sent along.
        FileTransferSendActivity.sharedFilePaths.clear();
        for (Uri u : uris) {
            FileEntry4 entry = "content".equals(u.getScheme()) ? UriFileResolver.resolve(getContentResolver(), u) : null;
            FileTransferSendActivity.sharedFilePaths.add(entry != null ? entry.getAbsolutePath() : u.getPath());
        }
        FileTransferProcessActivity.start(this, false, DeviceRegistry.getName(address), address);
        // Closes the list once the transfer screen is started.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
    }
}
