package com.ez.explorer.ui.guesture;

import android.content.Context;
import android.gesture.Gesture;
import android.graphics.Bitmap;

import com.explorer.file.manager.cleanersuper.R;

import java.io.File;

/** Draws gestures and names their actions. */
public class GestureRenderer {
    static final String OPEN_FOLDER = "open_folder";

    /** The stroke of the gesture in the colour, inset by padding; empty when there is none. */
    public static Bitmap toBitmap(Gesture gesture, int width, int height, int padding, int color) {
        if (gesture == null)
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return gesture.toBitmap(width, height, padding, color);
    }

    /** "open_folder/sdcard/DCIM" shows as "Open folder: DCIM"; other actions as they are. */
    public static String getDisplayName(Context context, String action) {
        if (action.startsWith(OPEN_FOLDER))
            return context.getString(R.string.open_folder_title) + ": " + new File(action.substring(OPEN_FOLDER.length())).getName();
        return action;
    }
}
