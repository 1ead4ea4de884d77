/*
 * Wraps a PropertyPanel for the given files and path in a titled dialog. showProperties builds the
 * dialog around the panel's view: ordinary paths get only a cancel button, while recycle-bin paths
 * get cancel plus restore. The panel is handed the built dialog before it is shown, receives
 * onShown after show and onDismissed when the dialog is dismissed. Restore runs the panel's task
 * through FileOperations on the active explorer and refreshes the list on status 4 or 5.
 */
package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry4;

import app.promo.FileOperations;
import app.promo.FileTask;
import app.promo.TaskStatusListener;

import java.util.List;

public class PropertyDialog3 {

	private PropertyPanel operation = null;
	
    public PropertyDialog3(Activity context,List<FileEntry4>files,String path) {
    	this.operation = new PropertyPanel(context,files,path);
    }
    
    public void showProperties() {
		View op = operation.getView();
		
		BaseDialog.Builder builder = new BaseDialog.Builder(op.getContext()).setTitle(R.string.property_title);
		builder.setView(op);
		if(!PathUtils.isRecycleBinPath(operation.path))
			builder.setPositiveButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		else {
			builder.setNeutralButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(R.string.action_restore, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					final FileExplorerActivity explorer = FileExplorerActivity.getActive();
					// With no active explorer, restore only closes the dialog and runs nothing.
					if(explorer!=null){
						FileOperations.restoreTask(explorer, operation.task, new TaskStatusListener() {
							@Override
							public void onTaskStatusChange(FileTask task,
									int oldStatus, int newStatus) {
								// Only statuses 4 and 5 trigger a refresh, and it is posted
								// through the explorer's runOnUi instead of running inside the
								// listener.
								if(newStatus==4||newStatus == 5){
									explorer.runOnUi(new Runnable() {
										@Override
										public void run() {
											explorer.refreshList();
										}
									});
								}
							}
						});
					}
				}
			});
		}
	
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				operation.onDismissed();
			}
		});

		
		BaseDialog dialog = builder.build();
		
		// Assigned before show so the panel already holds the dialog when onShown runs.
		operation.dialog = dialog;
		
		dialog.show();
		
		operation.onShown();
	}
    
    
}
