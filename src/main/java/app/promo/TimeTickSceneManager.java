/*
 * Triggers a scene run on a timer. The constructor starts a dedicated HandlerThread, and onStart
 * schedules a runnable on it that calls start five seconds later and then reschedules itself every
 * ten minutes.
 */
package app.promo;

import android.os.Handler;
import android.os.HandlerThread;

import com.ez.explorer.util.Logger;

public class TimeTickSceneManager extends SceneManager2 {

    private Handler tickHandler;
    private HandlerThread tickThread;
    private Runnable tickRunnable;
    /**
     * Ten minutes in milliseconds: 1000 * 60 * 10 = 600000.
     */
    private final long tickInterval = 1000 * 60 * 10;
    private final long initialDelay = 1000 * 5;

    public TimeTickSceneManager(int sceneGroup) {
        super(sceneGroup);
        tickThread = new HandlerThread("timeTickThread");
        tickThread.start();
        tickHandler = new Handler(tickThread.getLooper());
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.e("SceneTimeChange", "time changed");
                start();
                // Rescheduled after start returns, whatever the outcome, so the chain keeps going;
                // the shown code never removes it.
                tickHandler.postDelayed(tickRunnable, tickInterval);
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        tickHandler.postDelayed(tickRunnable, initialDelay);
    }
}
