/*
 * Launches another app's file-pick, directory-pick and save screens through custom intent actions,
 * and reads their results from the returned intent. Any exception while launching, such as no
 * activity handling the action, is printed and ignored, and in that case no result comes back to
 * the caller's onActivityResult.
 */
package com.rennenia.editor.v2.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PluginFileHelper {
    /**
     * 选择一个文件，用于打开
     *
     * @param activity
     * @param requestCode
     */
    public static void startPickFile(Activity activity, int requestCode) {

        try {
            Intent i = new Intent("com.ez.action.PLUGIN_PICK_FILE");
            i.putExtra("file_select_way", 0);//0 表示选择文件
            activity.startActivityForResult(i, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择一个文件夹
     *
     * @param activity
     * @param requestCode
     */
    public static void startPickDirectory(Activity activity, int requestCode) {

        try {
            Intent i = new Intent("com.ez.action.PLUGIN_PICK_DIRECTORY");
            activity.startActivityForResult(i, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 仅当返回的 uri 以 content://com.ez.fileu 开头时返回其路径，否则返回 null
     */
    public static String getPickedPath(Intent data) {

        // A null intent or a missing data URI throws inside the try and ends with null, as does a
        // URI under any other prefix.
        try {
            Uri uri = data.getData();
            if (uri.toString().startsWith("content://com.ez.fileu"))
                return uri.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void startSaveFile(Activity activity, String filePath, String encoding, int requestCode) {
        try {
            Intent i = new Intent("com.ez.action.SAVE_TO_FILE");
            // The encoding and path are sent under the same extra keys that getSavedEncoding and
            // getSavedFilePath read from the result.
            i.putExtra("fileEncoding", encoding);
            i.putExtra("filePath", filePath);
            activity.startActivityForResult(i, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取保存后的文件路径
     */
    public static String getSavedFilePath(Intent data){
        // data must not be null; an absent extra returns null.
        return data.getStringExtra("filePath");
    }

    /**
     * 获取保存后的文件编码
     */
    public static String getSavedEncoding(Intent data){
        return data.getStringExtra("fileEncoding");
    }
}
