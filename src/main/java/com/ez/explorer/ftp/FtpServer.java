/*
 * Runs a single shared FTP listener. initialize creates or reconfigures the instance, and start
 * binds a server socket and spawns a thread that accepts clients and hands each socket to a new
 * FtpSession. Callers report activity through the connection and transfer open/close methods,
 * which keep counts under one lock. The first activity starts a stats thread, which is retired
 * once both counts are zero. The stats thread samples the byte totals from
 * addDownloadedBytes/addUploadedBytes about once a second and sends the deltas to the
 * TransferListener. stopServer raises the static stopping flag, closes the socket and clears the
 * instance.
 */
package com.ez.explorer.ftp;

import android.content.Context;

import com.ez.explorer.util.Logger;
import com.ez.explorer.util.NetworkUtils;
import com.ez.fs.util.FileSizeFormatter;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class FtpServer {
    public static String encoding = "UTF-8";
    private static FtpServer instance = null;
    public boolean anonymous = false;
    private int connectionCount = 0;
    private long downloadedBytes = 0;
    /**
     * Session ids start here. allocateSessionId hands out 2000, then 2001, and so on.
     */
    private int nextSessionNumber = 2000;
    private int port = 21;
    public boolean readOnly = false;
    public static boolean refusingConnections = false;
    public String rootDirectory = null;
    public boolean running = false;
    public String username = null;
    public String password = null;
    private int transferCount = 0;
    private long uploadedBytes = 0;
    private InetAddress address = null;
    public TransferListener listener = null;
    /**
     * Guards the connection and transfer counts, both byte totals and the statsThread reference.
     */
    private final Object lock = new Object();
    public Thread serverThread = null;
    private ServerSocket serverSocket = null;
    public static boolean stopping = false;
    private Thread statsThread = null;
    private boolean statsStopRequested = false;

    private void stopStatsThread() {
        // Clearing statsThread makes the running stats thread exit at its next identity check,
        // even if a new stats thread has replaced it by then.
        this.statsStopRequested = true;
        this.statsThread = null;
    }

    private void startStatsThread() {
        this.statsStopRequested = false;
        // Totals restart at zero for each stats run, so deltas never include bytes from an earlier
        // run.
        this.downloadedBytes = 0L;
        this.uploadedBytes = 0L;
        if (this.listener != null) {
            // The callers invoke this while holding the lock and then report the real counts right
            // after this zero report.
            this.listener.onConnectionCountChanged(0, 0);
        }
        this.statsThread = new Thread() {
            @Override
            public void run() {
                long lastDownload;
                long lastUpload;
                synchronized (FtpServer.this.lock) {
                    lastDownload = FtpServer.this.downloadedBytes;
                    lastUpload = FtpServer.this.uploadedBytes;
                }
                // The loop also ends when the server stops running, so the thread does not outlive
                // the listener.
                while (!FtpServer.this.statsStopRequested && FtpServer.this.running) {
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                    }
                    long currentDownload = 0;
                    long currentUpload = 0;
                    synchronized (FtpServer.this.lock) {
                        // A thread that was retired, or replaced by a newer one, leaves here
                        // instead of reporting alongside its successor.
                        if (FtpServer.this.statsThread != this) {
                            break;
                        }
                        // The rate is the growth since the last sample: a total going from 10000
                        // to 14096 reports 4096.
                        currentDownload = FtpServer.this.downloadedBytes - lastDownload;
                        currentUpload = FtpServer.this.uploadedBytes - lastUpload;
                        lastDownload = FtpServer.this.downloadedBytes;
                        lastUpload = FtpServer.this.uploadedBytes;
                    }
                    // The listener is called outside the lock, so a slow listener does not block
                    // the counter updates.
                    if (FtpServer.this.listener != null) {
                        FtpServer.this.listener.onTransferRateChanged(currentDownload, currentUpload);
                    }
                }
            }
        };
        this.statsThread.start();
    }

    public void connectionOpened() {
        synchronized (this.lock) {
            this.connectionCount++;
            if (this.statsThread == null) {
                startStatsThread();
            }
            if (this.listener != null) {
                this.listener.onConnectionCountChanged(this.transferCount, this.connectionCount);
            }
        }
    }

    public void connectionClosed() {
        synchronized (this.lock) {
            this.connectionCount--;
            // Stats stop only when both counts are zero. For example, closing the last connection
            // while one transfer is still open keeps them running.
            if (this.connectionCount == 0 && this.transferCount == 0) {
                stopStatsThread();
            }
            if (this.listener != null) {
                this.listener.onConnectionCountChanged(this.transferCount, this.connectionCount);
            }
        }
    }

    public void transferOpened() {
        synchronized (this.lock) {
            this.transferCount++;
            if (this.statsThread == null) {
                startStatsThread();
            }
            if (this.listener != null) {
                this.listener.onConnectionCountChanged(this.transferCount, this.connectionCount);
            }
        }
    }

    public void transferClosed() {
        synchronized (this.lock) {
            this.transferCount--;
            if (this.connectionCount == 0 && this.transferCount == 0) {
                stopStatsThread();
            }
            if (this.listener != null) {
                this.listener.onConnectionCountChanged(this.transferCount, this.connectionCount);
            }
        }
    }

    public void addDownloadedBytes(long value) {
        synchronized (this.lock) {
            this.downloadedBytes += value;
        }
    }

    public void addUploadedBytes(long value) {
        synchronized (this.lock) {
            this.uploadedBytes += value;
        }
    }

    /**
     * Returns null before initialize is called and after stopServer.
     */
    public static synchronized FtpServer getInstance() {
        return instance;
    }

    /**
     * Later calls update the existing instance in place. A new port takes effect only on the next
     * start, since an already bound socket keeps its port.
     */
    public static synchronized FtpServer initialize(String username, String password, int port, String rootDirectory) {
        if (instance == null) {
            instance = new FtpServer(username, password, port, rootDirectory);
        } else {
            instance.reconfigure(username, password, port, rootDirectory);
        }
        return instance;
    }

    /**
     * Only one trailing slash is removed ("/sdcard/" becomes "/sdcard"). "/" also ends up as ""
     * through the slash strip, and unlike reconfigure, existence is not checked.
     */
    public void setRootDirectory(String path) {
        if (path == null) {
            this.rootDirectory = "";
            return;
        }
        if (path.equals("/")) {
            this.rootDirectory = "";
        }
        if (path.endsWith("/")) {
            this.rootDirectory = path.substring(0, path.length() - 1);
        } else {
            this.rootDirectory = path;
        }
    }

    public void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
        // Anonymous login is enabled only when both the username and the password are null or
        // empty.
        this.anonymous = (username == null || username.length() == 0) && (password == null || password.length() == 0);
    }

    private void reconfigure(String username, String password, int port, String rootDirectory) {
        this.username = username;
        this.password = password;
        this.port = port;
        this.anonymous = (username == null || username.length() == 0) && (password == null || password.length() == 0);
        // A null root, or a path that is not an existing directory, falls back to "/sdcard".
        if (rootDirectory == null) {
            rootDirectory = "/sdcard";
        }
        File dir = new File(rootDirectory);
        if (!dir.exists() || !dir.isDirectory()) {
            rootDirectory = "/sdcard";
        }
        // The filesystem root is stored as an empty string rather than "/".
        if (rootDirectory.equals("/")) {
            this.rootDirectory = "";
            return;
        }
        if (rootDirectory.endsWith("/")) {
            this.rootDirectory = rootDirectory.substring(0, rootDirectory.length() - 1);
        } else {
            this.rootDirectory = rootDirectory;
        }
    }

    /**
     * Applies the same credential and root directory rules as reconfigure.
     */
    protected FtpServer(String username, String password, int port, String rootDirectory) {
        boolean anonymousLogin;
        this.username = username;
        this.password = password;
        this.port = port;
        if ((this.username == null || this.username.length() == 0) && (this.password == null || this.password.length() == 0)) {
            anonymousLogin = true;
        } else {
            anonymousLogin = false;
        }
        this.anonymous = anonymousLogin;
        if (rootDirectory == null) {
            rootDirectory = "/sdcard";
        }
        File dir = new File(rootDirectory);
        if (!dir.exists() || !dir.isDirectory()) {
            rootDirectory = "/sdcard";
        }
        if (rootDirectory.equals("/")) {
            this.rootDirectory = "";
            return;
        }
        if (rootDirectory.endsWith("/")) {
            this.rootDirectory = rootDirectory.substring(0, rootDirectory.length() - 1);
        } else {
            this.rootDirectory = rootDirectory;
        }
    }

    /**
     * Synchronized so concurrent callers never get the same id. It returns the value from before
     * the increment.
     */
    public synchronized int allocateSessionId() {
        int i;
        this.nextSessionNumber++;
        i = this.nextSessionNumber - 1;
        return i;
    }

    public InetAddress getAddress() {
        return this.address;
    }

    public int getPort() {
        return this.port;
    }

    public boolean isRunning() {
        return this.running;
    }

    public static void stopServer() {
        // The flag is raised before the socket is closed, so the accept thread sees it when
        // accept() fails.
        stopping = true;
        FtpServer inst = instance;
        if (inst == null) {
            Logger.e("Error", "IN Server, stop inst is null");
            return;
        }
        inst.closeServerSocket();
        // Clearing the instance means the next initialize builds a fresh server rather than
        // reconfiguring this one.
        instance = null;
    }

    public void closeServerSocket() {
        // Also lifts any refusal, so accepting is not blocked if the server is started again.
        refusingConnections = false;
        FileSizeFormatter.closeQuietly(this.serverSocket);
    }

    public void setReadOnly(boolean value) {
        this.readOnly = value;
    }

    /**
     * Returns 0 when started or already running, 2 when no local IP address is found, and 1 when
     * the socket cannot be bound or another error occurs.
     */
    public int start(Context context) {
        stopping = false;
        refusingConnections = false;
        // readOnly is reset on every call, even one that returns early, so setReadOnly must be
        // called after start.
        this.readOnly = false;
        if (this.running) {
            return 0;
        }
        try {
            String addressString = NetworkUtils.getLocalIpAddress();
            if (addressString != null) {
                this.address = InetAddress.getByName(addressString);
            }
            if (this.address == null) {
                return 2;
            }
            try {
                // The second argument is the backlog, allowing up to 5 pending connections.
                this.serverSocket = new ServerSocket(this.port, 5);
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
            // running becomes true only once the accept thread runs, so isRunning can briefly
            // report false after start returns 0.
            this.running = false;
            this.serverThread = new Thread() {
                @Override
                public void run() {
                    try {
                        FtpServer.this.running = true;
                        while (!FtpServer.stopping) {
                            Socket socket = FtpServer.this.serverSocket.accept();
                            // While refusing, accepted clients are closed at once and the loop
                            // keeps listening.
                            if (FtpServer.refusingConnections) {
                                FileSizeFormatter.closeQuietly(socket);
                            } else if (FtpServer.stopping) {
                                return;
                            } else {
                                FtpSession session = new FtpSession(socket, FtpServer.this);
                                session.setEncoding(FtpServer.encoding);
                                session.start();
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        // Always releases the socket and resets both flags, so the server can be
                        // started again after a stop or an accept failure.
                        FileSizeFormatter.closeQuietly(FtpServer.this.serverSocket);
                        FtpServer.this.running = false;
                        FtpServer.stopping = false;
                    }
                }
            };
            this.serverThread.start();
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Counts are passed as (transfers, connections), and rates are byte deltas over roughly
     * one-second intervals.
     */
    public interface TransferListener {
        void onConnectionCountChanged(int transferCount, int connectionCount);

        void onTransferRateChanged(long downloadRate, long uploadRate);
    }
}
