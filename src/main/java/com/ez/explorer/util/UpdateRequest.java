/*
 * Downloads a URL once on a new thread, either into memory (type 1, read back with getResponse) or
 * into a file under the download path (getFilePath). Set type and the callback, optionally call
 * bind, then call start. Every callback runs on that worker thread and receives the bound object,
 * which is the request itself unless bind replaced it.
 */
package com.ez.explorer.util;

import com.ez.explorer.pop.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP GET on its own thread: type 1 keeps the answer as text (the update check), any other
 * type saves it under the download folder. The callback gets the bound object.
 */
public class UpdateRequest {
    public interface UpdateRequestCallback {
        void onStart(Object request);

        void onError(Object request, Throwable e);

        void onProgress(Object request, long totalReceived, long totalLength);

        void onSuccess(Object request);
    }

    public int type;
    public Object extra;
    public Object secondExtra;
    private final String url;
    private Object bound = this;
    /**
     * Used without a null check, so it must be set before start.
     */
    private UpdateRequestCallback callback;
    private volatile boolean cancelled;
    private boolean success;
    private String response;
    private String filePath;

    public UpdateRequest(String url) {
        this.url = url;
    }

    public void bind(Object target) {
        bound = target;
    }

    public void setCallback(UpdateRequestCallback callback) {
        this.callback = callback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onStart(bound);
                try {
                    fetch();
                    // Set only when fetch returned normally; a cancel or any error goes to onError
                    // instead.
                    success = true;
                    callback.onSuccess(bound);
                } catch (Throwable e) {
                    callback.onError(bound, e);
                }
            }
        }, "update-request").start();
    }

    private void fetch() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        // Any status other than 200 fails here, before a file is created or a byte is written.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new java.io.IOException("HTTP " + conn.getResponseCode());
        }
        // getContentLength gives -1 when the server sends no length, and that value reaches
        // onProgress as totalLength.
        long total = conn.getContentLength();
        OutputStream out;
        if (type == 1) {
            out = new ByteArrayOutputStream();
        } else {
            // The file takes the last segment of the URL path: a path ending in /files/app.apk is
            // saved as app.apk in the download folder.
            File file = new File(AppSettings.getInstance().getDownloadPath(), new File(new URL(url).getPath()).getName());
            file.getParentFile().mkdirs();
            filePath = file.getAbsolutePath();
            out = new FileOutputStream(file);
        }
        try (InputStream in = conn.getInputStream(); OutputStream o = out) {
            byte[] buf = new byte[8192];
            long received = 0;
            for (int n; (n = in.read(buf)) > 0; ) {
                // Checked once per 8 KB block, so a cancel takes effect at the next read; the
                // exception reaches onError like any other failure.
                if (cancelled) {
                    throw new InterruptedException("cancelled");
                }
                o.write(buf, 0, n);
                received += n;
                callback.onProgress(bound, received, total);
            }
        }
        if (type == 1) {
            response = ((ByteArrayOutputStream) out).toString("UTF-8");
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResponse() {
        return response;
    }

    public String getFilePath() {
        return filePath;
    }
}
