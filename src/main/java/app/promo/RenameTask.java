package app.promo;

import android.app.Activity;

import com.ez.fs.FileEntry4;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Renames each entry, in its own folder, to its "item_rename_new_name" extra. A name already taken
 * leaves that entry as it is and ends the task with {@link ErrorCodes#NAME_TAKEN}.
 */
public class RenameTask extends FileTask {
    private final List<FileEntry4> files;

    public RenameTask(Activity activity, List<FileEntry4> files, String statsSource) {
        this.files = new ArrayList<>(files);
    }

    @Override
    public boolean execute() {
        state.total = files.size();
        boolean taken = false;
        for (FileEntry4 f : files) {
            if (isCancelled()) {
                return false;
            }
            File src = new File(f.getAbsolutePath());
            Object newName = f.getExtra("item_rename_new_name");
            state.path = src.getAbsolutePath();
            if (newName != null && !src.getName().equals(newName)) {
                File target = new File(src.getParentFile(), newName.toString());
                if (target.exists()) {
                    taken = true;
                } else if (!src.renameTo(target)) {
                    return false;
                }
            }
            state.done++;
            notifyState(state);
        }
        if (taken) {
            setResult(ErrorCodes.NAME_TAKEN, null);
            return false;
        }
        return true;
    }
}
