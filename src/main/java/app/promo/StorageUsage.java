/*
 * Reports storage size in bytes as block count times block size. The singleton sums all storage
 * paths once, when it is first created. getUsage reads only the app's storage path, afresh on
 * every call.
 */
package app.promo;

import java.util.List;

import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.util.FileSizeFormatter;

public class StorageUsage {

    private static volatile StorageUsage instance = null;

    private long usedBytes;
    private long totalBytes;
    private int usedPercent;

    private StorageUsage() {
        List<String> storageList = PathUtils.getStoragePaths();
        totalBytes = 0;
        usedBytes = 0;
        // size[0]: 总块数, size[1]: 可用块数, size[2]: 块大小
        for (String storage : storageList) {
            long[] size = FileSizeFormatter.getBlockInfo(storage);
            // Used space is total blocks minus free blocks. With 1000 blocks, 250 free and
            // 4096-byte blocks, total is 4096000 and used is 3072000.
            totalBytes += size[0] * size[2];
            usedBytes += (size[0] - size[1]) * size[2];
        }
        // Avoids dividing by zero when no path reports any blocks, such as an empty path list.
        if (totalBytes == 0) {
            usedPercent = 0;
        } else {
            // Integer division truncates: 3072000 * 100 / 4096000 gives 75.
            usedPercent = (int) ((usedBytes * 100) / totalBytes);
        }
    }

    public static StorageUsage getInstance() {
        if (instance == null) {
            synchronized (StorageUsage.class) {
                if (instance == null) {
                    instance = new StorageUsage();
                }
            }
        }
        return instance;
    }
    
    public long[] getUsage(){
        String storage = AppConstants.getStoragePath();
        long[] size = FileSizeFormatter.getBlockInfo(storage);        
        
        long total = size[0] * size[2];
        long use = (size[0] - size[1]) * size[2];
        
        // res[0] holds total bytes and res[1] used bytes, both read at call time.
        long [] res = new long[2];
        res[0] = total;
        res[1] = use;
        return res;
    }

}
