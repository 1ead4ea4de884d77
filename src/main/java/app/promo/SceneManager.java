/*
 * Eagerly created singleton that keeps one scene manager per scene group and routes requests to it
 * by scene type. registerScenes starts each manager and files it in sceneMap. addAction,
 * setActionType, triggerScene and showScene all look the type up there, so for unregistered types
 * they only log or report false. It also relays show results to listeners, closes an open scene
 * dialog, and exposes the recorder, screen-state gate and dispatcher it owns.
 */
package app.promo;

import android.app.Activity;
import android.util.SparseArray;

import com.ez.explorer.pop.app.scene.show.dialog.SceneDialogActivity;
import com.ez.explorer.pop.app.unlock.UnlockManager;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.util.Logger;
import com.ez.explorer.util.StringUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SceneManager {
    private static final SceneManager instance = new SceneManager();
    /**
     * Keyed by each manager's getSceneGroup value, not by the number passed to its constructor; a
     * second manager with the same group replaces the first.
     */
    private final SparseArray<SceneManager2> sceneMap = new SparseArray<SceneManager2>();
    /**
     * Copy-on-write, so listeners can be added or removed during notifyListeners or from other
     * threads without breaking the loop.
     */
    private final List<SceneActionListener> listeners = new CopyOnWriteArrayList<SceneActionListener>();
    private final SceneRecorder sceneRecorder = new SceneRecorder();
    private final ScreenStateMonitor sceneGate = new ScreenStateMonitor();
    private final SceneDispatcher sceneDispatcher = new SceneDispatcher();
    /**
     * True while a default-scene trigger is posted and has not yet run.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    private SceneManager() {
    }

    public static SceneManager getInstance() {
        return instance;
    }

    public void registerScenes() {
        // 扫描结果场景
        registerScene(new ScanResultSceneManager(2));
        registerScene(new SceneManager2(1));
        registerScene(new SceneManager2(3));
        registerScene(new SceneManager4(4));
        registerScene(new BatteryLowSceneManager(5));
        registerScene(new PowerConnectedSceneManager(6));
        registerScene(new TimeTickSceneManager(7));
        // Must follow the registrations above, because addAction looks the scene up in sceneMap
        // and only logs if it is missing.
        this.addAction(3, new DefaultShowScene());
    }

    private void registerScene(SceneManager2 sceneManager) {
        // onStart runs before the manager can be reached through sceneMap.
        sceneManager.onStart();
        sceneMap.put(sceneManager.getSceneGroup(), sceneManager);
    }

    /**
     * 增加场景类型的Scene，场景需已注册
     */
    public void addAction(int sceneType, ShowScene showScene) {
        if (sceneType <= 0) {
            AppContext.log("scene type is empty");
            return;
        }
        if (showScene.getActionType() <= 0) {
            AppContext.log("scene action is null or scene action type is empty");
            return;
        }
        SceneManager2 sceneManager2 = sceneMap.get(sceneType);
        if (sceneManager2 == null) {
            AppContext.log("please add scene first");
            return;
        }

        sceneManager2.addScene(showScene);
    }

    public void setActionType(int sceneType, int actionType) {
        if (sceneType <= 0 || actionType <= 0) {
            AppContext.log("scene type or action type is empty");
            return;
        }
        SceneManager2 sceneManager2 = sceneMap.get(sceneType);
        if (sceneManager2 != null) {
            sceneManager2.removeScene(actionType);
        }
    }

    public SceneManager2 getScene(int sceneType) {
        if (sceneType <= 0) {
            return null;
        }
        SceneManager2 sceneManager2 = sceneMap.get(sceneType);
        return sceneManager2;
    }

    public void triggerScene(int sceneType) {
        if (sceneType <= 0) {
            AppContext.log("scene type is empty");
            return;
        }
        SceneManager2 sceneManager2 = sceneMap.get(sceneType);
        if (sceneManager2 != null) {
            sceneManager2.start();
        }
    }

    /**
     * 显示某个场景
     */
    public void showScene(int sceneType, int source, SceneCallback callback) {
        if (sceneType <= 0 || source <= 0) {
            AppContext.log("scene type or action type is empty");
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        SceneManager2 sceneManager = sceneMap.get(sceneType);
        if (sceneManager == null) {
            Logger.error("scene", "this scene type is not exist");
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // The callback is set before startScene so that the result of this start reaches it; a
        // null callback is passed through as is.
        sceneManager.setCallback(callback);
        sceneManager.startScene(source);
    }

    public void notifyListeners(int sceneType, int action, boolean active) {
        if (sceneType <= 0 || action <= 0) {
            return;
        }
        // Each listener gets onShown when active is true and onShowFailed otherwise; a
        // non-positive type or action notifies no one.
        for (SceneActionListener listener : listeners) {
            if (active) {
                listener.onShown(sceneType, action);
            } else {
                listener.onShowFailed(sceneType, action);
            }
        }
    }

    public void addListener(SceneActionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SceneActionListener listener) {
        listeners.remove(listener);
    }

    public SceneRecorder getSceneRecorder() {
        return this.sceneRecorder;
    }

    public void closeSceneDialog() {
        List<Activity> activities = BaseActivity.getActivities();
        // Only the first SceneDialogActivity found is finished, after UnlockManager's dialog is
        // dismissed.
        for (Activity activity : activities) {
            if (activity instanceof SceneDialogActivity) {
                UnlockManager.getInstance().dismissDialog();
                activity.finish();
                break;
            }
        }
    }

    public boolean isGateOpen() {
        return this.sceneGate.isScreenOn();
    }

    public void dispatchScene(int sceneType, int actionType) {
        this.sceneDispatcher.dispatch(sceneType, actionType);
    }

    public void resetDispatch() {
        this.sceneDispatcher.reset();
    }

    public SceneDispatcher getSceneDispatcher() {
        return this.sceneDispatcher;
    }

    public void scheduleDefaultScene() {
        // getAndSet lets only the first of several calls post the trigger. For example, two calls
        // before the handler runs post one trigger of scene type 1. The flag is cleared after the
        // trigger runs, so a later call posts again.
        if (this.running.getAndSet(true)) {
            return;
        }
        StringUtils.getHandler().post(new Runnable() {
            public void run() {
                SceneManager.getInstance().triggerScene(1);
                SceneManager.this.running.set(false);
            }
        });
    }
}
