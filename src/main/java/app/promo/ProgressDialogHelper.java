/*
 * Keeps at most one app-wide progress dialog in static fields guarded by lock. showProgress
 * dismisses any dialog still showing and shows a new one. hideProgress posts the dismissal to the
 * handler, and the posted task acts only if the same dialog is still current. A hide followed
 * quickly by a new show therefore does not close the newer dialog.
 */
package app.promo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.ProgressDialog;

public class ProgressDialogHelper {
	private static ProgressDialog progressDialog = null;
	private static boolean showing = false;
	private static Object lock = new Object();
	/**
	 * The no-argument Handler binds to the looper of the thread that initializes this class;
	 * hideProgress runs its dismissals there.
	 */
	private static Handler handler = new Handler();

	public final static void showProgress(Context context, int titleId, int msgId) {
		showProgress(context, context.getString(titleId), context.getString(msgId));
	}

	public final static void showProgress(final Context context, String title, String msg) {
		synchronized (lock) {
			// Errors from dismissing the previous dialog are swallowed, so a stale dialog cannot
			// stop the new one from showing.
			if (showing && progressDialog != null) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {

				}
			}
			showing = true;
			progressDialog = ProgressDialog.create(context, title, msg, true, true, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					boolean fromExplorer = context instanceof FileExplorerActivity;
				}
			});
			progressDialog.show();
		}
	}

	public final static void hideProgress() {
		synchronized (lock) {
			if (!showing)
				return;
			// Captured so the posted task can tell whether showProgress replaced the dialog in the
			// meantime.
			final ProgressDialog target = progressDialog;
			handler.post(new Runnable() {

				@Override
				public void run() {
					synchronized (lock) {
						if (progressDialog != null && progressDialog == target) {
							try {
								progressDialog.dismiss();
							} catch (Exception e) {
							} finally {
								// The state is cleared in finally, so showing resets even when
								// dismiss throws.
								progressDialog = null;
								showing = false;
							}
						}
					}
				}
			});

		}
	}
}
