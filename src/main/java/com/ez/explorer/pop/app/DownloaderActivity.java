/*
 * Takes a URL from the launching intent and downloads it, either to a local folder behind a
 * progress dialog or to PCS storage. onCreate rejects missing data and any scheme other than ftp,
 * ftps, sftp, http or https. When PCS is off it downloads locally at once; otherwise it offers a
 * two-item choice. The PCS route uses the stored access token, or first runs showPcsLoginChoice,
 * whose callback starts downloadToPcs on success. The static helpers build a task, wrap it in a
 * CopyProgressDialog that monitors it, and start it, and onActivityResult forwards results to the
 * login dialog cached in PcsCache.
 */
package com.ez.explorer.pop.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.pop.utils.FeatureFlags;
import com.ez.explorer.statistics.StatisticsHelper;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.dialog.CopyProgressDialog;
import com.ez.explorer.ui.pcs.PcsCache;
import com.ez.explorer.ui.pcs.PcsDirectLoginDialog;
import com.ez.explorer.ui.pcs.PcsLoginDialog;
import com.ez.explorer.ui.pcs.PcsLoginPrompt;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.fs.FileEntry;
import com.ez.fs.FileSystem;
import com.ez.fs.impl.pcs.PcsFileEntry;

import app.promo.ErrorCodes;
import app.promo.DownloadTask;
import app.promo.FileChangeNotifier;
import app.promo.FileTask;
import app.promo.PcsDownloadTask;
import app.promo.PostTaskListener;
import app.promo.TaskStatusListener;

import java.io.File;

/**
 * Downloads the URL given in the intent, either locally or to PCS.
 */
public class DownloaderActivity extends BaseActivity {
	private String url = null;
	/**
	 * Static so the static PCS and local result listeners can read it when reporting statistics;
	 * it holds the intent type from the latest onCreate that got this far.
	 */
	private static String mimeType = null;
	private StatisticsManager statistics = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		statistics = StatisticsManager.getInstance();

		// Launches carrying the extra islocalopen set to true skip this event log.
		if (!getIntent().getBooleanExtra("islocalopen", false))
			statistics.logEvent("act3", "download_manager");

		Uri uri = getIntent().getData();
		if (uri == null) {
			showToastResId(R.string.download_not_url_message);
			finish();
			return;
		}
		if (!isSupportedScheme(uri)) {
			ToastUtils.show(this, R.string.url_invalid, Toast.LENGTH_SHORT);
			finish();
			return;
		}
		
		// The URL is kept percent-encoded as received, and every later download path receives
		// this form.
		url = uri.toString();
		mimeType = getIntent().getType();
		
		// With PCS off there is nothing to choose, so the local download starts and the choice
		// dialog is never built.
		if(!FeatureFlags.isPcsEnabled()) {
			startDownload(url, mimeType);
			return;
		}
		
		// Backing out of the choice dialog, or of any login dialog given this listener, closes the
		// activity.
		OnCancelListener cancelListener = new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				finish();
			}
		};
		
		BaseDialog dlg = new BaseDialog(this);
		dlg.setTitle(R.string.action_download);
		dlg.setOnCancelListener(cancelListener);
		dlg.setSelectable(false);
		
		String[] items = new String[] {
			getString(R.string.download_now),
			getString(R.string.download_pcs)
		};
		
		dlg.setItems(items, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Index 0 downloads locally; any other index takes the PCS route.
				switch (item) {
				case 0:
					startDownload(url, getIntent().getType());
					break;
				default:
				{
					// An empty stored token sends the user to log in first, and the download
					// starts only if the callback reports success with a non-empty token.
					if(StringUtils.isEmpty((CharSequence)AppSettings.getInstance().getPcsAccessToken())) {
						PcsLoginDialog.LoginCallback callback = new PcsLoginDialog.LoginCallback() {
							@Override
							public void onResult(boolean suc, String name,
									String access_token) {
								if(suc && !StringUtils.isEmpty((CharSequence)access_token))
									downloadToPcs(DownloaderActivity.this, url, true);
							}
						};
						showPcsLoginChoice(DownloaderActivity.this, callback, cancelListener);
					}
					else
						downloadToPcs(DownloaderActivity.this, url, true);
					break;
				}
				}
				// The choice dialog is dismissed after either branch, so closing the activity is
				// then left to the download or login dialogs' listeners.
				dialog.dismiss();
			}
		});
		dlg.show();
	}

	private static boolean isSupportedScheme(Uri uri) {
		String scheme = uri.getScheme();
		if (scheme == null) {
			return false;
		}
		return (scheme.equalsIgnoreCase("ftp") || scheme
				.equalsIgnoreCase("ftps") || scheme.equalsIgnoreCase("sftp")
				|| scheme.equalsIgnoreCase("http") || scheme
					.equalsIgnoreCase("https")) ? true : false;
	}

	/**
	 * createDownloadDialog already shows the dialog and starts the task; this only attaches a
	 * listener so that dismissing the progress dialog finishes the activity.
	 */
	private void startDownload(String aUrl, String aMimeType) {
		BaseDialog dialog = createDownloadDialog(this, url, aMimeType);
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
	}

	/**
	 * Reads the token from AppSettings at call time. The result listener is added before start(),
	 * so it is in place before the task runs.
	 */
	public static void downloadToPcs(Activity context, String url, boolean finishOnDismiss) {
		String acess_token = AppSettings.getInstance().getPcsAccessToken();
		
		final PcsDownloadTask pcsTask = new PcsDownloadTask(FileSystem.getInstance(context), acess_token, url);
		CopyProgressDialog dialog = createPcsTaskDialog(context, pcsTask, finishOnDismiss);

		dialog.show();
		pcsTask.addPostTaskListener(new PostTaskListener() {
			@Override
			public void onPostTask(FileTask task, boolean sucess) {
				StatisticsHelper.reportTaskResult("pcs", mimeType, task.getTaskResult().code);
			}
		});
		pcsTask.start();
	}

	/**
	 * For a PcsFileEntry the task is built from the entry and its name goes into the description.
	 * For any other entry the name stays empty, so the task receives an empty string and the
	 * description is just the action label.
	 */
	public static void downloadEntryToPcs(final Activity context, FileEntry fe, boolean finishOnDismiss) {
		String f_name = "";
		boolean ispcs = false;
		PcsDownloadTask pcsTask = null;
		
		if(fe instanceof PcsFileEntry) {
			ispcs = true;
			f_name = ((PcsFileEntry)fe).name;
		}
		
		String acess_token = AppSettings.getInstance().getPcsAccessToken();
		if(ispcs)
			pcsTask = new PcsDownloadTask(FileSystem.getInstance(context), acess_token, (PcsFileEntry)fe);
		else
			pcsTask = new PcsDownloadTask(FileSystem.getInstance(context), acess_token, f_name);
		
		pcsTask.setDescription(context.getString(R.string.action_download) + f_name);
		
		CopyProgressDialog dialog = createPcsTaskDialog(context, pcsTask, finishOnDismiss);
		
		dialog.show();
		pcsTask.start();
	}
	
	/**
	 * The failure text is built once from the remote file name. The fixed messages for listed
	 * codes take precedence, then the payload's message or text, and only then that failure text.
	 */
	private static CopyProgressDialog createPcsTaskDialog(final Activity context, final PcsDownloadTask pcsTask, final boolean finishOnDismiss) {
		String MESSAGE_TITLE = context.getString(R.string.download_pcs);
		final String MESSAGE_FAILED = context.getString(
				R.string.download_failure_message, PathUtils.getFileName(pcsTask.remoteFile.name));
		CopyProgressDialog dialog = new CopyProgressDialog(context,
				MESSAGE_TITLE, pcsTask) {
			@Override
			protected String getSuccessMessage() {
				return context.getString(
						R.string.download_sucessfully_message, PathUtils
								.getFileName(pcsTask.remoteFile.name));
			}

			@Override
			protected String getCancelMessage() {
				return context.getString(R.string.download_cancel_message,
						pcsTask.remoteFile.name);
			}

			@Override
			protected String getErrorMessage(ErrorCodes err) {
				if (err != null) {
					if (err.code == 2)
						return "系统错误";
					if (err.code == 3)
						return "资源未找到";
					if (err.code == 4)
						return "下载超时";
					if (err.code == 5)
						return "下载失败";
					if (err.code == 6)
						return "存储空间不够";
					if (err.code == 7)
						return "任务已取消";
					if (err.code == 36013)
						return "下载任务太多，添加失败";
					if (err.code == 36020)
						return "无效的下载源";
					if (err.code == 36001)
						return "错误的参数";
					
					// Codes not listed fall through here: an ErrorDetail payload gives its
					// message, and any other payload gives its toString().
					if (err.payload != null) {
						if(err.payload instanceof ErrorCodes.ErrorDetail) {
							return ((ErrorCodes.ErrorDetail)err.payload).message;
						}
						else
							return err.payload.toString();
					}
					return MESSAGE_FAILED;
				}
				return null;
			}

			@Override
			protected void onCancelTask(FileTask task) {
				// The PCS task is marked as cancelled by the user before the base cancel handling
				// runs.
				if(task instanceof PcsDownloadTask)
					((PcsDownloadTask)task).userCanceled = true;
				super.onCancelTask(task);
			}

			@Override
			protected void onTaskSucceeded(FileTask task) {
				// On success, FileChangeNotifier is told about the parent folder of the remote
				// file.
				String path = PathUtils.getParentPath(pcsTask.remoteFile.getPath());
				FileChangeNotifier.getInstance().notifyChanged(path);
			}

			@Override
			public void show() {
				// Showing routes through showInBackground instead of the normal dialog display.
				showInBackground();
			}
		};
		
		dialog.setAutoDismiss(false);
		dialog.setHelpText(context.getString(R.string.download_pcs_progress_help));
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Unless the task reports status 4, dismissing the dialog asks it to stop;
				// finishing the activity depends on the caller's flag.
				if (pcsTask.getTaskStatus() != 4)
					pcsTask.requestStop();

				if (finishOnDismiss)
					context.finish();
			}
		});
		// Monitoring starts here, before callers show the dialog and start the task.
		dialog.startMonitoring();

		return dialog;
	}

	public static BaseDialog createDownloadDialog(final Activity context,
			final String url, final String mineType) {
		// Delegates with a null title.
		return createDownloadDialogWithTitle(context, url, mineType, null);
	}

	public static BaseDialog createDownloadDialogWithTitle(final Activity context,
			final String url, final String mineType, final String title) {
		// Uses the configured download path, turns on auto-rename and resume, and attaches no
		// status listener.
		return createDownloadDialogWithListener(context, AppSettings.getInstance().getDownloadPath(),
				url, null, true, mineType, true, title);
	}

	public static BaseDialog createDownloadDialogWithListener(
			final Activity context, String destFolder, final String url,
			TaskStatusListener listener, boolean autoRename,
			final String mineType, boolean resumable, final String title) {
		// Always passes canceledWhenClosed = false.
		return createLocalDownloadDialog(context, destFolder, url, listener,
				autoRename, mineType, resumable, title, false);
	}
	
	/**
	 * Creates the destination folder if it is absent, builds a DownloadTask, then shows the dialog
	 * and starts the task. The returned dialog is already showing, so callers only add listeners
	 * to it.
	 */
	public static BaseDialog createLocalDownloadDialog(
			final Activity context, String destFolder, final String url,
			TaskStatusListener listener, boolean autoRename,
			final String mineType, boolean resumable, final String title, final boolean canceledWhenClosed) { 
		File folder = new File(destFolder);
		if (!folder.exists())
			folder.mkdirs();

		String MESSAGE_TITLE = context
				.getString(R.string.action_download);
		final String MESSAGE_FAILED = context.getString(
				R.string.download_failure_message, PathUtils.getFileName(url));

		FileTask task = new DownloadTask(FileSystem.getInstance(context), url,
				folder.getAbsolutePath(), autoRename, mineType);
		// The title parameter is set only when it is non-empty.
		if(StringUtils.isNotEmpty((CharSequence) title))
			task.setParam("title", title);

		// The cast holds because task was just built as a DownloadTask.
		DownloadTask download = (DownloadTask) task;
		download.resumable = resumable;
		download.canceledWhenClosed = canceledWhenClosed;
		// The description is the action label, a space, and the file name taken from the URL.
		task.setDescription(MESSAGE_TITLE.concat(" ").concat(PathUtils.getFileName(url)));
		if (listener != null)
			task.addTaskStatusListener(listener);

		CopyProgressDialog dialog = new CopyProgressDialog(context,
				MESSAGE_TITLE, task) {
			// When the task is aborted, its target file is deleted, and any exception from the
			// delete is ignored.
			@Override
			protected void onTaskAborted(FileTask task) {
				try {
					new File(((DownloadTask) task).getTargetPath()).delete();
				}
				catch (Exception e) {
				}
			}

			@Override
			protected String getSuccessMessage() {
				return getContext().getString(
						R.string.download_sucessfully_message, PathUtils.getFileName(url));
			}

			@Override
			protected String getCancelMessage() {
				return getContext().getString(
						R.string.download_cancel_message, PathUtils.getFileName(url));
			}

			// Only errors carrying a payload produce the generic failure text; any other error, or
			// null, gives null.
			@Override
			protected String getErrorMessage(ErrorCodes err) {
				if (err != null) {
					if (err.payload != null)
						return MESSAGE_FAILED;
				}
				return null;
			}
		};
		final CopyProgressDialog grDialog = dialog;
		
		task.addPostTaskListener(new PostTaskListener() {
			@Override
			public void onPostTask(FileTask t, boolean sucess) {
				// Reports using the static mimeType, which comes from the latest onCreate and not
				// from this call's argument.
				StatisticsHelper.reportTaskResult("local", mimeType, t.getTaskResult().code);
			}
		});
		// The dialog is shown and starts monitoring before task.start(), so it observes the task
		// from its first update.
		grDialog.setAutoDismiss(false);
		grDialog.show();
		grDialog.startMonitoring();
		task.start();
		
		return grDialog;
	}
	
	/**
	 * Offers register and login, plus a direct-login button when getSavedPcsLogin(0L) returns
	 * non-null. Each button opens its own dialog with the same callback and cancel listener, then
	 * dismisses the chooser.
	 */
	public static void showPcsLoginChoice(final Activity activity,
			final PcsLoginDialog.LoginCallback callback, final OnCancelListener cancelListener) {
		final OnClickListener loginListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				PcsLoginDialog loginDialog = new PcsLoginDialog(activity);
				loginDialog.setListener(callback);
				loginDialog.setOnCancelListener(cancelListener);
				loginDialog.onLoginStatus(true);
				// The login dialog is cached so that onActivityResult can route results to it.
				PcsCache.getInstance().setLoginDialog(loginDialog);
				d.dismiss();
			}
		};
		
		final OnClickListener registerListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				PcsLoginPrompt loginPrompt = new PcsLoginPrompt(activity);
				loginPrompt.setListener(callback);
				loginPrompt.setOnCancelListener(cancelListener);
				loginPrompt.showLoginView(true);
				d.dismiss();
			}
		};
		
		final OnClickListener directlyListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PcsDirectLoginDialog dlg = new PcsDirectLoginDialog(activity);
				// The direct dialog is started before its callback and cancel listener are set.
				dlg.start();
				dlg.setCallback(callback);
				dlg.setOnCancelListener(cancelListener);
				dialog.dismiss();
			}
		};
		
		if(AppSettings.getInstance().getSavedPcsLogin(0L) != null) {
			new BaseDialog.Builder(activity)
				.setTitle(R.string.download_pcs)
				.setMessage(R.string.pcs_share_login)
				.setLeftButton(R.string.register, registerListener)
				.setMiddleButton(R.string.toolbar_directly, directlyListener)
				.setRightButton(R.string.action_login, loginListener)
				.setOnCancelListener(cancelListener)
				.show();
		}
		else {
			new BaseDialog.Builder(activity)
				.setTitle(R.string.download_pcs)
				.setMessage(R.string.pcs_share_login)
				.setNegativeButton(R.string.register, registerListener)
				.setPositiveButton(R.string.action_login, loginListener)
				.setOnCancelListener(cancelListener)
				.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		PcsLoginDialog dialog = PcsCache.getInstance().getLoginDialog();
		if(dialog != null) {
			dialog.onActivityResultHandled(requestCode, data, resultCode);
		}
	}
}
