/*
 * Walks one or more file trees depth first and totals, per node, file and directory counts, byte
 * sizes, estimated on-disk sizes, type categories and hidden, cache and temp files. A constructor
 * makes one root ScanNode per input path and puts it on both nodeList and pendingStack. execute
 * peeks the stack, lists each unvisited directory through the FileSystem and counts every entry
 * with visitEntry. It then pushes the child nodes that visitEntry created, and pops a node when it
 * meets it again after its children. Entries arrive either as the listing's return value or
 * through onEvent type 11 during the listing, and currentNode, currentFlag and entriesPushed carry
 * the listing's context between those two routes.
 */
package app.promo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import com.ez.explorer.util.AudioUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.pop.app.log.LogFileItem;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;
import com.ez.fs.FileSystem;
import com.ez.fs.impl.local.LocalFile;
import com.ez.fs.util.FileSizeFormatter;

public class FileScanTask extends FileTask {
    /**
     * fromSource value handed to every entry of the directory being listed, read by visitEntry
     * calls made from onEvent.
     */
    boolean currentFlag;
    /**
     * Directory being listed; reset to null after a successful listing, so a type 11 event
     * arriving outside a listing is ignored.
     */
    ScanNode currentNode;
    private FileSystem fileSystem;
    private boolean includeHidden = false;
    /**
     * One root node per input path, in input order; getTotals sums these.
     */
    volatile List<ScanNode> nodeList = new ArrayList<>();
    /**
     * A node stays on the stack until it is peeked with visited already set, so it completes only
     * after all of its children.
     */
    Stack<ScanNode> pendingStack = new Stack<>();
    /**
     * Taken from the first input path only and used for the disk-size estimate of every entry.
     */
    private long totalSpace = 0;
    /**
     * The default of MODE_FLAT (1) lacks the FLAG_SIZES bit (2), so category totals stay zero
     * unless setScanFlags passes a value such as 3.
     */
    private int scanFlags = MODE_FLAT;
    private boolean recurse = true;
    /**
     * True only when the first input path is local; otherwise diskSize is never accumulated.
     */
    private boolean hasSizeInfo = false;
    private boolean useCustomFilter = false;
    private int filterMode;

    // set when the file system delivers entries through event 11 while listing
    boolean entriesPushed = false;
    public static int MODE_FLAT = 1;
    public static int FLAG_SIZES = 2;

    /**
     * Counts for one directory or root file. Direct entries are added to the node itself, and
     * updateParents adds each descendant file to every ancestor, so a node's totals cover its
     * whole subtree.
     */
    public static class ScanNode {
        public long audioCount;
        public long audioSize;
        public long archiveCount;
        public long archiveSize;
        public ArrayList<ScanNode> children;
        public long diskSize;
        public int dirCount;
        public boolean done;
        public long documentCount;
        public long documentSize;
        /**
         * When true, execute checks the directory against the storage roots before listing it;
         * children inherit the value that is in effect when their parent is listed.
         */
        public boolean fromSource;
        public int fileCount;
        public FileEntry4 file;
        public long imageCount;
        public long imageSize;
        public long otherCount;
        public long otherSize;
        public ScanNode parent;
        public String path;
        public long size;
        public long videoCount;
        public long videoSize;
        /**
         * visited is set once the node has been listed or counted; done is set when it is popped
         * after its children.
         */
        public boolean visited;
        public long systemCount, systemSize, cacheCount, cacheSize, tempCount, tempSize;

        public ScanNode() {
            this.size = 0L;
            this.diskSize = 0L;
            this.fileCount = 0;
            this.dirCount = 0;
            this.documentSize = 0L;
            this.documentCount = 0L;
            this.imageSize = 0L;
            this.imageCount = 0L;
            this.videoSize = 0L;
            this.videoCount = 0L;
            this.audioSize = 0L;
            this.audioCount = 0L;
            this.archiveSize = 0L;
            this.archiveCount = 0L;
            this.otherSize = 0L;
            this.otherCount = 0L;
            this.fromSource = false;
            this.visited = false;
            this.done = false;
            this.children = new ArrayList<>();
            this.parent = null;
        }
    }

    public void setScanFlags(int flags) {
        this.scanFlags = flags;
    }

    public List<ScanNode> getNodes() {
        return this.nodeList;
    }

    /**
     * With a single root, the root node itself is returned rather than a new sum, so later changes
     * to that node show through.
     */
    public ScanNode getTotals() {
        if (this.nodeList.size() == 0) {
            return null;
        }
        if (this.nodeList.size() == 1) {
            return this.nodeList.get(0);
        }
        ScanNode totals = new ScanNode();
        for (int i = 0; i < this.nodeList.size(); i++) {
            ScanNode node = this.nodeList.get(i);
            totals.size += node.size;
            if (this.hasSizeInfo) {
                totals.diskSize += node.diskSize;
            }
            totals.fileCount += node.fileCount;
            totals.dirCount += node.dirCount;
            totals.documentSize += node.documentSize;
            totals.documentCount += node.documentCount;
            totals.imageSize += node.imageSize;
            totals.imageCount += node.imageCount;
            totals.videoSize += node.videoSize;
            totals.videoCount += node.videoCount;
            totals.audioSize += node.audioSize;
            totals.audioCount += node.audioCount;
            totals.archiveSize += node.archiveSize;
            totals.archiveCount += node.archiveCount;
            totals.otherSize += node.otherSize;
            totals.otherCount += node.otherCount;
            totals.systemCount += node.systemCount;
            totals.systemSize += node.systemSize;
            totals.cacheCount += node.cacheCount;
            totals.cacheSize += node.cacheSize;
            totals.tempCount += node.tempCount;
            totals.tempSize += node.tempSize;
        }
        return totals;
    }

    public FileScanTask(FileSystem fileSystem, List<FileItem> paths, boolean useCustomFilter, int filterMode) {
        this(fileSystem, paths);
        this.useCustomFilter = useCustomFilter;
        this.filterMode = filterMode;
    }

    public FileScanTask(List<FileEntry4> paths, FileSystem fileSystem) {
        this(paths, fileSystem, false);
    }

    public void setRecurse(boolean flag) {
        this.recurse = flag;
    }

    /**
     * The first matching test wins, so a category that several predicates accept is counted in
     * just one bucket, checked in the order audio, image, video, document, the archive-like group,
     * then other.
     */
    private void addCategory(ScanNode parent, int category, long size) {
        if (AudioUtils.isAudio(category)) {
            parent.audioSize += size;
            parent.audioCount++;
        } else if (AudioUtils.isImage(category)) {
            parent.imageSize += size;
            parent.imageCount++;
        } else if (AudioUtils.isVideo(category)) {
            parent.videoSize += size;
            parent.videoCount++;
        } else if (AudioUtils.isDocument(category)) {
            parent.documentSize += size;
            parent.documentCount++;
        } else if (AudioUtils.isArchive(category) || AudioUtils.isCompressed(category) || AudioUtils.isPackage(category) || AudioUtils.isDiskImage(category) || AudioUtils.isBackup(category)) {
            parent.archiveSize += size;
            parent.archiveCount++;
        } else {
            parent.otherSize += size;
            parent.otherCount++;
        }
    }

    /**
     * Starts at the parent, because the caller has already counted the entry on component itself.
     * A directory raises only dirCount; a file raises fileCount, size, diskSize and, with
     * FLAG_SIZES, its category. Example: a 100-byte file in b under root a adds 100 to a.size
     * here, after the caller added it to b.size.
     */
    void updateParents(ScanNode component, boolean isDir, long size, int category) {
        for (ScanNode p = component.parent; p != null; p = p.parent) {
            if (isDir) {
                p.dirCount++;
            } else {
                p.fileCount++;
                p.size += size;
                if (this.hasSizeInfo) {
                    p.diskSize += FileSizeFormatter.getDiskSize(size, this.totalSpace);
                }
                if ((this.scanFlags & FLAG_SIZES) != 0) {
                    addCategory(p, category, size);
                }
            }
        }
    }

    /**
     * Counts one listed entry into component and its ancestors and publishes progress. Any
     * exception partway through skips the rest of the counting for that entry.
     */
    void visitEntry(ScanNode component, FileEntry4 entry, boolean fromSource) {
        try {
            this.state.message = entry.getPath();
            if (entry.getType().isDirectory()) {
                component.dirCount++;
                // state.fileCount counts directories as well as files.
                this.state.fileCount++;
                // Without recursion a subdirectory is still counted, but no node is created for
                // it, so it is never listed.
                if (this.recurse) {
                    ScanNode newNode = new ScanNode();
                    newNode.path = entry.getPath();
                    newNode.parent = component;
                    newNode.file = entry;
                    newNode.fromSource = fromSource;
                    component.children.add(newNode);
                }
                updateParents(component, true, 0L, 0);
                notifyState(this.state);
                return;
            }
            if (!acceptEntry(entry)) {
                FileEntry4 fileEntry4 = null;
                if (currentParent() != null) {
                    fileEntry4 = currentParent().file;
                }
                setCurrentEntry(fileEntry4);
            }
            component.fileCount++;
            this.state.fileCount++;
            long size = entry.length();
            component.size += size;
            if (this.hasSizeInfo) {
                component.diskSize += FileSizeFormatter.getDiskSize(size, this.totalSpace);
            }
            int category = AudioUtils.getFileType(entry.getPath());
            if ((this.scanFlags & FLAG_SIZES) != 0) {
                addCategory(component, category, size);
            }
            this.state.totalSize += size;
            updateParents(component, false, size, category);
            // Unlike updateParents, addSpecial also counts the entry on component itself.
            addSpecial(component, entry.getPath(), size);
            notifyState(this.state);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean execute() {
        // A fresh copy for each run; each storage root is removed once it has been matched.
        List<String> sdCardPaths = new ArrayList<>();
        sdCardPaths.addAll(PathUtils.getStoragePaths());
        while (this.pendingStack.size() > 0) {
            if (isCancelled()) {
                return false;
            }
            ScanNode component = this.pendingStack.peek();
            if (component.visited) {
                component.done = true;
                this.pendingStack.pop();
            } else {
                boolean fromSource = component.fromSource;
                // Child nodes are created only for directories, so a non-directory node here is
                // always a root.
                if (!component.file.getType().isDirectory()) {
                    if (acceptEntry(component.file)) {
                        component.visited = true;
                        component.fileCount++;
                        this.state.fileCount++;
                        long size = component.file.length();
                        component.size += size;
                        if (this.hasSizeInfo) {
                            component.diskSize += FileSizeFormatter.getDiskSize(size, this.totalSpace);
                        }
                        this.state.totalSize += size;
                        int category = AudioUtils.getFileType(component.file.getPath());
                        if ((this.scanFlags & FLAG_SIZES) != 0) {
                            addCategory(component, category, size);
                        }
                        updateParents(component, false, size, category);
                        addSpecial(component, component.file.getPath(), size);
                        notifyState(this.state);
                    } else {
                        // A rejected root file ends the whole scan with false.
                        return false;
                    }
                } else {
                    if (fromSource) {
                        String path = PathUtils.findStoragePath(component.file.getPath());
                        if (path != null) {
                            int match = 0;
                            // Linear search for the root still left in the list; a root already
                            // removed falls through to the skip below.
                            while (match < sdCardPaths.size() && !path.equals(sdCardPaths.get(match))) {
                                match++;
                            }
                            // each storage root is scanned only once
                            if (match >= sdCardPaths.size()) {
                                this.pendingStack.pop();
                                continue;
                            }
                            sdCardPaths.remove(match);
                            // Entries under a matched storage root or mount point are not checked
                            // again.
                            fromSource = false;
                        } else if (PathUtils.findMountPoint(component.file.getPath()) != null) {
                            fromSource = false;
                        }
                    }
                    // A directory counts itself, and visitEntry adds each descendant directory, so
                    // a root's dirCount is 1 plus all directories below it.
                    component.dirCount++;
                    notifyState(this.state);
                    List<FileEntry4> files;
                    try {
                        // These three fields must be set before listFiles, because type 11 events
                        // raised during the listing read them.
                        this.currentNode = component;
                        this.currentFlag = fromSource;
                        this.entriesPushed = false;
                        // LogFileItem entries are listed again as plain local files found by path.
                        if (component.file instanceof LogFileItem) {
                            LocalFile localFile = new LocalFile(new File(component.file.getPath()));
                            files = this.fileSystem.listFiles(localFile, false, FileFilter2.DEFAULT);
                        } else if (this.useCustomFilter) {
                            files = this.fileSystem.listFiles(component.file, false, this.fileSystem.getFilter(this.filterMode));
                        } else {
                            files = this.fileSystem.listFiles(component.file, false, FileFilter2.DEFAULT);
                        }
                        // entries already delivered through event 11 are not visited again
                        if (!this.entriesPushed && files != null) {
                            Iterator<FileEntry4> it = files.iterator();
                            while (it.hasNext()) {
                                FileEntry4 entry = it.next();
                                visitEntry(this.currentNode, entry, this.currentFlag);
                            }
                        }
                        this.currentNode = null;
                    } catch (Exception e) {
                        return false;
                    }
                    // A null listing marks the directory done without pushing any children it may
                    // have gained through events.
                    if (files == null) {
                        component.visited = true;
                        continue;
                    }
                    if (isCancelled()) {
                        notifyState(this.state);
                        return false;
                    }
                    // Children go on top of the component, so they finish before it; the last
                    // child created is listed first.
                    for (int match2 = 0; match2 < component.children.size(); match2++) {
                        this.pendingStack.push(component.children.get(match2));
                    }
                    component.visited = true;
                }
            }
        }
        // Event 0 goes to the base handler once the stack is empty.
        onEvent(0, (Object) null);
        return true;
    }

    @Override
    public void onEvent(int type, Object... args) {
        if (type == 10) {
            this.state.stage = ((Integer) args[0]).intValue();
            notifyState(this.state);
        } else if (type != 11) {
            super.onEvent(type, args);
        } else if (!this.useCustomFilter) {
            this.entriesPushed = true;
            FileEntry4 e = (FileEntry4) args[0];
            if (this.currentNode != null && e != null) {
                visitEntry(this.currentNode, e, this.currentFlag);
            }
        }
    }

    /**
     * Every entry is accepted here; in execute a rejected root file stops the scan.
     */
    protected boolean acceptEntry(FileEntry4 entry) {
        return true;
    }

    /**
     * Parent of the directory being listed, or null when no listing is in progress or the
     * directory is a root.
     */
    ScanNode currentParent() {
        return this.currentNode == null ? null : this.currentNode.parent;
    }

    void setCurrentEntry(FileEntry4 entry) {
        this.state.path = entry == null ? null : entry.getPath();
    }

    public FileScanTask(FileSystem fileSystem, List<FileItem> paths) {
        this.fileSystem = fileSystem;
        this.state.running = false;
        if (paths != null && paths.size() >= 1) {
            // Same as the negation of isNetworkPath, judged from the first path only.
            this.state.rootPresent = true ^ PathUtils.isNetworkPath(paths.get(0).file.getDisplayPath());
        }
        sendEvent(10, 1);
        for (int x = 0; x < paths.size(); x++) {
            ScanNode item = new ScanNode();
            try {
                String path = paths.get(x).file.getDisplayPath();
                item.path = path;
                // For special names the real path is used as the node path instead of the display
                // path.
                if (PathUtils.isSpecialName(path)) {
                    item.path = paths.get(x).file.getPath();
                }
                item.file = paths.get(x).file;
                this.nodeList.add(item);
                this.pendingStack.push(item);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        this.status = 1;
        this.started = true;
        // Disk-size estimates are enabled, and totalSpace is fixed, from the first path alone.
        if (paths.size() > 0 && PathUtils.isLocalPath(paths.get(0).file.getPath())) {
            this.hasSizeInfo = true;
            this.totalSpace = FileSizeFormatter.getTotalSpace(paths.get(0).file.getPath());
        }
    }

    public FileScanTask(List<FileEntry4> paths, FileSystem fileSystem, boolean includeHidden) {
        this.includeHidden = includeHidden;
        this.fileSystem = fileSystem;
        this.state.running = false;
        if (paths != null && paths.size() >= 1) {
            this.state.rootPresent = true ^ PathUtils.isNetworkPath(paths.get(0).getDisplayPath());
        }
        sendEvent(10, 1);
        for (int x = 0; x < paths.size(); x++) {
            ScanNode item = new ScanNode();
            try {
                item.path = paths.get(x).getDisplayPath();
                item.file = paths.get(x);
                // Roots start with fromSource equal to includeHidden, which turns on the
                // storage-root check in execute.
                item.fromSource = includeHidden;
                this.nodeList.add(item);
                this.pendingStack.push(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.status = 1;
        this.started = true;
        if (paths.size() > 0 && PathUtils.isLocalPath(paths.get(0).getPath())) {
            this.hasSizeInfo = true;
            this.totalSpace = FileSizeFormatter.getTotalSpace(paths.get(0).getPath());
        }
    }

    /** 1 system (hidden), 2 cache (in a cache folder), 3 temp (.tmp, ~), else 0. */
    public static int specialKind(String path) {
        // The tests run in order, so a hidden segment wins. For example
        // "/sdcard/.thumbs/cache/a.tmp" gives 1, "/data/Cache/x" gives 2 after lowercasing, and
        // "/a/b.TMP" gives 3.
        String p = path.toLowerCase();
        if (p.contains("/.")) return 1;
        if (p.contains("/cache/")) return 2;
        return p.endsWith(".tmp") || p.endsWith("~") ? 3 : 0;
    }

    /**
     * Adds the entry to node and every ancestor up to the root; a kind of 0 exits the loop at
     * once.
     */
    void addSpecial(ScanNode node, String path, long size) {
        int kind = specialKind(path);
        for (ScanNode p = node; kind != 0 && p != null; p = p.parent) {
            if (kind == 1) { p.systemCount++; p.systemSize += size; }
            else if (kind == 2) { p.cacheCount++; p.cacheSize += size; }
            else { p.tempCount++; p.tempSize += size; }
        }
    }
}
