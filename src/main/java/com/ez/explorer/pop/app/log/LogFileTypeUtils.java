package com.ez.explorer.pop.app.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.explorer.file.manager.cleanersuper.R;

import com.ez.explorer.pop.AppSettings;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileSystem;
import com.ez.fs.FileSystemException;

import app.promo.AppFileInfo;
import app.promo.NewFileNotifyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LogFileTypeUtils {

    // 文件类型列表，共6项
    public static List<LogChooseFileTypeItem> getFileTypeItems(Context context) {
        List<LogChooseFileTypeItem> list = new ArrayList<>();

        String[] listContent = context.getResources().getStringArray(com.explorer.file.manager.cleanersuper.R.array.new_file_types);

        // The ids do not follow array order: id 1 takes index 0, 3 takes 1, 2 takes 2, 6 takes 3,
        // 4 takes 4 and 5 takes 5. All six pass true, while the app rows in getAppItems pass
        // false.
        list.add(new LogChooseFileTypeItem(1, com.explorer.file.manager.cleanersuper.R.drawable.library_image, listContent[0], true));
        list.add(new LogChooseFileTypeItem(3, com.explorer.file.manager.cleanersuper.R.drawable.library_video, listContent[1], true));
        list.add(new LogChooseFileTypeItem(2, com.explorer.file.manager.cleanersuper.R.drawable.library_musicplay, listContent[2], true));
        list.add(new LogChooseFileTypeItem(6, com.explorer.file.manager.cleanersuper.R.drawable.library_app, listContent[3], true));
        list.add(new LogChooseFileTypeItem(4, com.explorer.file.manager.cleanersuper.R.drawable.library_document, listContent[4], true));
        list.add(new LogChooseFileTypeItem(5, com.explorer.file.manager.cleanersuper.R.drawable.library_compress, listContent[5], true));

        return list;
    }

    // 已安装应用列表
    public static List<LogChooseFileTypeItem> getAppItems(Context context) {

        FileSystem fs = FileSystem.getInstance();

        List<LogChooseFileTypeItem> list = new ArrayList<>();

        try {

            for(FileEntry4 an : fs.listFiles("app://")) {

                String appName = an.getName();
                String packageName = ((AppFileInfo) an).getPackageName();

                // May be null when the package is not found.
                Drawable icon = getAppIcon(context, packageName);

                LogChooseFileTypeItem item = new LogChooseFileTypeItem(packageName, appName, icon, false);

                list.add(item);
            }

        } catch(FileSystemException e) {
            e.printStackTrace();
        }

        return list;
    }

    // 获取应用icon
    public static Drawable getAppIcon(Context context, String packageName) {

        Drawable icon = null;
        PackageManager pm;

        try {
            pm = context.getPackageManager();
            icon = pm.getApplicationInfo(packageName, 0).loadIcon(pm);
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return icon;
    }

    // 取数组中的最小值
    public static int minValue(int[] a) {
        // An empty array throws here, because a[0] is read before the loop. For {4, 2, 7}, current
        // goes from 4 to 2, and 2 is returned.
        int current = a[0];
        for(int i = 0; i < a.length; i++) {
            if(a[i] < current) {
                current = a[i];
            }
        }
        return current;
    }

    // 保存用户的选择
    public static void saveNotifySettings(Context context,
        HashMap<Integer, Integer> selectedCategories) {

        // Only the keys matter and the values are ignored. A key other than 1 to 6 falls to
        // default and is dropped.
        Set<Integer> keys = selectedCategories.keySet();

        String[] listContent = context.getResources()
                 .getStringArray(com.explorer.file.manager.cleanersuper.R.array.new_file_type_keys);

        Set<String> typeList = new HashSet<>();

        for(int key : keys) {
            switch (key) {
                case 1:
                    typeList.add(listContent[0]);
                    break;
                case 3:
                    typeList.add(listContent[1]);
                    break;
                case 2:
                    typeList.add(listContent[2]);
                    break;
                case 6:
                    typeList.add(listContent[3]);
                    break;
                case 4:
                    typeList.add(listContent[4]);
                    break;
                case 5:
                    typeList.add(listContent[5]);
                    break;
                default:
                    break;
            }
        }

        // After the set is written, the manager re-reads its type states and turns float mode on,
        // on every save.
        AppSettings.getInstance().putStringSet("new_file_notify_setting", typeList);
        NewFileNotifyManager.getInstance().initFloatTypeStates();
        NewFileNotifyManager.getInstance().enableFloatMode(true);
    }
}
