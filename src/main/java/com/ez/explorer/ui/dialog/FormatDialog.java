/*
 * Dialog that asks for a document format in a form supplied by ExtInputHelper and hands the chosen
 * value to a FormatListener. The helper gets the dialog itself and is created first, so its input
 * view can be placed in a padded panel and its callback can be set later through
 * setFormatListener.
 */
package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;

import com.explorer.file.manager.cleanersuper.R;

import app.promo.DensityUtils;

public class FormatDialog extends BaseDialog {
	ExtInputHelper formPanel = null;
	Button confirmButton;
	public  FormatDialog(Activity activity) {
		super(activity);
		// Created before anything else, because the panel, the confirm handler and
		// setFormatListener all use it.
		formPanel = new ExtInputHelper(activity, this);
		setTitle(activity.getResources().getString(R.string.add_document_format));
		LinearLayout panelLayout = new LinearLayout(mContext);
		panelLayout.setFocusable(false);
		// Padding is 20dp on the sides and half that on top and bottom. For example, 40px
		// horizontal gives 20px vertical.
		int padding = DensityUtils.dipToPx(mContext, 20.0F);
		panelLayout.setPadding(padding, padding / 2, padding, padding / 2);
		panelLayout.addView(formPanel.getInputView(),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(panelLayout);

		confirmButton = setConfirmButton(activity.getText(R.string.confirm_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
                        // formPanel checks the entered value; the dialog closes only when it is accepted,
                        // and stays open with the input after a rejected one.
                        if (formPanel.confirm())
							dialog.dismiss();						
					}
									});
		setCancelButton(
				activity.getText(R.string.confirm_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
		// Asks for the input method as soon as the dialog is built.
		requestInputMethod();
	}
	
	public interface FormatListener {
	    void onFormatChosen(final String nformat);
	}
	
	/**
	 * Forwards the listener to the input helper, which presumably calls it when a format is
	 * confirmed.
	 */
	public void setFormatListener(FormatListener formatListener){
		formPanel.setCallback(formatListener);
	}

	@Override
	public void show() {
		super.show();
	}
}
