/*
 * Feeds scan results into scenes. onStart adds a listener to LogManager, and each file it reports
 * is copied as extras (path, group name, category, log flag, size) onto every scene before start
 * tries to show one; removals trigger nothing.
 */
package app.promo;

import android.text.TextUtils;

import java.util.Date;

import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.util.Logger;

public class ScanResultSceneManager extends SceneManager2 {

    public ScanResultSceneManager(int sceneGroup) {
        super(sceneGroup);
    }

    @Override
    public void onStart() {
        super.onStart();
        registerFileListener();
    }

    private void registerFileListener() {
        LogManager.getInstance().addListener(new FileListener() {
            @Override
            public void onFileAdded(ScanItem scanItem) {
                long lastScanTime = AppSettings2.getInstance().getLastScanTime();
                // refresh the last scan time once an hour plus a random delay of up to 30 minutes has passed
                if (new Date().getTime() - lastScanTime >= 60L * 60 * 1000 + ((long) (Math.random() * 30 * 60 * 1000))) {
                    AppSettings2.getInstance().updateLastScanTime();
                }
                // The last scan time check above runs before this guard, so the time is refreshed
                // even for a null item or one with no path.
                if (scanItem == null
                        || TextUtils.isEmpty(scanItem.getPath())) {
                    return;
                }
                String path = scanItem.getPath();
                String groupName = scanItem.getGroupName();
                int groupType = scanItem.getCategory();
                long size = scanItem.getSize();

                Logger.d("=========" + path + ",   " + groupName);
                // Held on the static lock shared by every scene manager, so these writes do not
                // interleave with start, addScene or the other locked list operations.
                synchronized (SceneManager2.lock) {
                    for (ShowScene scene : scenes) {
                        scene.putExtra("path", path);
                        // When the group name is null, no groupName extra is written for this
                        // file.
                        if (groupName != null) {
                            scene.putExtra("groupName", groupName);
                        }
                        scene.putExtra("category", groupType);
                        scene.putExtra("isLogPath", scanItem.isLogPath());
                        scene.putExtra("size", size);
                    }
                }

                // The item is also handed to LoggerLandingNotification before the run starts.
                LoggerLandingNotification.getInstance().addFileSize(scanItem);

                start();
            }

            @Override
            public void onFileRemoved(ScanItem scanItem) {

            }
        });
    }
}
