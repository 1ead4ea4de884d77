/*
 * Shows the details of an AdbAppEntry in a BaseDialog: icon, name, version, size and package name.
 * Its three buttons launch the app, open its store page or close the dialog. The inner
 * AppDetailView reads the enclosing dialog's app field while it is constructed, so app must be
 * assigned before the view is created, as the constructor does. Launching wraps the entry in an
 * AppLaunchTask whose progress goes to an ActionProgress, and shows a TaskDialog for it, both tied
 * to the FileExplorerActivity singleton. show2 simply shows the prepared builder.
 */
package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.ActionProgress;
import com.ez.explorer.pop.utils.DeviceUtils;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.view.BaseView;
import com.ez.fs.impl.adb.AdbAppEntry;
import com.ez.fs.util.FileSizeFormatter;

import app.promo.AppLaunchTask;
import app.promo.ImageLoader2;

public class AppPropertyDialog {

	private Activity activity;
    BaseDialog.Builder builder;
    private AppDetailView detailView = null;
    /**
     * Read by AppDetailView's constructor and by the button handlers.
     */
    protected AdbAppEntry app = null;

    public AppPropertyDialog(Activity activity, AdbAppEntry fse) {
        this.activity = activity;
        app = fse;
        // Must follow the assignment of app, because AppDetailView fills its fields from it.
        detailView = new AppDetailView(this.activity);
        View view = detailView.getRootView();

		builder = new BaseDialog.Builder(view.getContext());
		builder.setTitle(R.string.property_title);
		builder.setContentView(view);
		builder.setLeftButton(R.string.action_launch, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The launch task and its dialog are hosted by the FileExplorerActivity singleton
				// rather than by the activity passed to this dialog.
				FileExplorerActivity fe = FileExplorerActivity.getInstance();
				AppLaunchTask task = new AppLaunchTask(app);
				// The task description is formatted with just the file name taken from the app's
				// path.
				task.setDescription(String.format(AppPropertyDialog.this.activity.getString(R.string.adb_launch_task_description),
						PathUtils.getFileName(app.getPath())));
				task.setProgressListener(new ActionProgress(fe));
				new TaskDialog(fe,
						fe.getString(R.string.action_launch),
						task).show();
				task.start();
			}
		});
		builder.setMiddleButton(R.string.recommend_button_market_download, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (app != null) {
					try {
						// Opens the store page for the package; if no activity handles it, the
						// ActivityNotFoundException is ignored and the click has no further
						// effect.
						DeviceUtils.openMarket(AppPropertyDialog.this.activity, app.getPackageName(), "pname");
					} catch (ActivityNotFoundException anfe) {
					}
				} else {
					ToastUtils.showToast(AppPropertyDialog.this.activity, R.string.operation_failed, Toast.LENGTH_SHORT);
				}
			}
		});
		builder.setRightButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

    public void show2() {
		builder.show();
    }

    /**
     * An inner (non-static) class, so it can read the enclosing dialog's app field.
     */
    class AppDetailView extends BaseView {

    	public AppDetailView(Activity context) {
    		super(context);
    		ImageView icon = (ImageView) findView(R.id.property_type_icon);
    		TextView title = (TextView) findView(R.id.property_file_name);
    		TextView version = (TextView) findView(R.id.property_version_text);
    		TextView size = (TextView) findView(R.id.property_size_text);
    		TextView pname = (TextView) findView(R.id.property_pname_text);

			ImageLoader2.loadIcon(app.getPath(), icon, app);
    		title.setText(app.getName());
    		// Shown as version name followed by the code in parentheses, for example "1.2(12)".
    		version.setText(app.getVersionName() + "(" + app.getVersionCode() + ")");
    		size.setText(FileSizeFormatter.formatSize(app.getSize()));
    		pname.setText(app.getPackageName());
    	}


		@Override
		protected int getLayoutId() {
			// BaseView inflates this layout, and findView looks up the property views in it.
			return R.layout.app_detail;
		}
    }

}
