/*
 * Reads storage block values for the sdcard path and passes when element 1 over element 0 of that
 * array, as a percentage, is at most the config's maxFreePercent. Configs other than FileCountItem
 * fail.
 */
package app.promo;

import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.util.Logger;
import com.ez.fs.util.FileSizeFormatter;

public class FreeSpaceCondition implements ActionCondition {
    private ConditionConfig config;

    public FreeSpaceCondition(ConditionConfig config) {
        this.config = config;
    }

    @Override
    public boolean isMet() {
        if (config != null && (config instanceof FileCountItem)) {
            FileCountItem freeSpaceConfig = (FileCountItem) config;
            long[] extSizes = FileSizeFormatter.getStorageBlocks(AppConstants.getSdcardPath());
            // Both products share element 2 as a multiplier, so the percentage reduces to element
            // 1 over element 0. For example, 200 over 1000 gives 20, which passes a limit of 25.
            long usedBytes = extSizes[1] * extSizes[2];
            long totalBytes = extSizes[0] * extSizes[2];
            // A zero total short-circuits to failure before the division runs.
            boolean valueValid = (totalBytes != 0)
                    && (1.0f * usedBytes / totalBytes * 100f <= freeSpaceConfig.maxFreePercent);
            if (valueValid) {
                return true;
            } else {
                Logger.d("========Action 剩余空间不满足");
                return false;
            }
        }
        return false;
    }
}
