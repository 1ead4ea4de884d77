package app.promo;

import com.ez.fs.FileEntry4;

/** A row of an analysis result list: a file and whether it is selected. */
public class AnalysisItem {
    public FileEntry4 file;
    public boolean selected;
}
