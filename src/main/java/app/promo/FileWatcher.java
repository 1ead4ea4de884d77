/*
 * Collects file create and modify events, drops paths that should not be reported, and notifies
 * listeners only if the file size stays unchanged for 2000 ms. onEvent and onBatch pass each
 * ScanItem through isLoggable. scheduleCreate or scheduleModify then stores the current size and
 * posts a NotifyTask on the main-thread Handler. pendingCreates is shared across threads and lets
 * a create that failed the size check be reported as a create when a later stable modify arrives.
 */
package app.promo;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.ez.explorer.pop.utils.HiddenFileManager;
import com.ez.explorer.util.BackgroundExecutor;
import com.ez.explorer.util.Logger;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.util.FileSizeFormatter;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 功  能：描述 采集文件新建与修改事件，延迟通知监听者.
 */

public class FileWatcher implements FileEventListener {

    private final CopyOnWriteArrayList<FileListener> listeners = new CopyOnWriteArrayList<FileListener>();
    // accessed by multi-thread
    private final ConcurrentHashMap<String, ScanItem> pendingCreates = new ConcurrentHashMap<String, ScanItem>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Both exclude collections are only reassigned, in reloadExcludes, so readers on other threads
     * see a whole collection through volatile.
     */
    private volatile List<String> skipPrefixes;
    private volatile Set<String> skipPaths;

    public FileWatcher() {
        reloadExcludes();
    }

    /**
     * These fields are set only here, so changes to hidden items reach isLoggable only after this
     * method is called again. A null or empty array gives empty collections, so isLoggable can
     * iterate without null checks.
     */
    public void reloadExcludes() {
        HiddenFileManager.HiddenFileItem[] array = HiddenFileManager.getHiddenItems();
        if (array == null || array.length == 0) {
            skipPrefixes = Collections.emptyList();
            skipPaths = Collections.emptySet();
        } else {
            skipPrefixes = HiddenPathUtils.toPrefixList(array);
            skipPaths = HiddenPathUtils.toPathSet(array);
        }
    }

    public void addListener(FileListener l) {
        if (l != null) {
            listeners.add(l);
        }
    }

    /**
     * Only operation 256 is recorded as pending. Any other create operation still posts a task,
     * and that task goes through NotifyTask's non-256 branch.
     */
    private void scheduleCreate(int fileOperationList, final ScanItem item) {
        final String key = item.getPath();
        if (fileOperationList == 256) {
            pendingCreates.put(item.getPath(), item);
        }
        // This is the baseline for the stability check. For example, 1000 bytes now and 5000 bytes
        // after 2000 ms means the file was still growing, so no listener is told.
        item.setLastSize(new File(key).length());
        handler.postDelayed(new NotifyTask(item, fileOperationList),
                2000L);
    }

    private void scheduleModify(int fileOperationList, final ScanItem item) {
        // Modify events with any operation other than 8 get no task.
        if (fileOperationList != 8) {
            return;
        }
        item.setLastSize(new File(item.getPath()).length());
        handler.postDelayed(new NotifyTask(item, fileOperationList),
                2000L);
    }

    /**
     * Rejects, in order: an empty path, a path whose parent folder is .thumbnails in any case, an
     * empty relative path, and a relative path under this app's own /android/data folder. It then
     * checks the exclude set and the exclude prefixes, and finally the TypeLookup rules.
     */
    public boolean isLoggable(String abspath) {
        if (TextUtils.isEmpty(abspath)) {
            return false;
        }
        final String parentPath = PathUtils.getParentPath(abspath);
        if (!TextUtils.isEmpty(parentPath)) {
            final String parent = PathUtils.getName(parentPath);
            if (!TextUtils.isEmpty(parent) && parent.equalsIgnoreCase(".thumbnails")) {
                Logger.e("", "skip log path for notify:" + abspath);
                return false;
            }
        }
        final String conv = FileSizeFormatter.getRelativePath(abspath);
        if (TextUtils.isEmpty(conv)) {
            return false;
        }
        if (conv.toLowerCase().startsWith(("/android/data/" + com.ez.explorer.pop.FileExplorerApplication.getInstance().getPackageName() + "/").toLowerCase())) {
            return false;
        }
        if (skipPaths.contains(abspath)) {
            Logger.e("", "skip path:" + abspath);
            return false;
        }
        for (String prefix : skipPrefixes) {
            // Prefix matching is plain startsWith, so the prefix /a/b excludes both /a/b/c.txt and
            // /a/bc.
            if (abspath.startsWith(prefix)) {
                Logger.e("", "skip path:" + abspath);
                return false;
            }
        }
        // In each Pair, first tells whether a rule matched and second is the verdict. If neither
        // lookup matches, the path is reported.
        Pair<Boolean, Boolean> result = TypeLookup.matchLogRule(abspath);
        if (result.first) {
            return result.second;
        }
        result = TypeLookup.matchTypeLogRule(abspath);
        if (result.first) {
            return result.second;
        }
        return true;
    }

    /**
     * Uses the batch's single type and operation for every non-null item. Unlike onEvent, it
     * schedules tasks even when no listener is registered.
     */
    @Override
    public void onBatch(BatchEvent batch) {
        if (batch.isIgnored()) {
            return;
        }
        if (listeners != null) {
            for (ScanItem next : batch.getItems()) {
                if (next == null) {
                    continue;
                }
                // 01.检验日志打还是不打
                if (!isLoggable(next.getPath())) {
                    continue;
                }
                // 02.Create事件2000ms后再通知listeners
                if (batch.getType() == 1) {
                    scheduleCreate(batch.getOperation(), next);
                    // 03.Modify事件2000ms后再通知listeners
                } else if (batch.getType() == 2) {
                    scheduleModify(batch.getOperation(), next);
                }
            }
        }
    }

    @Override
    public void onEvent(FileEvent event) {
        if (event.isIgnored()) {
            return;
        }
        BaseItem item = event.getItem();
        if (item == null) {
            return;
        }
        if (listeners.isEmpty()) {
            return;
        }
        // Only ScanItem instances are handled; any other BaseItem is ignored.
        if (item instanceof ScanItem) {
            // 01.检验日志打还是不打
            final ScanItem scanItem = (ScanItem) item;
            if (!isLoggable(scanItem.getPath())) {
                return;
            }
            // 02.Create事件2000ms后再通知listeners
            if (event.getType() == 1) {
                scheduleCreate(event.getOperation(), scanItem);
                // 03.Modify事件2000ms后再通知listeners
            } else if (event.getType() == 2) {
                scheduleModify(event.getOperation(), scanItem);
            }
        }
    }

    @Override
    public void onStatus(StatusEvent event) {
    }

    private class NotifyTask implements Runnable {
        private final int mode;
        private final ScanItem item;

        public NotifyTask(ScanItem item, int mode) {
            this.item = item;
            this.mode = mode;
        }

        @Override
        public void run() {
            // The delay runs on the main looper, and the file-size read is handed to
            // BackgroundExecutor.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final String path = item.getPath();
                    final long lastSize = item.getLastSize();
                    final long fileSize = new File(path).length();
                    // 文件大小在延迟期间未变化才通知
                    if (fileSize == lastSize) {
                        // If a pending entry exists for this path, an earlier create was never
                        // delivered, so listeners get onCreated instead of onModified.
                        if (NotifyTask.this.mode == 256) {
                            for (FileListener l : listeners) {
                                Logger.d("",
                                        "delay to notify create:" + NotifyTask.this.item.getPath());
                                l.onCreated(NotifyTask.this.item);
                            }
                            pendingCreates.remove(path);
                        } else {
                            if (pendingCreates.get(path) != null) {
                                for (FileListener l : listeners) {
                                    Logger.d("",
                                            "delay to notify create from modify queue:"
                                                    + NotifyTask.this.item.getPath());
                                    l.onCreated(NotifyTask.this.item);
                                }
                                pendingCreates.remove(path);
                            } else {
                                for (FileListener l : listeners) {
                                    Logger.d("",
                                            "delay to notify modify:" + NotifyTask.this.item.getPath());
                                    l.onModified(NotifyTask.this.item);
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
