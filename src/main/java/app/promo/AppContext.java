/*
 * Static helpers that resolve an Android Context and read string resources through the application
 * instance.
 */
package app.promo;

import android.content.Context;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.esclasses.BaseActivity;

public class AppContext {
    /**
     * 获取 Context
     *
     * @param useActivity 是否使用 Activity
     */
    public static Context getContext(boolean useActivity) {
        Context context = null;
        // The top activity is consulted only when requested. When it is absent or not requested,
        // the application instance is returned instead.
        if (useActivity) {
            context = BaseActivity.getTopActivity();
        }
        if (context == null) {
            context = FileExplorerApplication.getInstance();
        }
        return context;
    }

    public static void log(String message) {
    }

    public static String getString3(int resId) {
        return FileExplorerApplication.getInstance().getString(resId);
    }

    public static String getFormattedString(int resId, Object... args) {
        return FileExplorerApplication.getInstance().getString(resId, args);
    }

    /**
     * Same lookup as getString3, through the application instance.
     */
    public static String getString(int resId) {
        return getString3(resId);
    }
}
