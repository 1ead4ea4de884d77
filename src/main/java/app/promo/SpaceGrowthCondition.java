/*
 * Passes when free space on the sdcard path has shrunk enough since a stored baseline, measured
 * either in bytes or as a percentage of that baseline. The baseline lives in AppSettings2 and is
 * reset to the current value whenever none exists or space has not shrunk, so the first evaluation
 * fails. The baseline is left untouched on a pass.
 */
package app.promo;

import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.util.Logger;
import com.ez.fs.util.FileSizeFormatter;

public class SpaceGrowthCondition implements ActionCondition {
    /**
     * Public results of the last evaluation, written only when isMet runs. The consumed fields
     * keep their earlier values after a baseline reset.
     */
    public long consumedBytes;
    public int consumedPercent;
    public long freeSpaceBytes;
    private ConditionConfig conditionConfig;

    public SpaceGrowthCondition(ConditionConfig conditionConfig) {
        this.conditionConfig = conditionConfig;
    }

    @Override
    public boolean isMet() {
        if (conditionConfig != null && (conditionConfig instanceof SdcardFreeConfig)) {
            SdcardFreeConfig config = (SdcardFreeConfig) conditionConfig;
            AppSettings2 storage = AppSettings2.getInstance();
            long consumeThreshold = storage.getLong("sdcard_available_memory", 0L);
            long[] extSizes = FileSizeFormatter.getStorageBlocks(AppConstants.getSdcardPath());
            // Element 1 times element 2 of the block array is taken as the current free bytes.
            freeSpaceBytes = extSizes[1] * extSizes[2];
            //第一次记录的值小于当前的值，需要重新记录
            if (consumeThreshold <= 0 || consumeThreshold <= freeSpaceBytes) {
                storage.putLong("sdcard_available_memory", freeSpaceBytes);
                Logger.d("========Action 增加大小或者百分比不满足");
                return false;
            } else {
                // For example, a baseline of 10,000 MB with 8,000 MB now gives 2,000 MB consumed
                // and 20 percent. That passes with either a minGrowthMb of 1,000 or a
                // minGrowthPercent of 15.
                consumedBytes = consumeThreshold - freeSpaceBytes;
                consumedPercent = (int) (consumedBytes * 100.0 / consumeThreshold);
                if (consumedBytes >= config.minGrowthMb * 1024 * 1024 || consumedPercent >= config.minGrowthPercent) {
                    return true;
                }
                Logger.d("========Action 增加大小或者百分比不满足");
                return false;
            }
        }
        return false;
    }
}
