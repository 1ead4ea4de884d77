/*
 * Loads the new-file notification remote config and pushes its switches into NewFileNotifyManager.
 * The CmsLoader base calls parse with fetched content, loadFromCache to reuse the last parsed
 * CmsResult held in memory, and getFallbackData when no data is available. Every parse and every
 * fallback first records failure in AppSettings2. Success is recorded only once a payload is
 * applied, and release drops the cached result.
 */
package app.promo;

import android.text.TextUtils;

import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.util.BackgroundExecutor;
import com.ez.explorer.util.Logger;

public class NewFileCmsNotifier extends CmsLoader {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile NewFileCmsNotifier instance;

    private NewFileCmsNotifier() {
        super(ConfigIds.idGroupThree, true);
    }

    public static NewFileCmsNotifier getInstance() {
        if (instance == null) {
            synchronized (NewFileCmsNotifier.class) {
                if (instance == null)
                    instance = new NewFileCmsNotifier();
            }
        }
        return instance;
    }

    /**
     * Last parsed result, written inside the synchronized parse, returned by loadFromCache and
     * cleared by release.
     */
    private CmsResult cachedResult;

    @Override
    protected synchronized ConfigResult parse(String content, int follow, boolean valid) {
        // Failure is written first and replaced by success only when a payload is applied below;
        // both writes run on BackgroundExecutor, not on this thread.
        saveCmsSuccess(false);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        ConfigLoader loader = new ConfigLoader<>(new CmsResult());
        try {
            loader.load(content);
        } catch (Exception e) {
            onError(e);
            // After a load error the loader is reset and its result is still read; a null result
            // makes parse return null without touching any switch.
            loader.reset();
        }
        this.cachedResult = (CmsResult) loader.result;
        if (this.cachedResult == null) {
            return null;
        }
        Logger.e("NewFileNotify", loader.toString());
        // In limited mode without permission, both display modes are turned off and no payload
        // value is applied, yet the parsed result is still cached and returned.
        if (FileExplorerApplication.getInstance().limitedMode && !AppSettings.getInstance().isNewFileNotifyAllowed()) {
            NewFileNotifyManager.getInstance().setFloatEnabledAndRefresh(false, false);
            NewFileNotifyManager.getInstance().setNotificationBarEnabled(false);
        } else {
            // The loader's enabled flag applies first; when a payload is present, its allSwitch
            // overrides it a few lines below.
            NewFileNotifyManager.getInstance().setNewFileEnabled(loader.enabled);

            // 开关
            CmsPayload payload = this.cachedResult.payload;
            if (payload != null) {
                saveCmsSuccess(true);
                NewFileNotifyManager.getInstance().setNotificationBarEnabled(payload.notificationBar);
                NewFileNotifyManager.getInstance().setHoursInterval(payload.showIntervalHours);
                NewFileNotifyManager.getInstance().enableFloatFileType(payload.typeEnable);
                NewFileNotifyManager.getInstance().disableFloatFileType(payload.typeDisable);
                NewFileNotifyManager.getInstance().setNewFileEnabled(payload.allSwitch);
                // This replaces the interval just set from showIntervalHours: 0 once the new-user
                // period is over, otherwise showIntervalHoursOpen.
                if (AppSettings2.getInstance().isPastNewUserPeriod()) {
                    NewFileNotifyManager.getInstance().setHoursInterval(0);
                } else {
                    NewFileNotifyManager.getInstance().setHoursInterval(payload.showIntervalHoursOpen);
                }
            }
        }
        return this.cachedResult;
    }

    @Override
    protected ConfigResult loadFromCache() {
        return this.cachedResult;
    }

    @Override
    public void release() {
        super.release();
        this.cachedResult = null;
    }

    @Override
    protected String getFallbackData() {
        // A fallback counts as a failed fetch and supplies no data.
        saveCmsSuccess(false);
        return null;
    }

    private void saveCmsSuccess(final boolean success) {
        // The AppSettings2 write runs on BackgroundExecutor, so parse never blocks on it.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AppSettings2.getInstance().putBoolean("key_new_file_notify_cms_get_success", success);
            }
        });
    }
}
