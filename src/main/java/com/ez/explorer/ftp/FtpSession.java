/*
 * Serves one FTP control connection on its own thread. run reads command lines, splits each into
 * an upper-cased verb and a trimmed argument, and passes them to handle until QUIT or end of
 * stream. Commands past the handshake set need a successful PASS. Client paths are normalized by
 * resolve against cwd and mapped under server.rootDirectory by toFile. PASV, EPSV or PORT prepare
 * the data channel that the next LIST, NLST, RETR, STOR or APPE opens through openData. REST and
 * RNFR leave state for the following transfer or RNTO.
 */
package com.ez.explorer.ftp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One client of the FTP server (RFC 959, passive or active data connections): logs in with the
 * server's account (any name and password when it is anonymous) and lists, gets, puts, deletes and
 * renames under the server's root folder; writes are refused when the server is read-only.
 */
public class FtpSession extends Thread {
    private final Socket socket;
    private final FtpServer server;
    /**
     * Must be set before the thread starts, because run builds the reader and writer from it.
     */
    private String encoding = "UTF-8";
    private BufferedReader in;
    private Writer out;
    private String user;
    /**
     * Reset by every USER, so a new USER always needs a new PASS.
     */
    private boolean loggedIn;
    /**
     * Path inside the served tree, always absolute and normalized by resolve; it starts at the
     * served root.
     */
    private String cwd = "/";
    /**
     * At most one of passive and active is in use: PASV and EPSV clear active, and PORT closes
     * passive.
     */
    private ServerSocket passive;
    private InetSocketAddress active;
    /**
     * The raw client path saved by RNFR, resolved against cwd again when RNTO runs; cleared by
     * every RNTO.
     */
    private String renameFrom;
    /**
     * Byte offset from REST, used by the next RETR or STOR and reset to 0 by transfer.
     */
    private long restart;

    public FtpSession(Socket socket, FtpServer server) {
        super("FtpSession-" + server.allocateSessionId());
        this.socket = socket;
        this.server = server;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public void run() {
        // Paired with connectionClosed in the finally block, so the server's count drops however
        // the session ends.
        server.connectionOpened();
        try {
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), encoding));
            out = new OutputStreamWriter(socket.getOutputStream(), encoding);
            reply(220, "FTP server ready");
            for (String line; (line = in.readLine()) != null; ) {
                // For example, "RETR my file.txt" gives cmd RETR and arg "my file.txt", and "pwd"
                // gives cmd PWD and an empty arg.
                int sp = line.indexOf(' ');
                String cmd = (sp < 0 ? line : line.substring(0, sp)).toUpperCase(Locale.US);
                String arg = sp < 0 ? "" : line.substring(sp + 1).trim();
                if (!handle(cmd, arg)) {
                    break;
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            closeQuietly(passive);
            closeQuietly(socket);
            server.connectionClosed();
        }
    }

    /** False once the client quits. */
    private boolean handle(String cmd, String arg) throws IOException {
        // These commands are answered before the login check.
        switch (cmd) {
            case "USER":
                user = arg;
                loggedIn = false;
                reply(331, "Password required");
                return true;
            case "PASS":
                // When the server is anonymous any name and password pass. Otherwise USER must
                // come first, and PASS without it fails.
                loggedIn = server.anonymous || (user != null && user.equals(server.username) && arg.equals(server.password));
                reply(loggedIn ? 230 : 530, loggedIn ? "Logged in" : "Login incorrect");
                return true;
            case "QUIT":
                reply(221, "Goodbye");
                return false;
            case "SYST":
                reply(215, "UNIX Type: L8");
                return true;
            case "FEAT":
                // Continuation lines start with a space, and the closing "211 End" line comes from
                // reply, whose flush also sends this text.
                out.write("211-Features:\r\n UTF8\r\n SIZE\r\n MDTM\r\n REST STREAM\r\n PASV\r\n");
                reply(211, "End");
                return true;
            case "NOOP":
            case "OPTS":
            case "MODE":
            case "STRU":
                reply(200, "OK");
                return true;
            default:
        }
        if (!loggedIn) {
            reply(530, "Not logged in");
            return true;
        }
        // No argument gives null, which the commands below answer with an error or by using the
        // current folder.
        File file = arg.length() == 0 ? null : toFile(arg);
        switch (cmd) {
            case "PWD":
            case "XPWD":
                reply(257, "\"" + cwd + "\"");
                break;
            case "CWD":
            case "CDUP":
                // CDUP is handled as CWD "..". resolve never climbs above "/", so CDUP at the root
                // stays at "/".
                File dir = toFile(cmd.equals("CDUP") ? ".." : arg);
                if (dir.isDirectory()) {
                    cwd = resolve(cmd.equals("CDUP") ? ".." : arg);
                    reply(250, "Directory changed to " + cwd);
                } else {
                    reply(550, "No such directory");
                }
                break;
            case "TYPE":
                reply(200, "Type set to " + arg);
                break;
            case "PASV":
            case "EPSV":
                closeQuietly(passive);
                InetAddress local = socket.getLocalAddress();
                // Port 0 takes any free port with a backlog of 1, bound to the address the client
                // reached this session on.
                passive = new ServerSocket(0, 1, local);
                // accept in openData waits at most 30 seconds for the client.
                passive.setSoTimeout(30000);
                int port = passive.getLocalPort();
                active = null;
                if (cmd.equals("EPSV")) {
                    reply(229, "Entering Extended Passive Mode (|||" + port + "|)");
                } else {
                    // The address is sent comma-separated, with the port split into two bytes:
                    // port 50000 becomes 195,80 (50000 >> 8 = 195, 50000 & 0xff = 80).
                    reply(227, "Entering Passive Mode (" + local.getHostAddress().replace('.', ',') + "," + (port >> 8) + "," + (port & 0xff) + ")");
                }
                break;
            case "PORT":
                String[] p = arg.split(",");
                // Expects six comma-separated numbers h1,h2,h3,h4,p1,p2, with the port computed as
                // p1 * 256 + p2.
                InetSocketAddress target = new InetSocketAddress(p[0] + "." + p[1] + "." + p[2] + "." + p[3], Integer.parseInt(p[4]) * 256 + Integer.parseInt(p[5]));
                // Only the control connection's own peer address is accepted as a data target.
                if (!socket.getInetAddress().equals(target.getAddress())) {
                    reply(501, "Illegal PORT command");
                    break;
                }
                active = target;
                closeQuietly(passive);
                passive = null;
                reply(200, "PORT command successful");
                break;
            case "LIST":
            case "NLST":
                // An argument starting with "-", such as "-la", is taken as a listing option and
                // the current folder is listed.
                list(cmd.equals("NLST"), arg.startsWith("-") ? toFile(".") : file == null ? toFile(".") : file);
                break;
            case "RETR":
                retrieve(file);
                break;
            case "STOR":
            case "APPE":
                store(file, cmd.equals("APPE"));
                break;
            case "REST":
                restart = Long.parseLong(arg);
                reply(350, "Restarting at " + restart);
                break;
            case "SIZE":
                replyIf(file != null && file.isFile(), 213, file == null ? "" : String.valueOf(file.length()));
                break;
            case "MDTM":
                // Times are formatted in UTC, as MDTM replies expect.
                replyIf(file != null && file.exists(), 213, file == null ? "" : format("yyyyMMddHHmmss", file.lastModified()));
                break;
            case "DELE":
                replyIf(!server.readOnly && file != null && file.isFile() && file.delete(), 250, "Deleted");
                break;
            case "RMD":
            case "XRMD":
                replyIf(!server.readOnly && file != null && file.isDirectory() && file.delete(), 250, "Removed");
                break;
            case "MKD":
            case "XMKD":
                replyIf(!server.readOnly && file != null && file.mkdir(), 257, "\"" + resolve(arg) + "\" created");
                break;
            case "RNFR":
                // The raw argument is kept so that RNTO can reuse it; a missing source makes RNFR
                // fail with 550.
                renameFrom = file != null && file.exists() ? arg : null;
                replyIf(renameFrom != null, 350, "Ready for RNTO");
                break;
            case "RNTO":
                replyIf(!server.readOnly && renameFrom != null && file != null && toFile(renameFrom).renameTo(file), 250, "Renamed");
                renameFrom = null;
                break;
            default:
                reply(502, "Command not implemented");
        }
        return true;
    }

    private void list(boolean namesOnly, File dir) throws IOException {
        // A file argument lists just that file; a path that is neither a file nor a folder gets
        // 550.
        File[] files = dir.isDirectory() ? dir.listFiles() : dir.isFile() ? new File[]{dir} : null;
        if (files == null) {
            reply(550, "No such file or directory");
            return;
        }
        List<String> lines = new ArrayList<>();
        // 183 days stands for six months: newer entries show the time of day and older ones show
        // the year, as ls -l does.
        long sixMonthsAgo = System.currentTimeMillis() - 183L * 24 * 3600 * 1000;
        for (File f : files) {
            lines.add(namesOnly ? f.getName() : (f.isDirectory() ? "drwxr-xr-x" : "-rw-r--r--") + " 1 ftp ftp "
                    + f.length() + " " + format(f.lastModified() > sixMonthsAgo ? "MMM dd HH:mm" : "MMM dd  yyyy", f.lastModified())
                    + " " + f.getName());
        }
        Socket data = openData();
        if (data == null) {
            return;
        }
        // Closing the writer closes the data socket, which tells the client the listing has ended.
        try (Writer w = new OutputStreamWriter(data.getOutputStream(), encoding)) {
            for (String line : lines) {
                w.write(line + "\r\n");
            }
        }
        reply(226, "Transfer complete");
    }

    private void retrieve(File file) throws IOException {
        if (file == null || !file.isFile()) {
            reply(550, "No such file");
            return;
        }
        try (InputStream src = new FileInputStream(file)) {
            // Starts the download at the REST offset.
            src.skip(restart);
            transfer(src, null);
        }
    }

    private void store(File file, boolean append) throws IOException {
        if (server.readOnly || file == null || file.isDirectory()) {
            reply(550, "Permission denied");
            return;
        }
        try (RandomAccessFile dst = new RandomAccessFile(file, "rw")) {
            // APPE writes from the current end. Otherwise the file is cut at the REST offset and
            // written from there: a 1000-byte file after REST 400 is cut to 400 bytes, and new
            // data follows byte 400.
            long start = append ? dst.length() : restart;
            dst.setLength(start);
            dst.seek(start);
            transfer(null, dst);
        }
    }

    /** Copies the file to the client (src) or the client's bytes to the file (dst). */
    private void transfer(InputStream src, RandomAccessFile dst) throws IOException {
        // Cleared before the data connection opens, so a failed transfer does not carry the offset
        // into the next one.
        restart = 0;
        Socket data = openData();
        if (data == null) {
            return;
        }
        // Paired with transferClosed in the finally block, even when the copy fails.
        server.transferOpened();
        try {
            byte[] buf = new byte[16384];
            if (src != null) {
                OutputStream o = data.getOutputStream();
                for (int n; (n = src.read(buf)) > 0; ) {
                    o.write(buf, 0, n);
                    server.addDownloadedBytes(n);
                }
            } else {
                InputStream i = data.getInputStream();
                for (int n; (n = i.read(buf)) > 0; ) {
                    dst.write(buf, 0, n);
                    server.addUploadedBytes(n);
                }
            }
        } finally {
            closeQuietly(data);
            server.transferClosed();
        }
        reply(226, "Transfer complete");
    }

    private Socket openData() throws IOException {
        // The 150 reply is sent before the connection is tried; a failed attempt then gets 425.
        reply(150, "Opening data connection");
        if (active != null) {
            Socket s = new Socket();
            try {
                s.connect(active, 30000);
            } catch (IOException e) {
                closeQuietly(s);
                reply(425, "Can't open data connection");
                return null;
            }
            return s;
        }
        // Without a prior PASV, EPSV or PORT this exception ends the whole session through run's
        // catch.
        if (passive == null) {
            throw new IOException("no data connection");
        }
        try {
            return passive.accept();
        } catch (IOException e) {
            reply(425, "Can't open data connection");
            return null;
        } finally {
            // The passive socket serves one transfer only, so each transfer needs a new PASV or
            // EPSV.
            closeQuietly(passive);
            passive = null;
        }
    }

    /** The absolute path in the served tree of a path given by the client. */
    private String resolve(String path) {
        // For example, with cwd "/a/b", "../c/./d" gives "/a/c/d". "/../x" gives "/x", because
        // ".." at the root is dropped, so a result never leaves the served tree.
        List<String> parts = new ArrayList<>();
        for (String part : ((path.startsWith("/") ? "" : cwd + "/") + path).split("/")) {
            if (part.equals("..")) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else if (part.length() > 0 && !part.equals(".")) {
                parts.add(part);
            }
        }
        return "/" + android.text.TextUtils.join("/", parts);
    }

    private File toFile(String path) {
        // The resolved path always starts with "/" and is appended to the root folder.
        return new File(server.rootDirectory + resolve(path));
    }

    private void replyIf(boolean ok, int code, String text) throws IOException {
        // Any failed condition gives 550 with a generic text.
        reply(ok ? code : 550, ok ? text : "Requested action not taken");
    }

    private void reply(int code, String text) throws IOException {
        out.write(code + " " + text + "\r\n");
        // Flushed on each reply, so the client sees every reply before the next command is read.
        out.flush();
    }

    private static String format(String pattern, long time) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException ignored) {
        }
    }
}
