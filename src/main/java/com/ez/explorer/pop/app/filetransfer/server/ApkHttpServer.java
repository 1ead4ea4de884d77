/*
 * Serves the file through a plain ServerSocket. start binds the socket and runs an accept loop on
 * its own thread, and every connection gets a new thread. That thread skips the request headers,
 * writes a fixed header block and streams the whole file. stop closes the server socket, which
 * makes the pending accept throw and ends the loop.
 */
package com.ez.explorer.pop.app.filetransfer.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Serves one file (this app's own package) over HTTP to any GET, as an APK download. When the
 * port is taken it listens on a free one; getPort tells which.
 */
public class ApkHttpServer {
    private final File file;
    private final int port;
    private ServerSocket serverSocket;

    public ApkHttpServer(String path, int port) {
        this.file = new File(path);
        this.port = port;
    }

    /**
     * Before start, or when binding failed, this returns the requested port. After a fallback bind
     * it returns the free port the system chose.
     */
    public int getPort() {
        return serverSocket != null ? serverSocket.getLocalPort() : port;
    }

    public void start() throws IOException {
        try {
            serverSocket = new ServerSocket(port);
        } catch (BindException e) {
            // Port 0 asks the system for any free port.
            serverSocket = new ServerSocket(0);
        }
        final ServerSocket ss = serverSocket;
        new Thread() {
            public void run() {
                while (!ss.isClosed()) {
                    try {
                        serve(ss.accept());
                    } catch (IOException e) {
                        // accept throws once stop closes the socket, and that ends this thread.
                        return;
                    }
                }
            }
        }.start();
    }

    private void serve(final Socket socket) {
        new Thread() {
            public void run() {
                try (Socket s = socket; InputStream in = new FileInputStream(file)) {
                    // A client that sends nothing is dropped after 10 seconds without data.
                    s.setSoTimeout(10000);
                    InputStream req = s.getInputStream();
                    // Reads and drops bytes until four CR or LF characters arrive in a row, which
                    // is the blank line that ends the headers, or until the stream ends. The
                    // method and path are never examined.
                    for (int c, last = 0, run = 0; run < 4 && (c = req.read()) != -1; last = c) {
                        run = (c == '\n' || c == '\r') ? run + 1 : 0;
                    }
                    OutputStream out = s.getOutputStream();
                    // For example "base" becomes "base.apk", while "app.apk" is kept as it is.
                    String name = file.getName().endsWith(".apk") ? file.getName() : file.getName() + ".apk";
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/vnd.android.package-archive\r\nContent-Length: " + file.length()
                            + "\r\nContent-Disposition: attachment; filename=\"" + name + "\"\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    byte[] buf = new byte[65536];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
