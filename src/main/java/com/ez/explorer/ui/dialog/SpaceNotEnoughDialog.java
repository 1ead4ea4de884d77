package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.fs.util.FileSizeFormatter;

public class SpaceNotEnoughDialog extends BaseDialog{
	
	public SpaceNotEnoughDialog(Context context, long needSpace, long freeSpace) {
		this(context, needSpace, freeSpace, null, null);
	}

	public SpaceNotEnoughDialog(Context context, long needSpace, long freeSpace, String title, String message) {
		super(context);
		View dialogView = ThemedLayoutInflater.wrap(context).inflate(R.layout.space_not_enough_dialog, null);
		TextView requiredText = (TextView)dialogView.findViewById(R.id.required_space);
		requiredText.setText(FileSizeFormatter.formatSize(needSpace));
		
		TextView availableText = (TextView)dialogView.findViewById(R.id.available_space);
		availableText.setText(FileSizeFormatter.formatSize(freeSpace));
		
		if (message != null) {
			TextView messageText = (TextView)dialogView.findViewById(R.id.message);
			messageText.setText(message);
		}
		
		setContentView(dialogView);
		if (title == null) {
		    setTitle(R.string.action_copy);
		} else {
			setTitle(title);
		}
	}

	@Override
	public void show() {
		setConfirmButton(mContext.getString(R.string.home_cleaner_block_clean_btn_text),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// cancel() runs any cancel listener before the dialog is dismissed.
						dialog.cancel();
						if (mContext instanceof FileExplorerActivity) {
							((FileExplorerActivity) mContext)
									.openPath("clean://");
						} else {
							Intent intent = new Intent(mContext, FileExplorerActivity.class);
							intent.setData(Uri.parse("clean://"));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// CLEAR_TOP reuses an existing FileExplorerActivity by closing the
							// activities above it in its task.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(intent);
							((Activity)mContext).finish();
						}
					}
				});
		setCancelButton(mContext.getString(R.string.confirm_cancel), null);
		super.show();
	}
}
