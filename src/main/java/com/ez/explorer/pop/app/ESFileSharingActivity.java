/*
 * Handles share intents, offering LAN sending or PCS sharing when PCS is enabled, and going
 * straight to LAN sharing otherwise. The PCS branch accepts only a single ACTION_SEND stream. It
 * resolves content URIs from the media or com.ez.fileu authority to a file path through the DATA
 * column, refuses paths inside the app's own data directory, then shares through FileTaskRunner,
 * logging in first when needed. The finishOnDismiss flag decides whether dismissing the chooser
 * closes the activity.
 */
package com.ez.explorer.pop.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.pop.utils.FileTaskRunner;
import com.ez.explorer.pop.utils.MessageUtils;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.pcs.PcsCache;
import com.ez.explorer.ui.pcs.PcsLoginDialog;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.pop.utils.FeatureFlags;

import java.io.File;
import java.io.IOException;

public class ESFileSharingActivity extends BaseActivity {
	/**
	 * Kept so that onDestroy can dismiss it while it is still showing.
	 */
	private Dialog sharedDialog = null;
	/**
	 * Cleared by shareFile once a PCS share dialog's own dismiss listener is responsible for
	 * finishing.
	 */
	private boolean finishOnDismiss = true;
	private StatisticsManager statistics = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get all the files sent from outside the application
		final BaseActivity context = (BaseActivity) this;
		// An activity that is not ready finishes without showing anything.
		if(!context.isReady())
			finish();
		else {
			if(FeatureFlags.isPcsEnabled()) {
                statistics = StatisticsManager.getInstance();
                statistics.logEvent("act3", "es_file_sharing");
				
				String[] menus= new String[] {
					getString(R.string.send_by_lan),
					getString(R.string.es_share_name)
				};
				sharedDialog = new BaseDialog.Builder(this)
					.setTitle(R.string.action_share)
					.setItems(menus, -1, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 hands this same intent on to LocalFileSharingActivity.
							if(which == 0) {
								dialog.dismiss();
								createDiskShortcut();
							}
							else {
								// Multiple files are refused with a message, and because this
								// returns before dismissing, the chooser stays open.
								if (Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction())) {
									MessageUtils.showMessage(context, getString(R.string.pcs_share_multiple_refused));
									return;
								}
								else if(Intent.ACTION_SEND.equals(getIntent().getAction())) {
									Uri uri = (Uri)getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
									if(uri == null) {
										ToastUtils.show(
												ESFileSharingActivity.this,
												R.string.operation_not_supported_message,
												Toast.LENGTH_LONG);
										finish();
										return;
									}
									String file_path = uri.getPath();
									if(uri.getScheme().startsWith("content")) {
										String authority = uri.getHost();
										// Other content authorities are refused; for the accepted
										// ones, the DATA column of the first row becomes the path.
										if(authority.equals("media") || "com.ez.fileu".equals(authority)) {
											String[] column_data = { MediaStore.Images.Media.DATA };
											Cursor cursor = getContentResolver().query(uri, column_data, null, null, null);
											// A null or empty cursor is refused, and a non-null
											// cursor is closed before leaving.
											if(cursor == null || cursor.getCount() <= 0) {
												if(cursor != null)
													cursor.close();
												
												ToastUtils.show(
													ESFileSharingActivity.this,
													R.string.operation_not_supported_message,
													Toast.LENGTH_LONG);
												finish();
												return;
											}
											
											cursor.moveToNext();
											int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
											file_path = cursor.getString(column_index);
											
											cursor.close();
										}
										else {
											ToastUtils.show(
													ESFileSharingActivity.this,
													R.string.operation_not_supported_message,
													Toast.LENGTH_LONG);
												finish();
												return;
										}
									}
									// Paths that resolve inside the app's data directory are
									// refused.
									if(isInAppDataDir(file_path)) {
										ToastUtils.show(
												ESFileSharingActivity.this,
												R.string.operation_not_supported_message,
												Toast.LENGTH_LONG);
										finish();
										return;
									}
									shareFile(context, file_path);
								}
							}
						}
					})
					.setSelectable(false)
					.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if(finishOnDismiss)
								finish();
						}
					})
					.show();
				// Set after the chooser is shown; shareFile may set it to false later.
				finishOnDismiss = true;
			}
			else {
				createDiskShortcut();
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Compares canonical paths, so links and .. segments are resolved first. The separator check
	 * stops a sibling such as /data/data/xy/f from matching base /data/data/x. If resolution
	 * fails, the path counts as inside and is refused.
	 */
	private boolean isInAppDataDir(String path) {
		if(path == null)
			return false;
		try {
			String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(base) || target.startsWith(base + File.separator);
		}
		catch (IOException e) {
			return true;
		}
	}

	/**
	 * Reuses this activity's intent with only its class changed, so the action and extras travel
	 * unchanged.
	 */
	private void createDiskShortcut() {
		Intent intent = getIntent();
		intent.setClass(this, LocalFileSharingActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * When logged in, the file is shared at once. Otherwise login is requested, and the share runs
	 * only on success with a non-null token; on failure the activity finishes. Either way
	 * finishOnDismiss becomes false, so the share dialog's listener finishes the activity instead
	 * of the chooser's.
	 */
	public void shareFile(final Activity activity, final String path) {
		if(PcsCache.getInstance().isLoggedIn()) {
			FileTaskRunner.shareToPcs(activity, path, new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
			finishOnDismiss = false;
		}
		else {
			FileTaskRunner.requestPcsLogin(activity, new PcsLoginDialog.LoginCallback() {
				@Override
				public void onResult(boolean success, String name, String access_token) {
					if(!success || access_token == null)
						finish();
					else {
						FileTaskRunner.shareToPcs(activity, path, new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								finish();
							}
						});
						finishOnDismiss = false;
					}
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		PcsLoginDialog dialog = PcsCache.getInstance().getLoginDialog();
		if(dialog != null) {
			dialog.onActivityResultHandled(requestCode, data, resultCode);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An activity that is not ready returns here without touching the dialog.
		if(!isReady())
			return;
		if(sharedDialog != null && sharedDialog.isShowing())
			sharedDialog.dismiss();
	}
}
