package app.promo;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.DiskShare;

import java.io.IOException;
import java.util.Set;

/** A share of an SMB2 host; paths are whole smb:// paths. */
class SmbShare {
    final DiskShare disk;

    SmbShare(DiskShare disk) {
        this.disk = disk;
    }

    public boolean folderExists(String path) {
        return disk.folderExists(SmbAccess.relativePath(path));
    }

    public boolean fileExists(String path) {
        return disk.fileExists(SmbAccess.relativePath(path));
    }

    /**
     * SMB2ShareAccess.ALL lets other handles read, write or delete the file while this one is
     * open; the file attributes and create options are left null.
     */
    public RemoteFile openFile(String path, Set<AccessMask> access, SMB2CreateDisposition disposition) throws IOException {
        return new RemoteFile(disk.openFile(SmbAccess.relativePath(path), access, null, SMB2ShareAccess.ALL, disposition, null));
    }
}
