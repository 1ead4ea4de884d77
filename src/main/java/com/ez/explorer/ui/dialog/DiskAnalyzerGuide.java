/*
 * Opens a separate disk analyzer app when it is installed, and otherwise shows a dialog offering
 * to download it. openDiskAnalyzer asks DeviceUtils whether the package is installed and takes one
 * of two paths. launchApp gets the package's launch intent from the PackageManager.
 * showDownloadDialog builds the nested DiskAnalyzerDialog with the store URL. That dialog inflates
 * and wires its layout inside its constructor, so it is ready to show once built, and its download
 * button hands the URL to CardLauncher.
 */
package com.ez.explorer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.utils.DeviceUtils;
import com.ez.explorer.biz.cards.cardfactory.CardLauncher;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;

public class DiskAnalyzerGuide {
	private static final String DISK_ANALYZER_PNAME = "com.storage.space.es.diskanalyzer";
	private static final String DISK_ANALYZER_GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=com.storage.space.es.diskanalyzer&utm_source=partner&utm_medium=fileexplorer&utm_campaign=esfileplorer";
	
	public void openDiskAnalyzer(Context context) {
		if (DeviceUtils.isAppInstalled(DISK_ANALYZER_PNAME)) {
			launchApp(context, DISK_ANALYZER_PNAME);
		} else {
			showDownloadDialog(context);
		}
	}
	
	private void showDownloadDialog(Context context) {
		DiskAnalyzerDialog dlg = new DiskAnalyzerDialog(context, DISK_ANALYZER_GOOGLE_PLAY_URL);
		dlg.show();
	}
	
	private void launchApp(Context context, String pName) {
		PackageManager pm = context.getPackageManager();
		Intent i = pm.getLaunchIntentForPackage(pName);
		// getLaunchIntentForPackage returns null when the package has no launchable activity, and
		// then nothing is started and no download dialog appears either.
		if (i != null) {
			// NEW_TASK allows starting from a context that is not an Activity; CLEAR_TOP with
			// SINGLE_TOP brings an existing instance of the target activity forward instead of
			// stacking a new one.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_SINGLE_TOP |
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		}
	}

    @SuppressWarnings("hiding")
	class DiskAnalyzerDialog extends Dialog {
    	private Context context;
    	private String downloadUrl;
    	
    	public DiskAnalyzerDialog(Context context, String url) {
    		super(context, R.style.common_alert_dialog);
    		this.context = context;
    		this.downloadUrl = url;
    		setupWindow();
    	}
    	
    	private void setupWindow() {
    		initLayout();
    		// Taps outside the dialog do not close it, but the back key still cancels it; the
    		// close icon dismisses it explicitly.
    		setCanceledOnTouchOutside(false);
    		setCancelable(true);
    	}
    	
    	private void initLayout() {
    		View contentView = ThemedLayoutInflater.wrap(context).inflate(R.layout.guide_open_disk_analyzer_dialog, null);
    		super.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    		
    		ImageView closeButton = (ImageView)contentView.findViewById(R.id.disk_analyzer_dialog_img_close);
    		Button downloadButton = (Button)contentView.findViewById(R.id.download_disk_analyzer_btn);
    		
    		closeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
    		
    		downloadButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hands the stored URL to CardLauncher first and only then closes the dialog.
					CardLauncher.launch(context, downloadUrl);
					dismiss();
				}
			});
    	}
    }
}
