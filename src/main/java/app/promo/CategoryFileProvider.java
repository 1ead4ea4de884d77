package app.promo;

import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.TypedMap;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;
import com.ez.fs.FileSource;
import com.ez.fs.FileSystem;
import com.ez.fs.impl.local.LocalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of one category (1 image, 2 audio, 3 video, 4 document, 5 archive, 6 apk) found on
 * the storage volumes.
 */
public class CategoryFileProvider implements FileSource {
    private final int category;

    public CategoryFileProvider(int category) {
        this.category = category;
    }

    @Override
    public List<FileEntry4> listFiles(FileEntry4 entry, FileFilter2 filter, TypedMap params) {
        List<FileEntry4> result = new ArrayList<>();
        for (String root : PathUtils.getStoragePaths()) {
            for (FileEntry4 found : FileSystem.getInstance().search(root, "category=" + category + "&&recursion=true")) {
                FileEntry4 file = createFile(new LocalFile(new File(found.getAbsolutePath())));
                if (filter == null || filter.accept(file)) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    protected FileEntry4 createFile(LocalFile localFile) {
        return localFile;
    }
}
