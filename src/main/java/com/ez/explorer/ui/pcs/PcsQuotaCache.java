/*
 * Caches one quota reading, shared by all callers, under a lock. A reading with a positive total
 * is kept and returned for any later path. A missing or zero total triggers a new load, which asks
 * FileOps only when logged in and connected, and otherwise stores zeros that the next call
 * retries.
 */
package com.ez.explorer.ui.pcs;

import com.ez.explorer.util.NetworkUtils;

import app.promo.FileOps;

public class PcsQuotaCache {
	static QuotaInfo info;

	public static class QuotaInfo {
		String path;
		public long usedBytes;
		public long totalBytes;
	}
	
	static Object lock = new Object();

	public static QuotaInfo loadQuota(String path) {
		synchronized(lock)
		{
			try {
				if ((info == null) || (info.totalBytes <= 0))
				{
					info = new QuotaInfo();
					info.path = path;
					if (PcsCache.getInstance().isLoggedIn() && NetworkUtils.isConnected())
						try {
							long[] quota = FileOps.getQuota(info.path);
							// FileOps returns the total at index 0 and the used bytes at index 1.
							info.usedBytes = quota[1];
							info.totalBytes = quota[0];
						} catch (Exception e) {
							e.printStackTrace();
							info.usedBytes = 0L;
							info.totalBytes = 0L;
						}
					else {
						info.usedBytes = 0L;
						info.totalBytes = 0L;
					}
				}
			} catch (Exception e) {
				return info;
			}
			return info;
		}
	}

	public static boolean hasValidQuota() {
		return (info != null) && (info.totalBytes > 0);
	}
}
