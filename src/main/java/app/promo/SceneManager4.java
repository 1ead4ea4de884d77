package app.promo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ez.explorer.pop.FileExplorerApplication;

/**
 * Disk growth group: runs its scenes when the media scanner has finished on a storage volume,
 * that is when files have been added to it.
 */
public class SceneManager4 extends SceneManager2 {
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            start();
        }
    };

    public SceneManager4(int sceneGroup) {
        super(sceneGroup);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        filter.addDataScheme("file");
        FileExplorerApplication.getInstance().registerReceiver(scanReceiver, filter);
    }
}
