/*
 * Walks a file, an archive or an archive-entry tree and adds file and folder counts and a total
 * byte size into its fields, which keep growing across countEntries calls. Entries inside an
 * opened archive recurse through listFiles, and a local archive file is expanded through
 * LocalFileOps2's flat listing. Every other path counts as one file. A given CancelToken is
 * checked at the start of each call, so a cancelled walk leaves partial totals.
 */
package app.promo;

import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;
import com.ez.fs.impl.local.LocalFileOps2;
import com.ez.io.archive.rar.RarArchiveEntryFile;
import com.ez.io.model.ArchiveEntryFile;

import java.io.File;

public class FileTreeCounter {
    long totalBytes = 0;
    int fileCount = 0;
    int dirCount = 0;
    private CancelToken cancelToken;

    public FileTreeCounter() {
    }

    public FileTreeCounter(CancelToken cancelToken) {
        this.cancelToken = cancelToken;
    }

    public void countEntries(File file) {
        if (null != cancelToken && cancelToken.isCancelled()) {
            return;
        }
        if (file instanceof ArchiveEntryFile) {
            if (file.isDirectory()) {
                dirCount++;
                File[] files = file.listFiles();
                for (File temp : files) {
                    countEntries(temp);
                }
            } else {
                // Encrypted RAR entries are skipped, adding neither to the count nor to the size.
                if (file instanceof RarArchiveEntryFile) {
                    if (!((RarArchiveEntryFile) file).getArchiveEntry()
                            .isEncrypted()) {
                        fileCount++;
                        totalBytes += file.length();
                    }
                } else {
                    fileCount++;
                    totalBytes += file.length();
                }
            }
        } else if (LocalFileOps2.isArchive(file.getPath())) {
            // The archive itself counts as one folder, so an archive listing 2 folders and 3 files
            // adds 3 folders and 3 files.
            dirCount++;

            // The archive listing already holds every entry at any depth, so each entry is
            // counted from its own type and size.
            for (FileEntry4 temp : LocalFileOps2.listEntries(file.getPath(),
                    FileFilter2.ALL)) {
                if (temp.getType().isDirectory()) {
                    dirCount++;
                } else {
                    fileCount++;
                    totalBytes += temp.size;
                }
            }
        } else {
            fileCount++;
            long size = LocalFileOps2.getSize(file.getPath());
            // When getSize returns -1, File.length supplies the size instead.
            if (-1 == size) {
                totalBytes += file.length();
            } else {
                totalBytes += size;
            }
        }
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getFileCount() {
        return fileCount;
    }

    public int getDirCount() {
        return dirCount;
    }
}
