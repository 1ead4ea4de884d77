package app.promo;

import android.content.Context;

import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileInfo;
import com.ez.fs.FileObject;
import com.ez.fs.FileObjectFilter;
import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msdtyp.FileTime;
import com.hierynomus.msfscc.FileAttributes;
import com.hierynomus.msfscc.fileinformation.FileAllInformation;
import com.hierynomus.msfscc.fileinformation.FileBasicInformation;
import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.File;
import com.hierynomus.smbj.share.PipeShare;
import com.rapid7.client.dcerpc.mssrvs.ServerService;
import com.rapid7.client.dcerpc.mssrvs.dto.NetShareInfo1;
import com.rapid7.client.dcerpc.Interface;
import com.rapid7.client.dcerpc.transport.SMBTransport;
import com.rapid7.helper.smbj.share.NamedPipe;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Files of SMB hosts that only speak SMB2 or later (jcifs can't reach them), through smbj. Folders
 * of the share are listed; a host's own list of shares through srvsvc (dcerpc over smbj's session).
 */
public class SmbFileSystem {

    /** True when the host answers SMB2 and lets the path's account (or the guest) in. */
    public static boolean isSmb2Supported(String path) throws IOException {
        String hostAndPort = PathUtils.getHostAndPort(path);
        String host = PathUtils.getHost(path);
        int port = hostAndPort.equals(host) ? 445 : Integer.parseInt(hostAndPort.substring(host.length() + 1));
        if (new SmbNegotiator(host, port).negotiate() != 2) {
            return false;
        }
        SmbAccess.getSession(path);
        return true;
    }

    private static String dir(String path) {
        return path.endsWith("/") ? path : path + "/";
    }

    public static List<FileObject> listFiles(String path, FileObjectFilter filter) throws IOException {
        List<FileObject> result = new ArrayList<>();
        if (SmbAccess.shareName(path).length() == 0) {
            Session session = SmbAccess.getSession(path);
            try (NamedPipe pipe = new NamedPipe(session, (PipeShare) session.connectShare("IPC$"), "srvsvc")) {
                SMBTransport transport = new SMBTransport(pipe);
                transport.bind(Interface.SRVSVC_V3_0, Interface.NDR_32BIT_V2);
                for (NetShareInfo1 info : new ServerService(transport).getShares1()) {
                    Smb2Entry entry = new Smb2Entry(dir(path) + info.getNetName() + "/", true);
                    if (info.getType() == 0 && !info.getNetName().endsWith("$") && (filter == null || filter.accept(entry))) {
                        result.add(entry);
                    }
                }
            }
            return result;
        }
        SmbShare share = SmbAccess.getDiskShare(path);
        for (FileIdBothDirectoryInformation info : share.disk.list(SmbAccess.relativePath(path))) {
            String name = info.getFileName();
            if (name.equals(".") || name.equals("..")) {
                continue;
            }
            boolean folder = (info.getFileAttributes() & FileAttributes.FILE_ATTRIBUTE_DIRECTORY.getValue()) != 0;
            Smb2Entry entry = new Smb2Entry(new FileInfo(name, info.getFileAttributes(), info.getEndOfFile(),
                    info.getLastWriteTime().toEpochMillis()), dir(path) + name + (folder ? "/" : ""));
            if (filter == null || filter.accept(entry)) {
                result.add(entry);
            }
        }
        return result;
    }

    public static boolean createFile(String path, boolean isDirectory) throws IOException {
        SmbShare share = SmbAccess.getDiskShare(path);
        if (isDirectory) {
            share.disk.mkdir(SmbAccess.relativePath(path));
        } else {
            share.openFile(path, EnumSet.of(AccessMask.GENERIC_WRITE), SMB2CreateDisposition.FILE_CREATE).close();
        }
        return true;
    }

    public static boolean exists(String path) throws IOException {
        SmbShare share = SmbAccess.getDiskShare(path);
        return share.fileExists(path) || share.folderExists(path);
    }

    public static boolean deleteFile(Context context, String path) throws IOException {
        SmbShare share = SmbAccess.getDiskShare(path);
        if (share.folderExists(path)) {
            share.disk.rmdir(SmbAccess.relativePath(path), true);
        } else {
            share.disk.rm(SmbAccess.relativePath(path));
        }
        return true;
    }

    /** Within one share. */
    public static boolean renameFile(String srcPath, String dstPath) throws IOException {
        SmbShare share = SmbAccess.getDiskShare(srcPath);
        try (com.hierynomus.smbj.share.DiskEntry entry = share.folderExists(srcPath)
                ? share.disk.openDirectory(SmbAccess.relativePath(srcPath), EnumSet.of(AccessMask.DELETE, AccessMask.GENERIC_READ), null, com.hierynomus.mssmb2.SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, null)
                : share.openFile(srcPath, EnumSet.of(AccessMask.DELETE, AccessMask.GENERIC_READ), SMB2CreateDisposition.FILE_OPEN).file) {
            entry.rename(SmbAccess.relativePath(dstPath));
        }
        return true;
    }

    public static boolean makeDirs(String path) throws IOException {
        SmbShare share = SmbAccess.getDiskShare(path);
        String made = "";
        for (String part : SmbAccess.relativePath(path).split("\\\\")) {
            made = made.length() == 0 ? part : made + "\\" + part;
            if (part.length() > 0 && !share.disk.folderExists(made)) {
                share.disk.mkdir(made);
            }
        }
        return true;
    }

    private static FileAllInformation info(String path) throws IOException {
        return SmbAccess.getDiskShare(path).disk.getFileInformation(SmbAccess.relativePath(path));
    }

    public static long getFileLength(String path) throws IOException {
        return info(path).getStandardInformation().getEndOfFile();
    }

    public static boolean isDirectory(String path) throws IOException {
        return SmbAccess.getDiskShare(path).folderExists(path);
    }

    public static FileInfo getFileInfo(String path) throws IOException {
        FileAllInformation all = info(path);
        return new FileInfo(PathUtils.getFileName(path), all.getBasicInformation().getFileAttributes(),
                all.getStandardInformation().getEndOfFile(), all.getBasicInformation().getLastWriteTime().toEpochMillis());
    }

    public static InputStream getFileInputStream(String path, long start) throws IOException {
        return new SmbInputStream(SmbAccess.getDiskShare(path), path, start, getFileLength(path) - start);
    }

    /** Writes from the offset on (the file is made when missing). */
    public static OutputStream getFileOutputStreamAt(String path, final long start) throws IOException {
        final File file = SmbAccess.getDiskShare(path).openFile(path, EnumSet.of(AccessMask.GENERIC_WRITE), SMB2CreateDisposition.FILE_OPEN_IF).file;
        return new OutputStream() {
            private long offset = start;

            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                offset += file.write(b, offset, off, len);
            }

            @Override
            public void close() {
                file.close();
            }
        };
    }

    /** A new file, or the old one emptied; closing the stream closes the file. */
    public static OutputStream getFileOutputStream(String path) throws IOException {
        final File file = SmbAccess.getDiskShare(path).openFile(path, EnumSet.of(AccessMask.GENERIC_WRITE), SMB2CreateDisposition.FILE_OVERWRITE_IF).file;
        return new java.io.FilterOutputStream(file.getOutputStream()) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                super.close();
                file.close();
            }
        };
    }

    public static FileObject getFileObject(String path) {
        try {
            SmbShare share = SmbAccess.getDiskShare(path);
            boolean folder = share.folderExists(path);
            return folder || share.fileExists(path) ? new Smb2Entry(path, folder) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The copy keeps the source's time. */
    public static void adjustDestFileProperties(String path, FileObject source) throws IOException {
        if (source.lastModified() <= 0) {
            return;
        }
        FileBasicInformation basic = info(path).getBasicInformation();
        FileTime time = FileTime.ofEpochMillis(source.lastModified());
        SmbAccess.getDiskShare(path).disk.setFileInformation(SmbAccess.relativePath(path),
                new FileBasicInformation(basic.getCreationTime(), basic.getLastAccessTime(), time, basic.getChangeTime(), basic.getFileAttributes()));
    }
}
