package com.ez.explorer.pop.view.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.InstallIntents;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.util.PathUtils;

/** Opens a local file with another app: the apps for its type, or first the type to open it as. */
public class FileOpener {
    private static final String[] OPEN_AS_TYPES = {"text/*", "image/*", "audio/*", "video/*", "*/*"};

    public static void startWithChooser(Activity activity, Intent intent, String path) {
        activity.startActivity(Intent.createChooser(intent, PathUtils.getFileName(path)));
    }

    /** A file of no known type: text, image, audio, video or other, then the apps for it. */
    public static void showOpenAsDialog(final Activity activity, final String path) {
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setTitle(R.string.open_as);
        dialog.setItems(activity.getResources().getStringArray(R.array.open_as_types), -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                Intent intent = InstallIntents.getOpenIntent(activity, path);
                intent.setDataAndType(intent.getData(), OPEN_AS_TYPES[which]);
                startWithChooser(activity, intent, path);
            }
        });
        dialog.show();
    }
}
