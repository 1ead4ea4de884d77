/*
 * Passes when the externally assigned fileSize, in bytes, reaches the config's megabyte minimum.
 * Configs other than FileSizeConfig fail.
 */
package app.promo;

import com.ez.explorer.util.Logger;

public class FileSizeCondition implements ActionCondition {
    /**
     * Set by the caller before isMet. If left at 0, it fails any positive minimum.
     */
    public long fileSize;
    private ConditionConfig config;


    public FileSizeCondition(ConditionConfig config) {
        this.config = config;
    }

    @Override
    public boolean isMet() {
        if (config != null && (config instanceof FileSizeConfig)) {
            FileSizeConfig fileSizeConfig = (FileSizeConfig) config;
            // Megabytes become bytes here; for example, 50 MB is 52,428,800.
            if (fileSize < fileSizeConfig.minSizeMb * 1024 * 1024) {
                Logger.d("========Action 最小文件大小不满足");
                return false;
            }
            return true;
        }
        return false;
    }
}
