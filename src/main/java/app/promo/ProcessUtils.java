/*
 * Helpers over ActivityManager data. getPids gathers a package's process ids from the running app
 * processes and the running services. getMemorySize sums the PSS memory of a pid list, such as the
 * one getPids returns. getAppPathTemplates maps each installed package to its Android/data and
 * Android/obb folders on every storage root.
 */
package app.promo;

import android.app.ActivityManager;
import android.os.Debug;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The running processes of an app and the memory they hold. */
public class ProcessUtils {
    /** Pids of the app's running processes and of the processes running its services. */
    public static int[] getPids(List<ActivityManager.RunningServiceInfo> services,
                                List<ActivityManager.RunningAppProcessInfo> processes, String packageName) {
        // The set drops a pid seen both as a process and as a service host, and keeps first-seen
        // order.
        Set<Integer> pids = new LinkedHashSet<>();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                // A process is the package's when its name is the package name or the package name
                // followed by ":" and a process name.
                boolean own = p.processName != null && (p.processName.equals(packageName) || p.processName.startsWith(packageName + ":"));
                if (p.pkgList != null) {
                    for (String pkg : p.pkgList) {
                        // A process that lists the package among the packages it hosts counts too.
                        own |= packageName.equals(pkg);
                    }
                }
                if (own) {
                    pids.add(p.pid);
                }
            }
        }
        if (services != null) {
            for (ActivityManager.RunningServiceInfo s : services) {
                // Only services of the package with a positive pid are taken.
                if (s.service != null && packageName.equals(s.service.getPackageName()) && s.pid > 0) {
                    pids.add(s.pid);
                }
            }
        }
        int[] out = new int[pids.size()];
        int i = 0;
        for (int pid : pids) {
            out[i++] = pid;
        }
        return out;
    }

    /** The memory (total PSS, in bytes) of the processes. */
    public static long getMemorySize(ActivityManager am, List<ActivityManager.RunningServiceInfo> services,
                                     List<ActivityManager.RunningAppProcessInfo> processes, String packageName, int[] pids) {
        // With no pids the system is not asked and the size is 0.
        if (pids.length == 0) {
            return 0;
        }
        long size = 0;
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(pids);
        if (infos != null) {
            for (Debug.MemoryInfo info : infos) {
                if (info != null) {
                    // getTotalPss is in kilobytes; multiplying by 1024L works in long, so 51200 kB
                    // becomes 52428800 bytes without int overflow.
                    size += info.getTotalPss() * 1024L;
                }
            }
        }
        return size;
    }

    /** Each installed app's folder templates: Android/data and Android/obb of the app on each storage. */
    public static java.util.Map<AppFolder, List<String>> getAppPathTemplates() {
        java.util.Map<AppFolder, List<String>> map = new java.util.HashMap<>();
        List<String> roots = com.ez.explorer.util.PathUtils.getStorageRoots();
        for (android.content.pm.PackageInfo info : com.ez.explorer.pop.FileExplorerApplication.getInstance()
                .getPackageManager().getInstalledPackages(0)) {
            List<String> paths = new java.util.ArrayList<>();
            for (String root : roots) {
                paths.add(root + "/Android/data/" + info.packageName);
                paths.add(root + "/Android/obb/" + info.packageName);
            }
            // The key's folder uses the first storage root only, while the value lists both
            // folders on every root, so two roots give four paths.
            map.put(new AppFolder(info, new java.io.File(roots.get(0), "Android/data/" + info.packageName)), paths);
        }
        return map;
    }
}
