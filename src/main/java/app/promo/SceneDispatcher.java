package app.promo;

/**
 * Remembers the last scene held back by a blocking condition, to be shown at the next unlock.
 */
public class SceneDispatcher {
    private int sceneType;
    private int actionType;

    public synchronized void dispatch(int sceneType, int actionType) {
        this.sceneType = sceneType;
        this.actionType = actionType;
    }

    public synchronized void reset() {
        sceneType = 0;
        actionType = 0;
    }

    /**
     * Shows the pending scene, if any, and clears it; the callback gets false when none is pending.
     */
    public void replay(SceneCallback callback) {
        int type;
        int action;
        synchronized (this) {
            type = sceneType;
            action = actionType;
        }
        if (type <= 0 || action <= 0) {
            callback.onResult(false);
            return;
        }
        SceneManager.getInstance().resetDispatch();
        SceneManager.getInstance().showScene(type, action, callback);
    }
}
