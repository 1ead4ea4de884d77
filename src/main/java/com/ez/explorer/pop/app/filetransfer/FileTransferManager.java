/*
 * A process-wide instance holds the accepted requests and the listeners, both guarded by its own
 * lock. addRequest starts one thread per request that runs FileReceiver.receive, passing this
 * manager as the progress listener; on success it records the received items, and then it reports
 * the result. Listener calls happen on those receiving threads, not on the UI thread.
 */
package com.ez.explorer.pop.app.filetransfer;

import android.content.Context;

import com.ez.explorer.pop.AppSettings2;

import java.io.File;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.promo.FileReceiver;
import app.promo.TransferManager;

/**
 * Receiving side of a transfer from a named sender: each accepted request is read on its own
 * thread into its save folder, its items go to the history as received, and the listeners (the
 * transfer screen) follow the progress.
 */
public class FileTransferManager implements FileReceiver.Listener {

    public interface Listener {
        void onProgress(TransferRequest request);

        void onFinished(TransferRequest request, boolean ok);
    }

    public static class TransferRequest extends FileReceiver.Request {
        public String senderName;

        public TransferRequest(String message, String fileName, String link, Socket socket, long totalSize) {
            super(message, fileName, link, socket, totalSize);
        }
    }

    private static FileTransferManager instance;
    private final List<TransferRequest> requests = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();

    /**
     * Lazily created on first call and shared afterwards; the context is not kept.
     */
    public static synchronized FileTransferManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileTransferManager();
        }
        return instance;
    }

    public synchronized List<TransferRequest> getRequests() {
        // A copy, so callers may iterate while requests are added; nothing in this class removes a
        // request, so finished ones are listed too.
        return new ArrayList<>(requests);
    }

    public synchronized void addListener(Listener l) {
        listeners.add(l);
    }

    public synchronized void removeListener(Listener l) {
        listeners.remove(l);
    }

    private synchronized List<Listener> listeners() {
        // Copied under the lock so callbacks run without holding it and a listener can remove
        // itself during a callback.
        return new ArrayList<>(listeners);
    }

    public void addRequest(final TransferRequest request) {
        synchronized (this) {
            requests.add(request);
        }
        new Thread() {
            public void run() {
                boolean ok = FileReceiver.receive(request, FileTransferManager.this);
                if (ok) {
                    // Only a successful receive adds history rows, flagged 1 as received.
                    record(request.savePath, request.received, request.senderName, 1);
                }
                for (Listener l : listeners()) {
                    l.onFinished(request, ok);
                }
            }
        }.start();
    }

    @Override
    public void onProgress(FileReceiver.Request request, String path, long doneBytes) {
        for (Listener l : listeners()) {
            // The cast holds because this manager is only passed to FileReceiver with requests
            // from addRequest.
            l.onProgress((TransferRequest) request);
        }
    }

    /** Adds one history row per top-level item (flag 0 sent, 1 received) and tells the history. */
    public static void record(String dir, List<String> names, String peerName, int flag) {
        TransferManager tm = TransferManager.getInstance();
        long now = System.currentTimeMillis();
        // The group key is the current day plus "_", so all rows recorded on the same day share
        // it.
        String group = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now)) + "_";
        for (String name : names) {
            String path = new File(dir, name).getPath();
            // A null peer name is stored as "", and each path is the folder joined with the item's
            // name.
            tm.addRecord(path, tm.getFileType(name), now, peerName == null ? "" : peerName, flag, group, name);
        }
        // The history flag is set before listeners are told, so the history sees it when it
        // reloads.
        AppSettings2.getInstance().putBoolean("transfer_history", true);
        tm.notifyChanged();
    }
}
