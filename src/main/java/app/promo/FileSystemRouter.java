/*
 * Routes file operations on network paths to one of two back ends, chosen by host. Hosts live in
 * two static sets. Server hosts, which a plain jcifs listing reached, go to LocalFileSystem;
 * device hosts, which passed only the SMB2 check, go to SmbFileSystem. loadSmbHosts seeds the sets
 * from saved accounts and settings, and probeHost classifies a new host through addServer or
 * addDevice. Every routed operation first calls ensureAuthorized, so an unknown host is probed
 * before dispatch and, once a probe succeeds, is not probed again. requestUnlockForHost gates
 * device hosts behind the lock_SMB2 unlock feature.
 */
package app.promo;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.unlock.ThemeUnlockManager;
import com.ez.explorer.pop.app.unlock.UnlockManager2;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.TraceRoute;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.util.Logger;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileInfo;
import com.ez.fs.FileObject;
import com.ez.fs.FileObjectFilter;
import com.ez.fs.FileSystemException;
import com.hierynomus.ntlm.NtlmException;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import lombok.SneakyThrows;

/**
 * 外部借用这个类做各种协议的跳转
 *
 */

public class FileSystemRouter {

    /**
     * smb互斥锁
     */
    public static volatile boolean smbLocked = false;

    /**
     * smb开关
     */
    public static volatile boolean smbEnabled = AppSettings.getInstance().isSmbEnabled();

    /**
     * 能通过 NT 身份验证的服务器 host 集合
     */
    private static Set<String> serverHosts = new HashSet<String>();

    /**
     * 不能通过 NT 身份验证的 device (如两台苹果设备) host 集合，
     * ex：192.168.191.12， 192.168.191.132， 192.168.160.1
     */
    private static Set<String> deviceHosts = new HashSet<String>();

    /**
     * 选择的设备类型
     */
    private static HashMap<String, Integer> hostTypes = new HashMap<String, Integer>();

    /**
     * 从已保存的账户中加载 SMB host 及其类型
     */
    public static synchronized void loadSmbHosts() {
        // Any exception while reading accounts or settings is printed and ends the loop, so hosts
        // after the failing entry stay unloaded while those already added remain.
        try {
            for (FileObject file : AccountListProvider.getAccounts(FileExplorerApplication.getAppContext(),"")) {
                if (file == null) {
                    continue;
                }
                String path=file.getPath();
                // Null account entries and paths whose host is empty are skipped.
                String hostInfo = PathUtils.getHost(path);
                Logger.error("", "get smb info from preferences:" + path);
                Logger.error("", "host info:" + hostInfo);
                if (TextUtils.isEmpty(hostInfo)) {
                    continue;
                }

                // Stored protocol type 2, as written by addDevice, files the host as a device and
                // restores its host type into hostTypes; any other value, including 1 from
                // addServer, files it as a server.
                int type = AppSettings.getInstance().getProtocolType(hostInfo);
                if (type == 2) { //Device
                    deviceHosts.add(hostInfo);
                    Logger.error("", "" + deviceHosts);
                    int hostType = AppSettings.getInstance().getHostType(hostInfo);
                    hostTypes.put(hostInfo,hostType);
                } else {
                    serverHosts.add(hostInfo);
                    Logger.error("", "" + serverHosts);
                }
            }
        } catch (Exception throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 标记该 host 为可通过 NT 身份验证的服务器
     *
     * @param host
     */
    public static synchronized void addServer(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        Logger.error("", "" + host);
        // Persisting protocol type 1 lets loadSmbHosts rebuild serverHosts later; the host is not
        // removed from deviceHosts, and every routing method checks deviceHosts first.
        AppSettings.getInstance().setProtocolType(host, 1);
        serverHosts.add(host);
    }

    /**
     * 标记该 host 为需要 SMB2 辅助连接的设备
     *
     * @param host
     */
    public static synchronized void addDevice(String host,boolean isSmbServer) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        Logger.error("", "" + host);
        AppSettings appSettings = AppSettings.getInstance();
        //设置SMB助手类型
        appSettings.setProtocolType(host, 2);
        deviceHosts.add(host);
        // Removing the host from serverHosts means a former server host now routes only through
        // SmbFileSystem.
        serverHosts.remove(host);
        //如果进入的是SMB服务器，则对设备类型进行区分
        if (isSmbServer){
            // Host type 1 marks a device reached as an SMB server and 2 any other device;
            // requestUnlockForHost maps them to the trace names smbserver and smbdevice.
            hostTypes.put(host,1);
            appSettings.setHostType(host,1);
        }
        else{
            hostTypes.put(host,2);
            appSettings.setHostType(host,2);
        }
    }

    /**
     * 是普通的 server,不需要 lan-assist
     *
     * @param filePath
     */
    public static synchronized boolean isServer(String filePath) {
        // Only the host part is compared, so every path on the same host gives the same answer; a
        // host not yet probed gives false.
        String host = PathUtils.getHost(filePath);
        return serverHosts.contains(host);
    }

    /**
     * 该 host 需要设备辅助
     *
     * @param filePath
     */
    public static synchronized boolean isDevice(String filePath) {
        String host = PathUtils.getHost(filePath);
        return deviceHosts.contains(host);
    }

    /**
     * 确定该 host 是否支持常规 NT 身份验证，如果不检测到支持且客户端本身支持 SMB2，则进入辅助尝试请求 SMB2 文件可见性
     *
     * @param path
     * @return 0 - 可连接;-1 - 连接失败;-2 - 验证失败;-3 - 本地或非 SMB 路径
     */
    public static int probeHost(String path) {
        // Local paths return -3 before any network access; other non-SMB paths fall through to the
        // -3 at the end.
        if (PathUtils.isLocalPath(path)) {
            return -3;
        }
        if (PathUtils.isSmbPath(path)) {
            String hostInfo = PathUtils.getHost(path);
            int result = -2;
            try {
                String url = LocalFileSystem.buildUrl(path);
                // The first attempt lists the share with jcifs; a non-null listing counts as
                // success (0), and the host becomes a server.
                SmbFile smbFile = new SmbFile(url);
                String[] list = smbFile.list();
                result = list != null ? 0 : -1; //0是正常
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Logger.error("", "MalformedURLException:" + e);
                result = -1;
            } catch (SmbAuthException e) {
                // An authentication failure maps to -2; this catch must come before the
                // SmbException one, which would otherwise take it and give -1.
                e.printStackTrace();
                Logger.error("", "SmbAuthException:" + e);
                //可能会出现不给权限的情况
                result = -2;
            } catch (SmbException e) {
                e.printStackTrace();
                Logger.error("", "SmbException:" + e);
                result = -1;
            } catch (RuntimeException e) {
                e.printStackTrace();
                Logger.error("", "RuntimeException:" + e);
                // Unchecked errors count as authentication failure (-2); other checked exceptions
                // count as connection failure (-1).
                result = -2;
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("", "Exception:" + e);
                result = -1;
            }
            // A successful listing ends the probe here, so the SMB2 check below runs only when
            // jcifs failed.
            if (result == 0) {
                addServer(hostInfo);
                return result;
            }
            try {
                // If SmbFileSystem reports SMB2 support, the host becomes a device reached as an
                // SMB server and the result turns to 0. Otherwise the -1 or -2 from the first
                // attempt stays, unless this check itself throws. Example: jcifs throws
                // SmbAuthException (-2), the SMB2 check returns true, so the host is added as a
                // device and 0 is returned.
                boolean isSmb2Supported = SmbFileSystem.isSmb2Supported(path);
                if (isSmb2Supported) {
                    addDevice(hostInfo,true);
                    result = 0;
                }
            } catch (NtlmException e) {
                e.printStackTrace();
                Logger.error("", "NtlmException:" + e);
                result = -2;
            } catch (RuntimeException e) {
                e.printStackTrace();
                Logger.error("", "RuntimeException:" + e);
                e.printStackTrace();
                result = -2;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("", "Exception:" + e);
                result = -1;
            }
            return result;
        }
        return -3;
    }

    /**
     * 确保该路径的 host 已检测过，检测失败时抛出 FileSystemException
     *
     * @param path smb, ftp, lan:// 等协议的 path
     */
    @SneakyThrows
    private static void ensureAuthorized(String path) throws FileSystemException {
        // A host already in either set returns at once without network access; only an unknown
        // host triggers probeHost.
        String hostInfo = PathUtils.getHost(path);

        // 已经检测过是 special device, NT auth has failed
        if (deviceHosts.contains(hostInfo)) {
            return;
        }

        // 已经检测过，不是 special device,是 NT auth server or unknown smb2 device
        if (serverHosts.contains(hostInfo)) {
            return;
        }

        Logger.error("", "first check smb version:" + path);

        // The labelled block acts as an if: a probe result of 0 breaks out and returns, and any
        // other result, including -3 for local or non-SMB paths, reaches the throw. A failed probe
        // records nothing, so the next call probes the host again.
        header:
        {
            if (probeHost(path) == 0) {
                break header;
            }
            Logger.error("", "can not auth the smb server!");
            // Whatever probe code caused it, the failure is reported as a logon failure wrapped in
            // FileSystemException.
            throw new FileSystemException(new NtlmException("Logon failure"));
        }
    }

    /**
     * 解锁
     */
    private static boolean showUnlockDialogIfLocked() {
        String feature = "lock_SMB2";
        // When the lock_SMB2 feature is not available, a close-only dialog is shown and true tells
        // the caller the user was stopped; when it is available, false is returned and nothing is
        // shown.
        if (!UnlockManager2.isAvailable(feature, true)) {
            BaseDialog.Builder builder = new BaseDialog.Builder(FileExplorerActivity.getCurrent());
            builder.setTitle(R.string.unlock)
                    .setMessage(R.string.smb2_unlock_desc)
                    .setButton(R.string.action_close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            return true;
        }
        return false;
    }

    /**
     * @param smbPath smb文件夹
     */
    public static boolean requestUnlockForHost(String smbPath) {
        FileExplorerActivity activity = FileExplorerActivity.getCurrent();
        if (TextUtils.isEmpty(smbPath)){
            return false;
        }
        // 锁定状态，直接退出
        if (FileSystemRouter.smbLocked) {
            // While smbLocked is set, no dialog or card is shown and false is returned.
            return false;
        }
        // Only device hosts are gated; server hosts and unknown hosts return false so the caller
        // goes on.
        if (isDevice(smbPath)) {
            boolean existUnlock = showUnlockDialogIfLocked();
            if (existUnlock) {
                return true;
            }

            // An unlock record that is locked but not unlocked returns false without showing the
            // card; with no record, or once unlocked, the card below is shown.
            CardItem item = UnlockManager2.getUnlockInfo("lock_SMB2");
            if (item != null) {
                // 已锁定，但是并未解锁成功
                if (item.isLocked() && !item.isUnlocked()) {
                    return false;
                }
            }

            //这里需要判断是从SMB助手进还是SMB服务器进的
            String host = PathUtils.getHost(smbPath);
            // The trace defaults to smbFromInit and becomes smbserver or smbdevice from the
            // recorded host type; e.g. a host added by probeHost has type 1 and gives smbserver.
            String trace = "smbFromInit";
            if (hostTypes != null) {
                Integer hostType = hostTypes.get(host);
                if (hostType != null) {
                    if (hostType == 1) {
                        trace = "smbserver";
                    } else if (hostType == 2) {
                        trace = "smbdevice";
                    }
                }
            }
            // The chosen trace serves as both route and source of the card, and returning true
            // tells the caller an unlock card is up.
            ThemeUnlockManager.UnlockCardBuilder builder = new ThemeUnlockManager.UnlockCardBuilder();
            builder.setActivity(activity).setLimit(4).setMessage("").setTrace(TraceRoute.create(trace, ""));
            builder.setSource(trace);
            ThemeUnlockManager.getInstance().show(builder);
            return true;
        }
        return false;
    }

    @SneakyThrows
    public static List<FileObject> listFiles(String path, FileObjectFilter filter) {
        // Only listFiles calls SmbInitializer.initialize before routing.
        SmbInitializer.initialize();
        // Because deviceHosts is checked before serverHosts, a host present in both sets goes to
        // SmbFileSystem.
        ensureAuthorized(path);
        String hostInfo = PathUtils.getHost(path);
        if (deviceHosts.contains(hostInfo)) {
            return SmbFileSystem.listFiles(path, filter);
        }
        if (serverHosts.contains(hostInfo)) {
            return LocalFileSystem.listFiles(path, filter);
        }
        // This is reached when a host is in neither set after ensureAuthorized returned, for
        // example an empty host, which addServer and addDevice ignore.
        throw new FileSystemException("listFiles:No such FileSystem to handle:" + hostInfo);
    }

    @SneakyThrows
    public static boolean createFile(String path, boolean isDirectory) {
        ensureAuthorized(path);
        String hostInfo = PathUtils.getHost(path);
        if (deviceHosts.contains(hostInfo)) {
            return SmbFileSystem.createFile(path, isDirectory);
        }
        if (serverHosts.contains(hostInfo)) {
            return LocalFileSystem.createFile(path, isDirectory);
        }
        throw new FileSystemException("createFile:No such FileSystem to handle:" + hostInfo);
    }

    @SneakyThrows
    public static boolean exists(String path) {
        ensureAuthorized(path);
        String hostInfo = PathUtils.getHost(path);
        if (deviceHosts.contains(hostInfo)) {
            return SmbFileSystem.exists(path);
        }
        if (serverHosts.contains(hostInfo)) {
            return LocalFileSystem.exists(path);
        }
        throw new FileSystemException("exists:No such FileSystem to handle:" + hostInfo);
    }

    @SneakyThrows
    public static boolean deleteFile(Context context, String path) {
        ensureAuthorized(path);
        String hostInfo = PathUtils.getHost(path);
        if (deviceHosts.contains(hostInfo)) {
            return SmbFileSystem.deleteFile(context, path);
        }
        if (serverHosts.contains(hostInfo)) {
            return LocalFileSystem.deleteFile(context, path);
        }
        throw new FileSystemException("deleteFile:No such FileSystem to handle:" + hostInfo);
    }

    @SneakyThrows
    public static boolean renameFile(String srcPath, String dstPath) {
        // Only the source path is authorized and picks the back end; the destination is passed
        // through unchecked, even if it names another host.
        Logger.error("rename", "src:" + srcPath + "|dest:" + dstPath);
        ensureAuthorized(srcPath);
        String hostInfo = PathUtils.getHost(srcPath);
        if (deviceHosts.contains(hostInfo)) {
            return SmbFileSystem.renameFile(srcPath, dstPath);
        }
        if (serverHosts.contains(hostInfo)) {
            return LocalFileSystem.renameFile(srcPath, dstPath);
        }
        throw new FileSystemException("renameFile:No such FileSystem to handle:" + hostInfo);
    }

    @SneakyThrows
    public static boolean makeDirs(String path) {
        ensureAuthorized(path);
        String hostInfo = PathUtils.getHost(path);
        if (deviceHosts.contains(hostInfo)) {
            return SmbFileSystem.makeDirs(path);
        }
        if (serverHosts.contains(hostInfo)) {
            return LocalFileSystem.makeDirs(path);
        }
        throw new FileSystemException("mkDirs:No such FileSystem to handle:" + hostInfo);
    }

    @SneakyThrows
    public static long getFileLength(String sourcePath) {
        ensureAuthorized(sourcePath);
        String hostInfo = PathUtils.getHost(sourcePath);
        if (deviceHosts.contains(hostInfo)) {
            return SmbFileSystem.getFileLength(sourcePath);
        }
        if (serverHosts.contains(hostInfo)) {
            return LocalFileSystem.getFileLength(sourcePath);
        }
        throw new FileSystemException("getFileLength:No such FileSystem to handle:" + hostInfo);
    }

    @SneakyThrows
    public static boolean isDirectory(String path) {
        ensureAuthorized(path);
        String hostInfo = PathUtils.getHost(path);
        if (deviceHosts.contains(hostInfo)) {
            return SmbFileSystem.isDirectory(path);
        }
        if (serverHosts.contains(hostInfo)) {
            return LocalFileSystem.isDirectory(path);
        }
        throw new FileSystemException("isDir:No such FileSystem to handle:" + hostInfo);
    }

    @SneakyThrows
    public static boolean moveFile(String srcPath, String dstPath) {
        ensureAuthorized(srcPath);
        String hostInfo = PathUtils.getHost(srcPath);
        if (deviceHosts.contains(hostInfo)) {
            // Device hosts carry out a move as an SMB rename of source to destination, while
            // server hosts use LocalFileSystem.moveFile.
            return SmbFileSystem.renameFile(srcPath, dstPath);
        }
        if (serverHosts.contains(hostInfo)) {
            return LocalFileSystem.moveFile(srcPath, dstPath);
        }
        throw new FileSystemException("moveFile:No such FileSystem to handle:" + hostInfo);
    }

    @SneakyThrows
    public static FileInfo getFileInfo(String path) {
        ensureAuthorized(path);
        String hostInfo = PathUtils.getHost(path);
        if (deviceHosts.contains(hostInfo)) {
            return SmbFileSystem.getFileInfo(path);
        }
        if (serverHosts.contains(hostInfo)) {
            return LocalFileSystem.getFileInfo(path);
        }
        throw new FileSystemException("getFileInfo:No such FileSystem to handle:" + hostInfo);
    }

    @SneakyThrows
    public static InputStream getFileInputStream(String sourcePath, long start) {
        ensureAuthorized(sourcePath);
        String hostInfo = PathUtils.getHost(sourcePath);
        if (deviceHosts.contains(hostInfo)) {
            return SmbFileSystem.getFileInputStream(sourcePath, start);
        }
        if (serverHosts.contains(hostInfo)) {
            return LocalFileSystem.getFileInputStream(sourcePath, start);
        }
        throw new FileSystemException("getFileInputStream:No such FileSystem to handle:" + hostInfo);
    }

    @SneakyThrows
    public static OutputStream getFileOutputStream(String targetPath, long start) {
        ensureAuthorized(targetPath);
        String hostInfo = PathUtils.getHost(targetPath);
        if (deviceHosts.contains(hostInfo)) {
            // Device hosts use the offset-taking getFileOutputStreamAt; openOutputStream below
            // uses the variant without an offset.
            return SmbFileSystem.getFileOutputStreamAt(targetPath, start);
        }
        if (serverHosts.contains(hostInfo)) {
            return LocalFileSystem.getFileOutputStream(targetPath, start);
        }
        throw new FileSystemException("getFileOutputStream:No such FileSystem to handle:" + hostInfo);
    }

    @SneakyThrows
    public static OutputStream openOutputStream(String targetPath) {
        ensureAuthorized(targetPath);
        String hostInfo = PathUtils.getHost(targetPath);
        if (deviceHosts.contains(hostInfo)) {
            return SmbFileSystem.getFileOutputStream(targetPath);
        }
        if (serverHosts.contains(hostInfo)) {
            return LocalFileSystem.openOutputStream(targetPath);
        }
        throw new FileSystemException("getFileOutputStream:No such FileSystem to handle:" + hostInfo);
    }

    public static FileObject getFileEntry(String path) {
        // Unlike the other routed methods, an authorization failure is turned into null, and an
        // unrouted host also gives null instead of an exception.
        try {
            ensureAuthorized(path);
        } catch (FileSystemException e) {
            //检测失败时返回null
            return null;
        }
        String hostInfo = PathUtils.getHost(path);
        if (deviceHosts.contains(hostInfo)) {
            return SmbFileSystem.getFileObject(path);
        }
        if (serverHosts.contains(hostInfo)) {
            return LocalFileSystem.getFileEntry(path);
        }
        return null;
    }

    @SneakyThrows
    public static void adjustDestFileProperties(String path, FileObject sourceFile) {
        // The source FileObject is handed to the back end that owns the destination path, and only
        // the destination host is authorized.
        ensureAuthorized(path);
        String hostInfo = PathUtils.getHost(path);
        if (deviceHosts.contains(hostInfo)) {
            SmbFileSystem.adjustDestFileProperties(path, sourceFile);
            return;
        }
        if (serverHosts.contains(hostInfo)) {
            LocalFileSystem.adjustDestFileProperties(path, sourceFile);
            return;
        }
        throw new FileSystemException("adjustDestFileProperites:No such FileSystem to handle:" + hostInfo);
    }
}
