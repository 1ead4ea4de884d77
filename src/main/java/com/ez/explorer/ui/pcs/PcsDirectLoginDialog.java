/*
 * Shows a progress dialog while PcsTaskRunner fetches a token in the background, then finishes the
 * login from the dialog's dismiss listener. The runner reports through the handler. Message 1
 * carries the token. Message 2 is a failure that hands the caller's callback to a full
 * PcsLoginDialog. Message 3 only shows a toast. However the dialog ends, onDismiss reads
 * pendingToken: a token leads to saving the account, caching it and notifying the callback, and no
 * token reports failure unless the callback was already handed on. Call setCallback and
 * setOnCancelListener before start().
 */
package com.ez.explorer.ui.pcs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.PopSettings;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.view.AppInfo;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.view.BasePage;

public class PcsDirectLoginDialog {
	private Context context;
    private BaseDialog dialog;
    private PcsLoginDialog.LoginCallback callback;
    private PcsCache pcsCache;
    private AppSettings session;
    private DialogInterface.OnCancelListener cancelListener;
    private boolean silent;
    private boolean recordTime;
    private boolean loginInProgress = false;
	/**
	 * Set only by message 1 and read when the dialog is dismissed, where null means the login
	 * failed.
	 */
	private String pendingToken = null;
	private PcsTaskRunner taskRunner;

	/**
	 * Built with no Looper argument, so it runs on the thread that creates this object, which must
	 * have one. Messages that arrive while loginInProgress is false, before start() or after the
	 * dialog was dismissed, are dropped.
	 */
	private Handler handler = new Handler() {
        @Override
		public void handleMessage(Message msg)
		{
            if(!loginInProgress) return;
			switch (msg.what) {
			case 1:
				// The runner sends the token as the first element of a String array. Dismissing
				// then reaches onTokenReceived through the dismiss listener.
				pendingToken = ((String[]) msg.obj)[0];
                dismissDialog();
                break;
            case 2:
                PcsLoginDialog loginDialog = new PcsLoginDialog(context);
                loginDialog.setListener(callback);
                loginDialog.setOnCancelListener(cancelListener);
                // Cleared before dismissing, so the dismiss listener, finding no token, does not
                // also report a failure to a callback the new dialog now owns.
                callback = null;
                loginDialog.show();
                if(msg.obj != null)
                    ToastUtils.show(context, (String) msg.obj, Toast.LENGTH_SHORT);
                else
                    ToastUtils.show(context, R.string.pcs_directly_failed, Toast.LENGTH_SHORT);
                dismissDialog();
                break;
            case 3:
                if (msg.obj != null)
                    ToastUtils.show(context, (String) msg.obj, Toast.LENGTH_SHORT);
                break;
			}
		}

	};

	public PcsDirectLoginDialog(Context context) {
		this(context, false);
	}

	public PcsDirectLoginDialog(Context context, boolean silent) {
		this(context, silent, false);
	}

	public PcsDirectLoginDialog(Context context,
			boolean silent, boolean recordTime)
	{
		this.context = context;
		this.recordTime = recordTime;
		this.silent = silent;
        session = AppSettings.getInstance();
        pcsCache = PcsCache.getInstance();
		taskRunner = new PcsTaskRunner(context);
		taskRunner.setHandler(handler);
		buildDialog();
	}

    private void buildDialog()
    {
        LayoutInflater inflater = ThemedLayoutInflater.wrap(context);
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.common_progress_panel, null);
        TextView messageView = (TextView)layout.findViewById(R.id.message);
        messageView.setText(R.string.pcs_directly_loginning);

        dialog = new BaseDialog.Builder(context).setTitle(R.string.pcs_login_title).setView(layout).create();
        // Cancelling and every handler-driven dismissal end here, so the result is reported from
        // one place.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                loginInProgress = false;
                onTokenReceived(pendingToken);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
    }

	private void startTask() {
		taskRunner.start();
	}

    private void onTokenReceived(String token) {
        if(token != null)
        {
            if(recordTime)
                session.setDirectLoginTime(System.currentTimeMillis());
            if(pcsCache != null) {
                // Mode 2 marks a token from this direct path; the web login dialogs set mode 1.
                pcsCache.setMode(2);
                pcsCache.setToken(token);
            }
            // The account name passed on is the fixed string pcs_temp_mode, not a user name.
            onLoginSuccess("pcs_temp_mode", token);
            if(!silent)
                ToastUtils.show(context, R.string.pcs_directly_success, Toast.LENGTH_SHORT);
        }
        else
        {
            // On failure only the callback is told; no toast is shown from here.
            if(callback != null)
                callback.onResult(false, null, null);
        }
    }

	public void setCallback(PcsLoginDialog.LoginCallback callback) {
		this.callback = callback;
	}

    public void onLoginSuccess(String account, String token)
    {
        saveAccount(account, token);
        session.markDirectLogin();
        if(callback != null)
            callback.onResult(true, account, token);
        try
        {
            // Refreshes the visible page only when it shows the normalized path stored for
            // AppInfo.oem, and both that path setting and PopSettings.pcsEnabled are on. Any
            // exception is swallowed, so a refresh problem cannot undo a login already reported.
            BasePage basePage = FileExplorerActivity.getInstance().getCurrentPage();
            AppSettings settings = AppSettings.getInstance();
            String path = settings.getPath(AppInfo.oem);
            path = PathUtils.normalize(path);

            if ((basePage != null) && (basePage.getPath() != null) &&
                    (PathUtils.isSamePath(path, basePage.getPath())) && settings.isPathEnabled() && PopSettings.pcsEnabled)
            basePage.refresh(true);
        }
        catch (Exception e)
        {
        }
    }


    private void saveAccount(String account, String token)
	{
        session.setAccount(account, token);
	}

	public void start()
	{
        // Set before the task starts, so a fast reply from the runner is not dropped by the
        // handler.
        loginInProgress = true;
        dialog.show();
		startTask();
		if (StatisticsManager.getInstance() != null)
            AppSettings.getInstance().hasLoggedIn();
	}

    public void dismissDialog()
    {
        dialog.dismiss();
    }

	public void setOnCancelListener(
			DialogInterface.OnCancelListener listener)
	{
		// Kept as well as set on the dialog, so message 2 can pass it on to the fallback
		// PcsLoginDialog.
		cancelListener = listener;
		dialog.setOnCancelListener(cancelListener);
	}
}
