/*
 * Fills the blank text and icon fields of the free-space analysis dialog and notification models
 * from string and drawable resources before they are shown. Both methods touch only empty fields,
 * so values already set by a scene config are kept. The title embeds the consumed size in MiB, and
 * each model has its own fallback chain for that number.
 */
package com.ez.explorer.pop.app.analysis;

import android.text.TextUtils;

import com.explorer.file.manager.cleanersuper.R;

import app.promo.AppContext;

public class AnalysisDialogHelper {

    public static void fillDialogDefaults(InfoAnalysisDialog dialog) {
        if (TextUtils.isEmpty(dialog.btn)) {
            dialog.btn = AppContext.getString3(R.string.analysis_scene_dialog_button);
        }
        if (TextUtils.isEmpty(dialog.msg)) {
            dialog.msg = AppContext.getString3(R.string.analysis_scene_dialog_desc);
        }

        if (TextUtils.isEmpty(dialog.icon)) {
            dialog.iconId = R.drawable.image_dialog_analyse;
        }
        // Bytes become whole MiB by integer division: 157,286,400 bytes gives 150, while anything
        // under 1,048,576 gives 0 and moves the title on to the next fallback.
        int cutDownSize = (int) (dialog.cutDownSize / 1024 / 1024);

        if (TextUtils.isEmpty(dialog.title)) {
            if (cutDownSize > 0) {
                dialog.title = AppContext.getFormattedString(R.string.analysis_scene_dialog_title, "" + cutDownSize);
            } else if (dialog.cutDownPercent > 0) {
                // Only the dialog tries the consumed percent before the fixed "20"; the
                // notification goes straight from size to "20".
                dialog.title = AppContext.getFormattedString(R.string.analysis_scene_dialog_title, "" + dialog.cutDownPercent);
            } else {
                dialog.title = AppContext.getFormattedString(R.string.analysis_scene_dialog_title, "20");
            }
        }
    }

    public static void fillNotificationDefaults(InfoAnalysisNotification noti) {
        if (TextUtils.isEmpty(noti.btn)) {
            noti.btn = AppContext.getString3(R.string.analysis_scene_dialog_button);
        }
        if (TextUtils.isEmpty(noti.msg)) {
            noti.msg = AppContext.getString3(R.string.analysis_scene_dialog_desc);
        }
        int cutDownSize = (int) (noti.cutDownSize / 1024 / 1024);

        if (TextUtils.isEmpty(noti.title)) {
            if (cutDownSize > 0) {
                noti.title = AppContext.getFormattedString(R.string.analysis_scene_dialog_title, "" + cutDownSize);
            } else {
                noti.title = AppContext.getFormattedString(R.string.analysis_scene_dialog_title, "20");
            }
        }

        if (TextUtils.isEmpty(noti.icon)) {
            noti.iconId = R.drawable.img_file_notify_dialog;
        }
    }
}
