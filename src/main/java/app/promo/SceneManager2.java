/*
 * Runs an ordered list of ShowScene entries until one reports that it was shown. start checks the
 * daily limit, marks the last-shown scene, sorts by scene id, then tries each scene in turn,
 * moving on whenever a scene's callback reports false. The last-shown scene is skipped in the
 * first pass and tried once at the end as a fallback. One outcome goes to the callback given to
 * setCallback, which is cleared after use, and list and state changes are guarded by one static
 * lock shared by every manager.
 */
package app.promo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.ez.explorer.pop.app.unlock.UnlockManager2;
import com.ez.explorer.pop.app.unlock.UnlockStatistics;
import com.ez.explorer.util.Logger;

/**
 * scene管理类
 * <p/>
 * 使用步骤：
 * <p/>
 * 1.new SceneManager2
 * 2.调用#addScene添加场景。
 * 3.调用#setCallback设置回调监听。
 * 4.调用#start()显示场景。
 * 5.在回调函数中执行下一步操作。
 */
public class SceneManager2 implements SceneScheduler {

    /**
     * 场景类型
     */
    protected int sceneGroup;
    /**
     * Set to 5 when the one-argument constructor is used.
     */
    protected int sceneLevel;
    /**
     * 场景集合
     */
    protected final List<ShowScene> scenes = new ArrayList<>();

    /**
     * Position in the sorted list of the scene being tried; reset returns it to 0.
     */
    protected volatile int sceneIndex = 0;
    protected volatile boolean running = false;  //通过start()和scene callback更新，constructor结束时均为false
    protected volatile boolean inApp = false;
    protected volatile boolean fallbackUsed = false;    //如果lastScene没有被使用，在整个scene列表scene都不满足条件的情况下尝试lastScene

    protected SceneCallback callback;
    protected ShowScene lastScene;

    /**
     * Static, so every manager instance, subclasses included, serializes on this one object.
     */
    protected static final Object lock = new Object();

    public SceneManager2(int sceneGroup) {
        this(sceneGroup, 5);
    }

    public SceneManager2(int sceneGroup, int sceneLevel) {
        this.sceneGroup = sceneGroup;
        this.sceneLevel = sceneLevel;
    }

    public void onStart(){

    }

    public void start() {
        synchronized (lock) {
            if (running){
                Logger.d("========scene 正在执行");
                // notifyCallback clears the callback, so the active run's later result will no
                // longer reach it.
                notifyCallback(false);
                return;
            }

            if (scenes.isEmpty()){
                //没有scene可以显示
                notifyCallback(false);
                return;
            }

            // Premium state is read once per run and passed to every scene tried in it.
            inApp = UnlockManager2.isPremium();

            Logger.d("=======" + (inApp ? "in app" : "out app"));

            // This check runs before running is set, so a refused run leaves the manager idle.
            if (!checkDailyLimit()) {
                //每天的总次数不满足，禁止显示
                notifyCallback(false);
                return;
            }

            // lastScene is only set when a scene matches the stored type; otherwise it stays null
            // from the previous reset.
            selectLastScene();
            sortScenes();

            // Set before the first scene is tried, so that further start calls see an active run
            // until reset clears it.
            running = true;

            nextScene(inApp);
        }
    }

    /**
     * Shows one scene by action type and skips the daily limit, the ordering and the fallback; the
     * scene's result is passed straight to the callback.
     */
    public void startScene(int type){
        synchronized (lock){
            if (running){
                Logger.d("========scene 正在执行");
                notifyCallback(false);
                return;
            }

            running = true;

            ShowScene scene = findScene(type);
            if (scene != null){
                scene.setCallback(new SceneCallback() {
                    @Override
                    public void onResult(boolean shown) {
                        notifyCallback(shown);
                        // running is cleared only after the result has been passed on.
                        running = false;
                    }
                });
                scene.show(UnlockManager2.isPremium());
            } else {
                running = false;
                notifyCallback(false);
            }
        }
    }

    public void addScene(ShowScene scene) {
        synchronized (lock) {
            // A scene with an action type of 0 or less is rejected, because action type is the key
            // used by findScene and removeScene.
            if (scene == null || scene.getActionType() <= 0) {
                AppContext.log("scene action is null or scene action type is empty");
                return;
            }
            // The scene is stamped with this manager's group even if it is already in the list.
            scene.setSceneType(sceneGroup);
            if (!scenes.contains(scene)) {
                scenes.add(scene);
            }
        }
    }

    public void removeScene(int actionType) {
        synchronized (lock) {
            if (actionType == 0) {
                return;
            }
            // Builds a probe with the same group and action type; List.remove drops the first
            // element equal to it under ShowScene.equals.
            ShowScene scene = new ShowScene(sceneGroup, actionType, 5);
            scenes.remove(scene);
        }
    }

    @Override
    public ShowScene findScene(int actionType){
        synchronized (lock) {
            // 0 means no type; otherwise the first scene with a matching action type is returned.
            if (actionType == 0) {
                return null;
            }
            for (ShowScene scene : scenes) {
                if (scene.getActionType() == actionType) {
                    return scene;
                }
            }
            return null;
        }
    }

    protected void sortScenes(){
        Collections.sort(scenes, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareScenes((ShowScene) o1, (ShowScene) o2);
            }

            public int compareScenes(ShowScene ts1, ShowScene ts2) {
                // Descending by scene id: for ids 3 and 7, compare(3, 7) returns 7 - 3 = 4, so 7
                // comes first.
                return ts2.getSceneId() - ts1.getSceneId();
            }
        });
    }

    protected void selectLastScene() {
        // Reads the action type last shown from SceneShowPrefs; the first scene with that type
        // becomes lastScene.
        int dotype = SceneShowPrefs.getSceneShowLastType();
        Logger.d("============== LastType " + dotype);

        for (ShowScene scene : scenes) {
            if (dotype == scene.getActionType()) {
                lastScene = scene;
                return;
            }
        }

    }

    protected boolean checkDailyLimit() {
        int currentTimes = SceneShowPrefs.getTotalShowTimesToday();
        Logger.d("==============Scene当前总次数： " + currentTimes);
        SceneTimesConfig timesConfig = SceneManager.getInstance().getSceneRecorder().timesConfig;
        // -1 means no daily cap. With a cap of 3, a count of 3 already blocks, and error code 19
        // is reported for this group.
        if (timesConfig.timesPerDay != -1 && currentTimes >= timesConfig.timesPerDay) {
            Logger.d("==============Scene每天总次数不满足");
            UnlockStatistics.reportErrorCode(sceneGroup, 19);
            return false;
        }
        return true;
    }

    public int getSceneGroup() {
        return sceneGroup;
    }

    public int getSceneLevel() {
        return sceneLevel;
    }

    /**
     * 回调方式，此方法向外提供回调监听
     */
    public void setCallback(SceneCallback callback) {
        this.callback = callback;
    }

    /**
     * The callback fires at most once per setCallback, because it is cleared after use.
     */
    private void notifyCallback(boolean show) {
        if (callback != null) {
            callback.onResult(show);
            callback = null;
        }
    }

    /**
     * 开启下一个场景,如果没有下一个场景，重置状态
     */
    private void nextScene(final boolean inApp) {
        // Guards against an index past the end, for example if scenes were removed while a run
        // waited on a scene; the run resets without notifying the callback.
        if (sceneIndex >= scenes.size()) {
            reset();
            return;
        }

        ShowScene scene = scenes.get(sceneIndex);

        // A null entry is skipped the same way as a scene that failed to show.
        if (scene == null) {
            advance(inApp);
            return;
        }

        Logger.d("========start 循环第" + sceneIndex + "次，dotype为 " + scene.getActionType());
        // The last-shown scene is held back for the fallback in advance, so the other scenes get
        // the first chance.
        if (scene.equals(lastScene)) {
            Logger.d("========过滤掉了，dotype为 " + scene.getActionType());
            advance(inApp);
            return;
        }

        playScene(scene, inApp);
    }

    private void advance(boolean inApp) {
        sceneIndex++;
        if (sceneIndex >= scenes.size()) {
            // Example with sorted scenes [C, B, A] and B last shown: C is tried, B is skipped,
            // then A is tried. When A fails, the index reaches 3 and B is played as the fallback.
            // If B also fails, fallbackUsed is already true, so the run resets and reports false.
            if (lastScene != null && !fallbackUsed) {
                Logger.d("========循环完毕，没有可用的do，试一试上一次显示的do");
                fallbackUsed = true;
                playScene(lastScene, inApp);
            } else {
                reset();
                notifyCallback(false);
            }
            // 全部优先级没满足，显示不了
        } else {
            // 使用下一个优先级
            nextScene(inApp);
        }
    }

    private void playScene(final ShowScene scene, final boolean inApp) {
        // The callback is attached only once per scene object and kept, so its captured inApp
        // value and scene reference come from the first time this manager played that scene.
        if (scene.getCallback() == null) {
            scene.setCallback(new SceneCallback() {
                @Override
                public void onResult(boolean show) {
                    synchronized (lock) {
                        Logger.d("========end 循环第" + sceneIndex + "次，dotype为 " + scene.getActionType());
                        if (show) {
                            // reset runs before the callback is notified, so a callback that
                            // starts a new run finds the manager idle.
                            reset();
                            notifyCallback(true);
                        } else {
                            advance(inApp);
                        }
                    }
                }
            });
        }
        scene.show(inApp);
    }

    /**
     * Clears the run state; the next start chooses lastScene again.
     */
    private void reset() {
        synchronized (lock) {
            running = false;
            fallbackUsed = false;
            sceneIndex = 0;
            lastScene = null;
        }
    }
}
