package com.ez.fs.util;

import com.ez.explorer.util.AudioUtils;

import java.io.File;
import java.util.List;

/**
 * Counts and sizes of the files below some folders, by kind: first images, second audio, third
 * video, fourth documents, fifth archives and packages, sixth everything else.
 */
public class DirStats {
    public long firstCount, firstSize, secondCount, secondSize, thirdCount, thirdSize;
    public long fourthCount, fourthSize, fifthCount, fifthSize, sixthCount, sixthSize;
    public long folderCount, totalCount, totalSize;
    private FileVisitor visitor;
    private volatile boolean cancelled;

    /** Told of each file as the walk reaches it; override visit or onFileVisited. */
    public abstract static class FileVisitor {
        public void visit(File file) {
            onFileVisited(file);
        }

        public void onFileVisited(File file) {
        }
    }

    protected DirStats() {
    }

    public DirStats(FileVisitor visitor) {
        this.visitor = visitor;
    }

    /** Walks the files and folders given; false when cancelled before the end. */
    public boolean scan(List<File> files) {
        for (File f : files) {
            if (cancelled) {
                return false;
            }
            walk(f);
        }
        return !cancelled;
    }

    private void walk(File f) {
        if (cancelled) {
            return;
        }
        if (f.isDirectory()) {
            folderCount++;
            File[] children = f.listFiles();
            if (children != null) {
                for (File c : children) {
                    walk(c);
                }
            }
            return;
        }
        addFile(f.getName(), f.length());
        if (visitor != null) {
            visitor.visit(f);
        }
    }

    /** Counts one file of the given name and size. */
    protected void addFile(String name, long size) {
        totalCount++;
        totalSize += size;
        int type = AudioUtils.getFileType(name);
        if (AudioUtils.isImage(type)) {
            firstCount++;
            firstSize += size;
        } else if (AudioUtils.isAudio(type)) {
            secondCount++;
            secondSize += size;
        } else if (AudioUtils.isVideo(type)) {
            thirdCount++;
            thirdSize += size;
        } else if (AudioUtils.isDocument(type)) {
            fourthCount++;
            fourthSize += size;
        } else if (type > 0) {
            fifthCount++;
            fifthSize += size;
        } else {
            sixthCount++;
            sixthSize += size;
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public long getFileCount() {
        return totalCount;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getSize() {
        return totalSize;
    }
}
