/*
 * Passes when the app-file total from LoggerLandingNotification, converted to megabytes, is at
 * least the configured minimum. A config that is not an AppSizeConfig always fails.
 */
package app.promo;

import com.ez.explorer.util.Logger;

public class AppSizeCondition implements ActionCondition {
    private ConditionConfig config;

    public AppSizeCondition(ConditionConfig config) {
        this.config = config;
    }

    @Override
    public boolean isMet() {
        if (config != null && (config instanceof AppSizeConfig)) {
            AppSizeConfig appSizeConfig = (AppSizeConfig) config;
            // Bytes are divided by 1024 twice. For example, 157,286,400 bytes becomes 150.0 MB,
            // which is then compared against minSizeMb.
            float appSize = LoggerLandingNotification.getInstance().getAppFilesSize() / 1024f / 1024f;
            if (appSize < appSizeConfig.minSizeMb) {
                Logger.d("========appAction 最小文件大小不满足" + appSize);
                return false;
            }
            return true;
        }
        return false;
    }
}
