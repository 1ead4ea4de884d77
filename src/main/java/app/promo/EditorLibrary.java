/*
 * Holds the text editor module's set-up in one static Builder. The app fills a Builder with
 * context, premium and billing flags, a FileAccess and Callbacks, and passes it to init(). The
 * static getters then read from that builder. init() must run before getFileAccess() or
 * getCallbacks(), because both read the stored builder without a null check. setPremium() does
 * nothing until init() has run.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.io.OutputStream;

import org.json.JSONObject;

/**
 * The text editor module's set-up: what the app gives it (file access, premium state) and the
 * callbacks it reports to.
 */
public class EditorLibrary {
    /**
     * The builder given to init() is kept by reference, so later setter calls on that same builder
     * object are seen here too.
     */
    private static Builder config;

    public interface FileAccess {
        OutputStream openOutputStream(Activity host, String dstPath);

        String[] findFiles(String dir, String fileName);

        boolean copyFile(String from, String to);

        boolean verifyPath(String path);

        boolean checkPaths(String[] files);

        boolean checkPath(String file);

        String getDefaultPath();

        String getPathFromUri(Uri uri);
    }

    public interface Callbacks {
        void onEditorOpened();

        void onEvent(String name, JSONObject values);

        void onLaunchType(int type);

        void onEditorStart(boolean fromInside);
    }

    public static class Builder {
        Context context;
        boolean premium;
        boolean billingAvailable;
        FileAccess fileAccess;
        Callbacks callbacks;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setPremium(boolean premium) {
            this.premium = premium;
            return this;
        }

        public Builder setBillingAvailable(boolean billingAvailable) {
            this.billingAvailable = billingAvailable;
            return this;
        }

        public Builder setFileAccess(FileAccess fileAccess) {
            this.fileAccess = fileAccess;
            return this;
        }

        public Builder setCallbacks(Callbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }
    }

    public static void init(Builder builder) {
        // A second call replaces the whole earlier configuration.
        config = builder;
    }

    /** The app's file access, as the editor reaches files. */
    public static FileAccess getFileAccess() {
        return config.fileAccess;
    }

    /** Where the editor reports to. */
    public static Callbacks getCallbacks() {
        return config.callbacks;
    }

    /** Premium changes after start reach the editor here. */
    public static void setPremium(boolean premium) {
        if (config != null) {
            // Writes into the shared builder, so every later reader of config sees the new premium
            // state.
            config.premium = premium;
        }
    }
}
