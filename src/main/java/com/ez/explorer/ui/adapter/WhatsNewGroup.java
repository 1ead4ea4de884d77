/*
 * Holds a group's title and icon resource ids for the release-notes list.
 */
package com.ez.explorer.ui.adapter;

public class WhatsNewGroup {
	
	public int titleRes;
	public int iconRes;
	public WhatsNewGroup(int titleRes, int iconRes) {
		this.titleRes = titleRes;
		this.iconRes = iconRes;
	}
}
