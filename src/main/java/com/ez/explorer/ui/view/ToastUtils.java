/*
 * Every overload funnels into show(Context, CharSequence, int), which drops a null context or text
 * and shows the toast with the application context. Overloads that take no context use
 * FileExplorerApplication's instance, and the ones without a duration use LENGTH_SHORT.
 */
package com.ez.explorer.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ez.explorer.pop.FileExplorerApplication;

/**
 * Shows toasts from any thread: calls off the main thread are posted to it.
 */
public class ToastUtils {
	/**
	 * Bound to the main looper once, when the class loads, so posts from any thread land on the
	 * main thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void show(final Context context, final CharSequence text, final int duration) {
		if (context == null || text == null) {
			return;
		}
		// Shows the toast directly on the main thread. Other threads post it, because
		// Toast.makeText needs a Looper thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context.getApplicationContext(), text, duration).show();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context.getApplicationContext(), text, duration).show();
				}
			});
		}
	}

	public static void show(Context context, int resId, int duration) {
		if (context != null) {
			// The resource is resolved on the caller's thread, before any post.
			show(context, context.getText(resId), duration);
		}
	}

	public static void showToast(Context context, CharSequence text, int duration) {
		show(context, text, duration);
	}

	public static void showToast(Context context, int resId, int duration) {
		show(context, resId, duration);
	}

	public static void showToastText(Context context, CharSequence text, int duration) {
		show(context, text, duration);
	}

	public static void showRes(Context context, int resId, int duration) {
		show(context, resId, duration);
	}

	public static void showResource(Context context, int resId, int duration) {
		show(context, resId, duration);
	}

	public static void show(CharSequence text, int duration) {
		show(com.ez.explorer.pop.FileExplorerApplication.getInstance(), text, duration);
	}

	/** Short toast through the application context. */
	public static void show(CharSequence text) {
		show(FileExplorerApplication.getInstance(), text, Toast.LENGTH_SHORT);
	}

	public static void show(int resId) {
		show(FileExplorerApplication.getInstance(), resId, Toast.LENGTH_SHORT);
	}

	public static void showMessage(int resId) {
		show(resId);
	}
}
