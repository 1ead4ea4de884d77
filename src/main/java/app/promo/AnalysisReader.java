/*
 * Answers storage-analysis queries by turning a path into SearchParams, querying one database view
 * per file category and wrapping the rows in DuplicateGroups. The queries cover large, recent,
 * long-unmodified, empty and temporary files, empty folders and files grouped by app. Each public
 * file query runs buildSearchParams, adds a size, modification-time or extension filter, then
 * calls overviewResult or detailListResult, which both go through runQuery, searchEntriesPaged and
 * collectEntries. Rows are checked against the disk as they are read, and rows whose file is
 * missing are dropped. The constructor acquires the shared DbHelper; close closes it and releases
 * the StatisticsReader, and repeated calls do nothing.
 */
package app.promo;

import android.database.Cursor;
import android.text.TextUtils;

import com.ez.explorer.util.Logger;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileLocation;
import com.ez.fs.impl.local.LocalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AnalysisReader {

    private final DbHelper database;
    private final AtomicBoolean closed;
    private final StatisticsReader indexer;
    
    /**
     * Acquires the shared DbHelper and fills viewTableNames, which maps each category code to the
     * view queried for it: 1 image, 2 audio, 3 video, 4 text, 5 zip, 6 apk, 7 encrypt, 100
     * generic. A code missing from this map makes collectEntries add nothing.
     */
    public AnalysisReader() {
        database = DbHelper.getInstance();
        database.acquire();
        closed = new AtomicBoolean(false);
        indexer = new StatisticsReader();

        viewTableNames = new HashMap<Integer, String>();
        viewTableNames.put(6, "apkview");
        viewTableNames.put(1, "imageview");
        viewTableNames.put(2, "audioview");
        viewTableNames.put(3, "videoview");
        viewTableNames.put(4, "textview");
        viewTableNames.put(5, "zipview");
        viewTableNames.put(7, "encryptview");
        viewTableNames.put(100, "genericview");
    }

    public void close() {
        // compareAndSet lets only the first call close the database and release the indexer, even
        // if several threads call close at once.
        if (closed.compareAndSet(false, true)) {
            database.close();
            indexer.release();
        }
    }

    // 查询模式: 概览(前两个) / 完整列表
    private static final int NO_CHECK = 0;
    /**
     * Stage codes for runQuery, used as they stand: NO_CHECK keeps the first two sorted entries,
     * while TOP_TWO keeps the whole sorted list. Both stages sum the size of every entry found.
     */
    private static final int TOP_TWO = 1;
    
    // 大文件初筛门限
    private final long bigFileThreshold = 10 * 1024 * 1024L;
    // 新增文件门限(最近7天新增)
    private final long oneWeekMillis = 7 * 24 * 3600 * 1000L;
    // 长期未修改的文件(90天未修改)
    private final long ninetyDaysMillis = 90 * 24 * 3600 * 1000L;

    /**
     * Puts larger files first by reducing object2 minus object1 to its sign. For lengths 30 and 20
     * the difference is -10, so the 30-byte file sorts ahead; equal lengths compare as 0.
     */
    private final Comparator<FileEntry4> sizeComparator = new Comparator<FileEntry4>() {
        @Override
        public int compare(FileEntry4 object1, FileEntry4 object2) {
            return compareBySize(object1, object2);
        }

        public int compareBySize(FileEntry4 object1, FileEntry4 object2) {
            final long length = object1.length();
            final long place = object2.length() - length;
            if (place == 0) {
                return 0;
            }
            return place < 0 ? -1 : 1;
        }
    };

    /**
     * Uses the same sign-of-difference scheme on lastModified, so newer files come first.
     */
    private final Comparator<FileEntry4> timeComparator = new Comparator<FileEntry4>() {
        @Override
        public int compare(FileEntry4 object1, FileEntry4 object2) {
            return compareByTime(object1, object2);
        }

        public int compareByTime(FileEntry4 object1, FileEntry4 object2) {
            final long time = object1.lastModified();
            final long place = object2.lastModified() - time;
            if (place == 0) {
                return 0;
            }
            return place < 0 ? -1 : 1;
        }
    };

    private  final HashMap<Integer, String> viewTableNames;

    private SearchParams buildSearchParams(String pathName) {
        final String path = PathUtils.normalizePath(pathName);

        final List<String> mediaPaths = MediaPaths.getPaths();
        // startsWithStar is true for a local path written without a trailing slash whose
        // slash-terminated form appears in the MediaPaths list.
        boolean startsWithStar = PathUtils.isLocalPath(path) && !path.endsWith("/")
                && mediaPaths.contains(path + "/");

        SearchParams params = new SearchParams();
       
        params.setIncludeHidden(false);
        if (startsWithStar || PathUtils.isRootPath(path) || path.startsWith("file://")
                || PathUtils.isLocalPath(path)) {
            params.addCategory(1);
            params.addCategory(2);
            params.addCategory(3);
            params.addCategory(4);
            params.addCategory(6);
            
            params.addCategory(5);
            params.addCategory(7);
            params.addCategory(100);
            if (startsWithStar) {
                params.setRootPath(path);
            } else if (PathUtils.isLocalPath(path)) {
                params.setRootPath(path);
            } else if (path.startsWith("file://")) {
                final String localPath = PathUtils.toLocalPath(path);
                params.setRootPath(localPath);
            }
        } else if (PathUtils.isImagePath(path) || PathUtils.isPhotoPath(path)) {
            params.addCategory(1);
        } else if (PathUtils.isAudioPath(path)) {
            params.addCategory(2);
        } else if (PathUtils.isVideoPath(path)) {
            params.addCategory(3);
        } else if (PathUtils.isTextPath(path)) {
            params.addCategory(4);
        } else if (PathUtils.isZipPath(path)) {
            params.addCategory(5);
        } else if (PathUtils.isEncryptPath(path)) {
            params.addCategory(7);
        } else if (PathUtils.isApkPath(path)) {
            params.addCategory(6);
        }

        return params;
    }

    /**
     * Returns an empty DuplicateGroups when there is no category or the search finds nothing.
     * Otherwise the third constructor argument is entries.size(), the count before trimming, and
     * totalSize covers every entry. For example, an overview over five 20 MB files keeps two
     * entries but passes 5 and 100 MB.
     */
    private DuplicateGroups runQuery(int stage, SearchParams params,
            Comparator<FileEntry4> comparator) {
        final List<Integer> categories = params.getCategories();
        if (categories.isEmpty()) {
            return new DuplicateGroups();
        }
        
        // 分类查询数据库(按分类排序)
        final List<FileEntry4> entries = searchEntries(params);
        if (entries.isEmpty()) {
            return new DuplicateGroups();
        }
        
        // 不同类别的数据需要二次排序
        if (comparator != null && categories.size() > 1) {
            Collections.sort(entries, comparator);
        }

        long totalSize = 0L;
        List<FileEntry4> finalEntries = null;
        switch (stage) {
        case NO_CHECK:            
            final int size = 2;
            finalEntries = new ArrayList<FileEntry4>(size);
            for (FileEntry4 entry : entries) {
                totalSize += entry.length();
                if (finalEntries.size() < size) {
                    finalEntries.add(entry);
                }
            }
            break;
        case TOP_TWO:
            for (FileEntry4 entry : entries) {
                totalSize += entry.length();
            }
            finalEntries = entries;
            break;
        // Any other stage gives an empty list and a zero total, but the entry count is still
        // passed on.
        default:
            finalEntries = Collections.emptyList();
            totalSize = 0L;
            break;
        }

         
        DuplicateGroups rsult = new DuplicateGroups(finalEntries, 0, entries.size(), totalSize);
       
        return rsult;
    }

    /**
     * Runs the two-entry stage and logs the where clause and the elapsed wall-clock time.
     */
    private DuplicateGroups overviewResult(SearchParams params, Comparator<FileEntry4> comparator) {
        long before = System.currentTimeMillis();
        DuplicateGroups result = runQuery(NO_CHECK, params,
                comparator);
        long after = System.currentTimeMillis();
        
        Logger.e("AnalysisReader", "getOverviewResult: [" + params.getWhere() + "], duraion: "
                + (after - before) + " ms");
        return result;
    }

    /**
     * Runs the full-list stage with the same timing log as overviewResult.
     */
    private DuplicateGroups detailListResult(SearchParams params, Comparator<FileEntry4> comparator) {
        long before = System.currentTimeMillis();
        DuplicateGroups result = runQuery(TOP_TWO, params,
                comparator);
        long after = System.currentTimeMillis();
       
        Logger.e("AnalysisReader", "getDetailListResult: [" + params.getWhere() + "], duraion: "
                + (after - before) + " ms");
        return result;
    }

    /**
     * 快速大文件(2)<br>
     * 直接获取路径下大文件前两个
     * @param pathName
     * @return DuplicateGroups
     */
    public DuplicateGroups bigFilesQuickly(String pathName) {
        Logger.e("AnalysisReader", "getBigFilesQuickly:" + pathName);
        
        SearchParams params = buildSearchParams(pathName);
        // The lower bound is bigFileThreshold, 10 * 1024 * 1024 = 10,485,760 bytes, with no upper
        // bound. Sort type 1 is paired with sizeComparator, so the two entries kept are the
        // largest.
        params.setSizeRange(bigFileThreshold, null);
        params.setSortType(1);
        
        DuplicateGroups result = overviewResult(params, sizeComparator);       
        return result;
    }
    
    /**
     * 长列表大文件<br>
     * 直接获取路径下大文件列表,结构压扁
     * @param pathName
     * @return DuplicateGroups
     */
    public DuplicateGroups bigFileList(String pathName) {
        Logger.e("AnalysisReader", "getBigFileList:" + pathName);
        
        SearchParams params = buildSearchParams(pathName);
        // Uses the same size filter as bigFilesQuickly but keeps every match.
        params.setSizeRange(bigFileThreshold, null);
        params.setSortType(1);
        
        DuplicateGroups result = detailListResult(params, sizeComparator);       
        return result;
    }

    /**
     * 新增文件<br>
     * 获取路径下近期新建的文件,两条记录以下,按时间排序
     * @param pathName
     * @return
     */
    public DuplicateGroups newFilesQuickly(String pathName) {
        Logger.e("AnalysisReader", "getNewFilesQuickly:" + pathName);
                
        // The window starts 7 * 24 * 3600 * 1000 = 604,800,000 ms before now and has an open end.
        // The int product 604,800 fits in an int before the long factor applies. The window is
        // computed per call, so it moves with the clock.
        final long fromTimeMillis = System.currentTimeMillis() - oneWeekMillis;
        SearchParams params = buildSearchParams(pathName);
        
        params.setModifiedRange(fromTimeMillis, null);
        params.setSortType(2);
        DuplicateGroups result = overviewResult(params, timeComparator);
        return result;
    }
    
    /**
     * 新增文件<br>
     * 获取路径下近期新建或者修改的文件列表,结构压扁
     * @param pathName
     * @return
     */
    public DuplicateGroups newFileList(String pathName) {
        Logger.e("AnalysisReader", "getNewCreatedFileList:" + pathName);
        
        
        final long fromTimeMillis = System.currentTimeMillis() - oneWeekMillis;
        SearchParams params = buildSearchParams(pathName);
        
        params.setModifiedRange(fromTimeMillis, null);
        params.setSortType(2);
        DuplicateGroups result = detailListResult(params, timeComparator);
        return result;
    }
    
    /**
     * 长期未修改的文件<br>
     * 长期未修改的文件(3个月)获取路径下未经修改两个以下的文件,按时间远近排序
     * @param pathName
     * @return
     */
    public DuplicateGroups unmodifiedFilesQuickly(String pathName) {
        Logger.e("AnalysisReader", "getUnmodifiedFilesQuickly:" + pathName);
       
        SearchParams params = buildSearchParams(pathName);
        
        // Matches files last modified before now minus 90 days (7,776,000,000 ms). That product
        // exceeds an int, so the trailing long factor is needed. timeComparator lists the most
        // recent of these old files first.
        final long toTimeMillis = System.currentTimeMillis() - ninetyDaysMillis;
        params.setModifiedRange(null, toTimeMillis);
        params.setSortType(2);
        DuplicateGroups result = overviewResult(params, timeComparator);
        return result;
    }
    

    /**
     * 长期未修改的文件<br>
     * 长期未修改的文件(3个月)获取路径下的列表,结构压扁
     * @param pathName
     * @return
     */
    public DuplicateGroups unmodifiedFileList(String pathName) {
        Logger.e("AnalysisReader", "getUnmodifiedFileList:" + pathName);
       
        SearchParams params = buildSearchParams(pathName);
        
        final long toTimeMillis = System.currentTimeMillis() - ninetyDaysMillis;
        params.setModifiedRange(null, toTimeMillis);
        params.setSortType(2);
        DuplicateGroups result = detailListResult(params, timeComparator);
        return result;
    }
    

    /**
     * 获取路径下空文件两个以下
     * @param pathName
     * @return
     */
    public DuplicateGroups emptyFilesQuickly(String pathName) {
        Logger.e("AnalysisReader", "getEmptyFilesQuickly:" + pathName);
              
        SearchParams params = buildSearchParams(pathName);      
        // Passes the range 0 to 1 to select zero-size records. Because the comparator is null,
        // results stay in view order and category order. collectEntries also drops records of size
        // 0 whose file has since gained content.
        params.setSizeRange(0L, 1L);
        DuplicateGroups result = overviewResult(params, null);
        return result;
    }
    
    /**
     * 获取路径下空文件
     * @param pathName
     * @return
     */
    public DuplicateGroups emptyFileList(String pathName) {
        Logger.e("AnalysisReader", "getEmptyFiles:" + pathName);

        SearchParams params = buildSearchParams(pathName);       
        params.setSizeRange(0L, 1L);
        DuplicateGroups result = detailListResult(params, null);
        
        return result;
    }
    
    /**
     * 无用文件<br>
     * Tmp, log等临时文件两个以下,按大小排序
     * @param pathName
     * @return DuplicateGroups
     */
    public DuplicateGroups redundantFilesQuickly(String pathName) {
        Logger.e("AnalysisReader", "getRedundantilesQuickly:" + pathName);
        
        SearchParams params = buildSearchParams(pathName);
        // Both .tmp and .log are searched, and the two kept entries are the largest.
        params.addExtension(".tmp");
        params.addExtension(".log");
        params.setSortType(1);
        
        DuplicateGroups result = overviewResult(params, sizeComparator);       
        return result;
    }
    
    /**
     * 无用文件<br>
     * 按指定扩展名查找的临时文件, 按大小排序
     * @param pathName
     * @param tag
     * @return
     */
    public DuplicateGroups redundantFileList(String pathName, String tag) {
        Logger.e("AnalysisReader", "getRedundantFileList:" + pathName);
        
                
        SearchParams params = buildSearchParams(pathName);
        // tag is added unchanged, while the quick variant passes extensions with a leading dot.
        params.addExtension(tag);
        params.setSortType(1);
        
        DuplicateGroups result = detailListResult(params, sizeComparator);       
        return result;
    }
    

    /**
     * A null or empty path counts as missing without touching the file system.
     */
    private boolean pathExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        final File file = new File(path);
        return file.exists();
    }
    
    /**
     * Selects directories whose _id never appears as pid in the directory table or in any category
     * table, meaning no recorded row names them as parent. Without a path, the base tables are
     * scanned whole. With a path, the clause from DbHelper.buildPathWhere is spliced into every
     * view subquery and into the outer query, so only rows under that path are considered.
     */
    private String buildEmptyFolderSql(String pathName) {
        String sql;
        if (TextUtils.isEmpty(pathName)) {
            sql = "select a.path from directory as a where a._id not in ("
                    + "select distinct pid from directory "
                    + "union select distinct pid from generic "
                    + "union select distinct pid from image "
                    + "union select distinct pid from apk "
                    + "union select distinct pid from audio "
                    + "union select distinct pid from text "
                    + "union select distinct pid from video "
                    + "union select distinct pid from encrypt "
                    + "union select distinct pid from zip)";
        } else {
            String where = DbHelper.buildPathWhere(pathName);
            sql = "select a.path from directory as a where a._id not in ("
                    + "select distinct pid from directory where " + where
                    + " union select distinct pid from genericview where "+ where
                    + " union select distinct pid from imageview where " + where
                    + " union select distinct pid from apkview where " + where
                    + " union select distinct pid from audioview where " + where
                    + " union select distinct pid from textview where " + where
                    + " union select distinct pid from videoview where " + where
                    + " union select distinct pid from encryptview where " + where
                    + " union select distinct pid from zipview where " + where
                    + ") AND " + where;
        }
        return sql;
    }

    /**
     * 快速空文件夹<br>
     * 直接获取路径下空文件夹前两个
     * @param pathName
     * @return DuplicateGroups
     */
    public DuplicateGroups emptyFoldersQuickly(String pathName) {
        Logger.e("AnalysisReader", "getEmptyFoldersQuickly");
        long before = System.currentTimeMillis();
        
        // rawQuery still delivers rows past the second, but they are ignored. Folders no longer on
        // disk are skipped and do not count toward the two.
        final List files = new ArrayList(2);
        DbHelper.CursorCallback callback = new DbHelper.CursorCallback() {
            @Override
            public void onCursor(Cursor cursor) {
            }

            @Override
            public void onRow(Cursor cursor) {
                if (files.size() >= 2) {
                    return;
                }

                final String path = cursor.getString(0);
                if (!pathExists(path)) {
                    return;
                }

                final FileLocation location = new FileLocation(path);
                files.add(location);
            }
        };
        
        final String sql = buildEmptyFolderSql(pathName);
        // The rawQuery return value goes in as the second DuplicateGroups argument, whereas
        // runQuery passes 0 there and the entry count third.
        final int number = database.rawQuery(callback, sql, new String[0]);
        long after = System.currentTimeMillis();
        
        final String log = "empty folder top 2, number:" + number + "|"
                + (after - before);
        Logger.e("AnalysisReader", log);
        
        final DuplicateGroups groups = new DuplicateGroups(files, number, 0, 0L);        
        return groups;
    }

    /**
     * 空文件夹列表<br>
     * 直接获取路径下空文件夹列表 
     * @param pathName
     * @return DuplicateGroups
     */
    @Deprecated
    public DuplicateGroups emptyFolders(String pathName) {
        Logger.e("AnalysisReader", "getEmptyFolders");
        long before = System.currentTimeMillis();
        
        // Unlike emptyFoldersQuickly, this keeps every folder that still exists on disk.
        final List files = new ArrayList();
        DbHelper.CursorCallback callback = new DbHelper.CursorCallback() {
            @Override
            public void onCursor(Cursor cursor) {
            }

            @Override
            public void onRow(Cursor cursor) {
                final String path = cursor.getString(0);
                if (!pathExists(path)) {
                    return;
                }

                final FileLocation location = new FileLocation(path);
                files.add(location);
            }
        };
        
        final String sql = buildEmptyFolderSql(pathName);
        final int number = database.rawQuery(callback, sql, new String[0]);
        long after = System.currentTimeMillis();
        
        final String log = "all empty folders number:" + number + "|" + (after - before);
        Logger.e("AnalysisReader", log);
        
        final DuplicateGroups groups = new DuplicateGroups(files, number, 0, 0L);        
        return groups;
    }
    
    /**
     * Returns an empty map for paths that are not app analysis paths. Otherwise it lists app files
     * without re-sorting and tests each file path against the path templates of each AppFolder
     * from ProcessUtils. A match adds the entry to that app's list, which is created on first use.
     * Entries with an empty path are skipped, as are apps with a null key or a null template list.
     */
    public final Map<AppFolder, List<FileEntry4>> filesInApp(String pathName) {
        Logger.e("AnalysisReader", "getFilesInApp:" + pathName);
        
        final Map<AppFolder, List<FileEntry4>> appCollector= new HashMap<AppFolder, List<FileEntry4>>();
        if (!PathUtils.isAppAnalysisPath(pathName)) {
            return appCollector;
        }
        
        // 生成查询条件
        SearchParams params = buildSearchParams(pathName);
        params.setAppFilesOnly(true);
        final DuplicateGroups groups = detailListResult(params, null);
        // 取得应用目录的路径模板
        Map<AppFolder, List<String>> allPaths = ProcessUtils.getAppPathTemplates();
        // 分析文件所属app
        final List<FileEntry4> entries = groups.getFiles();
        for (FileEntry4 entry : entries) {
            final String fullPath = entry.getPath();
            if (TextUtils.isEmpty(fullPath)) {
                continue;
            }
            
            boolean hit = false;
            // 依次调用匹配方法
            for (Map.Entry<AppFolder, List<String>> root : allPaths.entrySet()) {
                AppFolder app = root.getKey();
                List<String> paths = root.getValue();
                if (paths == null || app == null) {
                    continue;
                }
                
                for (String templet : paths) {
                    if (PathUtils.matchesTemplate(templet, fullPath)) {
                        List<FileEntry4> filesInApp = appCollector.get(app); 
                        if (filesInApp == null) {
                            filesInApp = new ArrayList<FileEntry4>();
                            appCollector.put(app, filesInApp);
                        }
                        filesInApp.add(entry);
                        hit = true;
                        break;
                    }
                    if (hit) {
                        break;
                    }
                }
            }
        }
        return appCollector;
    }
   

    /**
     * 获取路径下全部文件(不含文件夹)的前两个
     * @param pathName
     * @return DuplicateGroups
     */
    public final DuplicateGroups allFilesQuickly(String pathName) {
        Logger.e("AnalysisReader", "getAllFilesQuickly:" + pathName);
        // Anything other than an app analysis path gets an empty result. No size or time filter is
        // set, so every file in the chosen categories can be one of the two largest.
        if (!PathUtils.isAppAnalysisPath(pathName)) {
            return new DuplicateGroups();
        }

        SearchParams params = buildSearchParams(pathName);
        params.setSortType(1);
        // gets top 2
        DuplicateGroups result = overviewResult(params, sizeComparator);
        return result;
    }

    /**
     * 获取路径下完整文件列表(不含文件夹)
     * @param pathName
     * @return DuplicateGroups
     */
    public final DuplicateGroups allFiles(String pathName) {
        Logger.e("AnalysisReader", "getAllFiles:" + pathName);
        // Uses the same path gate as allFilesQuickly but returns the full list sorted by size.
        if (!PathUtils.isAppAnalysisPath(pathName)) {
            return new DuplicateGroups();
        }

        SearchParams params = buildSearchParams(pathName);
        params.setSortType(1);
        DuplicateGroups result = detailListResult(params, sizeComparator);
        return result;
    }
    
    /**
     * A start and count of 0 mean no limit.
     */
    private List<FileEntry4> searchEntries(SearchParams params) {
        return searchEntriesPaged(params, 0, 0);
    }
    
    /**
     * Returns an empty list for a negative start or count, or for null params. A non-zero start or
     * count becomes the string "start, maxCount", which is handed to each category query
     * separately. The limit therefore bounds each category rather than the total: with three
     * categories and maxCount 10, up to 30 entries can come back.
     */
    private List<FileEntry4> searchEntriesPaged(SearchParams params, int start, int maxCount) {
        if (start < 0 || maxCount < 0 || params == null) {
            return Collections.emptyList();
        }
        long before = System.currentTimeMillis();
        
        final String where = params.getWhere();
        Logger.e("AnalysisReader", "search where: " + where);
        final String orderBy = params.getOrderBy();
        final String limit = (start != 0 || maxCount != 0) ? (start + ", " + maxCount) : null;
        final String groupBy = params.getGroupBy();
        
        final List<FileEntry4> entries = new LinkedList<FileEntry4>();
        // Categories are queried in the order getCategories returns them and appended to one
        // LinkedList.
        for (int type : params.getCategories()) {
            collectEntries(type, where, groupBy, orderBy, limit, entries);
        }
        long after = System.currentTimeMillis();
        
        final String log = "search: " + (after - before) + " ms/" + entries.size();
        Logger.e("AnalysisReader", log);
        
        return entries;
    }

    /**
     * Queries the view for fileType with the given clauses and adds a LocalFile for each row that
     * passes the disk checks.
     */
    private void collectEntries(int fileType, String where, String groupBy, String orderBy,
            String limit, final List<FileEntry4> entries) {
        final String view = viewTableNames.get(fileType);
        if (view == null) {
            return;
        }

        final DbHelper.CursorCallback callback = new DbHelper.CursorCallback() {
            @Override
            public void onCursor(Cursor cur) {
            }

            @Override
            public void onRow(Cursor cur) {
                // Column 0 (path) and column 1 (name) are joined with no separator added, so the
                // order of the columns array below fixes these indexes; index 3 is size.
                final String fullPath = cur.getString(0) + cur.getString(1);
                // A row is dropped if its path is ignored by MediaPaths, if its file no longer
                // exists (this case is logged), or if it is recorded as empty but the file now has
                // content.
                if (MediaPaths.isIgnored(fullPath)) {
                    return;
                }
                File local = new File(fullPath);
                if (!local.exists()) {
                    Logger.e("AnalysisReader", "物理文件已经被删除:" + fullPath);
                    return;
                }
                // 记录为空文件但实际已有内容, 跳过
                if (cur.getLong(3) == 0 && local.length() > 0) {
                    return;
                }
                
                FileEntry4 file = new LocalFile(local);
                entries.add(file);
            }
        };
        
        final String[] columns = new String[] {
                "path",
                "name",
                "filetype",
                "size",
                "lastmodified"
        };
        database.query(callback, view, columns, where, groupBy, orderBy, limit);
    }

    /**
     * Applies the same checks in the same order as buildSearchParams, so a path passing both the
     * image and the audio test gets 1. A path matching none of them gets 100, the generic code.
     */
    public int fileTypeOf(String path) {
        int rel;
        if (PathUtils.isImagePath(path) || PathUtils.isPhotoPath(path)) {
            rel = 1;
        } else if (PathUtils.isAudioPath(path)) {
            rel = 2;
        } else if (PathUtils.isVideoPath(path)) {
            rel = 3;
        } else if (PathUtils.isTextPath(path)) {
            rel = 4;
        } else if (PathUtils.isZipPath(path)) {
            rel = 5;
        } else if (PathUtils.isEncryptPath(path)) {
            rel = 7;
        } else if (PathUtils.isApkPath(path)) {
            rel = 6;
        } else {
            rel = 100;
        }

        return rel;
    }

    /**
     * Reads one category view with no filter or ordering, only the start and count limit (0 and 0
     * for no limit). Each surviving file is wrapped in a MediaItem that holds a single FileRecord
     * with its path, length and modification time.
     */
    public List<MediaItem> listFilesOfType(int type, int start,
            int maxCount) {
        final String limit = (start != 0 || maxCount != 0) ? (start + ", " + maxCount) : null;

        List<FileEntry4> entries = new LinkedList<FileEntry4>();
        collectEntries(type, null, null, null, limit, entries);

        if (entries.isEmpty()) {
            return Collections.emptyList();
        }

        List<MediaItem> items = new ArrayList<MediaItem>(entries.size());
        for (FileEntry4 entry : entries) {
            FileRecord record = new FileRecord(entry.getAbsolutePath(), entry.length(), entry.lastModified());
            MediaItem item = new MediaItem(null, new ResultEntry[0], new FileRecord[] { record }, entry.length());
            items.add(item);
        }
        return items;
    }

}
