/*
 * Shows a property dialog for an app file with its icon, name, version, size and package, plus a
 * change log and a new-version row when an upgrade exists. The content view is built in the
 * constructor, and each show() wraps it in a new BaseDialog whose confirm button either upgrades
 * the app through the activity's app manager or launches it. Buttons in the content open the APK
 * as an archive or check its permissions, and uninstall the app. The permission check chooses
 * between a permission list dialog and an offer to download a helper, whose link is fetched on a
 * worker thread and opened back on the UI thread.
 */
package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.app.DownloaderActivity;
import com.ez.explorer.pop.utils.AppLauncher;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.view.BaseView;
import com.ez.fs.impl.local.LocalFileCopier;
import com.ez.fs.util.FileSizeFormatter;

import app.promo.AppFileInfo;
import app.promo.ImageLoader2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyDialog2  {

	private Activity activity;
	private PropertyContentView content;
	
	protected AppFileInfo fileInfo;
	/**
	 * Set by show(); until then dismiss() does nothing.
	 */
	private BaseDialog dialog;

	public PropertyDialog2(Activity activity, AppFileInfo fileInfo) {
		this.activity = activity;
		this.fileInfo = fileInfo;
		this.content = new PropertyContentView(activity);
	}
	
	public void show() {
		final View view = content.getRootView();

		final BaseDialog.Builder builder = new BaseDialog.Builder(view.getContext())
				.setTitle(R.string.property_title);
		
		builder.setContentView(view);

		// The confirm button upgrades when an upgrade is known and otherwise opens the app.
		if (fileInfo.hasUpgrade()) {
			builder.setConfirmButton(R.string.pcs_normal_window_title,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							final List<AppFileInfo> infoList = new ArrayList<AppFileInfo>();
							infoList.add(fileInfo);
							// Outside FileExplorerActivity the upgrade click only closes the
							// dialog.
							if (activity instanceof FileExplorerActivity) {
								final FileExplorerActivity fe = (FileExplorerActivity)activity;
								fe.getAppManager().upgradeApps(fe, infoList);
							}
						}
					});
		} else {
			builder.setConfirmButton(R.string.action_open,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							AppLauncher.launchApp(activity, fileInfo.getPackageInfo());
						}
					});
		}
		
		builder.setCancelButton(R.string.confirm_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
		dialog = builder.show();
	}
	
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	class PropertyContentView extends BaseView {

		/**
		 * Created with the view, so the download link fetched on the worker thread is posted back
		 * to this thread.
		 */
		private Handler handler = new Handler();
		private Button permissionButton;

		public PropertyContentView(Activity activity) {
			super(activity);

			ImageView typeIcon = (ImageView) findView(R.id.property_type_icon);
			TextView fileNameView = (TextView) findView(R.id.property_file_name);

			TextView versionView = (TextView) findView(R.id.property_version);
			TextView versionTextView = (TextView) findView(R.id.property_version_text);
			TextView sizeTextView = (TextView) findView(R.id.property_size_text);
			TextView pnameTextView = (TextView) findView(R.id.property_pname_text);

			if (fileInfo.hasUpgrade()) {
				View changeView = findView(R.id.change);

				changeView.setVisibility(View.VISIBLE);

				TextView changeLogText = (TextView) findView(R.id.change_log);
				changeLogText
						.setText(activity
								.getString(R.string.recommend_button_upgrade)
								+ ":");
				String versionTime = AppSettings
						.getInstance()
						.getDateFormat()
						.format(fileInfo.lastModified());
				TextView modificationTimeTextView = (TextView) findView(R.id.change_log_time);
				modificationTimeTextView.setText(versionTime);

				TextView changeLogTextView = (TextView) findView(R.id.change_log_text);
				String changeLog = fileInfo.getUpgradeInfo().getChangeLog();
				// The change log is shown only when it holds real text, meaning not null, not
				// empty and not the literal "NULL"; each <br> tag becomes a line break.
				if (changeLog != null && !"".equals(changeLog)
						&& !"NULL".equals(changeLog)) {
					changeLogTextView.setVisibility(View.VISIBLE);
					changeLogTextView.setText(changeLog.replaceAll("<br>", "\n"));
				}

				// With an upgrade the existing version row is relabelled as the current version,
				// and a second row shows the new version name.
				versionView.setText(getStringRes(R.string.current) + ":");
				
				View rowNewVersionView = findView(R.id.row_new_version);
				rowNewVersionView.setVisibility(View.VISIBLE);
				
				TextView newVersionView = (TextView) findView(R.id.property_new_version);
				newVersionView.setText(getStringRes(R.string.new_version) + ":");

				TextView newVersionTextView = (TextView) findView(R.id.property_new_version_text);
				newVersionTextView.setText(fileInfo.getUpgradeInfo().getNewVersionName());
			}

			ImageLoader2.loadIcon(fileInfo.getAbsolutePath(), typeIcon, fileInfo);

			fileNameView.setText(fileInfo.getName());

			versionTextView.setText(fileInfo.getVersionName());
			
			sizeTextView.setText(FileSizeFormatter.formatSize(fileInfo.getSize()));

			final String packageName = fileInfo.getPackageInfo().packageName;
			pnameTextView.setText(packageName);
			permissionButton = (Button) findView(R.id.permissions);
			permissionButton.setVisibility(View.VISIBLE);
			permissionButton.setText(R.string.apk_dialog_check_file);
			permissionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String filePath = fileInfo.getAbsolutePath();
					// An installed app's own APK (its sourceDir, e.g. .../base.apk) lists its permissions.
					if (!TextUtils.isEmpty(filePath) && filePath.endsWith(".apk")
							&& !filePath.equals(fileInfo.getPackageInfo().applicationInfo.sourceDir)) {
						StatisticsManager.getInstance().onEvent("key_app_view");
						FileExplorerActivity.getInstance().openPath("archive://" + filePath);
					} else {
						checkPermission(packageName);
					}
					PropertyDialog2.this.dismiss();
				}
			});
			
			Button uninstallButton = (Button)findView(R.id.uninstall);
			uninstallButton.setVisibility(View.VISIBLE);
			uninstallButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{	
					PropertyDialog2.this.dismiss();
					
					// Inside FileExplorerActivity uninstalling goes through its app manager;
					// elsewhere the system ACTION_DELETE intent is started with a package: URI.
					if (activity instanceof FileExplorerActivity) {
						FileExplorerActivity fa = (FileExplorerActivity)activity;
						ArrayList<AppFileInfo> list = new ArrayList<AppFileInfo>();
						list.add(fileInfo);
						fa.getAppManager().uninstallApps(list);
					} else {
						startUninstall(fileInfo, activity);			
					}
				}
			});
		}

		private void startUninstall(AppFileInfo fileInfo2, Context activity2) {
			Uri packageUri = Uri.parse("package:"
					+ fileInfo2.getPackageName());
			activity2.startActivity(new Intent(Intent.ACTION_DELETE, packageUri));
		}

		@Override
		protected int getLayoutId() {
			return R.layout.app_detail;
		}

		private void checkPermission(String packageName)
		{
			// Root counts only on API 15 or later with root mode 1; the non-short-circuit & means
			// hasRootAccess(true) is evaluated even when that check fails.
			boolean supportsRoot = LocalFileCopier.hasRootAccess(true)
					& (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && LocalFileCopier.getRootMode() == 1);
			// ART reports a java.vm.version starting with 2, while Dalvik reports a 1.x version,
			// so this is true only on ART.
			final boolean isArt = System.getProperty("java.vm.version") != null
					&& System.getProperty("java.vm.version").startsWith("2");
			// Symlink support needs both root and a non-ART runtime.
			boolean supportSymlink = supportsRoot & !isArt;

			PackageManager pm = activity.getPackageManager();
			boolean permMgrInstalled = false;
			// A missing helper package throws NameNotFoundException, which leaves permMgrInstalled
			// false.
			try {
				PackageInfo pi = pm.getPackageInfo("com.ez.explorer.permmgrservice", 0);
				permMgrInstalled = (pi != null);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			// Helper installed gives the permission list; helper missing with symlink support
			// gives the download offer; otherwise the permission list opens with both flags false.
			// Example: a rooted Dalvik device in root mode 1 on API 15 or later, without the
			// helper, gets the download prompt.
			if (permMgrInstalled) {
				PermissionListDialog pd = new PermissionListDialog(activity, packageName, supportSymlink, permMgrInstalled);
				pd.start();
			} else if (supportSymlink){
				promptDownload();
			} else {
				PermissionListDialog pd = new PermissionListDialog(activity, packageName, supportSymlink, permMgrInstalled);
				pd.start();
			}
		}
		
		private void promptDownload() {
			new BaseDialog.Builder(activity)
				.setTitle(R.string.prompt)
				.setMessage(R.string.message_permission_download)
				.setPositiveButton(R.string.action_download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The download runs on a new thread because downloadApk makes a blocking
						// network request.
						new Thread() {
							public void run() {
								downloadApk();
							}
						}.start();
					}
				})
				.setNegativeButton(R.string.confirm_cancel, null)
				.show()
				;
		}
		
		/**
		 * Fetches a JSON document, takes the "url" of the first element of its "urls" array and
		 * posts it to the UI thread to open a download dialog; a non-200 status or an I/O or JSON
		 * error shows nothing and only prints a stack trace.
		 */
		private void downloadApk() {
			HttpGet httpRequest = new HttpGet("http://update.example/up/?id=100&v=0");
	        HttpClient httpclient = new DefaultHttpClient();
	        try {
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream inputStream = httpResponse.getEntity().getContent();
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					BufferedReader reader = new BufferedReader(inputStreamReader);
					StringBuilder sb = new StringBuilder();
					String line = null;
					// Lines are joined without separators, which does not change how the JSON
					// parses.
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					reader.close();
					inputStreamReader.close();
					inputStream.close();
					String json = sb.toString();
					JSONObject jsonObj = new JSONObject(json);
					// "urls" is read as a string and parsed again, which accepts both a JSON array
					// value and a string that contains one.
					String arrayJson = jsonObj.getString("urls");
					JSONArray jsonArray = new JSONArray(arrayJson);
					jsonObj = jsonArray.getJSONObject(0);
					final String url = jsonObj.getString("url");
					handler.post(new Runnable() {
						@Override
						public void run() {
							DownloaderActivity.createDownloadDialog(activity, url, "application/*");
						}
					});
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs in every outcome, releasing the client's connections.
				httpclient.getConnectionManager().shutdown();
			}
		}
	}
}
