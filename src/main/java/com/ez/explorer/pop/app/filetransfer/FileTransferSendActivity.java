/*
 * Finds nearby receivers and sends the chosen files to one of them by opening
 * FileTransferProcessActivity with that peer's details. The files to send live in the static
 * sharedFilePaths list. Callers inside the app fill it through launch or setSharedFiles. Share
 * intents from other apps fill it through parseShareIntent and addUriToList. onCreate wires the
 * views in onRefresh and then either asks for a user name first or starts discovery after 100 ms.
 * Controller callbacks feed addPeer, which deduplicates into peers and the icon frame. A 20 s scan
 * timeout and a 60 s connect timeout on the shared handler switch the page back to its rescan
 * state.
 */
package com.ez.explorer.pop.app.filetransfer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.app.filetransfer.view.IconFrameView;
import com.ez.explorer.pop.app.filetransfer.view.RadarScanView;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.view.FileSendPage;

import app.promo.ActionLogger;
import app.promo.AppFileInfo;

import java.util.ArrayList;
import java.util.List;

public class FileTransferSendActivity extends app.promo.ThemedBaseActivity implements app.promo.TaskStatusListener
{
    /**
     * Peers already shown on screen. addPeer relies on contains() to skip repeats, and both
     * timeout runnables read or clear this list.
     */
    private List<app.promo.PeerInfo> peers;
    /**
     * Set true only by onPeerConnected. connectTimeoutRunnable reads it to decide whether the
     * hotspot connection attempt failed.
     */
    private boolean connected;
    private app.promo.TransferTask transferTask;
    private Toolbar toolbar;
    private ActionBar actionBar;
    /**
     * Carries the delayed scan timeout, connect timeout and start-up runnables. Messages sent to
     * it reach an empty handleMessage.
     */
    private android.os.Handler handler;
    private android.widget.ImageView rescanButton;
    private android.view.View rescanView;
    public RadarScanView radarScanView;
    private IconFrameView iconFrameView;
    private android.view.View scanLayout;
    private com.ez.explorer.pop.app.filetransfer.FileTransferController transferController;

    private java.lang.Runnable scanTimeoutRunnable;
    private java.lang.Runnable connectTimeoutRunnable;
    /**
     * Both a newly found peer and an updated one go through addPeer. A successful connection marks
     * connected before opening the transfer, so a pending connect timeout does nothing when it
     * fires.
     */
    private com.ez.explorer.pop.app.filetransfer.FileTransferController.TransferCallback transferCallback = new com.ez.explorer.pop.app.filetransfer.FileTransferController.TransferCallback()
    {
        @Override
        public void onPeerFound(app.promo.PeerInfo p)
        {
            addPeer(p);
        }

        @Override
        public void onPeerUpdated(app.promo.PeerInfo p)
        {
            addPeer(p);
        }

        @Override
        public void onPeerConnected(app.promo.PeerInfo peer)
        {
            connected = true;
            openTransfer(peer);
        }
    };

    public FileTransferSendActivity()
    {
        peers = new java.util.ArrayList<>();
        connected = false;
        // Fires 20 s after each discovery start. It acts only when nothing was found: it stops the
        // radar and discovery and shows the rescan view. If any peer is listed, scanning keeps
        // running.
        scanTimeoutRunnable = new java.lang.Runnable()
        {
            @Override
            public void run()
            {
                if (peers.isEmpty())
                {
                    rescanView.setVisibility(android.view.View.VISIBLE);

                    scanLayout.setVisibility(android.view.View.INVISIBLE);
                    radarScanView.stop();
                    stopScan();
                }
            }
        };

        // Fires 60 s after a hotspot connect attempt. If no connection was reported, it
        // disconnects and empties both the icon frame and peers, so the next rescan starts from a
        // blank list.
        connectTimeoutRunnable = new java.lang.Runnable()
        {
            @Override
            public void run()
            {
                if (!connected)
                {
                    ToastUtils.show(FileTransferSendActivity.this, getString(R.string.sender_connect_fail), Toast.LENGTH_SHORT);

                    transferController.disconnect();
                    iconFrameView.clear();
                    peers.clear();
                    rescanView.setVisibility(android.view.View.VISIBLE);
                    scanLayout.setVisibility(android.view.View.INVISIBLE);
                }
            }
        };
    }

    /**
     * Passes the peer's name, address and hotspot flag on. It then finishes this page, so the
     * transfer screen replaces it in the back stack.
     */
    private void openTransfer(app.promo.PeerInfo peer)
    {
        FileTransferProcessActivity.start(this, false, peer.name, peer.address, peer.viaHotspot);
        finish();
    }

    /**
     * A hotspot peer whose SSID matches the network the device is already on opens at once, using
     * the controller's hotspot address. Any other hotspot peer is connected to through the
     * controller, with the radar hidden and the 60 s timeout armed. Non-hotspot peers open
     * directly.
     */
    private void onPeerSelected(app.promo.PeerInfo peer)
    {
        if (peer.viaHotspot)
        {
            String ssid = com.ez.explorer.util.ShareUtils.getCurrentSsid();
            String currentSsid = ssid;
            // Only an SSID that does not already start with a quote goes through normalizeSsid.
            // The peer's SSID always does, so the equals check compares both in the same form.
            if (ssid != null && !ssid.startsWith("\""))
            {
                currentSsid = app.promo.WifiAccessPoint.AccessPointInfo.normalizeSsid(ssid);
            }
            String peerSsid = app.promo.WifiAccessPoint.AccessPointInfo.normalizeSsid(peer.ssid);
            if (peerSsid != null && peerSsid.equals(currentSsid))
            {
                peer.address = transferController.getHotspotAddress();
                openTransfer(peer);
            }
            else
            {
                transferController.setTarget(peer);
                transferController.connect();
                radarScanView.stop();
                radarScanView.setVisibility(android.view.View.INVISIBLE);
                scheduleConnectTimeout();
            }
        }
        else
        {
            openTransfer(peer);
        }
    }

    private IconFrameView.ItemClickListener itemClickListener = new IconFrameView.ItemClickListener()
    {
        @Override
        public void onItemClick(app.promo.PeerInfo peer)
        {
            onPeerSelected(peer);
            com.ez.explorer.statistics.StatisticsManager.getInstance().logEvent("sender", "scan_user_click");
        }
    };

    /**
     * Starts discovery and its 20 s timeout together. It is reached from the delayed start in
     * onCreate, from the rescan button, and from the name dialog's OK button.
     */
    private void initViews()
    {
        transferController.startDiscovery();
        scheduleScanTimeout();
    }

    private void stopScan()
    {
        transferController.stopDiscovery();
    }

    private void scheduleScanTimeout()
    {
        // 1000 * 20 is 20000 ms.
        handler.postDelayed(scanTimeoutRunnable, 1000 * 20);
    }

    private void scheduleConnectTimeout()
    {
        // 1000 * 60 is 60000 ms.
        handler.postDelayed(connectTimeoutRunnable, 1000 * 60);
    }

    @Override
    protected ActionBar createDiskShortcut()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getThemeManager().getDrawable2(R.color.transparent));
        return actionBar;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // onCreate returns early when not ready, which leaves actionBar unset. Returning here
        // avoids using it.
        if (!isReady()) {
            return;
        }
        actionBar.setHomeAsUpIndicator(com.ez.explorer.ui.theme.ThemeManager.getInstance().getTintedDrawable(getHomeIndicatorRes(), R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (!isReady()) {
            return;
        }
        // The order matters here. onRefresh must look up radarScanView before the share-intent
        // branch below calls stop() on it.
        setContentView(R.layout.file_transfer_search_page);
        setTitle(getString(R.string.sender_send_file_title));

        handler = new android.os.Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {

            }
        };

        transferController = new com.ez.explorer.pop.app.filetransfer.FileTransferController(this);
        transferController.setCallback(transferCallback);
        toolbar = findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        onRefresh();

        // parseShareIntent can call finish() and still return true, so the code below runs even on
        // a page that is closing.
        boolean hasShare = parseShareIntent();

        boolean changedName = AppSettings.getInstance().isUserNameSet();
        // An external share with no user name yet pauses the radar and asks for one. The dialog's
        // OK button then calls initViews on this activity. Every other case starts discovery after
        // 100 ms.
        if(hasShare == true && changedName == false){
            radarScanView.stop();
            showAccountDialog(this, false, null);
        }else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initViews();
                }
            }, 100);
        }
    }

    private TextView installHintView;
    /**
     * Looks up the views and attaches their listeners. It creates no scan state and starts
     * nothing.
     */
    private void onRefresh(){
        iconFrameView = findViewById(R.id.layout_container_frame);
        radarScanView = findViewById(R.id.file_transfer_scan_view);
        iconFrameView.setItemClickListener(itemClickListener);

        scanLayout = findViewById(R.id.layout_scan);

        TextView tvWaring = findViewById(R.id.tv_scan_page_waring);
        // On API 25 and above the Wi-Fi warning text is shown. Below that it is INVISIBLE, so it
        // still takes its space in the layout.
        if(Build.VERSION.SDK_INT >= 25){
            tvWaring.setVisibility(View.VISIBLE);
            tvWaring.setText(R.string.sender_wifi_warning);
        } else {
            tvWaring.setVisibility(View.INVISIBLE);
        }

        rescanView = findViewById(R.id.view_rescan);
        rescanButton = findViewById(R.id.btn_rescan);

        // Rescan restores the scan layout and radar and calls initViews for a fresh 20 s timeout.
        // peers is not cleared here, but the rescan view only appears after peers was found empty
        // or was cleared.
        rescanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rescanView.setVisibility(View.INVISIBLE);
                scanLayout.setVisibility(View.VISIBLE);
                radarScanView.setVisibility(View.VISIBLE);
                radarScanView.start();
                initViews();
            }
        });

        installHintView = (TextView) findViewById(R.id.tv_no_es);
        installHintView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        installHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FileTransferSendActivity.this, ApkShareActivity.class);
                FileTransferSendActivity.this.startActivity(intent);
                com.ez.explorer.statistics.StatisticsManager.getInstance().logEvent("sender", "scan_install_click");
            }
        });

        noFriendView = (TextView) findViewById(R.id.tv_no_search_friend);
        noFriendView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNoSearchHint();
            }
        });
    }

    /**
     * Duplicates are judged by PeerInfo.equals. An updated peer that equals one already listed is
     * therefore not passed to the icon frame again.
     */
    private void addPeer(app.promo.PeerInfo peer)
    {
        if (peers.contains(peer))
        {
            return;
        }
        peers.add(peer);
        iconFrameView.addPeer(peer);
    }

    /**
     * Confirming restores the Wi-Fi access point state through FileSendPage and empties the static
     * file list before finishing. Declining just closes the dialog.
     */
    private void confirmExit()
    {
        BaseDialog.Builder builder = new BaseDialog.Builder(this);
        builder.setTitle(R.string.message_hint).setMessage(getString(R.string.sender_back_msg)).setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                FileSendPage.restoreWifiAp();
                FileTransferSendActivity.sharedFilePaths.clear();
                dialog.dismiss();
                FileTransferSendActivity.this.finish();
            }
        }).setNegativeButton(R.string.confirm_no, null).show();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The same readiness guard as onCreate. When it fails, handler and transferController were
        // never created.
        if (!isReady()) {
            return;
        }
        if (transferTask != null)
        {
            transferTask.removeListener(this);
        }
        // Drops any pending timeout and the delayed start so none runs after destruction, then
        // stops discovery.
        handler.removeCallbacks(scanTimeoutRunnable);
        handler.removeCallbacks(connectTimeoutRunnable);
        handler.removeCallbacksAndMessages(null);
        transferController.stopDiscovery();
    }

    @Override
    public void onTaskStatusChange(app.promo.FileTask task, int oldStatus, int newstatus)
    {
        // On status 4 or 5 it posts message 1 to the handler and drops its task reference. Other
        // statuses are ignored.
        if (newstatus == 4 || newstatus == 5)
        {
            android.os.Message msg = android.os.Message.obtain(handler, 1, null);
            // handler is null when onCreate returned early. Message.obtain still returns a
            // message, so this check keeps sendMessage off a null handler.
            if (msg != null && handler != null)
            {
                handler.sendMessage(msg);
            }
            transferTask = null;
        }
    }

    @Override
    public void onBackPressed()
    {
        confirmExit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            confirmExit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, so the list outlives any single activity instance. confirmExit and each new share or
     * launch replace its contents.
     */
    public static ArrayList<java.lang.String> sharedFilePaths = new ArrayList<>();
    /**
     * An app entry becomes its path, a newline, then its name with .apk appended. For example,
     * path /data/app/x/base.apk and name Demo give "/data/app/x/base.apk\nDemo.apk". Other entries
     * are stored as plain paths. An empty input list returns early and leaves the previous
     * contents in place.
     */
    public static void setSharedFiles(List<com.ez.fs.FileEntry4> selectedFiles)
    {
        ArrayList<java.lang.String> fs = new ArrayList<>();
        for (int i = 0; i < selectedFiles.size(); i++)
        {
            if (selectedFiles.get(i) instanceof AppFileInfo)
            {
                AppFileInfo app = (AppFileInfo) selectedFiles.get(i);
                fs.add(app.getPath() + "\n" + app.getName() + ".apk");
            }
            else
            {
                fs.add(selectedFiles.get(i).getPath());
            }
        }
        if (fs.isEmpty())
        {
            return;
        }
        sharedFilePaths.clear();
        sharedFilePaths.addAll(fs);
    }

    public static void launch(Context ctx, List<com.ez.fs.FileEntry4> fs)
    {
        setSharedFiles(fs);
        Intent intent = new Intent();
        intent.setClass(ctx, FileTransferSendActivity.class);
        ctx.startActivity(intent);
    }

    public static void sendFiles(Activity act, List<com.ez.fs.FileEntry4> fs, boolean isSetUserName)
    {
        boolean userNameSet = AppSettings.getInstance().isUserNameSet();
        // Launches at once when a name is already set or the caller does not require one.
        // Otherwise the name dialog launches afterwards, because isSetUserName is true on that
        // path.
        if (userNameSet || !isSetUserName)
        {
            FileTransferSendActivity.launch(act, fs);
        }
        else
        {
            showAccountDialog(act, isSetUserName, fs);
        }
    }

    public static void showAccountDialog(final Activity act, final boolean isSetUserName, final List<com.ez.fs.FileEntry4> fs)
    {
        // Does nothing for a null or finishing activity, so no dialog is attached to a window that
        // is going away.
        if (act == null || act.isFinishing()) {
            return;
        }
        final BaseDialog dialog1 = new BaseDialog.Builder(act).create();
        dialog1.setTitle(act.getString(R.string.sender_setting_account_title));
        final android.view.View diglogview = com.ez.explorer.pop.esclasses.ThemedLayoutInflater.wrap(act).inflate(R.layout.file_transfer_name_setting, null);
        dialog1.setContentView(diglogview);
        final EditText text = (EditText) diglogview.findViewById(R.id.edit_text_account);
        // Limits the name to 18 bytes, cutting longer input down to what still fits
        InputFilter filter = new InputFilter.LengthFilter(18){
            // Makes the too-long toast appear at most once per 1000 ms while the user keeps
            // typing.
            long lastToastTime = 0;
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Bytes come from getBytes() in the default charset. destbytes counts the text
                // that will remain outside the range being replaced.
                int destbytes = dest.subSequence(0, dstart).toString().getBytes().length +
                                dest.subSequence(dend, dest.length()).toString().getBytes().length;
                int sourcebytes = source.subSequence(start, end).toString().getBytes().length;
                int keep = 18 - destbytes;
                if (keep <= 0) {
                    long newTime = System.currentTimeMillis();
                    if(newTime - lastToastTime > 1000){
                        ToastUtils.show(act, act.getString(R.string.msg_filename_too_long), android.widget.Toast.LENGTH_SHORT);
                        lastToastTime = newTime;
                    }
                    return "";
                }else if (keep >= sourcebytes) {
                    return null; // keep original
                } else {
                    int cutPos = end;
                    int destbytesTmp = destbytes;
                    int sourcebytesTmp = sourcebytes;
                    while(sourcebytesTmp + destbytesTmp > 18){
                        cutPos -= 1;
                        // When the character before the cut is a high surrogate, the cut steps
                        // back one more, so a surrogate pair is never split in half.
                        if(cutPos > start && Character.isHighSurrogate(source.charAt(cutPos - 1)))
                            cutPos -= 1;
                        // Once nothing from the source fits, the whole insertion is rejected.
                        if(cutPos <= start)
                            return "";
                        sourcebytesTmp = source.subSequence(start, cutPos).toString().getBytes().length;
                    }
                    return source.subSequence(start, cutPos);
                }
            }

        };
        text.setFilters(new InputFilter[]{filter});
        // The default name also passes through the filter, so it is held to the same byte limit.
        text.setText(act.getString(R.string.sender_default_user_name));

        final android.widget.ImageView closeBtn = diglogview.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(android.view.View v)
            {
                text.setText("");
            }

        });
        // The clear button is visible only while the field holds text.
        text.addTextChangedListener(new android.text.TextWatcher(){
            @Override
            public void beforeTextChanged(java.lang.CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(java.lang.CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(android.text.Editable s)
            {
                if(text.getText().length() > 0){
                    closeBtn.setVisibility(android.view.View.VISIBLE);
                } else{
                    closeBtn.setVisibility(android.view.View.INVISIBLE);
                }
            }
        });

        dialog1.setSingleButton(act.getString(R.string.confirm_ok), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // An empty name shows a toast and returns before dismiss.
                                        // The dialog stays open.
                                        if (TextUtils.isEmpty(text.getText()))
                                        {
                                            ToastUtils.show(act,act.getString(R.string.sender_account_null_str), android.widget.Toast.LENGTH_SHORT);
                                            return;
                                        }
                                        AppSettings.getInstance().setUserName(text.getText().toString());
                                        AppSettings.getInstance().markUserNameSet();
                                        dialog.dismiss();
                                        // When called from this activity, saving the name restarts
                                        // the radar and discovery paused in onCreate. From another
                                        // activity it launches the send page only when
                                        // isSetUserName is true.
                                        if (act instanceof FileTransferSendActivity)
                                        {
                                            FileTransferSendActivity ftsa = (FileTransferSendActivity) act;
                                            ftsa.radarScanView.start();
                                            ftsa.initViews();
                                        }
                                        else if (isSetUserName)
                                        {
                                            FileTransferSendActivity.launch(act, fs);
                                        }
                                    }
                                });
        dialog1.show();
    }

    /**
     * Returns false for intents that are not shares, leaving sharedFilePaths untouched. For a
     * share with fromEs set, the URIs are skipped and the existing list is kept. Otherwise each
     * stream URI is resolved through addUriToList, and the page finishes when a URI is missing,
     * any one fails, or none resolve. It returns true in every share case, including those that
     * call finish().
     */
    private boolean parseShareIntent()
    {
        String action = this.getIntent().getAction();
        ArrayList<String> list = new ArrayList<>();
        boolean fromEs = this.getIntent().getBooleanExtra("fromEs", false);
        if (Intent.ACTION_SEND.equals(action))
        {
            if (!fromEs)
            {
                Uri fileUri = (Uri) this.getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                if (fileUri == null)
                {
                    finish();
                }
                else if (!addUriToList(list, fileUri))
                {
                    finish();
                }
            }
        }
        else if (Intent.ACTION_SEND_MULTIPLE.equals(action))
        {
            if (!fromEs)
            {
                ArrayList<Uri> uriList = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (uriList == null)
                {
                    finish();
                }
                else
                {
                    // A failing URI calls finish() but does not stop the loop, so later URIs are
                    // still added.
                    for (Uri uri : uriList)
                    {
                        if (!addUriToList(list, uri))
                        {
                            finish();
                        }
                    }
                }
            }
        }
        else
        {
            return false;
        }

        com.ez.explorer.statistics.StatisticsManager.getInstance().logCategoryEvent("act3", "es_sender_from_sharing");
        ActionLogger.getInstance().log("sender_pos", "share", true);

        if (!fromEs)
        {
            sharedFilePaths.clear();
            if (list.size() > 0)
            {
                sharedFilePaths.addAll(list);
            }
            else
            {
                finish();
            }
        }

        return true;
    }

    /**
     * Content URIs are accepted only from the media authority or com.ez.fileu. Any other authority
     * shows a toast and finishes. The path for a content URI is read from the DATA column of the
     * first row, while other schemes use uri.getPath() directly. The path must then resolve to a
     * FileSystem entry, which is formatted the same way as in setSharedFiles.
     */
    private boolean addUriToList(List<String> list, Uri uri)
    {
        if (uri == null)
        {
            return false;
        }
        String pathResult = uri.getPath();
        com.ez.fs.FileSystem fs = com.ez.fs.FileSystem.getInstance(this);
        String scheme = uri.getScheme();
        if (scheme != null && scheme.startsWith("content"))
        {
            String authority = uri.getHost();
            if (!authority.equals("media") && !"com.ez.fileu".equals(authority))
            {
                ToastUtils.showRes(this, R.string.operation_not_supported_message, Toast.LENGTH_LONG);
                finish();
                return false;
            }
            Cursor cursor = null;
            try
            {
                String[] projecttion = new String[]{MediaStore.MediaColumns.DATA};
                cursor = getContentResolver().query(uri, projecttion, null, null, null);
                if (cursor == null)
                {
                    return false;
                }
                // The moveToNext result is not checked. On an empty cursor getString throws, and
                // the catch turns that into false.
                cursor.moveToNext();
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                pathResult = cursor.getString(columnIndex);

            }
            catch (Exception e)
            {
                return false;
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        com.ez.fs.FileEntry4 entry = fs.getFileEntry(pathResult);
        if (entry != null)
        {
            if (entry instanceof AppFileInfo)
            {
                AppFileInfo app = (AppFileInfo) entry;
                list.add(app.getPath() + "\n" + app.getName() + ".apk");
            }
            else
                {
                list.add(entry.getPath());
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    TextView noFriendView;
    /**
     * Shows a help layout in a dialog whose single button only closes it.
     */
    private void showNoSearchHint(){
        com.ez.explorer.ui.dialog.BaseDialog dialog = new com.ez.explorer.ui.dialog.BaseDialog(this);
        dialog.setTitle(null);
        dialog.setContentView(R.layout.sender_use_send_hint_content);
        dialog.setSingleButton(getString(R.string.sender_do_not_search_confirm), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
