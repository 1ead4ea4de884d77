/*
 * Shows a file's properties page in a dialog, optionally as a system alert window, with buttons
 * that depend on where the file lives and on caller settings. A given file object, or a local or
 * registered path, is resolved at construction into a PropertyPage. Any other path is kept and
 * resolved in show() on a background thread, behind a loading dialog whose Cancel stops the
 * loader. buildAndShow adds restore buttons for local files in the recycle bin, the caller's
 * custom buttons, or a lone Cancel. On dismiss it refreshes the current explorer page if the
 * content reports changes. The setters take effect only if called before buildAndShow runs.
 */
package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.CancellableThread;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.explorer.view.BasePage;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileSystem;

import app.promo.FileOperations;
import app.promo.FileScanTask;
import app.promo.FileSystemRegistry;
import app.promo.FileTask;
import app.promo.TaskStatusListener;

import java.util.LinkedList;
import java.util.List;

public class PropertyDialog {

	private PropertyPage content = null;

	private String filePath = null;

	private Activity activity;

	/**
	 * When true, the page and builder use the application context and each dialog's window type is
	 * set to TYPE_SYSTEM_ALERT.
	 */
	private boolean systemAlert = false;

	private FileScanTask fileListener = null;

	private boolean restoreDisabled = false;

	private boolean useCustomButtons = false;

	private boolean usageAnalyseVisible = true;

	private DialogInterface.OnClickListener neutralButtonListener, positiveButtonListener;

	/**
	 * A text id of 0 leaves that button out, and the neutral pair is placed in the negative slot
	 * by buildAndShow.
	 */
	private int neutralButtonTextRes, positiveButtonTextRes;

	/**
	 * Created by every constructor; buildAndShow adds the view, buttons and dismiss listener to it
	 * before creating the dialog.
	 */
	BaseDialog.Builder builder;

	public PropertyDialog(Activity activity, FileEntry4 fileObject) {

		this.content = new PropertyPage(activity, fileObject);
		this.activity = activity;
		builder = new BaseDialog.Builder(this.activity).setTitle(R.string.property_title);
	}

	public PropertyDialog(Activity activity, FileEntry4 fileObject, boolean systemAlert) {
		if (systemAlert) {
			this.content = new PropertyPage(FileExplorerApplication.getInstance(), fileObject, systemAlert);
		} else {
			this.content = new PropertyPage(activity, fileObject, systemAlert);
		}
		this.activity = activity;
		this.systemAlert = systemAlert;
		builder = new BaseDialog.Builder(systemAlert ? FileExplorerApplication.getInstance() : this.activity).setTitle(R.string.property_title);
	}

	public PropertyDialog(Activity activity, String filePath, boolean systemAlert) {
		this.activity = activity;
		this.systemAlert = systemAlert;
		builder = new BaseDialog.Builder(systemAlert ? FileExplorerApplication.getInstance() : this.activity).setTitle(R.string.property_title);

		// Local or registered paths are resolved at once. If that fails, a toast is shown and both
		// content and filePath stay null, so show() builds nothing.
		if (PathUtils.isLocalPath(filePath) || FileSystemRegistry.getInstance().find(filePath) != null) {
			FileEntry4 fileObject = FileSystem.getInstance().getFileObject(filePath);
			if (fileObject == null) {
				ToastUtils.show(activity, R.string.access_failed, Toast.LENGTH_LONG);
			} else {
				this.content = new PropertyPage(activity, fileObject, systemAlert);
			}
		} else {
			// Any other path is resolved later, off the UI thread, when show() runs.
			this.filePath = filePath;
		}
	}

	public void setFileListener(FileScanTask fileListener) {
		this.fileListener = fileListener;
	}

	public void show() {
		if (this.content != null) {
			buildAndShow();
		} else if (!StringUtils.isEmpty((CharSequence) filePath)) {
			View view = ThemedLayoutInflater.wrap(activity).inflate(R.layout.progressbar, null);
			((TextView) view.findViewById(R.id.message)).setText(R.string.progress_loading);

			// The loading dialog uses its own builder, so its view and Cancel button do not carry
			// over to the dialog built later by buildAndShow().
			BaseDialog.Builder progressBuilder = new BaseDialog.Builder(systemAlert ? FileExplorerApplication.getInstance() : this.activity).setTitle(R.string.property_title);
			progressBuilder.setView(view);
			final CancellableThread[] loaderHolder = new CancellableThread[1];
			progressBuilder.setNeutralButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The loader is cancelled only while still running, but the loading dialog is
					// dismissed either way.
					if (loaderHolder[0].isAlive()) {
						loaderHolder[0].cancel();
					}
					dialog.dismiss();
				}
			});
			final BaseDialog progressDialog = progressBuilder.create();
			final CancellableThread loader = new CancellableThread("Getting FileObject") {
				public void run() {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					final FileEntry4 fileObject = FileSystem.getInstance().getFileObject(filePath);
					// Cancellation is checked only after the lookup returns; a cancelled result is
					// dropped and the loading dialog is closed on the UI thread.
					if (isCancelled()) {
						activity.runOnUiThread(new Runnable() {

							public void run() {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
						});
						return;
					}
					activity.runOnUiThread(new Runnable() {

						public void run() {
							if (fileObject == null) {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								ToastUtils.show(activity, R.string.access_failed, Toast.LENGTH_LONG);
							} else {
								// The page is built only if the loading dialog is still showing,
								// so a result that arrives after the user closed it is discarded.
								if (progressDialog.isShowing()) {
									view.setVisibility(View.GONE);
									progressDialog.dismiss();
									content = new PropertyPage(activity, fileObject);
									buildAndShow();
								}
							}
						}
					});
				}
			};
			loaderHolder[0] = loader;
			loader.start();

			if (systemAlert) {
				progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			}

			progressDialog.show();
		}
	}

	public void buildAndShow() {

		// content must be non-null here; show() calls this only after content has been set.
		content.setFileListener(fileListener);
		View view = content.getView();

		if (!usageAnalyseVisible) {
			view.findViewById(R.id.usage_analyse_row).setVisibility(View.GONE);
		}

		// Restore is offered only for local paths inside the recycle bin; any non-local path gives
		// false.
		boolean canRestore = PathUtils.isLocalPath(content.fileObject.getPath()) ? PathUtils.isInRecycleBin(content.fileObject.getPath()) : false;

		builder.setView(view);
		// The restore buttons replace any custom buttons whenever both would apply.
		if (canRestore && !restoreDisabled) {
			builder.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.setPositiveButton(R.string.action_restore, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					final FileExplorerActivity explorer = FileExplorerActivity.getInstance();
					// Without a running explorer activity the click only closes the dialog, and
					// nothing is restored.
					if (explorer != null) {
						List<FileEntry4> list = new LinkedList<>();
						list.add(content.fileObject);
						FileOperations.restore(explorer, list, new TaskStatusListener() {

							public void onTaskStatusChange(FileTask task, int oldStatus, int newStatus) {
								// On status 4 or 5 the refresh is posted to the explorer instead
								// of being run inside this listener.
								if (newStatus == 4 || newStatus == 5) {
									explorer.post(new Runnable() {
										public void run() {
											explorer.refresh();
										}
									});
								}
							}
						});
					}
				}
			});
		} else {
			if (useCustomButtons) {
				if (positiveButtonTextRes != 0) {
					builder.setPositiveButton(positiveButtonTextRes, positiveButtonListener);
				}
				if (neutralButtonTextRes != 0) {
					builder.setNegativeButton(neutralButtonTextRes, neutralButtonListener);
				}
			} else {
				builder.setNeutralButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		}

		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The page is refreshed only when the content reports a change, but the content is
				// released on every dismiss.
				if (content.isModified()) {
					FileExplorerActivity explorer = FileExplorerActivity.getInstance();
					if (explorer != null) {
						BasePage page = explorer.getCurrentPage();
						if (page != null) {
							page.refresh(true);
						}
					}
				}
				content.release();
			}
		});
		BaseDialog dialog = builder.create();
		// The page gets a reference to the dialog that shows it.
		content.dialog = dialog;
		if (systemAlert) {
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dialog.show();
	}

	/**
	 * @param restoreDisabled the restoreDisabled to set
	 */
	public void setRestoreDisabled(boolean restoreDisabled) {
		this.restoreDisabled = restoreDisabled;
	}

	/**
	 * @param useCustomButtons the useCustomButtons to set
	 */
	public void setUseCustomButtons(boolean useCustomButtons) {
		this.useCustomButtons = useCustomButtons;
	}

	public void setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
		neutralButtonTextRes = textId;
		neutralButtonListener = listener;
	}

	public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		positiveButtonTextRes = textId;
		positiveButtonListener = listener;
	}

	/**
	 * @param usageAnalyseVisible the usageAnalyseVisible to set
	 */
	public void setUsageAnalyseVisible(boolean usageAnalyseVisible) {
		this.usageAnalyseVisible = usageAnalyseVisible;
	}
}
