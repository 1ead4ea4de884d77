/*
 * Tracks one rating-dialog scene in persistent settings: a trigger counter for each scene, plus
 * shown and clicked flags that delete_file keeps for itself while every other scene shares one
 * pair. shouldShow combines this stored state with the in-memory enabled flag and threshold, which
 * RateDialogHelper sets, and with network connectivity.
 */
package app.promo;

import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.util.NetworkUtils;

/**
 * 评分对话框场景管理类，负责处理每个场景的状态管理和触发条件
 */
public class RateDialogScene {
    public String sceneName;

    public boolean enabled;

    public int triggerThreshold = 1;

    /**
     * 构造函数
     * @param sceneName 场景名称
     */
    public RateDialogScene(String sceneName) {
        this.sceneName = sceneName;

        this.enabled = true;
    }

    /**
     * 设置触发阈值
     * @param threshold 触发阈值
     */
    public void setTriggerThreshold(int threshold) {
        this.triggerThreshold = threshold;
    }

    /**
     * 设置场景是否启用
     * @param enabled 是否启用
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTriggerCountKey() {
        return "rate_dialog_scene_trigger_count_" + this.sceneName;
    }

    public String getShownKey() {
        if ("delete_file".equals(this.sceneName)) {
            return "rate_dialog_shown_" + this.sceneName;
        }
        // Every scene other than delete_file maps to this one key, so a dialog shown in any of
        // them blocks the dialog in all the others.
        return "rate_dialog_shown" + "_others";
    }

    public String getClickedKey() {
        if ("delete_file".equals(this.sceneName)) {
            return "rate_dialog_clicked_" + this.sceneName;
        }
        return "rate_dialog_clicked" + "_others";
    }

    private int getTriggerCount() {
        return AppSettings2.getInstance().getInt(getTriggerCountKey(), 0);
    }

    private void resetTriggerCount() {
        AppSettings2.getInstance().putInt(getTriggerCountKey(), 0);
    }

    /**
     * 增加触发计数
     */
    public void incrementTriggerCount() {
        int count = getTriggerCount();
        // The stored count keeps growing past the threshold until resetState sets it back to 0.
        AppSettings2.getInstance().putInt(getTriggerCountKey(), count + 1);
    }

    public void markShown() {
        AppSettings2.getInstance().putBoolean(getShownKey(), true);
    }

    public void markClicked() {
        AppSettings2.getInstance().putBoolean(getClickedKey(), true);
    }

    public boolean isShown() {
        return AppSettings2.getInstance().getBoolean(getShownKey(), false);
    }

    public boolean isClicked() {
        return AppSettings2.getInstance().getBoolean(getClickedKey(), false);
    }

    /**
     * 根据场景类型判断是否应该显示评分对话框
     * 
     * @return 是否应该显示评分对话框
     */
    public boolean shouldShow() {
        // For example, delete_file with threshold 2 returns false after the first increment and
        // true after the second, provided it was never shown or clicked and the network is
        // connected.
        return reachedTriggerCount() && notShownOrClicked() && isDeviceEligible();
    }

    private boolean reachedTriggerCount() {
        if (!enabled) return false;
        
        int count = getTriggerCount();
        
        // A count of zero never triggers, even when the threshold is 0 or below.
        if (count == 0) return false;
        
        return count >= triggerThreshold;
    }

    private boolean notShownOrClicked() {
        if (isShown()) return false;
        return !isClicked();
    }

    private boolean isDeviceEligible() {
        return NetworkUtils.isConnected();
    }

    public void resetState() {
        // For scenes other than delete_file these keys are shared, so this also clears the flags
        // of every other such scene.
        AppSettings2.getInstance().putBoolean(getShownKey(), false);
        AppSettings2.getInstance().putBoolean(getClickedKey(), false);
        resetTriggerCount();
    }
}
