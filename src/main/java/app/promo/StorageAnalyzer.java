/*
 * Computes storage-analysis summaries for a path, each held in a DuplicateGroups built from files,
 * counts and a size. The summaries cover large, new and redundant files, files grouped per app,
 * and an occupancy overview. start launches each summary as a background task that stores its
 * result in a field and reports a numeric code to the callback. The public getters return that
 * cached field while no paths are excluded. Once addExcludedFiles records paths, the getters drop
 * the cache and rebuild their lists through filterExisting or isExistingFile, leaving out excluded
 * or vanished files. Queries go through an AnalysisReader and a StatisticsReader, which cancel
 * closes.
 */
package app.promo;

import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Pair;

import com.ez.explorer.util.BackgroundExecutor;
import com.ez.explorer.util.Logger;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StorageAnalyzer {
    private static final String TAG = "gm";
    private final String path;
    private final AnalysisReader fileIndex;
    private final StatisticsReader occupancyCalculator;
    /**
     * Paths the caller has excluded. Only an empty set lets the getters return cached or quick
     * results.
     */
    private final Set<String> excludedPaths;
    /**
     * Per-category occupancy map filled by the non-library branch of start and returned unchanged
     * by later calls to getOccupancyOverview.
     */
    private Map<String, DuplicateGroups> cachedOccupancy;
    /**
     * 分析回调接口
     */
    private final AnalysisTask.AnalysisCallback callback;
    /**
     * Results written by the background tasks of start and reused as caches by the matching
     * getters.
     */
    private DuplicateGroups largeFileStats;
    private DuplicateGroups newFileStats;
    private DuplicateGroups redundantStats;

    private DuplicateGroups mediaStats;
    private DuplicateGroups appFileStats;
    private DuplicateGroups overviewStats;

    public StorageAnalyzer(String path, AnalysisTask.AnalysisCallback callback) {
        this.path = path;
        this.callback = callback;
        fileIndex = new AnalysisReader();
        occupancyCalculator = new StatisticsReader();
        excludedPaths = new HashSet<String>();
    }

    /**
     * Closes both query readers; it does not touch the tasks submitted by start.
     */
    public synchronized void cancel() {
        Logger.info(TAG, "cancel...");

        // 关闭当前任务
        fileIndex.close();
        occupancyCalculator.close();
    }

    /**
     * 启动分析任务
     */
    public synchronized void start() {
        Logger.info(TAG, "start...");
        // One start time is shared, so each task logs the time since start was called, not since
        // the task itself began.
        final long t1 = System.currentTimeMillis();
        // Codes passed to onAnalysisFinished are 1 for large files, 2 for new files, 3 for
        // redundant files, 0 for the overview, 4 for media by app and 5 for app files. The first
        // three tasks run for every path.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                largeFileStats = getLargeFiles(path);
                if (callback != null) {
                    callback.onAnalysisFinished(path, 1, false);
                }
                long t2 = System.currentTimeMillis();
                Logger.e(TAG, "\u5927\u6587\u4ef6\u5206\u6790\u5b8c\u6bd5\uff01\u8017\u65f6 ms: " + (t2 - t1));
            }
        });

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                newFileStats = getNewFiles(path);
                if (callback != null) {
                    callback.onAnalysisFinished(path, 2, false);
                }
                long t2 = System.currentTimeMillis();
                Logger.e(TAG, "\u65b0\u6587\u4ef6\u5206\u6790\u5b8c\u6bd5\uff01\u8017\u65f6 ms: " + (t2 - t1));
            }
        });

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                redundantStats = getRedundantFiles(path);
                if (callback != null) {
                    callback.onAnalysisFinished(path, 3, false);
                }
                long t2 = System.currentTimeMillis();
                Logger.e(TAG, "\u5197\u4f59\u5206\u6790\u5b8c\u6bd5\uff01\u8017\u65f6 ms: " + (t2 - t1));
            }
        });
        // Library paths get the category overview, plus the media and app-file tasks unless the
        // path is a root. Any other path gets only the occupancy map, which is still reported as
        // code 0.
        if (PathUtils.isLibraryPath(path)) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // For a root path the overview is built from DeviceStorage's device-wide pair
                    // instead of a category query.
                    if (PathUtils.isRootPath(path) || PathUtils.isSystemRootPath(path)) {
                        Pair<Integer, Long> pair = DeviceStorage.getStorageStats();
                        overviewStats = new DuplicateGroups(0, pair.first, pair.second);
                    } else {
                        overviewStats = getCategoryOverview(path);
                    }

                    if (callback != null) {
                        callback.onAnalysisFinished(path, 0, false);
                    }
                    long t2 = System.currentTimeMillis();
                    Logger.e(TAG, "\u6982\u8981\u5206\u6790\u5b8c\u6bd5\uff01\u8017\u65f6ms: " + (t2 - t1));
                }
            });
            if (!PathUtils.isRootPath(path) && !PathUtils.isSystemRootPath(path)) {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        mediaStats = getMediaFiles(path);
                        if (callback != null) {
                            callback.onAnalysisFinished(path, 4, false);
                        }
                        long t2 = System.currentTimeMillis();
                        Logger.e(TAG, "\u5168\u90e8\u5a92\u4f53\u5206\u6790\u5b8c\u6bd5\uff01\u8017\u65f6ms: " + (t2 - t1));
                    }
                });

                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        appFileStats = getAppFiles(path);
                        if (callback != null) {
                            callback.onAnalysisFinished(path, 5, false);
                        }
                        long t2 = System.currentTimeMillis();
                        Logger.e(TAG, "\u5e94\u7528\u5185\u6587\u4ef6\u5206\u6790\u5b8c\u6bd5\uff01\u8017\u65f6 ms: " + (t2 - t1));
                    }
                });
            }
        } else {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    cachedOccupancy = getOccupancyOverview(path);
                    if (callback != null) {
                        callback.onAnalysisFinished(path, 0, false);
                    }
                    long t2 = System.currentTimeMillis();
                    Logger.e(TAG, "\u6982\u8981\u5206\u6790\u5b8c\u6bd5\uff01\u8017\u65f6ms: " + (t2 - t1));
                }
            });
        }
    }


    /**
     * 大文件查找功能——大文件列表
     */
    public DuplicateGroups getLargeFiles(String path) {

        // With no exclusions, the cached result is returned, or the quick query if nothing is
        // cached. Once any path is excluded, the cache is cleared and the full list is filtered.
        if (excludedPaths.isEmpty()) {
            if (largeFileStats != null) {
                return largeFileStats;
            }
            return fileIndex.bigFilesQuickly(path);
        }
        largeFileStats = null;
        return getLargeFilesFiltered(path);
    }

    public DuplicateGroups getLargeFilesFiltered(String path) {
        // Both branches read the full big-file list; only with exclusions does it pass through
        // filterExisting.
        if (excludedPaths.isEmpty()) {
            return fileIndex.bigFileList(path);
        }
        return filterExisting(fileIndex.bigFileList(path));
    }


    /**
     * 新文件列表
     */
    public DuplicateGroups getNewFiles(String path) {

        // Same cache rule as getLargeFiles, applied to new files.
        if (excludedPaths.isEmpty()) {
            if (newFileStats != null) {
                return newFileStats;
            }
            return fileIndex.newFilesQuickly(path);
        }
        newFileStats = null;
        return getNewFilesFiltered(path);
    }


    public DuplicateGroups getNewFilesFiltered(String path) {
        if (excludedPaths.isEmpty()) {
            return fileIndex.newFileList(path);
        }
        return filterExisting(fileIndex.newFileList(path));
    }


    public DuplicateGroups getDocumentFiles(String path) {
        return fileIndex.unmodifiedFilesQuickly(path);
    }

    public DuplicateGroups getArchiveFiles(String path) {
        return fileIndex.unmodifiedFileList(path);
    }


    /**
     * Copies from src until dst holds two entries, and adds nothing if dst already holds two.
     * Example: dst has one file and src has three, so only the first file of src is added.
     */
    private void appendLimited(List<FileEntry4> src, List<FileEntry4> dst) {
        for (FileEntry4 fi : src) {
            if (dst.size() >= 2) {
                break;
            }
            dst.add(fi);
        }
    }

    /**
     * 冗余文件汇总，预览列表最多保留两个文件
     */
    public DuplicateGroups getRedundantFiles(String path) {

        // With exclusions the cache is cleared and the totals come from the filtered breakdown.
        // The preview takes up to two files from the groups in map iteration order.
        if (!excludedPaths.isEmpty()) {
            redundantStats = null;
            RedundantStats summary = getRedundantBreakdown(path);
            int folderCount = summary.getFolderCount();
            int fileCount = summary.getFileCount();
            long totalSize = summary.getSize();
            Map<String, List<FileEntry4>> groups = summary.getGroups();
            List<FileEntry4> files = new ArrayList<FileEntry4>(2);
            for (Map.Entry<String, List<FileEntry4>> entry : groups.entrySet()) {
                if (files.size() >= 2) {
                    break;
                }
                appendLimited(entry.getValue(), files);
            }
            return new DuplicateGroups(files, folderCount, fileCount, totalSize);
        }
        if (redundantStats != null) {
            return redundantStats;
        }

        // Without exclusions the quick queries are combined. Temporary and zero-size files add to
        // the file count and size, empty folders add only to the folder count, and preview files
        // fill the two slots in that order.
        long totalSize = 0;
        int totalCount = 0;
        int folderCount = 0;
        List<FileEntry4> files = new ArrayList<FileEntry4>(2);

        DuplicateGroups tmpStats = fileIndex.redundantFilesQuickly(path);
        totalCount += tmpStats.getFileCount();
        totalSize += tmpStats.getSize();
        appendLimited(tmpStats.getFiles(), files);

        DuplicateGroups zeroSizeStats = fileIndex.emptyFilesQuickly(path);
        totalCount += zeroSizeStats.getFileCount();
        totalSize += zeroSizeStats.getSize();
        if (files.size() < 2) {
            appendLimited(zeroSizeStats.getFiles(), files);
        }

        // Empty folders are looked up under the analyzer's own path rather than the argument, and
        // only when that path is not a library path.
        if (!PathUtils.isLibraryPath(this.path)) {
            DuplicateGroups emptyFolderStats = fileIndex.emptyFoldersQuickly(this.path);
            folderCount += emptyFolderStats.getFolderCount();
            if (files.size() < 2) {
                appendLimited(emptyFolderStats.getFiles(), files);
            }
        }

        return new DuplicateGroups(files, folderCount, totalCount, totalSize);
    }

    /**
     * 按类别（空文件、临时文件、日志、空文件夹）分组的冗余文件
     */
    public RedundantStats getRedundantBreakdown(String path) {
        // Each category goes under its own key. Empty files count toward the file total but add
        // nothing to the size, and empty folders are never passed through the exclusion filter.
        long totalSize = 0;
        int totalCount = 0;
        int folderCount = 0;
        DuplicateGroups tmpStats;
        Map<String, List<FileEntry4>> groups = new HashMap<String, List<FileEntry4>>();
        if (excludedPaths.isEmpty()) {
            tmpStats = fileIndex.emptyFileList(path);
        } else {
            tmpStats = filterExisting(fileIndex.emptyFileList(path));
        }

        groups.put("emptyfile://", tmpStats.getFiles());
        totalCount += tmpStats.getFileCount();
        // The temporary, log and empty-folder groups depend on the analyzer's own path, so a
        // library path yields only the empty-file group.
        if (!PathUtils.isLibraryPath(this.path)) {
            if (excludedPaths.isEmpty()) {
                tmpStats = fileIndex.redundantFileList(path, ".tmp");
            } else {
                tmpStats = filterExisting(fileIndex.redundantFileList(path, ".tmp"));
            }
            totalCount += tmpStats.getFileCount();
            totalSize += tmpStats.getSize();
            groups.put("tmp://", tmpStats.getFiles());

            if (excludedPaths.isEmpty()) {
                tmpStats = fileIndex.redundantFileList(path, ".log");
            } else {
                tmpStats = filterExisting(fileIndex.redundantFileList(path, ".log"));
            }
            totalCount += tmpStats.getFileCount();
            totalSize += tmpStats.getSize();
            groups.put("log://", tmpStats.getFiles());

            tmpStats = fileIndex.emptyFolders(path);
            folderCount += tmpStats.getFolderCount();
            groups.put("emptyfolder://", tmpStats.getFiles());
        }
        return new RedundantStats(groups, folderCount, totalCount, totalSize);
    }

    /**
     * Turns the per-app groups into a list of their app folders, one per app that still has files.
     * The totals are those of all kept files, and the folder count is whatever getAppFileGroups
     * set, which is zero.
     */
    public final DuplicateGroups getMediaFiles(String path) {
        AppFileStats appStats = getAppFileGroups(path);
        Map<AppFolder, DuplicateGroups> appGroups = appStats.getGroups();
        List<FileEntry4> apps = new ArrayList<FileEntry4>(appGroups.size());
        for (Map.Entry<AppFolder, DuplicateGroups> app : appGroups.entrySet()) {
            apps.add(app.getKey());
        }
        return new DuplicateGroups(apps, appStats.getFolderCount(), appStats.getFileCount(), appStats.getSize());
    }

    /**
     * 按应用分组，只保留仍然存在且未被排除的文件
     */
    public final AppFileStats getAppFileGroups(String path) {
        // Each app keeps only files that pass isExistingFile, and an app left with none is dropped
        // from the map. The totals count only kept files and their lengths.
        Map<AppFolder, List<FileEntry4>> allFiles = fileIndex.filesInApp(path);
        Map<AppFolder, DuplicateGroups> appGroups = new HashMap<AppFolder, DuplicateGroups>();
        int totalCount = 0;
        long totalSize = 0;
        for (AppFolder app : allFiles.keySet()) {
            List<FileEntry4> files = allFiles.get(app);
            List<FileEntry4> existing = new ArrayList<FileEntry4>(files.size());

            int count = 0;
            long size = 0;
            for (FileEntry4 fi : files) {
                if (isExistingFile(fi)) {
                    count++;
                    size += fi.getLength();
                    existing.add(fi);
                } else {
                    Logger.e(TAG, "skip deleting file: " + path);
                }
            }
            if (!existing.isEmpty()) {
                appGroups.put(app, new DuplicateGroups(existing, 0, count, size));
            }

            totalCount += count;
            totalSize += size;
        }
        AppFileStats result = new AppFileStats(appGroups, 0, totalCount, totalSize);
        return result;
    }

    /**
     * Returns false for a null entry, an empty path, an excluded path or a path not found on disk.
     */
    private boolean isExistingFile(FileEntry4 entry) {
        if (entry == null) {
            return false;
        }

        String pathValue = entry.getPath();
        if (TextUtils.isEmpty(pathValue)) {
            return false;
        }

        if (excludedPaths.contains(pathValue)) {
            return false;
        }

        File file = new File(pathValue);
        return file.exists();
    }

    /**
     * With exclusions the cache is dropped and the list comes from getAppFilesFiltered before a
     * further filtering pass.
     */
    public final DuplicateGroups getAppFiles(String path) {
        if (excludedPaths.isEmpty()) {
            if (appFileStats != null) {
                return appFileStats;
            }
            return fileIndex.allFilesQuickly(path);
        }
        appFileStats = null;
        DuplicateGroups allStats = getAppFilesFiltered(path);
        return filterExisting(allStats);
    }

    public final DuplicateGroups getAppFilesFiltered(String path) {
        if (excludedPaths.isEmpty()) {
            return fileIndex.allFiles(path);
        }
        return filterExisting(fileIndex.allFiles(path));
    }

    /**
     * 存储空间概览
     */
    public DuplicateGroups getCategoryOverview(String path) {

        // Returns the overview stored by start if present, even when called with a different path.
        if (overviewStats != null) {
            return overviewStats;
        }
        if (TextUtils.isEmpty(path)) {
            return new DuplicateGroups(0L);
        }
        Pair<Integer, Long> sizeByteGroup;
        // Image paths are checked before root paths, so a path matching both is queried with type
        // 2. Paths outside the listed kinds use the generic view query.
        if (PathUtils.isImagePath(path)) {
            sizeByteGroup = occupancyCalculator.queryByTypeAll(2);
        } else if (PathUtils.isRootPath(path) || PathUtils.isSystemRootPath(path)) {
            sizeByteGroup = occupancyCalculator.queryByTypeAll(1);
        } else {
            if (PathUtils.isVideoPath(path)) {
                sizeByteGroup = occupancyCalculator.queryByTypeAll(3);
            } else if (PathUtils.isMusicPath(path)) {
                sizeByteGroup = occupancyCalculator.queryByTypeAll(4);
            } else if (PathUtils.isDocumentPath(path)) {
                sizeByteGroup = occupancyCalculator.queryByTypeAll(6);
            } else {
                sizeByteGroup = occupancyCalculator.queryGenericViewAll();
            }
        }

        return new DuplicateGroups(0, sizeByteGroup.first, sizeByteGroup.second);
    }

    public Map<String, DuplicateGroups> getOccupancyOverview(String path) {
        if (cachedOccupancy != null) {
            return cachedOccupancy;
        }

        long t1 = System.currentTimeMillis();
        Map<String, DuplicateGroups> result = new HashMap<String, DuplicateGroups>();
        // The where clause limits the statistics to rows under the path. It is null for an empty
        // path, a multi-storage path or a non-local path that cannot be converted.
        String where = buildWhereClause(path);
        Map<String, Pair<Integer, Long>> allMediaGroups = occupancyCalculator.getAllMediaStatistics(where);
        long totalOccupancy = 0;
        for (Map.Entry<String, Pair<Integer, Long>> entry : allMediaGroups.entrySet()) {
            String allDocType = entry.getKey();
            Pair<Integer, Long> pair = entry.getValue();
            if (allDocType.equals("file://")
                    || allDocType.equals("cmpn://")
                    || allDocType.equals("encrypt://")) {
                pair.second.longValue();
            } else {
                totalOccupancy += pair.second;
                DuplicateGroups curStatistics = new DuplicateGroups(0,
                        pair.first, pair.second);

                result.put(allDocType, curStatistics);
                Logger.e(TAG, "getAllOccupancyOverview: " + allDocType + ", size|" + pair.second);
            }
        }

        // A multi-storage path sums the occupancy of every mount point; any other path reads only
        // its own filesystem.
        long userData = 0;
        if (!PathUtils.isMultiStoragePath(path)) {
            userData = StatisticsReader.getFilesystemOccupancy(path);
            Logger.e(TAG, "getAllOccupancyOverview: mediaSize|" + totalOccupancy + ", occupancy|" + userData);
        } else {
            List<String> allMountpoints = MediaPaths.getMountPoints();
            for (String mountpoint : allMountpoints) {
                userData += StatisticsReader.getFilesystemOccupancy(mountpoint);
                Logger.e(TAG, "getAllOccupancyOverview: mediaSize|" + totalOccupancy + ", occupancy|" + userData);
            }
        }
        if (userData == 0) {
            userData = 0;
        } else {
            userData = userData - totalOccupancy;
        }
        result.put("file://", new DuplicateGroups(userData));

        // When fewer than six entries exist, each of the five default keys still missing is added
        // with an empty summary.
        if (result.size() < 6) {
            String[] allDefaultType = {"pic://",
                    "video://",
                    "music://",
                    "book://",
                    "apk://"};
            for (String aAllDefaultType : allDefaultType) {
                if (result.get(aAllDefaultType) == null) {
                    result.put(aAllDefaultType, new DuplicateGroups(0L));
                }
            }
        }

        long t2 = System.currentTimeMillis();
        Logger.e(TAG, "getAllOccupancyOverview: " + (t2 - t1) + " ms");
        return result;
    }


    /**
     * Records only the paths of the given entries, and duplicates collapse in the set. Null or
     * empty input leaves the set unchanged. Results cached by start are cleared lazily, by the
     * next getter call that sees the non-empty set.
     */
    public void addExcludedFiles(List<FileEntry4> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        for (FileEntry4 fi : files) {
            excludedPaths.add(fi.getPath());
        }
    }

    /**
     * Collects the entries that are excluded or no longer on disk, removes them from the list
     * taken from allStats and returns a new summary over what remains. FileLocation entries are
     * counted as locations and other entries as files sized from disk. Entries with an empty path
     * stay in the list but are not counted. An empty list is returned as is.
     */
    private DuplicateGroups filterExisting(DuplicateGroups allStats) {
        List<FileEntry4> allFiles = allStats.getFiles();
        if (allFiles.isEmpty()) {
            return allStats;
        }

        List<FileEntry4> existing = new ArrayList<FileEntry4>(excludedPaths.size());
        int fileCount = 0;
        long fileSize = 0;
        int locationCount = 0;
        for (FileEntry4 fi : allFiles) {
            String path = fi.getPath();
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            if (excludedPaths.contains(path)) {
                Logger.e(TAG, "skip special file: " + path);
                existing.add(fi);
                continue;
            }

            File file = new File(path);
            if (!file.exists()) {
                Logger.e(TAG, "skip noexist file: " + fi.getPath());
                existing.add(fi);
                continue;
            }
            if (fi instanceof FileLocation) {
                locationCount++;
            } else {
                fileCount++;
                fileSize += file.length();
            }
        }

        allFiles.removeAll(existing);
        return new DuplicateGroups(allFiles, locationCount, fileCount, fileSize);
    }

    private String buildWhereClause(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        String scanDir = PathUtils.normalizePath(path);

        if (PathUtils.isMultiStoragePath(scanDir)) {
            return null;
        }

        if (!PathUtils.isLocalPath(scanDir)) {
            if (scanDir.startsWith("file://")) {
                scanDir = PathUtils.toLocalPath(scanDir);
            } else {
                scanDir = null;
            }
        }

        String where = null;
        if (!TextUtils.isEmpty(scanDir)) {
            if (!scanDir.endsWith("/")) {
                scanDir += "/";
            }
            // 上界把末尾的 "/'" 换成 "0'"，'0' 紧跟在 '/' 之后，即匹配该目录下的所有路径
            StringBuilder ret = new StringBuilder();
            ret.append("path")
                    .append(">=")
                    .append(DatabaseUtils.sqlEscapeString(scanDir))
                    .append(" AND ")
                    .append("path")
                    .append("<")
                    .append(DatabaseUtils.sqlEscapeString(scanDir));
            // Example: /sdcard/Music first gives path>='/sdcard/Music/' AND path<'/sdcard/Music/'.
            // The two deletions drop the closing /' and the append turns the bound into
            // path<'/sdcard/Music0'.
            ret.deleteCharAt(ret.length() - 1);
            ret.deleteCharAt(ret.length() - 1);
            ret.append("0'");
            where = ret.toString();
        }
        Logger.e(TAG, "buildWhere: " + where);
        return where;
    }

}
