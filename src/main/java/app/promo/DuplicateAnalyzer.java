/*
 * Consumes the per-directory summaries a scanner emits and builds a DuplicateIndex from them on a
 * pool of worker threads, then answers duplicate queries and deletions. onScanStarted launches one
 * workerTask per thread; the tasks meet at prepareBarrier, whose action resets and configures the
 * index, then take summaries from a bounded queue and add them. onScanFinished queues an end
 * marker; the worker that takes it shuts the pool down so the rest stop waiting. All workers then
 * meet at finishBarrier, whose action completes the index and releases readyLatch, on which the
 * query and delete methods block.
 */
package app.promo;

import com.ez.explorer.util.Logger;
import com.ez.explorer.util.PathUtils;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 重复内容文件分析管理
 */
public class DuplicateAnalyzer implements ScanListener {
    private static final String TAG = "gq";
    private final String targetPath;
    private final DuplicateIndex duplicateIndex;
    private final AnalysisTask.AnalysisCallback callback;
    private final int threadCount;
    /**
     * Each has threadCount parties, one per worker, so its action runs once per scan after every
     * worker arrives.
     */
    private final CyclicBarrier prepareBarrier, finishBarrier;
    private ExecutorService executor;
    /**
     * Bounded to 4096 summaries; when full, onDirectoryScanned blocks the scanning thread until
     * workers catch up.
     */
    private final BlockingQueue<FileSummary> resultQueue;
    private List<String> paths;
    /**
     * Replaced for each scan and counted down once, when analysis ends.
     */
    private CountDownLatch readyLatch;
    private volatile boolean analyzing;

    public DuplicateAnalyzer(String targetPath, AnalysisTask.AnalysisCallback cb) {
        duplicateIndex = new DuplicateIndex(0);
        // One more thread than cores: 4 cores give 5 workers and 5 barrier parties.
        threadCount = Runtime.getRuntime().availableProcessors() + 1;
        this.targetPath = targetPath;
        this.callback = cb;
        resultQueue = new LinkedBlockingQueue<>(4096);

        //建立索引前调用
        prepareBarrier = new CyclicBarrier(threadCount, new Runnable() {
            @Override
            public void run() {
                onPrepared();
            }
        });

        //分析结束后调用
        finishBarrier = new CyclicBarrier(threadCount, new Runnable() {
            @Override
            public void run() {
                onAnalysisDone();
            }
        });

        ThreadFactory threadFactory = new NamedThreadFactory("DupFileAnalyzer");
        executor = Executors.newFixedThreadPool(threadCount, threadFactory);
    }

    /**
     * Codes are checked in order, 1 local, 2 network or remote, 3 media, 4 archive, 5 APK, -1
     * none, and the result comes from targetPath.
     */
    private int getAnalyzerType(String path) {
        if (PathUtils.isLocalPath(targetPath)) {
            return 1;
        } else if (PathUtils.isNetworkPath(targetPath)
                || PathUtils.isRemotePath(targetPath)) {
            return 2;
        } else if (PathUtils.isMediaPath(targetPath)) {
            return 3;
        } else if (PathUtils.isArchivePath(targetPath)) {
            return 4;
        } else if (PathUtils.isApkPath(targetPath)) {
            return 5;
        } else {
            return -1;
        }
    }

    private void onAnalysisDone() {
        // Runs on the last worker to reach finishBarrier; the index is completed before the latch
        // opens, so waiting queries see the finished index.
        duplicateIndex.complete();
        readyLatch.countDown();

        if (null != callback) {
            callback.onStateChanged(targetPath, 13, false);
        }
    }

    private void onPrepared() {
        // Runs once every worker has reached prepareBarrier and before any takes a summary, so the
        // index is cleared and configured first.
        duplicateIndex.reset();

        int analyzeType = getAnalyzerType(targetPath);
        duplicateIndex.setSourceType(analyzeType);
        duplicateIndex.setScanRoots(paths);
    }

    @Override
    public void onScanStarted(List<String> scanRoots) {
        synchronized (this) {
            paths = scanRoots;
            readyLatch = new CountDownLatch(1);
            // Both barriers are reset for this scan before any worker is launched.
            finishBarrier.reset();
            prepareBarrier.reset();

            analyzing = true;

            // The end of the last scan shut its pool down, so a later scan gets a new one.
            if (executor.isShutdown()) {
                executor = Executors.newFixedThreadPool(threadCount, new NamedThreadFactory("DupFileAnalyzer"));
            }
            for (int i = 0; i < threadCount; i++) {
                executor.execute(workerTask);
            }
        }
    }

    @Override
    public synchronized void onScanFinished() {
        Logger.debug(TAG, "结束重复文件分析...");

        // A summary built with true is the end marker; it goes through the same queue, so it is
        // taken after the summaries queued before it.
        FileSummary done = new FileSummary(true);
        onDirectoryScanned(done);
    }

    public synchronized void cancel() {
        Logger.debug(TAG, "取消重复文件分析！！");

        // Acts only while the pool is running; after analysis has ended and the pool is shut down,
        // cancel does nothing.
        if (!executor.isShutdown()) {
            analyzing = false;
            duplicateIndex.cancel();
            executor.shutdownNow();
        }
    }

    @Override
    public void onDirectoryScanned(FileSummary fileSummary) {
        try {
            resultQueue.put(fileSummary);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public QueryResult queryResult(String uuid, int type) {
        try {
            // Blocks until onAnalysisDone counts the latch down.
            readyLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return DuplicateQueries.buildResult(duplicateIndex, type);
    }

    public DuplicateSummary querySummary(String uuid) {
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return DuplicateQueries.buildSummary(duplicateIndex);
    }

    public boolean deleteFiles(List<DeleteRequest> deleteRequestList) {
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return duplicateIndex.delete(deleteRequestList);
    }

    private final Runnable workerTask = new Runnable() {
        // Shared by all workers, since workerTask is a single Runnable instance.
        private AtomicBoolean endReceived = new AtomicBoolean(false);

        @Override
        public void run() {
            try {
                prepareBarrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }

            while (analyzing) {
                FileSummary fileSummary;
                try {
                    fileSummary = resultQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }

                if (fileSummary.isEndMarker()) {  //分析结束消息
                    endReceived.set(true);
                    break;
                } else if (fileSummary.getChildCount() == 0) {   //空目录处理
                    continue;
                }

                duplicateIndex.add(fileSummary);
            }

            // Only the worker that took the marker passes, and compareAndSet clears the flag for
            // the next scan. shutdownNow interrupts the other workers so their take throws and
            // they leave the loop; Thread.interrupted clears this thread's own interrupt so its
            // wait on finishBarrier is not broken.
            if (endReceived.compareAndSet(true, false)) {   //结束分析
                executor.shutdownNow();
                Thread.interrupted();
            }

            try {
                // Every worker waits here, and the last to arrive runs onAnalysisDone.
                finishBarrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }

            Logger.info(TAG, "exit the duplicate analyze task!");
        }
    };

}
