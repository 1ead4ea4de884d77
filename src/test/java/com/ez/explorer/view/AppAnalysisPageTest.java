/*
 * Checks the app analysis page for one installed user app. The test fakes the app's package, its
 * single running process, its process memory and a 2048-byte cache file. It then opens the
 * analysis page and polls until the analysis controller reports done. Finally it reads result
 * cards by position: 1 is sensitive permissions, 2 is cache, 4 is processes and memory.
 */
package com.ez.explorer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;

import com.ez.explorer.pop.app.analysis.AnalysisCtrl;
import com.ez.explorer.pop.app.analysis.AppAnalyzer;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.util.TypedMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import app.promo.AnalysisResult;

/**
 * Installing ProcessMemory as a shadow makes every ActivityManager in this test answer memory
 * queries with the fixed figures below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppAnalysisPageTest.ProcessMemory.class)
public class AppAnalysisPageTest {
    /** The device's answer for a running process: 300 kB private and 100 kB shared dirty memory. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        /**
         * Ignores the pids and always returns one entry, so the analysis sees 400 kB for the
         * single faked process.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPrivateDirty = 300;
            info.dalvikSharedDirty = 100;
            return new Debug.MemoryInfo[]{info};
        }
    }

    @Test
    public void appCardsShowSensitivePermissionsAndCache() throws Exception {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.notes";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.sourceDir = "/data/app/notes.apk";
        // Two permissions are requested, but the test expects only READ_CONTACTS to be reported as
        // sensitive.
        pi.requestedPermissions = new String[]{"android.permission.INTERNET", "android.permission.READ_CONTACTS"};
        shadowOf(activity.getPackageManager()).installPackage(pi);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.notes", 4242, new String[]{"com.example.notes"});
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // The cache is counted from external storage under Android/data/<package>/cache, so the
        // file must sit there before the analysis starts.
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.notes/cache/img.bin");
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[2048]);
        }

        TypedMap args = new TypedMap();
        args.put("path", "app://com.example.notes");
        args.put("packageName", "com.example.notes");
        activity.openPath("analysis://", args);
        // Allows about 5 seconds in total: 50 rounds, each sleeping 100 ms of real time for
        // off-thread work and then running 100 ms of queued main-looper work.
        for (int i = 0; i < 50 && !AnalysisCtrl.getInstance().isAnalyzed(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out waiting for the app analysis", AnalysisCtrl.getInstance().isAnalyzed());

        List<AnalysisResult> results = AnalysisCtrl.getInstance().getResults();
        assertEquals("sensitive_permission", results.get(1).getKey());
        List<?> permissions = (List<?>) results.get(1).getValue("permissions");
        assertEquals(1, permissions.size());
        assertEquals("Read your contacts", ((AppAnalyzer.PermissionInfo) permissions.get(0)).customDes);
        assertEquals("cache", results.get(2).getKey());
        assertEquals(2048L, results.get(2).getValue("size"));
        assertEquals(1, results.get(4).getValue("processes"));
        // 300 kB private plus 100 kB shared dirty gives 400 kB, and shifting left by 10 turns that
        // into 409600 bytes.
        assertEquals(400L << 10, results.get(4).getValue("memory"));
    }
}
