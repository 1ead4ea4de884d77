/*
 * Shares this app's own installed package over local HTTP. An ApkHttpServer serves the package
 * file on port 8080, and an open hotspot is started for other devices to join. onCreate starts the
 * server, shows the download URL and calls startSharing, which records the current hotspot and
 * Wi-Fi state before switching the hotspot on. onDestroy stops the server and then stopSharing
 * restores the recorded state. It therefore relies on startSharing having run before teardown.
 */
package com.ez.explorer.pop.app.filetransfer;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import app.promo.HotspotManager;
import app.promo.ThemedBaseActivity;

import com.ez.explorer.pop.app.filetransfer.server.ApkHttpServer;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.util.HotspotHelper;
import com.ez.explorer.util.Logger;
import com.explorer.file.manager.cleanersuper.R;

import java.io.IOException;

public class ApkShareActivity extends ThemedBaseActivity implements HotspotManager.Listener {
    private String packagePath;
    private Toolbar toolbar;
    private ActionBar actionBar;
    public ApkHttpServer server;
    public EditText ipInput;
    public HotspotManager hotspot;
    public WifiConfiguration apConfig;

    private boolean wifiWasEnabled;
    private boolean hotspotActive;
    private WifiManager wifiManager;
    private WifiConfiguration savedApConfig;
    private WifiInfo savedWifiInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.explorer.file.manager.cleanersuper.R.layout.activity_apk_share);
        setTitle(getString(com.explorer.file.manager.cleanersuper.R.string.sender_share_es_title));
        toolbar = (Toolbar) findViewById(com.explorer.file.manager.cleanersuper.R.id.toolbar_top);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        ipInput = (EditText) findViewById(com.explorer.file.manager.cleanersuper.R.id.apk_share_ip);
        // The package resource path is the installed package file, and it is what the server hands
        // out.
        packagePath = getApplicationContext().getPackageResourcePath();
        server = new ApkHttpServer(packagePath, 8080);
        Logger.debug("TAG",packagePath);
        try {
            server.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The URL shown to the user is built from the device's local IP and the port the server
        // reports.
        ipInput.setText("http://" + com.ez.explorer.util.NetworkUtils.getLocalIpAddress() + ":" + server.getPort());
        startSharing();
    }

    private void startSharing(){
            hotspotActive = HotspotHelper.isHotspotEnabled();
        savedApConfig = HotspotHelper.getHotspotConfig();
        // A hotspot that is already on is switched off before the sharing hotspot is enabled; its
        // config is saved so it can be restored later. Otherwise the code records whether Wi-Fi
        // was on and which connection was active.
        if (hotspotActive) {
            HotspotHelper.turnOffHotspot();
        } else {
            wifiWasEnabled = wifiManager.isWifiEnabled();
            if (wifiWasEnabled) {
                savedWifiInfo = wifiManager.getConnectionInfo();
            }
        }
        hotspot = new HotspotManager(this, this);
        hotspot.initialize();
        apConfig = new WifiConfiguration();
        apConfig.SSID = getString(com.explorer.file.manager.cleanersuper.R.string.sender_share_ap_name);
        // With KeyMgmt.NONE the hotspot is an open network, so receivers can join without a
        // password.
        apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        hotspot.enable(apConfig);
    }

    @Override
    protected void onDestroy() {
        server.stop();
        super.onDestroy();
        // The server is stopped before the base teardown, and radio state is restored after it.
        stopSharing();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, tinting the up indicator white.
        actionBar.setHomeAsUpIndicator(ThemeManager.getInstance().getTintedDrawable(getHomeIndicatorRes(), com.explorer.file.manager.cleanersuper.R.color.white));
    }

    private void stopSharing() {
        hotspot.release();
        HotspotHelper.turnOffHotspot();
        // Re-enables Wi-Fi and reconnects the saved network only if Wi-Fi was on when sharing
        // began.
        if (wifiWasEnabled) {
            wifiManager.setWifiEnabled(true);
            if (savedWifiInfo != null) {
                wifiManager.enableNetwork(savedWifiInfo.getNetworkId(), true);
            }
        }
        // A hotspot that was on before is restarted with its old config. Otherwise that config is
        // only written back, without turning the hotspot on.
        if (savedApConfig != null) {
            if (hotspotActive) {
                hotspot.enable(savedApConfig);
            } else {
                HotspotHelper.setHotspotConfig(savedApConfig);
            }
        }
    }

    /**
     * Hotspot state changes are ignored; the UI does not react to them.
     */
    @Override
    public void onStateChanged(int state) {

    }
}
