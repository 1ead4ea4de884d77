/*
 * Connects the app to the editor library. init hands the library the premium and billing flags, a
 * file-access adapter and a callback object. The adapter answers the library's file requests
 * through LocalFileOps, LocalFileCopier and PathUtils, and the callbacks turn editor events into
 * StatisticsManager reports. The flags are read once, at init, and this class does not update them
 * later.
 */
package com.ez.explorer.pop.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.ez.explorer.pop.ActionProgress;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.impl.local.LocalFileCopier;
import com.ez.fs.impl.local.LocalFileOps;
import com.ez.fs.impl.local.NativeException;

import app.promo.EditorLibrary;
import app.promo.FileTask;
import app.promo.PurchaseManager;

import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between app and Editor module.
 */
public class EditorBridge {
	
	public static void init(final Context context) {
		EditorLibrary.init(new EditorLibrary.Builder()
				.setContext(context)
				.setPremium(PurchaseManager.getInstance().isPremium())
				.setBillingAvailable(PurchaseManager.getInstance().isBillingAvailable())
				.setFileAccess(new EditorFileAccess())
				.setCallbacks(new EditorCallbacks())
		);
	}

		private static class EditorFileAccess implements EditorLibrary.FileAccess {
			
			/**
			 * Written by the task in openOutputStream and then returned; one field serves every
			 * call on this adapter instance.
			 */
			OutputStream outputStream;

			@Override
			public OutputStream openOutputStream(Activity host, final String dstPath) {
				FileTask task = new FileTask() {
					@Override
					@TargetApi(Build.VERSION_CODES.LOLLIPOP)
					public boolean execute() {
					outputStream = LocalFileOps.openOutputStream(dstPath);
				    return super.execute();
				}};

				task.setProgress(new ActionProgress(host, "s1"));
				task.start(false);
				// The stream returned is the one that execute stored in the shared field.
				return outputStream;
			}

			@Override
			public String[] findFiles(String dir, String fileName) {
				return PathUtils.findFiles(dir, fileName);
			}

			@Override
			public boolean copyFile(String from, String to) {
				// Only NativeException is caught. The copier's boolean result is passed through as
				// is, and a caught failure is printed and reported as false.
				NativeException e = null;
				try
				{
					return LocalFileCopier.copy(from, to);
				} catch( NativeException err)
				{
					e = err;
					
				}
				e.printStackTrace();
				return false;
			}

			@Override
			public boolean verifyPath(String path) {
				return PathUtils.verifyPath(path);
			}

			@Override
			public boolean checkPaths(final String[] files) {
				return PathUtils.checkPaths(files);
			}

			@Override
			public boolean checkPath(final String file) {
				return PathUtils.checkPath(file);
			}

			@Override
			public String getDefaultPath() {
				return PathUtils.getDefaultPath();
			}

			@Override
			public String getPathFromUri(final Uri uri) {
				return PathUtils.getPathFromUri(uri);
			}
	}

	private static class EditorCallbacks implements EditorLibrary.Callbacks {
		@Override
		public void onEditorOpened() {
			StatisticsManager.getInstance().reportAction("act3", "note_editor");
		}

		@Override
		public void onEvent(String name, JSONObject values) {
			StatisticsManager.getInstance().reportEvent(name, values);
		}

		@Override
		public void onLaunchType(int type) {
			// Only launch type 1 is reported; any other value is ignored.
			if(type == 1)
			{
				StatisticsManager.getInstance().reportEventValue("editor_from_shortcut_click", "click");
			}
		}

		@Override
		public void onEditorStart(boolean fromInside) {
			JSONObject obj = new JSONObject();
			// A JSONException from put skips the report entirely, so no event is sent with a
			// partial object.
			try {
				if (fromInside) {
					obj.put("from", "in");
				} else {
					obj.put("from", "out");
				}
				StatisticsManager.getInstance().reportEvent("note_editor_start", obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
