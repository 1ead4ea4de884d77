/*
 * Shows the properties of an APK file in a dialog and offers install, store and cancel buttons.
 * The inner view reads the package info from the file and fills in name, version, size and
 * package, plus the installed version when one exists. For users without premium it may also add
 * one recommendation card. The package name and version it reads are kept in fields, which the
 * button listeners later use to install, open the store and report events. The outer class only
 * wraps a BaseDialog.Builder, and show, dismiss and setOnDismissListener pass straight through to
 * it.
 */
package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.utils.DeviceUtils;
import com.ez.explorer.pop.utils.DeviceUtils2;
import com.ez.explorer.pop.app.messagebox.ModuleRegistry;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.pop.view.utils.FileOpener;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.view.BaseView;
import com.ez.fs.FileEntry4;
import com.ez.fs.util.FileSizeFormatter;

import app.promo.ApkFileEntry;
import app.promo.ConfigIds;
import app.promo.ImageLoader2;
import app.promo.PurchaseManager;
import app.promo.RecommendItem;
import app.promo.RecommendLoader;
import app.promo.BigRecommendCard;
import app.promo.SmallRecommendCard;
import app.promo.AppRecommendButtonCard;
import app.promo.AppRecommendLinkCard;

import java.util.List;

public class AppPropertyDialog2 {

	private Activity activity;
	/**
	 * Builder that owns the dialog; the view's file button and the public methods dismiss through
	 * it.
	 */
	private BaseDialog.Builder dialog;
	private FileEntry4 fileItem;
	private AppDetailView detailView;
	/**
	 * Set while the view is built, and only when the file's package info could be read; otherwise
	 * null, which makes the store button show a failure toast.
	 */
	private String packageName;
	private String versionName;
	
	/**
	 * Fills the whole detail layout inside its constructor, so the outer fields it reads, such as
	 * fileItem, must already be set.
	 */
	class AppDetailView  extends BaseView{
		public AppDetailView(Activity activity) {
			super(activity);
			ImageView fileIconImg=(ImageView)findView(R.id.property_type_icon);
			TextView fileName=(TextView)findView(R.id.property_file_name);
			TextView fileVersion=(TextView)findView(R.id.property_version_text);
			TextView fileSize=(TextView)findView(R.id.property_size_text);
			TextView filePname=(TextView)findView(R.id.property_pname_text);
			FrameLayout appDetailFrm=(FrameLayout)findView(R.id.app_detail_frm_content);
			
			ImageLoader2.loadIcon(fileItem.getPath(), fileIconImg, fileItem);
			fileName.setText(fileItem.getName());
			PackageManager pm = activity.getPackageManager();
			// Package info comes from the APK file itself, not from installed packages. When it is
			// null, version, size and package rows keep their layout defaults.
			PackageInfo packageInfo=DeviceUtils.getPackageInfo(pm, fileItem.getPath());
			if(packageInfo!=null){
				packageName = packageInfo.packageName;
				versionName = packageInfo.versionName;
				fileVersion.setText(packageInfo.versionName+"("+packageInfo.versionCode+")");
				fileSize.setText(FileSizeFormatter.format(fileItem.getSize()));
				filePname.setText(packageName);
			}
			// A package that is not installed only leaves the installed-version rows hidden. Any
			// other exception here skips those rows and the recommendation card, leaving the rest
			// of the view in place.
			try{
				// The installed copy is looked up by the package name read from the file, so the
				// "installed" row appears next to the file's own version.
				PackageInfo installedVersion=null;
				try{
					installedVersion=pm.getPackageInfo( packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				}catch (PackageManager.NameNotFoundException e){
					installedVersion=null;
				}
				if(installedVersion != null){
					findView(R.id.app_name_view).setVisibility(View.VISIBLE);
					((TextView) findView(R.id.app_name_label)).setText(getStringRes(R.string.sort_by_name)+ ":");
					((TextView) findView(R.id.app_name_text)).setText(DeviceUtils
							.getAppLabel(pm,installedVersion.applicationInfo));
					findView(R.id.row_new_version).setVisibility(View.VISIBLE);
					((TextView) findView(R.id.property_new_version)).setText(getStringRes(R.string.app_installed)+ ":");
					((TextView) findView(R.id.property_new_version_text)).setText(installedVersion.versionName+ " ("+installedVersion.versionCode+ ")");
				}
				RecommendLoader recommendLoader = null;
				// Premium users never get a loader, so no card is added for them.
				if (!PurchaseManager.getInstance().isPremium()) {
					recommendLoader =(RecommendLoader)ModuleRegistry.getInstance().getModule(ConfigIds.idGroupNineteen);
				}
				if(null!=recommendLoader){
					List<RecommendItem> recommondLst=recommendLoader.getRecommends(packageName);
					if (recommondLst != null && recommondLst.size() > 0){
						// Picks a random index from 0 to size-1. For example, with 3 items,
						// random*2 lies in [0,2) and rounds to 0, 1 or 2.
						int tempInt=(int)Math.round(Math.random() * (double)(recommondLst.size()-1));
						RecommendItem item=recommondLst.get(tempInt);
						// The case type decides which card class is used. Any other value adds
						// nothing, and the frame stays as the layout left it.
						if("s01".equals(item.caseType)){
							SmallRecommendCard trCard=new SmallRecommendCard(context);
							trCard.setData(item);
							appDetailFrm.addView(trCard,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
							appDetailFrm.setVisibility(View.VISIBLE);
						}else if("s02".equals(item.caseType)){
							BigRecommendCard trCard=new BigRecommendCard(context);
							trCard.setData(item);
							// The card is as wide as the screen minus two 20dp and two 10dp
							// margins. Its height keeps a fixed ratio to that width.
							int width = DeviceUtils2.getScreenWidth(getContext()) - DeviceUtils2.getDimensionPx(getContext(),
									R.dimen.dp_20) * 2 - DeviceUtils2.getDimensionPx(getContext(),
									R.dimen.dp_10) * 2;
							int height = Math.round(width * 0.5303571f);
							appDetailFrm.addView(trCard, new FrameLayout.LayoutParams(width, height));
							appDetailFrm.setVisibility(View.VISIBLE);
						}else if("s03".equals(item.caseType)){
							AppRecommendButtonCard appRecommendButtonCard = new AppRecommendButtonCard(
									context);
							appRecommendButtonCard.setData(item);
							appDetailFrm.addView(appRecommendButtonCard,
									new FrameLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
							appDetailFrm.setVisibility(View.VISIBLE);
						}else if("s04".equals(item.caseType)){
							AppRecommendLinkCard appRecommendLinkCard = new AppRecommendLinkCard(
									context);
							appRecommendLinkCard.setData(item);
							appDetailFrm.addView(appRecommendLinkCard,
									new FrameLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
							appDetailFrm.setVisibility(View.VISIBLE);
						}
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			final String path=fileItem.getPath();
			// The file-view button appears only for paths ending in ".apk". It opens the file as
			// an archive in the main activity.
			if(!TextUtils.isEmpty(path)&&path.endsWith(".apk")){
				Button btnViewFile=(Button)findView(R.id.permissions);
				btnViewFile.setVisibility(View.VISIBLE);
				btnViewFile.setText(R.string.apk_dialog_check_file);
				btnViewFile.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						FileExplorerActivity activity=FileExplorerActivity.getInstance();
						// The dialog is dismissed in both branches, but the view event is recorded
						// only when the main activity exists to open the path.
						if(activity==null){
							dialog.alertDialog.dismiss();
							return;
						}else{
							dialog.alertDialog.dismiss();
							activity.openPath("archive://"+path);
						}
						
						StatisticsManager.getInstance().record("key_apk_view");
					}
				});				
			}
		}
		@Override
		protected int getLayoutId(){
			return R.layout.app_detail;
		}	
	}
	
	public AppPropertyDialog2(Activity activity,FileEntry4 fileItem) {
		this.activity = activity;
		// Must be assigned before the view is built on the next line, because AppDetailView's
		// constructor reads fileItem.
		this.fileItem=fileItem;
		detailView=new AppDetailView(this.activity);
		View detailModule=detailView.getRootView();		
		dialog=new BaseDialog.Builder(detailModule.getContext()).setTitle(R.string.property_title);
		dialog.setView(detailModule);
		dialog.setPositiveButton(R.string.button_install,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// ApkFileEntry items go through the APK installer path, and any other
						// entry is opened as a plain file. Either way an install event is
						// reported, with the package name and version possibly null.
						if (fileItem instanceof ApkFileEntry) {
							ApkFileEntry fileItem2 = (ApkFileEntry) fileItem;
							FileOpener.installApk(activity, fileItem.getPath(), fileItem2);
						} else {
							FileOpener.openFile(activity, fileItem.getPath());
						}	
						FileOpener.reportEvent(".apk",							
							packageName,"install",
							true, -2L,versionName);
					}
				});
		dialog.setNeutralButton(R.string.recommend_button_market_download,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				// Without a package name there is nothing to look up in the store. If no store app
				// can handle the request, the exception is printed and no event is reported.
				if(packageName!=null){
					try {
						DeviceUtils.openMarket(activity, packageName,"pname");
						FileOpener.reportEvent(".apk",
								packageName, "gomarket",
								true, -2L,versionName);
					} catch (ActivityNotFoundException e){
						 e.printStackTrace();
					}					
				}else{
					ToastUtils.show(activity, R.string.operation_failed
							, Toast.LENGTH_SHORT);
				}
			}
		} );
		dialog.setNegativeButton(R.string.confirm_cancel,new DialogInterface.OnClickListener() {
							
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();						
			}						
		});
	}
	
	public void dismiss(){
		dialog.dismiss();
	}

	public void show() {
		dialog.show();
	}
	
	/**
	 * Returns this, so it can be chained after the constructor before show().
	 */
	public AppPropertyDialog2 setOnDismissListener(DialogInterface.OnDismissListener listener){
		dialog.setOnDismissListener(listener);
		return this;
	}


}
