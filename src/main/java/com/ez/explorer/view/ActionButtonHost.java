package com.ez.explorer.view;

import android.widget.TextView;

/**
 * Show a button on current view
 */

public interface ActionButtonHost {
	/**
	 * Both pages return their btn_add view, whose click saves the selection.
	 */
	TextView getActionButton();
}
