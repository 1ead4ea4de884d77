package app.promo;

import android.content.Context;

import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.FileExplorerApplication;

/** Packages the cleaner leaves running: this app and those the user whitelisted (AppSelectDialog). */
public class ProcessWhitelist {
    private static final ProcessWhitelist instance = new ProcessWhitelist();

    public static ProcessWhitelist getInstance() {
        return instance;
    }

    public boolean isWhitelisted(String packageName) {
        Context context = FileExplorerApplication.getAppContext();
        return packageName.equals(context.getPackageName()) || AppSettings.isInWhitelist(context, packageName);
    }
}
