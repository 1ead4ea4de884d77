/*
 * Runs a copy or move as a FileTask. execute first measures the sources and checks them against
 * the destination, then passes each one to transfer. transfer recurses through folders and
 * resolves name clashes, and copyFile streams the bytes. Progress goes into the shared state
 * (phase, total, done, path) and is reported through notifyState, and pause and cancel are checked
 * between files and between buffers.
 */
package app.promo;

import com.ez.fs.FileEntry4;
import com.ez.fs.FileSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Copies (or moves) entries into a folder on the device storage. A name already taken at the
 * destination goes to the {@link ConflictHandler}.
 */
public class CopyTask extends FileTask {

    /** The answers of a ConflictHandler, the same numbers as OverwriteDialog2's ACTION_ values. */
    public static final int CANCEL = 0, OVERWRITE = 1, SKIP = 2, RENAME = 3, RESUME = 4;

    public interface ConflictHandler {
        /** Returns one of the answers above; appliedToAll[0] set keeps it for the rest. */
        int onConflict(CopyTask task, File source, File target, boolean[] appliedToAll);
    }

    protected final FileSystem fileSystem;
    protected final List<FileEntry4> sources;
    protected final FileEntry4 dest;
    protected boolean move;
    private ConflictHandler conflictHandler;
    /**
     * Stays -1 until a handler answers with appliedToAll set. After that, the stored answer is
     * used for every later clash without asking.
     */
    private int choiceForAll = -1;
    private final List<FileEntry4> done = new ArrayList<>();
    /**
     * Time of the last progress notification, used to throttle notifyState during copying.
     */
    private long lastNotify;

    public CopyTask(FileSystem fileSystem, List<FileEntry4> sources, FileEntry4 dest) {
        this.fileSystem = fileSystem;
        // Copied, so later changes to the caller's list do not change this job.
        this.sources = new ArrayList<>(sources);
        this.dest = dest;
    }

    public CopyTask(FileSystem fileSystem, FileEntry4 source, FileEntry4 dest) {
        this(fileSystem, Collections.singletonList(source), dest);
    }

    public void setMove(boolean move) {
        this.move = move;
    }

    public void setConflictHandler(ConflictHandler handler) {
        this.conflictHandler = handler;
    }

    public void setDescription(String description) {
        setTitle(description);
    }

    public void setListener(Object listener) {
        addListener(listener);
    }

    /** Entries copied or moved whole. */
    public List<FileEntry4> getDoneFiles() {
        return done;
    }

    @Override
    public boolean supportsPause() {
        return true;
    }

    @Override
    public boolean execute() {
        File destDir = new File(dest.getAbsolutePath());
        // Phase 1 is the measuring pass and phase 2 is the transfer.
        state.phase = 1;
        notifyState(state);
        long total = 0;
        for (FileEntry4 f : sources) {
            String src = f.getAbsolutePath();
            // Refuses a destination that equals a source or lies inside it, such as /a into /a/b.
            // The "/" suffix stops /ab from matching /a.
            if (destDir.getAbsolutePath().equals(src) || destDir.getAbsolutePath().startsWith(src + "/")) {
                setResult(move ? ErrorCodes.MOVE_INTO_ITSELF : ErrorCodes.COPY_INTO_ITSELF, null);
                return false;
            }
            total += sizeOf(new File(src));
        }
        long free = destDir.getUsableSpace();
        // Free space is checked only for a copy, since a move is first tried as a rename.
        if (!move && total > free) {
            setResult(ErrorCodes.NO_SPACE, new ErrorCodes.ErrorDetail("not enough space", new Long[]{total, free}));
            return false;
        }
        state.phase = 2;
        state.total = total;
        state.done = 0;
        state.totalItems = sources.size();
        for (FileEntry4 f : sources) {
            if (isCancelled()) {
                return false;
            }
            File src = new File(f.getAbsolutePath());
            if (!src.exists()) {
                // Sources that have disappeared since the job was built are skipped without an
                // error.
                continue;
            }
            try {
                if (transfer(src, new File(destDir, src.getName()))) {
                    done.add(f);
                }
            } catch (IOException e) {
                setResult(ErrorCodes.FAILED, new ErrorCodes.ErrorDetail(e.getMessage(), null));
                return false;
            }
        }
        notifyState(state);
        return !isCancelled();
    }

    /** Copies or moves one file or folder; false when skipped or cancelled. */
    private boolean transfer(File src, File target) throws IOException {
        boolean resume = false;
        // Two folders with the same name are merged without asking.
        if (target.exists() && !target.equals(src) && !(src.isDirectory() && target.isDirectory())) {
            int choice = choiceForAll;
            if (choice < 0) {
                boolean[] all = new boolean[1];
                // With no handler set, a clash is overwritten.
                choice = conflictHandler == null ? OVERWRITE
                        : conflictHandler.onConflict(this, src, target, all);
                if (all[0]) {
                    choiceForAll = choice;
                }
            }
            if (choice == CANCEL) {
                cancel();
                return false;
            } else if (choice == SKIP) {
                state.done += sizeOf(src);
                return false;
            } else if (choice == RENAME) {
                target = freeName(target);
            } else if (choice == RESUME && src.isFile() && target.length() <= src.length()) {
                resume = true;
            } else if (!deleteTree(target)) {
                throw new IOException("cannot overwrite " + target);
            }
        } else if (target.equals(src)) {
            target = freeName(target);
        }
        // Tries a rename first. If that fails, the move falls back to copying and then deleting
        // the source.
        if (move && src.renameTo(target)) {
            state.done += sizeOf(target);
            return true;
        }
        if (src.isDirectory()) {
            if (!target.isDirectory() && !target.mkdirs()) {
                throw new IOException("cannot create " + target);
            }
            boolean all = true;
            File[] children = src.listFiles();
            for (File child : children == null ? new File[0] : children) {
                if (isCancelled()) {
                    return false;
                }
                all &= transfer(child, new File(target, child.getName()));
            }
            // The source folder is deleted only when every child was transferred.
            if (move && all) {
                src.delete();
            }
            return all && !isCancelled();
        }
        if (!copyFile(src, target, resume)) {
            return false;
        }
        target.setLastModified(src.lastModified());
        if (move && !src.delete()) {
            throw new IOException("cannot remove " + src);
        }
        return true;
    }

    private boolean copyFile(File src, File target, boolean resume) throws IOException {
        state.path = src.getAbsolutePath();
        // Resume appends to the target and skips as many source bytes as the target already holds.
        long skip = resume ? target.length() : 0;
        InputStream in = new FileInputStream(src);
        OutputStream out;
        try {
            out = new FileOutputStream(target, resume);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            if (in.skip(skip) != skip) {
                throw new IOException("cannot resume " + target);
            }
            state.done += skip;
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                // When waitIfPaused returns false, the copy stops. The partial target is deleted
                // below only if the task is cancelled.
                if (!waitIfPaused()) {
                    break;
                }
                out.write(buf, 0, n);
                state.done += n;
                long now = System.currentTimeMillis();
                // Sends at most one progress notification per 200 ms.
                if (now - lastNotify > 200) {
                    lastNotify = now;
                    notifyState(state);
                }
            }
        } finally {
            in.close();
            out.close();
        }
        if (isCancelled()) {
            target.delete();
            return false;
        }
        return true;
    }

    /** "name(2).ext", "name(3).ext", ... the first one not taken. */
    static File freeName(File target) {
        String name = target.getName();
        int dot = target.isDirectory() ? -1 : name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File f;
        int n = 2;
        do {
            f = new File(target.getParentFile(), base + "(" + n++ + ")" + ext);
        } while (f.exists());
        return f;
    }

    static long sizeOf(File f) {
        if (!f.isDirectory()) {
            return f.length();
        }
        long size = 0;
        File[] children = f.listFiles();
        for (File c : children == null ? new File[0] : children) {
            size += sizeOf(c);
        }
        return size;
    }

    public static boolean deleteTree(File f) {
        File[] children = f.isDirectory() ? f.listFiles() : null;
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        // Returns true when the file no longer exists, whether this call removed it or it was
        // already gone.
        return f.delete() || !f.exists();
    }
}
