/*
 * Maps a feature tag to the text and images shown when asking the user to unlock that feature, in
 * three forms: a card, a dialog and a notification. buildCard creates a new card and sets its
 * fields from resources. fillDialog and fillNotification instead take an object the caller already
 * made and only fill the fields it left empty, so preset values win. A tag that matches no branch
 * leaves the object as it was, or as freshly constructed in the card case. Strings come from
 * AppContext.getString, except the dialog's ad_type_msg, which is read through the application
 * instance's Context.
 */
package com.ez.explorer.pop.app.unlock;

import android.content.Context;
import android.text.TextUtils;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.unlock.info.InfoUnlockCard;
import com.ez.explorer.pop.app.unlock.info.InfoUnlockDialog;
import com.ez.explorer.pop.app.unlock.info.InfoUnlockNotification;

import app.promo.AppContext;
import app.promo.PurchaseManager;

public class UnlockCardFactory {

	/**
	 * Five tags are recognised. Any other tag, including null, returns a card with its constructor
	 * defaults, because "literal".equals(null) is false. The summer and dawn theme cards reuse the
	 * generic theme result text and the SMB2 button text.
	 */
	public static InfoUnlockCard buildCard(String featureTag) {
		InfoUnlockCard ui = new InfoUnlockCard();
		if ("lock_theme".equals(featureTag)) {
			ui.iconId = R.drawable.unlock_theme_card_img;
			ui.title = AppContext.getString(R.string.scene_unlock_theme_card_title);
			ui.msg = AppContext.getString(R.string.scene_unlock_theme_card_msg);
			ui.result = AppContext.getString(R.string.scene_unlock_theme_card_result);
			ui.btn = AppContext.getString(R.string.scene_unlock_theme_card_button);
		} else if ("lock_nomedia".equals(featureTag)) {
			ui.iconId = R.drawable.unlock_nomedia_card_img;
			ui.title = AppContext.getString(R.string.title_systemhidefile);
			ui.msg = AppContext.getString(R.string.scene_unlock_nomedia_card_msg);
			ui.result = AppContext.getString(R.string.scene_unlock_nomedia_card_result);
			ui.btn = AppContext.getString(R.string.scene_unlock_nomedia_card_button);
		} else if ("lock_SMB2".equals(featureTag)) {
			ui.iconId = R.drawable.image_unlock_smb2;
			ui.title = AppContext.getString(R.string.title_smb);
			ui.msg = AppContext.getString(R.string.scene_unlock_smb2_card_msg);
			ui.result = AppContext.getString(R.string.scene_unlock_smb2_card_result);
			ui.btn = AppContext.getString(R.string.scene_unlock_smb2_card_button);
		} else if ("lock_summer_theme".equals(featureTag)) {
			ui.iconId = R.drawable.unlock_summer_theme_card_img;
			ui.title = AppContext.getString(R.string.scene_unlock_summer_theme_card_title);
			ui.msg = AppContext.getString(R.string.scene_unlock_summer_theme_card_msg);
			ui.result = AppContext.getString(R.string.scene_unlock_theme_card_result);
			ui.btn = AppContext.getString(R.string.scene_unlock_smb2_card_button);
		} else if ("lock_dawn_theme".equals(featureTag)) {
			ui.iconId = R.drawable.unlock_dawn_theme_card_img;
			ui.title = AppContext.getString(R.string.scene_unlock_dawn_theme_card_title);
			ui.msg = AppContext.getString(R.string.scene_unlock_dawn_theme_card_msg);
			ui.result = AppContext.getString(R.string.scene_unlock_theme_card_result);
			ui.btn = AppContext.getString(R.string.scene_unlock_smb2_card_button);
		}
		return ui;
	}

	/**
	 * Each matched branch sets btn, msg and title only when they are empty. The icon test looks at
	 * the icon field, so iconId is assigned whenever icon is empty, whatever iconId already held.
	 * ad_type_msg is always replaced in a matched branch. An unmatched tag leaves ui untouched.
	 */
	public static void fillDialog(InfoUnlockDialog ui, String featureTag) {
		// The application Context is fetched before the tag is tested, so it is obtained even when
		// no branch matches.
		Context ctx = FileExplorerApplication.getInstance();
		if ("lock_nomedia".equals(featureTag)) {
			if (TextUtils.isEmpty(ui.btn))
				ui.btn = AppContext.getString(R.string.scene_unlock_dl_btn);
			if (TextUtils.isEmpty(ui.msg))
				ui.msg = AppContext.getString(R.string.msg_systemhidefile);
			if (TextUtils.isEmpty(ui.title))
				ui.title = AppContext.getString(R.string.title_systemhidefile);
			if (TextUtils.isEmpty(ui.icon))
				ui.iconId = R.drawable.unlock_nomedia_dialog_img;
			// Billing availability picks the ad-type line: unlock_dialog_ad_type_msg when billing
			// is available, the _nor variant otherwise.
			if (PurchaseManager.getInstance().isBillingAvailable()) {
				ui.ad_type_msg = ctx.getString(R.string.unlock_dialog_ad_type_msg);
			} else {
				ui.ad_type_msg = ctx.getString(R.string.unlock_dialog_ad_type_msg_nor);
			}
		} else if ("lock_theme".equals(featureTag)) {
			if (TextUtils.isEmpty(ui.btn))
				ui.btn = AppContext.getString(R.string.scene_unlock_dl_btn);
			if (TextUtils.isEmpty(ui.msg))
				ui.msg = AppContext.getString(R.string.scene_unlock_theme_newfile_d_msg);
			if (TextUtils.isEmpty(ui.title))
				ui.title = AppContext.getString(R.string.scene_unlock_theme_newfile_d_title);
			if (TextUtils.isEmpty(ui.icon))
				ui.iconId = R.drawable.unlock_theme_dialog_img;
			if (PurchaseManager.getInstance().isBillingAvailable()) {
				ui.ad_type_msg = ctx.getString(R.string.unlock_dialog_ad_type_msg);
			} else {
				ui.ad_type_msg = ctx.getString(R.string.unlock_dialog_ad_type_msg_nor);
			}
		} else if ("lock_SMB2".equals(featureTag)) {
			if (TextUtils.isEmpty(ui.btn))
				ui.btn = AppContext.getString(R.string.scene_unlock_dl_btn);
			// For SMB2 the default message depends on where the prompt came from. A from value of
			// "leftNavi" selects msg_smb; any other value, including null, selects the second SMB2
			// message.
			if (TextUtils.isEmpty(ui.msg)) {
				if ("leftNavi".equals(ui.from))
					ui.msg = AppContext.getString(R.string.msg_smb);
				else
					ui.msg = AppContext.getString(R.string.scene_unlock_smb2_newfile_d_msg_2);
			}
			if (TextUtils.isEmpty(ui.title))
				ui.title = AppContext.getString(R.string.title_smb);
			if (TextUtils.isEmpty(ui.icon))
				ui.iconId = R.drawable.image_dialog_smb2;
			if (PurchaseManager.getInstance().isBillingAvailable()) {
				ui.ad_type_msg = ctx.getString(R.string.unlock_dialog_ad_type_msg);
			} else {
				ui.ad_type_msg = ctx.getString(R.string.unlock_dialog_ad_type_msg_nor);
			}
		} else if ("lock_summer_theme".equals(featureTag)) {
			if (TextUtils.isEmpty(ui.btn))
				ui.btn = AppContext.getString(R.string.scene_unlock_dl_btn);
			if (TextUtils.isEmpty(ui.msg))
				ui.msg = AppContext.getString(R.string.scene_unlock_summer_theme_newfile_d_msg);
			if (TextUtils.isEmpty(ui.title))
				ui.title = AppContext.getString(R.string.scene_unlock_summer_theme_newfile_d_title);
			if (TextUtils.isEmpty(ui.icon))
				ui.iconId = R.drawable.unlock_summer_theme_dialog_img;
			if (PurchaseManager.getInstance().isBillingAvailable()) {
				ui.ad_type_msg = ctx.getString(R.string.unlock_dialog_ad_type_msg);
			} else {
				ui.ad_type_msg = ctx.getString(R.string.unlock_dialog_ad_type_msg_nor);
			}
		} else if ("lock_dawn_theme".equals(featureTag)) {
			if (TextUtils.isEmpty(ui.btn))
				ui.btn = AppContext.getString(R.string.scene_unlock_dl_btn);
			// The dawn theme dialog has no dialog-specific strings here and reuses the card's
			// message and title.
			if (TextUtils.isEmpty(ui.msg))
				ui.msg = AppContext.getString(R.string.scene_unlock_dawn_theme_card_msg);
			if (TextUtils.isEmpty(ui.title))
				ui.title = AppContext.getString(R.string.scene_unlock_dawn_theme_card_title);
			if (TextUtils.isEmpty(ui.icon))
				ui.iconId = R.drawable.unlock_dawn_theme_dialog_img;
			if (PurchaseManager.getInstance().isBillingAvailable()) {
				ui.ad_type_msg = ctx.getString(R.string.unlock_dialog_ad_type_msg);
			} else {
				ui.ad_type_msg = ctx.getString(R.string.unlock_dialog_ad_type_msg_nor);
			}
		}
	}

	/**
	 * Only the nomedia and theme tags get notification text; every other tag leaves ui unchanged.
	 * The buttons reuse the card button strings, and the icons reuse the dialog images.
	 */
	public static void fillNotification(InfoUnlockNotification ui, String featureTag) {
		if ("lock_nomedia".equals(featureTag)) {
			if (TextUtils.isEmpty(ui.btn))
				ui.btn = AppContext.getString(R.string.scene_unlock_nomedia_card_button);
			if (TextUtils.isEmpty(ui.msg))
				ui.msg = AppContext.getString(R.string.scene_unlock_nomedia_newfile_n_msg);
			if (TextUtils.isEmpty(ui.title))
				ui.title = AppContext.getString(R.string.scene_unlock_nomedia_newfile_n_title);
			if (TextUtils.isEmpty(ui.icon))
				ui.iconId = R.drawable.unlock_nomedia_dialog_img;
		} else if ("lock_theme".equals(featureTag)) {
			if (TextUtils.isEmpty(ui.btn))
				ui.btn = AppContext.getString(R.string.scene_unlock_theme_card_button);
			if (TextUtils.isEmpty(ui.msg))
				ui.msg = AppContext.getString(R.string.scene_unlock_theme_newfile_n_msg);
			if (TextUtils.isEmpty(ui.title))
				ui.title = AppContext.getString(R.string.scene_unlock_theme_newfile_n_title);
			if (TextUtils.isEmpty(ui.icon))
				ui.iconId = R.drawable.unlock_theme_dialog_img;
		}
	}
}
