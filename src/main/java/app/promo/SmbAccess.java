package app.promo;

import com.ez.explorer.util.PathUtils;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.DiskShare;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * SMB2 sessions (one per host, port and account of smb://[domain;]user:password@host[:port]/share/path;
 * the guest account when the path has no user) and their shares, through smbj.
 */
class SmbAccess {
    private static final SMBClient client = new SMBClient();
    private static final Map<String, Session> sessions = new HashMap<>();
    private static final Map<String, SmbShare> shares = new HashMap<>();

    static synchronized Session getSession(String path) throws IOException {
        String key = authority(path);
        Session session = sessions.get(key);
        if (session == null || !session.getConnection().isConnected()) {
            String hostAndPort = PathUtils.getHostAndPort(path);
            String host = PathUtils.getHost(path);
            int port = hostAndPort.equals(host) ? 445 : Integer.parseInt(hostAndPort.substring(host.length() + 1));
            String user = PathUtils.getUsername(path);
            String password = PathUtils.getPassword(path);
            AuthenticationContext auth = user == null || user.length() == 0 ? AuthenticationContext.guest()
                    : new AuthenticationContext(user, password == null ? new char[0] : password.toCharArray(), PathUtils.getDomain(path));
            session = client.connect(host, port).authenticate(auth);
            sessions.put(key, session);
        }
        return session;
    }

    static synchronized SmbShare getDiskShare(String path) throws IOException {
        String key = authority(path) + "/" + shareName(path);
        SmbShare share = shares.get(key);
        if (share == null || !share.disk.isConnected()) {
            share = new SmbShare((DiskShare) getSession(path).connectShare(shareName(path)));
            shares.put(key, share);
        }
        return share;
    }

    /** The first folder of the path: the share. */
    static String shareName(String path) {
        String[] parts = afterAuthority(path).split("/");
        return parts.length == 0 ? "" : parts[0];
    }

    /** The path inside its share, '\'-separated ("" for the share itself). */
    static String relativePath(String path) {
        String rest = afterAuthority(path);
        int slash = rest.indexOf('/');
        rest = slash < 0 ? "" : rest.substring(slash + 1);
        if (rest.endsWith("/")) {
            rest = rest.substring(0, rest.length() - 1);
        }
        return PathUtils.decodePath(rest).replace('/', '\\');
    }

    private static String authority(String path) {
        int start = path.indexOf("://") + 3;
        int end = path.indexOf('/', start);
        return end < 0 ? path.substring(start) : path.substring(start, end);
    }

    private static String afterAuthority(String path) {
        int start = path.indexOf("://") + 3;
        int end = path.indexOf('/', start);
        return end < 0 ? "" : path.substring(end + 1);
    }
}
