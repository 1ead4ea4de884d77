/*
 * Maps a path string to an integer category ID by testing PathUtils predicates in a fixed order,
 * returning the first match or 0 when none match. remapCategory then turns a few of those IDs into
 * others. A path passing two predicates gets the earlier branch's ID, so reordering branches
 * changes results.
 */
package app.promo;

import com.ez.explorer.util.PathUtils;

/**
 * 路径分类
 */
public class PathCategory {

    /**
     * 根据路径返回分类ID，空路径或 "New" 返回 -1
     */
    public static int classifyPath(String path) {
        // Exact string matches are tested before any PathUtils check and take priority over all of
        // them.
        if ("#home_page#".equals(path)) {
            return 25;
        } else if ("filesend://".equals(path)) {
            return 38;
        } else if ((PathUtils.isCategory2Path(path) || PathUtils.isCategory2AliasPath(path)) && PathUtils.isCategoryRoot(path)) {
            return 2;
        } else if (PathUtils.isCategory1Path(path) && PathUtils.isCategoryRoot(path)) {
            return 1;
        } else if (PathUtils.isCategory3Path(path) && PathUtils.isCategoryRoot(path)) {
            return 3;
        } else if (PathUtils.isCategory6Path(path)) {
            return 6;
        } else if (PathUtils.isCategory7Path(path)) {
            return 7;
        } else if (PathUtils.isCategory5Path(path)) {
            return 5;
        } else if (PathUtils.isCategory8Path(path)) {
            return 8;
        } else if (PathUtils.isCategory4Path(path)) {
            return 4;
        } else if (PathUtils.isCategory9Path(path) || PathUtils.isCategory9AliasPath(path)) {
            return 9;
        } else if (PathUtils.isCategory14Path(path)) {
            return 14;
        } else if (PathUtils.isCategory15Path(path)) {
            return 15;
        } else if (path == null || path.equals("New")) {
            return -1;
        } else if (PathUtils.isCategory16Path(path) && !PathUtils.isCategory9AliasPath(path)) {
            // Paths that also pass isCategory24Path return 24 instead of 16.
            return PathUtils.isCategory24Path(path) ? 24 : 16;
        } else if (PathUtils.isCategory17Path(path)) {
            return 17;
        } else if (PathUtils.isCategory37Path(path)) {
            return 37;
        } else if (PathUtils.isCategory18Path(path)) {
            return 18;
        } else if (PathUtils.isCategory20Path(path) || path.contains("PCS_DRIVE_Js1a7M5e_9yAcTvFX")) {
            return 20;
        } else if (PathUtils.isCategory21Path(path)) {
            return 21;
        } else if (PathUtils.isCategory22Path(path)) {
            return 22;
        } else if (PathUtils.isCategory23Path(path) || PathUtils.isCategory23AliasPath(path)) {
            return 23;
        } else if (PathUtils.isCategory26Path(path) || (PathUtils.isWrappedPath(path) && PathUtils.isCategory26Path(PathUtils.unwrapPath(path)))) {
            return 26;
        } else if (PathUtils.isCategory27Path(path)) {
            return 27;
        } else if (PathUtils.isCategory28Path(path)) {
            // Root returns 28; otherwise 30 if isCategory30Path holds, else 0 if isCategory0Path
            // holds, else 31.
            return PathUtils.isCategoryRoot(path) ? 28 : PathUtils.isCategory30Path(path) ? 30 : PathUtils.isCategory0Path(path) ? 0 : 31;
        } else if (PathUtils.isCategory32Path(path)) {
            return 32;
        } else if (PathUtils.isCategory33Path(path)) {
            return 33;
        } else if (PathUtils.isCategory34Path(path)) {
            return 34;
        } else if (PathUtils.isCategory35Path(path)) {
            return 35;
        } else if (PathUtils.isCategory36Path(path)) {
            return 36;
        } else if (PathUtils.isCategory39Path(path) || PathUtils.isCategory39AliasPath(path)) {
            return 39;
        } else {
            return 0;
        }
    }

    /**
     * 部分分类映射为对应的细分分类ID，其余分类原样返回
     */
    public static final int remapCategory(int index) {
        // Only 1, 2, 3, 4 and 28 change: remapCategory(2) returns 11, while remapCategory(25) and
        // remapCategory(-1) return their input.
        switch (index) {
            case 1:
                return 10;
            case 2:
                return 11;
            case 3:
                return 12;
            case 4:
                return 13;
            case 28:
                return 29;
            default:
                return index;
        }
    }
}
