package app.promo;

import com.baidu.android.common.security.MD5Util;
import com.ez.explorer.cleaner.scandisk.DiskScanListener;

/**
 * Scan marker file names are ".ESFESCAN_" followed by an MD5 hex digest.
 */

public abstract class ScanMarker implements DiskScanListener {

   /** Length of a scan marker file name. */
   public static final int markerLength = (".ESFESCAN_" + MD5Util.toMd5(" ".getBytes(), true)).length();
}
