/*
 * Collects the media items a scan streams in, using a ResultCollector. Other threads may read
 * totals, look up folders or remove items only after the scan has ended. onStart arms a one-shot
 * latch and sets the collector's roots, and onItem feeds the collector. onFinished closes the
 * collector, opens the latch and reports code 6 to the callback. Each reader method blocks on that
 * latch before it touches the collector.
 */
package app.promo;

import com.ez.explorer.util.Logger;
import com.ez.fs.FileEntry4;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 目录分析：汇总扫描到的多媒体文件，读取结果前需等待扫描结束
 */
public class DirectoryAnalyzer implements ScanListener {
    private static final String TAG = "go";
    private final String path;
    private final ResultCollector collector;
    private final AnalysisTask.AnalysisCallback callback;
    /**
     * Created in onStart. The reader methods call await on it, so they must not run before onStart
     * has set it.
     */
    private CountDownLatch finishLatch;

    public DirectoryAnalyzer(String path, AnalysisTask.AnalysisCallback callback) {
        this.path = path;
        this.callback = callback;
        collector = new ResultCollector();
    }

    @Override
    public synchronized void onFinished() {
        Logger.e(TAG, "\u76ee\u5f55\u5206\u6790\u6b63\u5e38\u7ed3\u675f...");
        collector.finish();
        // A null latch means onStart never ran, so no reader can be waiting and only the callback
        // is told.
        if (finishLatch == null) {
            try {
                callback.onAnalysisFinished(path,
                        6, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Released before the callback so that threads blocked in collectStats or the other
        // readers can go on.
        finishLatch.countDown();
        if (callback != null) {
            callback.onAnalysisFinished(path,
                    6, false);
        }
    }

    public void cancelAnalysis() {
        Logger.e(TAG, "\u53d6\u6d88\u76ee\u5f55\u5206\u6790\uff01\uff01");
        this.onFinished();
    }

    @Override
    public void onItem(MediaItem file) {
        collector.addItem(file);
    }

    @Override
    public synchronized void onStart(List<String> cacheDirs) {
        finishLatch = new CountDownLatch(1);
        // With no directories to scan and a callback set, the latch is released at once. The
        // analysis is then reported finished without touching the collector.
        if (cacheDirs.isEmpty()) {
            if (callback != null) {
                finishLatch.countDown();
                callback.onAnalysisFinished(path,
                        6,
                        false);
            }
            return;
        }
        collector.reset();
        collector.setRoots(cacheDirs);
    }

    public DuplicateGroups collectStats() {
        try {
            // If interrupted, the stack trace is printed and the totals are read anyway.
            finishLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        List<FileEntry4> allFiles = new ArrayList<FileEntry4>();
        int totalCount = 0;
        long totalSize = 0;
        int folderCount = 0;
        Collection<ResultEntry> results = collector.getEntries().values();
        for (ResultEntry e : results) {
            // Null entries and entries with no files add nothing. Each remaining entry adds its
            // counts and size and contributes one representative file.
            if (e == null || !e.hasFiles()) {
                continue;
            }
            totalCount += e.getFileCount();
            folderCount += e.getFolderCount();
            totalSize += e.getSize();
            allFiles.add(e.getFile());
        }
        DuplicateGroups stats = new DuplicateGroups(allFiles, folderCount, totalCount, totalSize);
        return stats;
    }

    public CacheItem getRootFolder(String path) {
        try {
            finishLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ResultEntry root = collector.findEntry(path);
        if (root == null) {
            return null;
        }
        Logger.e(TAG, "root:" + path + "/" + root.getPath());
        return (CacheItem) root.getFile();
    }

    public void removeItems(List<DeleteRequest> requests) {
        try {
            finishLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        collector.removeItems(requests);
    }

    public void removeItemsSafely(List<DeleteRequest> requests) {
        try {
            finishLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        collector.removeItems(requests);
    }
}
