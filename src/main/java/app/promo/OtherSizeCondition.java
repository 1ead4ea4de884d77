/*
 * Passes when the unknown-files total from LoggerLandingNotification, in megabytes, is at least
 * the OtherSizeConfig minimum. Any other config type fails.
 */
package app.promo;

import com.ez.explorer.util.Logger;

public class OtherSizeCondition implements ActionCondition {
    private ConditionConfig config;

    public OtherSizeCondition(ConditionConfig config) {
        this.config = config;
    }

    @Override
    public boolean isMet() {
        if (config != null && (config instanceof OtherSizeConfig)) {
            OtherSizeConfig otherSizeConfig = (OtherSizeConfig) config;
            // Bytes become megabytes through two divisions by 1024. For example, 52,428,800 bytes
            // is 50.0 MB, which passes a minimum of 50.
            float appSize = LoggerLandingNotification.getInstance().getUnknownFilesSize() / 1024f / 1024f;
            if (appSize < otherSizeConfig.minSizeMb) {
                Logger.d("========unknown Action 最小文件大小不满足" + appSize);
                return false;
            }
            return true;
        }
        return false;
    }
}
