package app.promo;

import com.ez.fs.FileEntry4;
import com.ez.fs.FileSystem;
import com.ez.explorer.pop.ActionProgress;
import com.ez.explorer.pop.utils.FileTaskRunner;
import com.ez.explorer.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Deletes files (folders with their contents) as a task, into the recycle bin when recycle is set; its state is 4 when all are gone. */
public class FileOperation extends FileTask {
    private final List<FileEntry4> files;
    private final boolean recycle;

    public FileOperation(FileSystem fileSystem, List<FileEntry4> files, boolean recycle, boolean sdcardPriority) {
        this.files = new ArrayList<>(files);
        this.recycle = recycle;
    }

    public void setProgressListener(ActionProgress listener) {
        addStatusListener(listener);
    }

    /** Runs the delete in the background, or at once when async is false. */
    public void execute(boolean async) {
        start(async);
    }

    @Override
    public boolean execute() {
        boolean all = true;
        for (FileEntry4 f : files) {
            all &= f != null && (recycle && !PathUtils.isInRecycleBin(f.getAbsolutePath())
                    ? FileTaskRunner.DeleteTask.toRecycleBin(new File(f.getAbsolutePath()))
                    : CopyTask.deleteTree(new File(f.getAbsolutePath())));
        }
        return all;
    }
}
