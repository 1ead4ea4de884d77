/*
 * Builds the item list for an analysis result. It takes each reported file, expands any directory
 * into all non-directory files beneath it, and wraps each file as an unselected AnalysisItem.
 * Listing uses one AppFileProvider, created on first need and reused for later calls.
 */
package app.promo;

import com.ez.explorer.pop.app.analysis.AnalysisCtrl;
import com.ez.explorer.util.Logger;
import com.ez.explorer.util.TypedMap;
import com.ez.fs.EntryType;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;

import java.util.ArrayList;
import java.util.List;

public class ScanResultLoader extends AnalysisBaseFragment
{
    private AppFileProvider finder;

    @Override
    protected void loadItems() {
        analysisResult = AnalysisCtrl.getResult(path, analysisType, sortField);
        if (analysisResult == null) {
            items = new ArrayList<>();
            return;
        }

        // A null file list yields an empty item list.
        List<FileEntry4> files = analysisResult.getFiles();
        List<AnalysisItem> dst = new ArrayList<>();

        if (files != null) {
            for (FileEntry4 file: files) {
                List<FileEntry4> expandFiles = expandFiles(file);
                for (FileEntry4 f: expandFiles) {
                    AnalysisItem item = new AnalysisItem();
                    item.selected = false;
                    item.file = f;
                    dst.add(item);
                }
            }
        } else {
            dst = new ArrayList<>();
        }

        items = dst;
    }

    // Recursively collects the files below a directory.
    private List<FileEntry4> expandFiles(FileEntry4 file) {
        List<FileEntry4> files = new ArrayList<>();
        if (finder == null) {
            finder = new AppFileProvider();
        }
        try {
            // A non-directory comes back as a one-element list, and an empty directory contributes
            // nothing.
            if (file.getType() == EntryType.DIRECTORY) {
                List<FileEntry4> dirFiles = finder.listFiles(file, FileFilter2.ALL, TypedMap.EMPTY);
                if (dirFiles != null) {
                    for (FileEntry4 f: dirFiles) {
                        files.addAll(expandFiles(f));
                    }
                }
            } else {
                files.add(file);
            }
        } catch (Exception e) {
            // A failure while checking or listing an entry is logged, and that entry adds no
            // files, while the other entries keep loading.
            Logger.d(e.toString());
        }
        return files;
    }

    public
    @Override
    boolean isSelectionEnabled() {
        return true;
    }

}
