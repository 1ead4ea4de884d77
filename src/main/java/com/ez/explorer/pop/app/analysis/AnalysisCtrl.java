/*
 * A singleton that runs one storage analysis at a time and shares its state with the analysis
 * page. startAnalysis builds the cards and increments run, then works on a background thread. It
 * gathers the existing roots, indexes them, builds a StorageAnalyzer and, for a library path, a
 * media scan. It then walks every file and fills the cards one by one, posting each to the page on
 * the UI thread. A worker compares run with the number it started with and stops or drops its
 * output once pauseAnalysis, reset or a newer start has changed it. getResult later serves the
 * detail lists from the kept analyzers or the finished cards.
 */
package com.ez.explorer.pop.app.analysis;

import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.util.AudioUtils;
import com.ez.explorer.util.BackgroundExecutor;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.TypedMap;
import com.ez.explorer.view.AnalysisPageView;
import com.ez.fs.FileEntry4;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ez.explorer.pop.FileExplorerApplication;

import app.promo.AnalysisResult;
import app.promo.AnalysisTask;
import app.promo.AppAnalysisCard;
import app.promo.AppEntry;
import app.promo.AppFileInfo;
import app.promo.AppListAdapter;
import app.promo.BaseStore;
import app.promo.CacheItem;
import app.promo.CleanItem;
import app.promo.DirectoryAnalyzer;
import app.promo.DirectoryScanner;
import app.promo.DuplicateAnalyzer;
import app.promo.DuplicateGroups;
import app.promo.DuplicateSummary;
import app.promo.FileIndexer;
import app.promo.FileItem;
import app.promo.MediaScanDispatcher;
import app.promo.MemoryScanner;
import app.promo.ScanContext;
import app.promo.StorageAnalyzer;
import app.promo.StorageUsage;
import app.promo.ThumbnailCategory;
import com.ez.fs.impl.local.LocalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * Runs the storage analysis of one path for the analysis page: on a background thread, brings the
 * file index up to date with the path's folders, fills each card of {@link AnalysisCards} from the
 * index's queries (or the files), and tells the page as each card (a step of the loading list) is done.
 */
public class AnalysisCtrl {
    /** The overview card's value keys, by the file index's category names. */
    private static final Map<String, String> OVERVIEW_KEYS = new HashMap<>();
    /**
     * Created eagerly; the static helpers also read its fields, for example fillApp reads
     * analysisPath.
     */
    private static final AnalysisCtrl instance = new AnalysisCtrl();

    /**
     * May be null, and every page call checks for this.
     */
    private AnalysisPageView page;
    /**
     * The path asked for last. It becomes null after pauseAnalysis or onPageStop, which makes
     * rescan do nothing.
     */
    private String analysisPath;
    private String packageName;
    private volatile boolean analyzing;
    private volatile boolean analyzed;
    /**
     * Number of the current run. For example, a start makes it 1 and a pause makes it 2, so the
     * run-1 worker stops filling cards and its pending UI posts do nothing.
     */
    private volatile int run;
    /**
     * Published by a worker only while its run is current. getResult uses it only for the path
     * stored in indexedPath.
     */
    private volatile StorageAnalyzer analyzer;
    private volatile DirectoryAnalyzer directory;
    private volatile String indexedPath;
    /**
     * The cards of the latest start, in order. These are the same objects the worker fills, so
     * readers see values appear as each card finishes.
     */
    private CopyOnWriteArrayList<AnalysisResult> results;
    /**
     * One record per card, in card order, used as the page's list of loading steps.
     */
    private final List<AnalysisRecord> loadingItems = new ArrayList<>();

    static {
        OVERVIEW_KEYS.put("pic://", "img");
        OVERVIEW_KEYS.put("music://", "audio");
        OVERVIEW_KEYS.put("video://", "video");
        OVERVIEW_KEYS.put("book://", "doc");
        OVERVIEW_KEYS.put("apk://", "apk");
        OVERVIEW_KEYS.put("file://", "other");
    }

    public static AnalysisCtrl getInstance() {
        return instance;
    }

    public void register(AnalysisPageView page) {
        this.page = page;
    }

    public void analyze(String path, AnalysisFilter filter) {
        analyze(path, filter, "");
    }

    /** Opens the analysis page of the explorer on the path. */
    public void analyze(String path, AnalysisFilter filter, String from) {
        // The explorer's analysis page receives these under the keys path, scene and openFrom.
        TypedMap args = new TypedMap();
        args.put("path", path);
        args.put("scene", filter);
        args.put("openFrom", from);
        FileExplorerActivity.getInstance().openPath("analysis://", args);
    }

    public synchronized void startAnalysis(String path, String appName, String packageName, AnalysisFilter scene) {
        // Taken inside the synchronized method, so each start gets its own number. The worker
        // captures it as current.
        final int current = ++run;
        analysisPath = path;
        this.packageName = packageName;
        analyzing = true;
        analyzed = false;
        final List<AnalysisResult> cards = AnalysisCards.buildCards(path, packageName);
        results = new CopyOnWriteArrayList<>(cards);
        loadingItems.clear();
        for (int i = 0; i < cards.size(); i++) {
            AnalysisRecord record = new AnalysisRecord();
            record.count = i;
            int title = cards.get(i).getTitleRes();
            // A card with no title resource shows its key instead.
            record.text = title > 0 ? FileExplorerActivity.getInstance().getString(title) : cards.get(i).getKey();
            loadingItems.add(record);
        }
        if (page != null) {
            page.showLoadingState();
        }
        final String root = path;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<String> roots = new ArrayList<>();
                // Storage roots that are not directories are dropped before indexing and walking.
                for (String dir : scanRoots(root)) {
                    if (new File(dir).isDirectory()) {
                        roots.add(dir);
                    }
                }
                // Blocks this worker until the index for these roots is written.
                index(roots);
                StorageAnalyzer storage = new StorageAnalyzer(indexPath(root), null);
                DirectoryAnalyzer media = PathUtils.isLibraryPath(root) ? scanMedia(root) : null;
                // An outdated run still finishes its scans but leaves the published analyzers
                // alone.
                if (run == current) {
                    analyzer = storage;
                    directory = media;
                    indexedPath = root;
                }
                List<File> files = new ArrayList<>();
                for (String dir : roots) {
                    // The walk checks run at each folder, so a replaced run stops listing early.
                    collect(new File(dir), files, current);
                }
                // Stops at the first check after run changes, and the cards left over stay
                // unfinished.
                for (int i = 0; i < cards.size() && run == current; i++) {
                    fill(cards.get(i), files, storage, media);
                    final int step = i;
                    final AnalysisResult result = cards.get(i);
                    BackgroundExecutor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread, because a newer start can come
                            // between the post and its execution.
                            if (run == current && page != null) {
                                page.onItemAnalyzed(step, result);
                            }
                        }
                    });
                }
                BackgroundExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A replaced run leaves analyzing and analyzed as the newer start set
                        // them.
                        if (run == current) {
                            analyzing = false;
                            analyzed = true;
                            if (page != null) {
                                page.showResults(true);
                            }
                        }
                    }
                });
            }
        });
    }

    /** Brings the file index up to date with the folders (one analysis at a time); returns once it is written. */
    private static synchronized void index(List<String> roots) {
        // The latch opens on onFlush. Being static and synchronized, only one worker indexes at a
        // time. An interrupt returns early, possibly before the index is written, with the
        // interrupt flag restored.
        final CountDownLatch done = new CountDownLatch(1);
        new FileIndexer().scan(roots, new BaseStore.FlushListener() {
            @Override
            public void onFlush() {
                done.countDown();
            }

            @Override
            public void onItemSetFlushed(Set<FileItem> items) {
            }

            @Override
            public void onItemsFlushed(List<FileItem> items) {
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The path the index is asked with: a local folder or a library as it is, all storage ("/") else. */
    static String indexPath(String path) {
        // A local path becomes its file path and a library path stays as is. Any other path asks
        // the index about all storage, "/".
        if (PathUtils.isLocalPath(path)) {
            return PathUtils.toLocalPath(path);
        }
        return PathUtils.isLibraryPath(path) ? path : "/";
    }

    /** The media of a library path in the index, summed per storage by the directory analysis. */
    private static DirectoryAnalyzer scanMedia(String path) {
        // Blocks until the analyzer reports it has finished. The dispatcher feeds the scan's
        // results to the DirectoryAnalyzer as its listener.
        final CountDownLatch done = new CountDownLatch(1);
        DirectoryAnalyzer media = new DirectoryAnalyzer(path, new AnalysisTask.AnalysisCallback() {
            @Override
            public void onAnalysisFinished(String path, int step, boolean cancelled) {
                done.countDown();
            }

            @Override
            public void onStateChanged(String path, int state, boolean cancelled) {
            }
        });
        MediaScanDispatcher dispatcher = new MediaScanDispatcher();
        dispatcher.addListener(media);
        dispatcher.startScan(path);
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return media;
    }

    /** Files of the analysed paths were deleted or moved: the index's lists leave them out. */
    public void exclude(List<FileEntry4> files) {
        // Does nothing before a worker has published an analyzer.
        if (analyzer != null) {
            analyzer.addExcludedFiles(files);
        }
    }

    /** The local folders an analysis path covers: a category or "analysis://" covers all storage. */
    static List<String> scanRoots(String path) {
        List<String> roots = new ArrayList<>();
        // A local path covers just its own folder.
        if (PathUtils.isLocalPath(path)) {
            roots.add(PathUtils.toLocalPath(path));
        } else {
            roots.addAll(PathUtils.getStoragePaths());
        }
        return roots;
    }

    private void collect(File dir, List<File> out, int current) {
        // listFiles gives null for a folder it cannot read, and that folder is skipped. Once run
        // changes, each deeper call returns at once.
        File[] children = dir.listFiles();
        if (children == null || run != current) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f, out, current);
            } else {
                out.add(f);
            }
        }
    }

    /**
     * Fills a card's values (files, count, size; category sizes for the overview): the overview,
     * large, new and redundant files from the file index, a library's folders from its media scan,
     * the other cards from the files.
     */
    static void fill(AnalysisResult card, List<File> files, StorageAnalyzer storage, DirectoryAnalyzer media) {
        String key = card.getKey();
        String path = card.getPath();
        String indexed = indexPath(path);
        List<File> picked = new ArrayList<>();
        DuplicateGroups found = null;
        // The key picks the source. Branch order matters: "allfile" without a media scan, and an
        // app card with none of the keys above, reach their own branches further down.
        if ("pandect".equals(key)) {
            // On a library path, only that library's category is set. For example, a music path
            // sets only "audio".
            String library = PathUtils.isLibraryPath(path) ? libraryOf(path) : null;
            for (Map.Entry<String, DuplicateGroups> e : storage.getOccupancyOverview(indexed).entrySet()) {
                if (OVERVIEW_KEYS.containsKey(e.getKey()) && (library == null || library.equals(e.getKey()))) {
                    card.setValue(OVERVIEW_KEYS.get(e.getKey()), e.getValue().getSize());
                }
            }
            if (AnalysisCards.isCacheablePath(path)) {
                long[] usage = StorageUsage.getInstance().getUsage();
                // usage[0] is the total storage and usage[1] the used part.
                card.setValue("total", usage[0]);
                card.setValue("used", usage[1]);
            }
        } else if ("largefile".equals(key)) {
            found = storage.getLargeFiles(indexed);
        } else if ("newcreate".equals(key)) {
            found = storage.getNewFiles(indexed);
        } else if ("redundancy".equals(key)) {
            found = storage.getRedundantFiles(indexed);
        } else if ("allfile".equals(key) && media != null) {
            found = media.collectStats();
        } else if (card instanceof AppAnalysisCard) {
            picked = fillApp(card, files);
        } else if ("duplicate".equals(key)) {
            // The groups are flattened, so the card's file list keeps every copy but not which
            // group it belongs to.
            for (List<FileEntry4> group : findDuplicates(path).getGroups()) {
                for (FileEntry4 f : group) {
                    picked.add(new File(f.getAbsolutePath()));
                }
            }
        } else {
            // Only the junk card needs the thumbnail folders, so the cleaner scan runs only for
            // it.
            List<String> thumbnails = "junk".equals(key) ? thumbnailFolders() : new ArrayList<String>();
            for (File f : files) {
                int type = AudioUtils.getFileType(f.getName());
                // The high 16 bits of the file type give the group, and an unknown type counts as
                // group 0. On a music path, for example, only group 2 passes, while other paths
                // accept every file.
                if (path != null && !matchesCategory(path, type < 0 ? 0 : type >> 16)) {
                    continue;
                }
                boolean pick;
                switch (key) {
                    case "junk":
                        pick = false;
                        for (String folder : thumbnails) {
                            // Each folder ends with a separator, so a file in a folder whose name
                            // only starts the same does not match.
                            pick |= f.getPath().startsWith(folder);
                        }
                        break;
                    case "recycle_bin":
                        pick = PathUtils.isRecyclePath(f.getPath());
                        break;
                    case "appcatalog":
                    case "apprelationfile":
                        pick = PathUtils.isAppDataPath(f.getPath());
                        break;
                    case "catalog":
                    case "allfile":
                        pick = true;
                        break;
                    default:
                        pick = false;
                }
                if (pick) {
                    picked.add(f);
                }
            }
        }
        // Cards not served by the index get a group built from the picked files: no folders, the
        // file count, and the summed lengths as size.
        if (found == null) {
            List<FileEntry4> entries = new ArrayList<>();
            long size = 0;
            for (File f : picked) {
                size += f.length();
                entries.add(new LocalFile(f));
            }
            found = new DuplicateGroups(entries, 0, entries.size(), size);
        }
        card.setValue("files", found.getFiles());
        card.setValue("count", found.getFileCount());
        card.setValue("size", found.getSize());
        // getResult only reads cards marked finished.
        card.setFinished();
    }

    /**
     * Fills a card of one app (the card's package), or with no package of the apps the analysed
     * path lists (app:// the user's): their sensitive permissions, cache, memory and processes;
     * gives their own files (under Android/data) for the catalog card.
     */
    private static List<File> fillApp(AnalysisResult card, List<File> files) {
        List<File> picked = new ArrayList<>();
        Context context = FileExplorerApplication.getAppContext();
        PackageManager pm = context.getPackageManager();
        List<String> packages = new ArrayList<>();
        // A card with a category parameter covers that one package. Otherwise it covers every app
        // listed for the analysed path.
        if (card.getCategoryParameter() != null) {
            packages.add(card.getCategoryParameter());
        } else {
            for (FileEntry4 listed : AppListAdapter.listApps(context, instance.analysisPath)) {
                packages.add(((AppFileInfo) listed).getPackageInfo().packageName);
            }
        }
        List<AppAnalyzer.PermissionInfo> permissions = new ArrayList<>();
        Set<String> found = new HashSet<>();
        int processes = 0;
        for (String pkg : packages) {
            try {
                AppEntry app = new AppEntry(pm.getApplicationInfo(pkg, 0));
                AnalysisTask.getInstance().register(app);
                // The found set removes duplicates across packages, so a permission requested by
                // two apps is listed once. Only permissions named in the config are kept, and a
                // missing config adds none.
                if ("sensitive_permission".equals(card.getKey())) {
                    JSONObject config = AppAnalyzer.loadPermissionsConfig();
                    String[] requested = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions;
                    for (int i = 0; config != null && requested != null && i < requested.length; i++) {
                        if (config.has(requested[i]) && found.add(requested[i])) {
                            permissions.add(AppAnalyzer.parsePermission(config, requested[i]));
                        }
                    }
                    card.setValue("permissions", permissions);
                } else if ("cache".equals(card.getKey())) {
                    for (File f : files) {
                        // Matching is by substring of the path, so a file anywhere under that
                        // app's cache folder counts.
                        if (f.getPath().contains("/Android/data/" + pkg + "/cache/")) {
                            picked.add(f);
                        }
                    }
                } else if ("internal_storage".equals(card.getKey())) {
                    AppAnalyzer.AnalysisResult usage = AppAnalyzer.analyzeApp(context, app);
                    processes += usage == null ? 0 : usage.processCount;
                    // Set only for the first package. The memory scan runs once and sums all the
                    // packages together.
                    if (card.getValue("memory") == null) {
                        card.setValue("memory", runningMemory(packages));
                    }
                    card.setValue("processes", processes);
                    // The app entry is kept only when the card covers a single package.
                    card.setValue("app", packages.size() == 1 ? app : null);
                } else {
                    for (File f : files) {
                        if (f.getPath().contains("/Android/data/" + pkg + "/")) {
                            picked.add(f);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Marks the card and carries on with the next package.
                card.setValue("uninstalled", true);
            }
        }
        return picked;
    }

    /** The thumbnail folders that the cleaner's thumbnail category finds on the storages. */
    private static List<String> thumbnailFolders() {
        ScanContext scan = new ScanContext();
        ThumbnailCategory thumbnails = new ThumbnailCategory(scan, null);
        scan.scan(thumbnails);
        List<String> folders = new ArrayList<>();
        for (CleanItem item : thumbnails.getRootItem().getChildren()) {
            // Adds the separator so that the prefix test in fill only matches files inside these
            // folders.
            folders.add(item.getPath() + File.separator);
        }
        return folders;
    }

    /** The memory of the packages' running processes, from the cleaner's memory scan. */
    private static long runningMemory(List<String> packages) {
        MemoryScanner scanner = new MemoryScanner();
        final CountDownLatch done = new CountDownLatch(1);
        scanner.setListener(root -> done.countDown());
        scanner.startScan();
        try {
            done.await();
        } catch (InterruptedException e) {
            // An interrupted wait counts as no memory.
            return 0;
        }
        long memory = 0;
        for (CleanItem item : scanner.getRootItem().getChildren()) {
            if (packages.contains(item.getPackageName())) {
                memory += item.getSize();
            }
        }
        return memory;
    }

    /** The index's category name of a library path. */
    private static String libraryOf(String path) {
        if (PathUtils.isImagePath(path)) {
            return "pic://";
        } else if (PathUtils.isMusicPath(path)) {
            return "music://";
        } else if (PathUtils.isVideoPath(path)) {
            return "video://";
        } else if (PathUtils.isDocumentPath(path)) {
            return "book://";
        }
        return PathUtils.isApkPath(path) ? "apk://" : "file://";
    }

    /** Whether a file of the type group belongs to a category path (music://, pic://...); true for others. */
    private static boolean matchesCategory(String path, int group) {
        if (PathUtils.isMusicPath(path)) {
            return group == 2;
        } else if (PathUtils.isImagePath(path)) {
            return group == 1;
        } else if (PathUtils.isVideoPath(path)) {
            return group == 3;
        } else if (PathUtils.isDocumentPath(path)) {
            return group == 4;
        }
        // Group numbers: image 1, music 2, video 3, document 4. A file of any other group fails
        // every category path.
        return true;
    }

    /** The groups of files with the same content under the path (a category's files only): a folder scan feeding the duplicate analyzer. */
    static DuplicateSummary findDuplicates(String path) {
        List<String> roots = new ArrayList<>();
        for (String root : scanRoots(path)) {
            if (new File(root).isDirectory()) {
                roots.add(root);
            }
        }
        // When no root is a directory, an empty summary comes back without scanning.
        if (roots.isEmpty()) {
            return new DuplicateSummary(new ArrayList<List<FileEntry4>>());
        }
        DuplicateAnalyzer analyzer = new DuplicateAnalyzer(path, null);
        DirectoryScanner scanner = new DirectoryScanner(path);
        // The scanner feeds each file found to the analyzer, which then groups files of equal
        // content.
        scanner.addListener(analyzer);
        scanner.startScan(roots);
        List<List<FileEntry4>> groups = new ArrayList<>();
        for (List<FileEntry4> group : analyzer.querySummary(path).getGroups()) {
            List<FileEntry4> copies = new ArrayList<>();
            for (FileEntry4 f : group) {
                int type = AudioUtils.getFileType(f.getName());
                if (matchesCategory(path, type < 0 ? 0 : type >> 16)) {
                    copies.add(f);
                }
            }
            // Groups thinned by the category filter are kept only with two or more members. For
            // example, a group of x.mp3 and y.jpg on a music path becomes just x.mp3 and is
            // dropped.
            if (copies.size() > 1) {
                groups.add(copies);
            }
        }
        return new DuplicateSummary(groups);
    }

    /** The entries right under the path (each storage for a category path), largest first; folders go in. */
    private static DuplicateGroups listFolders(String path) {
        List<FileEntry4> entries = new ArrayList<>();
        for (String root : scanRoots(path)) {
            entries.addAll(new CacheItem(new File(root)).getChildren());
        }
        final Map<FileEntry4, Long> sizes = new HashMap<>();
        int folders = 0;
        long total = 0;
        for (FileEntry4 e : entries) {
            // Folder entries are CacheItems and are measured by getSize, while files are measured
            // by length.
            boolean folder = e instanceof CacheItem;
            folders += folder ? 1 : 0;
            sizes.put(e, folder ? e.getSize() : e.length());
            total += sizes.get(e);
        }
        // Sorts by the sizes stored above, largest first, so no entry is measured again during the
        // sort.
        Collections.sort(entries, (a, b) -> Long.compare(sizes.get(b), sizes.get(a)));
        return new DuplicateGroups(entries, folders, entries.size() - folders, total);
    }

    public boolean isAnalyzing() {
        return analyzing;
    }

    public boolean isAnalyzed() {
        return analyzed;
    }

    public String getAnalysisPath() {
        return analysisPath;
    }

    public CopyOnWriteArrayList<AnalysisResult> getResults() {
        return results;
    }

    public List<AnalysisRecord> getLoadingItems() {
        return loadingItems;
    }

    /** Stops a running analysis; the next visit starts it again. */
    public synchronized void pauseAnalysis() {
        // Incrementing run makes the background worker stop at its next check and ignore its
        // pending posts.
        run++;
        analyzing = false;
        analysisPath = null;
    }

    /** Files of the analysed path changed: analyses it again as it was asked. */
    public void rescan() {
        if (analysisPath != null) {
            // Repeats with the last package, but with null for the app name and the filter.
            startAnalysis(analysisPath, null, packageName, null);
        }
    }

    /** Forgets the finished analysis when the page stops, so a later visit rescans. */
    public void onPageStop() {
        // Leaves run unchanged, so a worker that is still running is not stopped.
        analyzed = false;
        analysisPath = null;
    }

    public void onPagePause() {
        StatisticsManager.getInstance().reportEvent("analyze_page_pause", analyzing ? "analyzing" : "idle");
    }

    public synchronized void reset() {
        // Also drops the cards, so getResult finds no finished card until the next start.
        pauseAnalysis();
        analyzed = false;
        results = null;
    }

    public void report(boolean analyzedOnly, String event) {
        // With analyzedOnly false the event is always reported. With true, it is reported only
        // after an analysis finished, for example nothing is sent while one is still running.
        if (!analyzedOnly || analyzed) {
            StatisticsManager.getInstance().reportEvent(event, analyzed ? "analyzed" : "none");
        }
    }

    /**
     * The files of a card of the last analysis of the path: the index's full lists (large, new,
     * redundant by kind), a library's folders, else the card's files sorted by size (sortField 1)
     * or by date (2), newest and largest first; null when that card was not analysed.
     */
    public static DuplicateGroups getResult(String path, String type, int sortField) {
        // The kept analyzer is used only for the path it was built for. Any other path falls
        // through to fresh listings or the cards.
        StorageAnalyzer storage = path != null && path.equals(instance.indexedPath) ? instance.analyzer : null;
        // On the indexed library path, "allfile" uses the media scan's statistics.
        if ("allfile".equals(type) && storage != null && instance.directory != null) {
            return instance.directory.collectStats();
        }
        // Otherwise these two are listed from disk again on each call, not taken from the
        // analysis.
        if ("catalog".equals(type) || "allfile".equals(type)) {
            return listFolders(path);
        }
        if ("duplicate".equals(type)) {
            // Scanned again on each call.
            return findDuplicates(path);
        }
        if (storage != null && "largefile".equals(type)) {
            return storage.getLargeFilesFiltered(indexPath(path));
        } else if (storage != null && "newcreate".equals(type)) {
            return storage.getNewFilesFiltered(indexPath(path));
        } else if (storage != null && "redundancy".equals(type)) {
            return storage.getRedundantBreakdown(indexPath(path));
        }
        List<AnalysisResult> cards = instance.results;
        for (int i = 0; cards != null && i < cards.size(); i++) {
            AnalysisResult card = cards.get(i);
            // The card must have finished and, when a path is given, belong to the latest analysis
            // path.
            if (card.getKey().equals(type) && card.isFinished() && (path == null || path.equals(instance.analysisPath))) {
                List<FileEntry4> files = new ArrayList<>();
                Object found = card.getValue("files");
                // A missing or non-list value gives an empty file list.
                for (Object f : found instanceof List ? (List<?>) found : new ArrayList<>()) {
                    files.add((FileEntry4) f);
                }
                if (card.getValue("app") != null) {
                    // The app entry is appended before sorting, so it is sorted with the files.
                    files.add((FileEntry4) card.getValue("app"));
                }
                if (sortField == 1) {
                    Collections.sort(files, (a, b) -> Long.compare(b.length(), a.length()));
                } else if (sortField == 2) {
                    Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                }
                Object size = card.getValue("size");
                // The size comes from the card, or 0 when the card has no Long size, while the
                // count includes any appended app entry.
                return new DuplicateGroups(files, 0, files.size(), size instanceof Long ? (Long) size : 0);
            }
        }
        return null;
    }
}
