/*
 * Opens paths, apk installs and "open as" choices by building an intent and sending it through
 * open(Context, Intent, String). That method adds a new-task flag when the context is not an
 * Activity and turns a missing handler into a toast. A folder opened from the explorer activity
 * stays in the explorer; anything else gets the open intent for its path. The open-as dialog keeps
 * that intent's data but swaps its MIME type for the one picked, then shows a chooser. reportEvent
 * sends a "file_open" record to StatisticsManager.
 */
package com.ez.explorer.pop.view.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.InstallIntents;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.fs.FileEntry4;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Opens files with the app that handles their type: folders in the explorer, apks in the
 * installer, anything else through a view intent.
 */
public class FileOpener {
    private static final String[] OPEN_AS_TYPES = {"text/*", "image/*", "audio/*", "video/*", "*/*"};

    public static void open(Context context, Intent intent, String url) {
        // Starting an activity from a context that is not an Activity, such as a service or the
        // application, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(context, R.string.app_type_error, Toast.LENGTH_SHORT);
        }
    }

    /** A folder opens in the explorer; a file with the app for its type. */
    public static void open(Context context, String path, String displayPath) {
        // A folder opens in place only when the caller is the explorer itself; a folder opened
        // from any other context goes the same intent route as a file.
        if (new File(path).isDirectory() && context instanceof FileExplorerActivity) {
            ((FileExplorerActivity) context).openPath(path);
        } else {
            open(context, InstallIntents.getOpenIntent(context, path), displayPath);
        }
    }

    public static void openFile(Context context, String path) {
        open(context, path, path);
    }

    public static void installApk(Activity activity, String path, FileEntry4 apk) {
        open(activity, InstallIntents.createInstallIntent(activity, path), path);
    }

    /** Asks which kind of file this is (text, image, audio, video, other), then opens it as that. */
    public static void showOpenAsDialog(final Activity activity, final String path) {
        final BaseDialog dialog = new BaseDialog(activity);
        dialog.setTitle(R.string.open_as);
        dialog.setItems(activity.getResources().getStringArray(R.array.open_as_types), -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                Intent intent = InstallIntents.getOpenIntent(activity, path);
                // Only the type changes, so the chosen app still receives the same file URI.
                intent.setDataAndType(intent.getData(), OPEN_AS_TYPES[which]);
                startWithChooser(activity, intent, path);
            }
        });
        dialog.show();
    }

    public static void startWithChooser(Activity activity, Intent intent, String path) {
        // The chooser is titled with the file's name, e.g. "report.txt" for /sdcard/report.txt.
        open(activity, Intent.createChooser(intent, new File(path).getName()), path);
    }

    public static void reportEvent(String type, String packageName, String action, boolean success, long size,
                                   String version) {
        JSONObject data = new JSONObject();
        try {
            // Each put returns the same object, so the chain fills one record; if any put throws,
            // the event is dropped rather than sent half filled.
            data.put("type", type).put("package", packageName).put("action", action).put("success", success)
                    .put("size", size).put("version", version);
        } catch (JSONException e) {
            return;
        }
        StatisticsManager.getInstance().report("file_open", data);
    }
}
