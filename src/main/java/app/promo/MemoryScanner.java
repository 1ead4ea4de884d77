/*
 * Scans running services and app processes on a background thread and groups their pids by package
 * name. It then builds one item per package, sized by dirty memory, under a single "Memory" root
 * item that is handed to the listener. startScan bumps a scan id and raises the scanning flag. The
 * thread locks rootItem, clears earlier children, runs the service pass and then the process pass
 * into a shared map, and measures each entry. stopScan only lowers the flag, which ends the
 * collection loops early. Measurement and the listener callback still run on whatever was
 * collected, on the scan thread.
 */
package app.promo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryScanner {

    /**
     * Root of the result tree, created once in the constructor. Scan threads lock on it, so scans
     * run one after another.
     */
    private CleanItem rootItem;
    private final String actionLabel;
    private CleanListener listener;
    /**
     * Checked by both collection loops. When it is lowered, they stop taking new entries.
     */
    private volatile boolean scanning;
    /**
     * Incremented on each startScan. Only the thread of the latest scan lowers the scanning flag
     * when it ends.
     */
    private volatile int scanId;

    public MemoryScanner() {
        rootItem = new CleanItem(1);
        rootItem.setCategory(0);
        rootItem.setFlags(1);
        rootItem.setTag("Memory");
        Context context = FileExplorerApplication.getAppContext();
        rootItem.setTitle(context.getString(R.string.clean_category_memory));
        actionLabel = context.getString(R.string.clean_policy_clean);
        scanning = false;
    }

    public void setListener(CleanListener listener) {
        this.listener = listener;
    }

    public void startScan() {
        // With two quick calls, the ids are 1 and 2. When thread 1 finishes, id 1 differs from
        // scanId 2, so scanning stays true for the newer scan.
        final int id = ++scanId;
        scanning = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (rootItem) {
                    // Old children are cleared on the scan thread before collecting, so a repeated
                    // scan does not add to the previous result.
                    clearResults();
                    Logger.e("Memory", "Memory start scan...");

                    ActivityManager am = (ActivityManager) FileExplorerApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
                    PackageManager pm = FileExplorerApplication.getAppContext().getPackageManager();
                    Map<String, ProcessInfo> processes = new HashMap<>();
                    // Services go first and app processes second, both into one map keyed by
                    // package name. A package found in both passes keeps one entry with pids
                    // merged, and its processName comes from the later pass.
                    collectRunningServices(am, pm, processes);
                    collectRunningProcesses(am, pm, processes);

                    measureMemory(am, processes);

                    // The listener is read on the scan thread without locking, so the instance set
                    // before or during the scan is the one called.
                    if (listener != null) {
                        listener.onScanFinished(rootItem);
                    }
                    if (id == scanId) {
                        scanning = false;
                    }
                    Logger.e("Memory", "Memory finish scan!");
                    processes.clear();
                }
            }
        });
        thread.start();
    }

    public void stopScan() {
        scanning = false;
    }

    public void clearResults() {
        // Clears the whole tree depth-first, then empties the root's own child list.
        List<CleanItem> children = rootItem.getChildren();
        clearItems(children);
        children.clear();
    }

    private void clearItems(List<CleanItem> items) {
        if (items == null) return;
        List<CleanItem> children;
        for (CleanItem item : items) {
            children = item.getChildren();
            clearItems(children);
            children.clear();
        }
    }

    public CleanItem getRootItem() {
        return rootItem;
    }

    private void collectRunningServices(ActivityManager am, PackageManager pm, Map<String, ProcessInfo> processes) {
        // Integer.MAX_VALUE asks for all running services with no cap.
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
        if (list == null) return;
        for (ActivityManager.RunningServiceInfo info : list) {
            if (!scanning) {
                break;
            }
            String packageName = info.service.getPackageName();

            // Whitelisted packages and filtered system process names are left out of the result.
            if (packageName == null || ProcessWhitelist.getInstance().isWhitelisted(packageName)) {
                continue;
            }

            String processName = info.process;
            if (processName == null || SystemProcessFilter.isFiltered(processName)) {
                continue;
            }
            ProcessInfo processInfo;
            if (!processes.containsKey(packageName)) {
                processInfo = new ProcessInfo();
                processes.put(packageName, processInfo);
            } else {
                processInfo = processes.get(packageName);
            }
            processInfo.processName = processName;
            processInfo.addPid(info.pid);
        }
    }

    private void collectRunningProcesses(ActivityManager am, PackageManager pm, Map<String, ProcessInfo> processes) {
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) return;
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (!scanning) {
                break;
            }

            String[] packageNames = info.pkgList;
            if (packageNames == null || packageNames.length <= 0) {
                continue;
            }
            // Only the first package in the process's package list is used as its key.
            String packageName = packageNames[0];
            if (packageName == null || ProcessWhitelist.getInstance().isWhitelisted(packageName)) {
                continue;
            }

            String processName = info.processName;
            if (processName == null || SystemProcessFilter.isFiltered(processName)) {
                continue;
            }
            ProcessInfo processInfo;
            if (!processes.containsKey(packageName)) {
                processInfo = new ProcessInfo();
                processes.put(packageName, processInfo);
            } else {
                processInfo = processes.get(packageName);
            }
            processInfo.processName = processName;
            processInfo.addPid(info.pid);
        }
    }

    private void measureMemory(ActivityManager am, Map<String, ProcessInfo> processes) {
        for (String packageName : processes.keySet()) {
            ProcessInfo processInfo = processes.get(packageName);
            if (processInfo == null || processInfo.getPids() == null) {
                continue;
            }
            // Returns one MemoryInfo per pid passed in, each summed into size.
            android.os.Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(processInfo.getPids());
            long size = 0;
            for (android.os.Debug.MemoryInfo mem : memoryInfos) {
                int privateDirty = mem.getTotalPrivateDirty();
                int sharedDirty = mem.getTotalSharedDirty();
                // Size is private dirty plus shared dirty, in kB. For example, 1200 + 300 gives
                // 1500.
                size += privateDirty + sharedDirty;
            }

            // The id is the package name's hash, and the level is one below the root, with
            // rootItem passed as parent. Because the map is keyed by package, each package yields
            // one item per scan.
            CleanItem item = new CleanItem(packageName.hashCode(), rootItem.getLevel() + 1, rootItem);
            item.setTag(packageName);
            item.setTitle(processInfo.processName);
            item.setCategory(5);
            item.setFlags(1);
            // kB to bytes
            item.setSize(size << 10);
            item.setActionLabel(actionLabel);
            item.setPackageName(packageName);
        }
    }

    public void bindListener(CleanListener listener) {
    }

    /**
     * Collects the distinct pids found for one package and the last process name seen for it.
     */
    class ProcessInfo {
        String processName;
        List<Integer> pids;

        /**
         * Duplicate pids are ignored, so a process reported by both passes is measured once.
         */
        public void addPid(int pid) {
            if (pids == null) {
                pids = new ArrayList<>();
                pids.add(pid);
            } else if (!pids.contains(pid)) {
                pids.add(pid);
            }
        }

        /**
         * Returns null when no pid was ever added. measureMemory skips such entries.
         */
        public int[] getPids() {
            int[] result = null;
            if (pids != null) {
                result = new int[pids.size()];
                int i = 0;
                for (Integer pid : pids) {
                    result[i] = pid;
                    i++;
                }
            }
            return result;
        }
    }
}
