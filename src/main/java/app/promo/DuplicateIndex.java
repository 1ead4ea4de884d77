/*
 * Finds files with the same content among scanned files. add() puts each non-empty FileEntry4 of a
 * FileSummary into a bucket by byte length. complete() then MD5-hashes only the buckets holding
 * two or more files, and keeps each set of two or more equal hashes as a group. getGroups()
 * returns a new outer list that still shares the inner group lists, and delete() removes files
 * from disk and from their groups. All methods that touch the collections lock the index; cancel()
 * only sets a volatile flag, which complete() checks before each size bucket.
 */
package app.promo;

import com.ez.fs.FileEntry4;
import com.ez.fs.FileStat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the scanned files by size; when the scan is complete, files of one size are compared by
 * MD5 of their content, and those that match form the duplicate groups.
 */
public class DuplicateIndex {
    private int sourceType;
    private final List<String> scanRoots = new ArrayList<>();
    /**
     * Only files of equal length can have equal content, so hashing is limited to the lists here
     * that hold two or more files.
     */
    private final Map<Long, List<FileEntry4>> bySize = new HashMap<>();
    private final List<List<FileEntry4>> groups = new ArrayList<>();
    /**
     * Volatile so that cancel(), which takes no lock, is seen by complete() while complete() holds
     * the lock.
     */
    private volatile boolean cancelled;

    public DuplicateIndex(int sourceType) {
        this.sourceType = sourceType;
    }

    public synchronized void reset() {
        bySize.clear();
        groups.clear();
        scanRoots.clear();
        cancelled = false;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public synchronized void setScanRoots(List<String> roots) {
        // Appends to the roots already held; only reset() clears them.
        scanRoots.addAll(roots);
    }

    public synchronized void add(FileSummary summary) {
        for (FileStat f : summary.files) {
            // Zero-length files are skipped, so empty files never form a group, and entries that
            // are not FileEntry4 are skipped as well.
            if (f instanceof FileEntry4 && f.length() > 0) {
                List<FileEntry4> same = bySize.get(f.length());
                if (same == null) {
                    bySize.put(f.length(), same = new ArrayList<>());
                }
                same.add((FileEntry4) f);
            }
        }
    }

    public synchronized void complete() {
        groups.clear();
        for (List<FileEntry4> same : bySize.values()) {
            // A file that is alone at its size cannot be a duplicate. After cancel(), the
            // remaining buckets are skipped and the groups found so far stay.
            if (same.size() < 2 || cancelled) {
                continue;
            }
            Map<String, List<FileEntry4>> byHash = new HashMap<>();
            for (FileEntry4 f : same) {
                String hash = md5(new File(f.getAbsolutePath()));
                // A file that cannot be read or hashed is left out of every group.
                if (hash == null) {
                    continue;
                }
                List<FileEntry4> group = byHash.get(hash);
                if (group == null) {
                    byHash.put(hash, group = new ArrayList<>());
                }
                group.add(f);
            }
            for (List<FileEntry4> group : byHash.values()) {
                // Example: A, B and C share a length and hash to h1, h2 and h1, which gives
                // {h1:[A,C], h2:[B]}; only [A,C] becomes a group.
                if (group.size() > 1) {
                    groups.add(group);
                }
            }
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public synchronized List<List<FileEntry4>> getGroups() {
        return new ArrayList<>(groups);
    }

    /** Deletes the files; each leaves its group, and a group left with one file is no longer a duplicate. */
    public synchronized boolean delete(List<DeleteRequest> requests) {
        boolean all = true;
        for (DeleteRequest request : requests) {
            // A failed delete makes the result false but leaves that path in its groups.
            if (!new File(request.path).delete()) {
                all = false;
                continue;
            }
            // Both loops run backwards, so remove(i) and remove(j) never shift an index that has
            // not been visited yet.
            for (int i = groups.size() - 1; i >= 0; i--) {
                List<FileEntry4> group = groups.get(i);
                for (int j = group.size() - 1; j >= 0; j--) {
                    if (group.get(j).getAbsolutePath().equals(request.path)) {
                        group.remove(j);
                    }
                }
                // Example: removing one file from the group [A,C] leaves [C], and that group is
                // dropped.
                if (group.size() < 2) {
                    groups.remove(i);
                }
            }
        }
        return all;
    }

    private static String md5(File f) {
        try (InputStream in = new FileInputStream(f)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // read() returns -1 at the end of the stream. With a non-empty buffer it never returns
            // 0, so the loop ends only at end of stream.
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            // Signum 1 reads the digest as a positive number. toString(16) drops leading zeros, so
            // the string can be shorter than 32 characters, but every file is hashed the same way
            // and equal content still gives equal strings.
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (IOException | NoSuchAlgorithmException e) {
            // Null tells complete() to skip this file.
            return null;
        }
    }
}
