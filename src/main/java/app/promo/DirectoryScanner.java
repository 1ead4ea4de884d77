/*
 * Walks one or more directory trees in parallel and reports each directory's contents to
 * registered ScanListener objects. startScan queues the existing roots and submits one scanTask
 * per pool thread. The tasks wait on a barrier, then repeatedly take a directory from the shared
 * queue, list it with scanDirectory and queue its subdirectories. pendingCount counts directories
 * that are queued or still being listed, so a zero count with an empty queue means the walk is
 * over. The first task to notice calls finish, which notifies listeners and shuts the pool down,
 * waking any task blocked on the queue.
 */
package app.promo;

import android.text.TextUtils;

import com.ez.explorer.util.Logger;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileStat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 目录扫描分析
 */
public class DirectoryScanner {
    private static final String TAG = "gp";
    /**
     * Worker and barrier party count; the constructor replaces this default.
     */
    private int threadCount = 10;   //扫描线程数
    /**
     * Written and read across worker threads: scanning keeps the worker loops running, and
     * cancelled is polled for each child entry so a cancel or interrupt stops listing partway
     * through a directory.
     */
    private volatile boolean scanning, cancelled;
    private final BlockingQueue<File> pendingDirs;  //待扫描目录队列
    /**
     * Counts directories queued plus directories being listed; it is raised before a directory is
     * queued and lowered only after its listing ends, so it cannot read zero while queued work
     * could still appear.
     */
    private final AtomicInteger pendingCount;   //待扫描目录数量
    private final IgnoreFilter ignoreFilter;    //忽略文件过滤器
    /**
     * Its party count equals the pool size, so every submitted task can reach it and all start
     * together.
     */
    private final CyclicBarrier startBarrier;
    private final ExecutorService executor;
    private final FileAnalyzer fileAnalyzer;     //文件分析器
    /**
     * fileCount counts every non-directory child, ignored ones included; dirCount counts each
     * directory handed to scanDirectory, unreadable ones included.
     */
    private final AtomicInteger fileCount, dirCount;    //扫描到的文件和目录数量
    /**
     * Copy-on-write lets workers iterate while listeners are added or removed on other threads.
     */
    private final List<ScanListener> listeners = new CopyOnWriteArrayList<>();
    private long startTime;

    public DirectoryScanner(String targetPath) {
        int coreCount = Runtime.getRuntime().availableProcessors();
        int maxThreads = coreCount * 2;
        // Twice the core count, capped at 10: 4 cores give 8 threads, while 8 cores would give 16
        // and are capped to 10.
        threadCount = maxThreads <= 10 ? maxThreads : 10;
        pendingDirs = new LinkedBlockingQueue<>();
        pendingCount = new AtomicInteger(0);
        ignoreFilter = new IgnoreFilter();
        startBarrier = new CyclicBarrier(threadCount);
        fileCount = new AtomicInteger(0);
        dirCount = new AtomicInteger(0);
        // The analyzer kind is fixed once from the target path, and every file in later scans goes
        // through it.
        fileAnalyzer = createAnalyzer(targetPath);

        ThreadFactory threadFactory = new NamedThreadFactory("Disk Scanner");
        executor = Executors.newFixedThreadPool(threadCount, threadFactory);
    }

    /**
     * Path kinds are checked in order and the first match wins; a path matching none gets
     * DefaultFileAnalyzer.
     */
    private FileAnalyzer createAnalyzer(String targetPath) {
        if (PathUtils.isLocalPath(targetPath)) {
            return new InternalFileAnalyzer();
        } else if (PathUtils.isNetworkPath(targetPath) || PathUtils.isRemotePath(targetPath)) {
            return new NetworkFileAnalyzer();
        } else if (PathUtils.isMediaPath(targetPath)) {
            return new MediaFileAnalyzer();
        } else if (PathUtils.isArchivePath(targetPath)) {
            return new ArchiveFileAnalyzer();
        } else {
            return new DefaultFileAnalyzer();
        }
    }

    /**
     * 扫描结束
     */
    public void finish() {
        synchronized (this) {
            Logger.debug(TAG, "目录分析正常结束...");
            scanning = false;
            // Dropping directories not yet taken means no further directories are listed after
            // this point.
            pendingDirs.clear();
            for (ScanListener listener : listeners) {
                listener.onScanFinished();
            }
            // shutdownNow interrupts the workers; one blocked in pendingDirs.take leaves with
            // InterruptedException and exits its loop.
            executor.shutdownNow();
        }
    }

    /**
     * 取消扫描
     */
    public void cancel() {
        Logger.debug(TAG, "取消目录分析！！");
        cancelled = true;
        finish();
    }

    public void addListener(ScanListener l) {
        if (null != l) {
            listeners.add(l);
        }
    }

    public void removeListener(ScanListener l) {
        if (null != l) {
            listeners.remove(l);
        }
    }

    /**
     * 检测是否收到线程中断信号
     */
    private boolean checkInterrupted() {
        if (cancelled) {
            Logger.debug(TAG, "收到线程中断！！");
            return true;
        } else if (Thread.currentThread().isInterrupted()) {
            Logger.debug(TAG, "收到线程中断！！");
            cancelled = true;
            return true;
        }

        return false;
    }

    /**
     * 扫描本地目录，获取子目录和文件列表信息
     */
    private void scanDirectory(File dir) throws InterruptedException {
        dirCount.incrementAndGet();
        // listFiles gives null when the directory can't be read; such a directory is counted but
        // sends no summary.
        File[] subFiles = dir.listFiles();
        if (null == subFiles) {
            return;
        }

        String parentPath = dir.getPath() + "/";
        // An empty directory still produces a summary holding just its path.
        if (0 == subFiles.length) {
            FileSummary fileSummary = new FileSummary(parentPath);

            for (ScanListener listener : listeners) {
                listener.onDirectoryScanned(fileSummary);
            }
            return;
        }

        // Both arrays are sized for the worst case; dirNum and fileNum say how many leading slots
        // are filled.
        File[] validDirs = new File[subFiles.length];
        File[] validFiles = new File[subFiles.length];
        long fileTotalSize = 0;
        int dirNum = 0, fileNum = 0;

        for (File file : subFiles) {
            // After a cancel the loop stops early, but the children gathered so far are still
            // reported below.
            if (checkInterrupted()) {
                break;
            }

            if (file.isDirectory()) {
                if (ignoreFilter.shouldIgnore(file.getName())) {   //忽略目录
                    Logger.debug(TAG, "ignore: " + file.getPath());
                    continue;
                }

                validDirs[dirNum] = file;   //添加到目录列表
                // Counting the child before queueing it, while this directory's own count is still
                // held, keeps pendingCount above zero until the child has been listed.
                pendingCount.incrementAndGet();
                pendingDirs.put(file);  //添加待扫描目录
                dirNum += 1;
            } else {    //文件
                // Counted before the ignore check, so fileCount includes ignored files while
                // fileTotalSize covers only kept ones.
                fileCount.incrementAndGet();
                if (ignoreFilter.shouldIgnore(file.getName())) {   //忽略文件
                    Logger.debug(TAG, "ignore: " + file.getName());
                    continue;
                }

                validFiles[fileNum] = file;
                fileTotalSize += file.length(); //文件总大小
                fileNum += 1;
            }
        }

        //子目录
        DirectoryRecord[] subDirs = new DirectoryRecord[dirNum];
        for (int i = 0; i < dirNum; i++) {
            // Child paths get a trailing slash, matching the form of parentPath.
            subDirs[i] = new DirectoryRecord(validDirs[i].getPath() + "/");
        }

        //子文件
        List<FileStat> subStatList = new ArrayList<>(fileNum);
        for (int j = 0; j < fileNum; j++) {
            // A null result leaves the file out of the summary, but its length stays in
            // fileTotalSize.
            FileStat fileStat = fileAnalyzer.analyze(validFiles[j]);
            if (null != fileStat) {
                subStatList.add(fileStat);
            }
        }

        // With nothing kept the summary gets a zero-length array rather than null.
        FileStat[] subFileList = new FileStat[subStatList.size()];
        if (!subStatList.isEmpty()) {
            subStatList.toArray(subFileList);
        }

        FileSummary fileSummary = new FileSummary(parentPath, subDirs, subFileList, fileTotalSize);

        for (ScanListener listener : listeners) {
            listener.onDirectoryScanned(fileSummary);
        }
    }

    /**
     * 开始扫描
     */
    public void startScan(List<String> targetPaths) {
        synchronized (this) {
            startTime = System.currentTimeMillis();
            // Reset here because prepareRoots raises the count once for each root it queues.
            pendingCount.set(0);

            List<String> scanRoots = prepareRoots(targetPaths);
            // With no usable root nothing is submitted and listeners get no onScanStarted.
            if (scanRoots.isEmpty()) {
                Logger.info(TAG, "fail to prepare for scanning...");
                return;
            }

            // The analyzer gets the same normalized roots that listeners receive, before any
            // worker starts.
            fileAnalyzer.reset();
            fileAnalyzer.setScanRoots(scanRoots);

            for (ScanListener listener : listeners) {
                listener.onScanStarted(scanRoots);
            }

            Logger.debug(TAG, "start scan...");
            // Flags are set before the tasks are submitted, so each task finds scanning true when
            // it enters its loop.
            cancelled = false;
            scanning = true;
            for (int i = 0; i < threadCount; i++) {
                executor.execute(scanTask);
            }
        }
    }

    /**
     * Several workers can see the idle state at once; the check-and-clear of scanning under the
     * pendingDirs lock lets only the first run finish, while the rest just return true and exit.
     */
    private boolean checkFinished() {
        boolean idle = pendingCount.get() == 0 && pendingDirs.isEmpty();
        if (idle) {
            Logger.debug(TAG, "check the scanner finished!");

            boolean ended;
            synchronized (pendingDirs) {
                if (scanning) {
                    scanning = false;
                    ended = false;
                } else {
                    ended = true;
                }
            }

            if (!ended) {
                Logger.debug(TAG, "finish scan...");

                long cur = System.currentTimeMillis();
                Logger.debug(TAG, "目录分析耗时Expired: " + (cur - startTime) + " ms");

                finish();
            }

            return true;
        } else {
            return false;
        }
    }

    private List<String> prepareRoots(List<String> targets) {
        Logger.info(TAG, "prepare for scanning...");

        // Empty or nonexistent targets are skipped; each existing one is queued as a File and
        // returned with a trailing slash, e.g. "/sdcard/DCIM" becomes "/sdcard/DCIM/".
        if (null == targets || targets.isEmpty()) {
            return Collections.emptyList();
        }

        List<String> scanRoots = new ArrayList<>(targets.size());
        for (String target : targets) {
            if (TextUtils.isEmpty(target)) {
                continue;
            }

            File file = new File(target);
            if (!file.exists()) {
                Logger.warn(TAG, "no exist path!: " + target);
                continue;
            }

            if (!target.endsWith("/")) {
                target += "/";
            }

            try {
                pendingCount.incrementAndGet();
                pendingDirs.put(file);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            scanRoots.add(target);
        }

        return scanRoots;
    }

    private final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            try {
                // No task starts taking work until all threadCount tasks are running.
                startBarrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }

            while (scanning) {
                try {
                    if (checkFinished()) {
                        break;
                    }

                    // take blocks while other workers are still listing directories that may queue
                    // children; finish's shutdownNow ends that wait.
                    File dir = pendingDirs.take();
                    try {
                        scanDirectory(dir);
                    } finally {
                        // Lowered in finally so that a failure while listing still lets the count
                        // reach zero.
                        pendingCount.decrementAndGet();
                    }
                } catch (InterruptedException e) {
                    // An interrupt, such as from shutdownNow in finish, stops this worker.
                    scanning = false;
                    e.printStackTrace();
                    break;
                } catch (Exception e) {
                    // Other failures are printed and the loop moves on to the next directory.
                    e.printStackTrace();
                }
            }

            Logger.info(TAG, "exit the scanner task!");
        }
    };

}
