/*
 * Builds a dialog once at construction recommending the pro version. Confirming opens the app
 * market for "com.ez.explorer.pop.pro" and closes the dialog, and Cancel only closes it. show
 * displays that same dialog each time it is called.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.utils.DeviceUtils;

public class UpgradeDialog {

	private Context context;
	private BaseDialog dialog;
	
	public UpgradeDialog(Context context) {
		this.context = context;
		buildDialog();
	}
	
	private void buildDialog() {
		dialog = new BaseDialog.Builder(context).setTitle(R.string.pcs_upgrade)
				.setMessage(R.string.dialog_recommend_pro_message)
				.setPositiveButton(R.string.dialog_recommend_pro_confirm, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DeviceUtils.openMarket(context, "com.ez.explorer.pop.pro", "pname");
								// This dialog is the clicked DialogInterface parameter, which
								// hides the field of the same name.
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.confirm_cancel, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
	}
	
	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}
}
