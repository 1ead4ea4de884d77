/*
 * Drives an update dialog through an int state: 1 checking, 2 checked, 3 downloading and 4
 * downloaded, with result 0 (latest), 1 (update found) or 2 (network error) for state 2.
 * checkUpdate sends an UpdateRequest whose callbacks post message 6 (error or parse failure) or 7
 * (parsed info) to messageHandler. The handler updates state and result and calls refreshView,
 * which shows the matching text, bars and buttons. Pressing confirm after an update is found first
 * tries the market URL and falls back to downloading the first listed URL. The static
 * downloadTaskId lets a later dialog reopen a download that is still running. Messages 8 to 10
 * only update a notification.
 */
package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.DownloaderActivity;
import com.ez.explorer.pop.app.InstallIntents;
import com.ez.explorer.pop.app.ShowDialogActivity;
import com.ez.explorer.pop.app.messagebox.PopupConfigModule;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.view.AppInfo;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.notification.AppUpdateNotification;
import com.ez.explorer.ui.notification.NotificationItem;
import com.ez.explorer.util.UpdateRequest;

import app.promo.DownloadTask;
import app.promo.FileTask;
import app.promo.TaskStatusListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;

public class UpdateDialog {
    
    /**
     * Static, so it outlives each dialog; -1 means no download is known. The download listener
     * sets it when the task reaches state 2, and openOrDownload reuses it only while
     * FileTask.findById still returns that task.
     */
    private static long          downloadTaskId = -1;
    
    private static String lastUrl;
    /**
     * Sentinel compared by identity in onSuccess to send message 6 instead of 7. Any exception
     * during parsing returns this instance.
     */
    private static final UpdateInfo PARSE_FAILED = new UpdateInfo();
    private TextView percentText;
    private TextView sizeText;
    private LinearLayout autoCfgLayout;
    private LinearLayout progressTextLayout;
    
    /**
     * This is the dialog's master view.
     */
    private LinearLayout rootLayout;
    private BaseDialog   dialog;
    private TextView     infoText;
    private ProgressBar  checkingBar  = null;
    private ProgressBar  progressBar  = null;
    private ImageView    autoCheckBox = null;
    /**
     * Replaced by the constructor's type argument before refreshView first runs.
     */
    private int          state        = 1;
    private int          result       = 0;
    private int          downloadStatus = 0;
    /**
     * Flipped by the checkbox image on each tap. While disabled is true, neither the checkbox nor
     * refreshView change anything.
     */
    private boolean      autoCheck    = false;
    private UpdateRequest downloadTask = null;
    private boolean          disabled         = false;
    private String marketUrl = null;
    private List<String> urls = null;
    private Context context;
    private String updateUrl = null;
    /**
     * Created without a Looper argument, so it delivers on the looper of the thread that
     * constructs the UpdateDialog; the request callbacks reach this instance only through it.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            
            // Message 6 covers both request errors and PARSE_FAILED and ends in the network-error
            // text; its obj is ignored.
            if (msg.what == 6) {
                state = 2;
                result = 2;
                
                refreshView();
            } else if (msg.what == 7) {
                state = 2;
                UpdateInfo info = (UpdateInfo)msg.obj;
                // Null info comes from a null response, JSON that parses to null, or an empty url
                // list, and is shown as "is latest" rather than as an error.
                if (info == null) {
                    state = 2;
                    result = 0;
                    refreshView();
                    return;
                }
                int currentCode = AppInfo.getVersionCode();
                int updateCode = 0;
                try {
                    // For example, current code 120 and version "121" give result 1. A non-numeric
                    // version leaves updateCode at 0, so result is 0 and no update is offered.
                    updateCode = Integer.parseInt(info.version);
                } catch (Exception e) {
                }
                if (currentCode < updateCode) {
                    result = 1;
                } else {
                    result = 0;
                }
                marketUrl = info.market;
                urls = info.urls;
                
                // The last-check time is saved only on message 7 with non-null info, not on
                // errors.
                AppSettings.getInstance().setLastCheckTime(new Date().getTime());
                
                refreshView();
            }else if(msg.what == 8){
                
                // Expects downloadTask.extra and secondExtra to hold Long values; any other type
                // fails in the unboxing cast.
                long downloadedLength = (Long)downloadTask.extra;
                long totalLength = (Long)downloadTask.secondExtra;
                
                AppUpdateNotification.getInstance(FileExplorerApplication.getInstance()).updateProgress(totalLength, downloadedLength);
                
            }else if(msg.what == 9){
                
                AppUpdateNotification.getInstance(FileExplorerApplication.getInstance()).showInstallPrompt(downloadTask.getFilePath());
                
                
            }else if(msg.what == 10){
                
                AppUpdateNotification.getInstance(FileExplorerApplication.getInstance()).showDownloadFailed();
                
                
            }
        }
    };
    
    /**
     * Called when confirm button pressed.
     */
    private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface parent, int which) {
            if (state == 2) {
                /*
                 * If found new version, we open market to install it or
                 * download apk file.
                 */
                if (result == 1) {
                    // State moves to 3 before the attempt, so the cancel listener can cancel a
                    // download started by it.
                    state = 3;
                    
                    if (openOrDownload()) {
                        dismiss();
                    }
                }
                
                // Reported on every confirm press in state 2, including when no update was found.
                reportEvent("update_dialog_click");
            } else if (state == 4) {
                /*
                 * If we download success, just dismiss the upgrade dialog and
                 * start to install apk file.
                 */
                if(downloadStatus == 9){
                    
                    // Install is offered only when downloadStatus equals 9; other values leave the
                    // dialog open.
                    Intent i = InstallIntents.createInstallIntent(context, downloadTask.getFilePath());
                    
                    context.startActivity(i);
                    dismiss();
                }
                
            } else {
                // OK, I have read.
                dismiss();
            }
        }
    };
    
    /**
     * Called when cancel button pressed.
     */
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            /*
             * If we canceled download task, we should cancel it.
             */
            if (state == 3&&downloadTask!=null) {
                downloadTask.cancel();
            }
            
            dismiss();
        }
    };
    
    
    /**
     * With type 1, initView's closing refreshView starts the network check against url straight
     * away.
     */
    public UpdateDialog(Context context, int type, String url){
        
        this.context = context;
        this.state = type;
        
        this.updateUrl = url;
        
        initView(0);
    }
    public UpdateDialog(Context context, int type, UpdateInfo info,int result,int title) {

        this.context = context;
        this.state = type;
        
        this.marketUrl = info.market;
        this.urls = new ArrayList<String>();
        // info.urls must be non-null here, or addAll throws a NullPointerException.
        this.urls.addAll(info.urls);
        
        this.result = result;
        
        initView(title);
        
        
    }
    
    public UpdateDialog(Context context, int type, UpdateInfo info,int result) {
        this(context, type, info, result, 0);
    }
    
    private void initView(int title){
        
        // The package-private view field is assigned here, before any of the lookups below.
        view = ThemedLayoutInflater.wrap(context).inflate(R.layout.filemgr_upgrade, null);
        this.rootLayout = (LinearLayout) view.findViewById(R.id.filemgr_upgrade_layout);
        this.checkingBar = (ProgressBar) view.findViewById(R.id.upgrade_checking);
        this.progressBar = (ProgressBar) view.findViewById(R.id.upgrade_download_progress);
        this.autoCfgLayout = (LinearLayout) view.findViewById(R.id.upgrade_auto_cfg_layout);
        this.progressTextLayout = (LinearLayout) view.findViewById(R.id.upgrade_download_progresss_text_layout);
        this.infoText = (TextView) view.findViewById(R.id.upgrade_show_info);
        this.autoCheckBox = (ImageView) view.findViewById(R.id.upgrade_disable_auto_check);
        this.sizeText = (TextView)view.findViewById(R.id.upgrade_download_size);
        this.percentText = (TextView)view.findViewById(R.id.upgrade_download_percent);
        
        // Set max value to 1000 for accuracy.
        progressBar.setMax(1000);
        
        // Build dialog.
        dialog = new BaseDialog.Builder(context)
                .setTitle((title == 0) ? R.string.recommend_button_upgrade : title)
                .setView(view)
                .setConfirmButton(R.string.recommend_button_upgrade, confirmListener)
                .setCancelButton(R.string.confirm_cancel, cancelListener)
                .build();
        
        this.autoCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (disabled) {
                    return;
                }
                
                autoCheck = !autoCheck;
                
                if (autoCheck) {
                    autoCheckBox.setImageResource(R.drawable.popupbox_checkbox_checked);
                } else {
                    autoCheckBox.setImageResource(R.drawable.popupbox_checkbox_unchecked);
                }
            }
        });
        
        // Must run last, after all views and the dialog exist, because state 1 reads them and
        // starts checkUpdate.
        refreshView();
    }
    
    public void setDismissListener(DialogInterface.OnDismissListener listener){
        
        this.dialog.setOnDismissListener(listener);
        
    }
    
    /**
     * Uses a fresh lookup of the same layout rather than autoCfgLayout, and does nothing if no
     * view was inflated.
     */
    public void hideAutoConfig() {
        if (this.view != null) {
            this.view.findViewById(R.id.upgrade_auto_cfg_layout).setVisibility(View.GONE);
        }
    }
    
    /**
     * Shows the dialog and records a "show" event in one call.
     */
    public void reportShown(){
        
        this.dialog.show();
        this.reportEvent("update_dialog_show");
        
    }
    
    public void dismiss() {
        this.dialog.dismiss();
    }
    
    View view;
    private void refreshView() {
        if (disabled) {
            return;
        }
        
        // Checking update.
        if (state == 1) {
            infoText.setText(getText(R.string.upgrade_checking));
            checkingBar.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            autoCfgLayout.setVisibility(View.GONE);
            progressTextLayout.setVisibility(View.GONE);
            dialog.setSingleButton(getText(R.string.confirm_cancel), cancelListener);
            
            // The check is started from refreshView, so any later refresh while state is still 1
            // starts another request.
            checkUpdate(messageHandler, this.updateUrl);
        }
        // Checked ok.
        else if (state == 2) {
            checkingBar.setVisibility(View.GONE);
            progressTextLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            
            // Is latest.
            if (result == 0) {
                infoText.setText(getText(R.string.upgrade_is_latest));
            }
            // Download new version.
            else if (result == 1) {
                infoText.setText(getText(R.string.upgrade_found_update));
                dialog.setConfirmButton(getText(R.string.recommend_button_upgrade), confirmListener);
                dialog.setCancelButton(getText(R.string.confirm_cancel), cancelListener);
                // Focus moves to Upgrade so a key press confirms by default.
                dialog.getConfirmButton().requestFocus();
                
            }
            // Network error.
            else if (result == 2) {
                infoText.setText(getText(R.string.upgrade_net_error));
            }
        }
        // Downloading.
        else if (state == 3) {
            infoText.setText(getText(R.string.progress_downloading));
            progressTextLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            autoCfgLayout.setVisibility(View.GONE);
            dialog.setSingleButton(getText(R.string.confirm_cancel), cancelListener);
        }
        // Downloaded.
        else if (state == 4) {
            if(downloadStatus == 9){
                
                infoText.setText(getText(R.string.upgrade_download_ok));
                dialog.setConfirmButton(getText(R.string.button_install), confirmListener);
                dialog.setCancelButton(getText(R.string.confirm_cancel), cancelListener);
                dialog.getConfirmButton().requestFocus();
                
            }else 
                infoText.setText(getText(R.string.recommend_button_download_fail));
            
        }
    }
    
    private boolean openOrDownload() {
        
        try {
            
            // Throwing here on purpose jumps into the download fallback when there is no market
            // URL or no market app.
            if(marketUrl == null || !FileExplorerApplication.getInstance().isMarketAvailable()){
                throw new ActivityNotFoundException();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(marketUrl));
            // Inside FileExplorerActivity the intent goes through its own launchIntent; any other
            // context starts it directly.
            if(this.context instanceof FileExplorerActivity){
                
                ((FileExplorerActivity)this.context).launchIntent(intent);
                
            }else{
                
                this.context.startActivity(intent);
            }
            // The market path dismisses the dialog itself and then reaches the final return false,
            // so the caller does not dismiss a second time.
            this.dismiss();
            
        } catch (final ActivityNotFoundException exception2) {
            // Invalid market url, download it.
            final String url = urls.get(0);
            
            // A download that is still registered is shown again in ShowDialogActivity by its id
            // instead of starting a second one.
            if (downloadTaskId != -1 && FileTask.findById(downloadTaskId) != null) {
                Intent it = new Intent();
                it.setClassName(this.context.getPackageName(),
                        ShowDialogActivity.class.getName());
                it.putExtra("task_id",downloadTaskId);
                it.putExtra("task_title", this.context.getString(R.string.action_download));
                this.context.startActivity(it);
            } else {
                final String path = AppSettings.getInstance().getDownloadPath();
                DownloaderActivity.createLocalDownloadDialog((Activity) this.context, path,
                        url, new TaskStatusListener() {
                            @Override
                            public void onTaskStatusChange(FileTask task, int oldState,
                                    int newState) {
                                // State 4 launches the installer in a new task and cancels any
                                // progress notification stored under this task's id; state 2
                                // records the id for reuse.
                                if (newState == 4) {
                                    final String path = ((DownloadTask)task).getPath();
                                    Intent intent = InstallIntents.createInstallIntent(context,
                                            path);
                                    
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                    NotificationItem item;
                                    if ((item = CopyProgressDialog.notificationItems.get(task
                                            .getId())) != null) {
                                        item.cancel();
                                    }
                                }
                                else if(newState == 2){
                                    
                                    downloadTaskId = task.getId();
                                }
                            }
                        }, false, null, false, null, true);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
        
        return false;
    }
    
    private String getText(int id) {
        return this.context.getString(id);
    }
    
    /**
     * Static and instance-free. The Handler travels in request.extra and is read back in each
     * callback, so replies go to whichever dialog passed it.
     */
    public static void checkUpdate(final Handler handler ,String url){
        
        UpdateRequest request = new UpdateRequest(url);
        
        request.type = 1;
        request.extra = handler;
        
        request.bind(request);
        
        request.setCallback(new UpdateRequest.UpdateRequestCallback() {
            
            @Override
            public void onStart(Object request) {
            
            }
            
            @Override
            public void onError(Object request, Throwable e) {
                
                UpdateRequest ur = (UpdateRequest)request;
                
                Handler handler = (Handler)ur.extra;
                // The message's obj is a boolean from isSuccess, which the handler ignores for
                // message 6.
                handler.sendMessage(handler.obtainMessage(6,ur.isSuccess()));
                
            }
            
            @Override
            public void onProgress(Object request, long totalReceived, long totalLength) {
                
            }
            
            @Override
            public void onSuccess(Object request) {
                
                UpdateRequest ur = (UpdateRequest)request;
                String message = ur.getResponse();
                
                UpdateInfo info = null;
                
                if(message!=null){
                    info = parseUpdateInfo(message);
                }
                
                Handler handler = (Handler)ur.extra;
                // A parse exception gives PARSE_FAILED and message 6. Null or valid info gives
                // message 7, and the handler treats null as "is latest".
                handler.sendMessage(handler.obtainMessage(info == PARSE_FAILED ? 6 : 7, info));
                
            }
        });
        
        request.start();
        
    }
    
    @SuppressWarnings("rawtypes")
    private static UpdateInfo parseUpdateInfo(String message){
        try{
            UpdateInfo info = new UpdateInfo();
            JSONParser parser = new JSONParser();
            Object obj = parser.parse(message);
            
            Map json = (Map) obj;
            
            // Reached when the JSON text is the literal null. A non-object value fails the cast
            // instead and returns PARSE_FAILED.
            if (json == null) {
                return null;
            }
            
            info.version = (String) json.get("version");
            info.market = (String) json.get("market");
            
            JSONArray array = (JSONArray) json.get("urls");
            if (array instanceof JSONArray) {
                info.urls = new ArrayList<String>();
                for (Iterator iter = array.iterator(); iter.hasNext();) {
                    Map map = (Map) iter.next();
                    String url = (String) map.get("url");
                    if (url != null) {
                        info.urls.add(url);
                    }
                }
            }
            
            if (info.urls.size() == 0) {
                return null;
            }
            
            return info;
            
        }catch(Exception e){
            
        }
        
        return PARSE_FAILED;
        
    }
    
    /**
     * Only the two update_dialog ids map to an action; any other id is dropped silently. Tracking
     * exceptions are printed and swallowed.
     */
    public static void reportEvent(String eventId) {
        if (eventId == null) {
            return;
        }
        
        String eventAction = null;
        
        if (eventId.equals("update_dialog_click")) {
            eventAction = "click";
        } else if (eventId.equals("update_dialog_show")) {
            eventAction = "show";
        }
        
        // Report event to statistics service.
        if (eventAction != null) {
            try {
                StatisticsManager.getInstance().track(eventId, eventAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static void showMessageBox(Activity activity, final PopupConfigModule.PopupConfig config) {
        
    }
    
    /**
     * Plain holder filled by parseUpdateInfo; urls stays null unless a urls array was present.
     */
    public static class UpdateInfo{
        
         public String version;
        
         public List<String> urls;
         
         public String market;
        
    }
    
}
