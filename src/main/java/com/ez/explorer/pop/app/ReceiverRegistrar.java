/*
 * Registers two broadcast receivers at runtime. One listens for package installs and removals and
 * is registered only on API 26 and newer; the other listens for Wi-Fi network state changes and is
 * registered on every version. registerReceivers is the single entry point and runs both, creating
 * new receiver instances on each call.
 */
package com.ez.explorer.pop.app;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.ez.explorer.pop.FileExplorerApplication;

/**
 * Helper to register broadcast receivers (package installs, Wi‑Fi state).
 */
public class ReceiverRegistrar {

	public static void registerReceivers() {
		registerPackageReceiver();
		registerWifiReceiver();
	}


	@TargetApi(Build.VERSION_CODES.O)
	private static void registerPackageReceiver() {
		boolean on = Build.VERSION.SDK_INT >= 26;
		if (on) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			// Package broadcasts carry a package: data URI, so without this scheme the filter
			// would not match them.
			filter.addDataScheme("package");
			FileExplorerApplication.getInstance().getApplicationContext().registerReceiver(
					new InstallMonitorReceiver(), filter
			);

		}
	}

	private static void registerWifiReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		FileExplorerApplication.getInstance().registerReceiver(
				new WifiConnectedReceiver(), filter
		);
	}
}
