package com.ez.explorer.pop.app.filetransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;

import app.promo.ShareServer;
import app.promo.ThemedBaseActivity;

/**
 * The receive screen: runs this device's ShareServer under the user's name and waits; while it is
 * on top, a named sender's files are accepted at once (ShareServer). Settings opens the transfer settings.
 */
public class FileTransferReceiveActivity extends ThemedBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isReady()) {
            return;
        }
        setContentView(R.layout.file_transfer_receive);
        String name = AppSettings.getInstance().getUserName();
        ShareServer.getInstance(name);
        ((TextView) findViewById(R.id.tv_user_name)).setText(ShareServer.deviceName);
        findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(FileTransferReceiveActivity.this, FileTransferSettingActivity.class).putExtra("isreceive", true), 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((TextView) findViewById(R.id.tv_user_name)).setText(AppSettings.getInstance().getUserName());
    }
}
