/*
 * Asks the user what to do when a destination file already exists, showing both files' paths,
 * sizes and modification times. It reports one action code and the apply-to-all checkbox state to
 * a ChoiceListener. The constructor inflates the layout and wires either three buttons (overwrite,
 * resume or rename, skip) or two (overwrite, skip), then fills in the file details through
 * showFileInfo. Each button stores its action, sets decided and calls dismiss, which is the one
 * place the listener is notified. A dismissal with no button decision reports ACTION_CANCEL.
 */
package app.promo;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.AppConfig;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileObject;
import com.ez.fs.util.FileUtil;
import com.explorer.file.manager.cleanersuper.R;

import java.text.DateFormat;

public class OverwriteDialog2 extends BaseDialog {
	private View contentView;
	private CheckBox applyToAllCheckBox;
	/**
	 * Action codes delivered through ChoiceListener.onChoice; the button handlers assign them to
	 * selectedAction.
	 */
	public static int ACTION_CANCEL = 0;
	public static int ACTION_OVERWRITE = 1;
	public static int ACTION_SKIP = 2;
	public static int ACTION_RENAME = 3;
	public static int ACTION_RESUME = 4;
	/**
	 * Starts as overwrite, and showFileInfo resets it to overwrite; dismiss replaces it with
	 * ACTION_CANCEL when decided is still false.
	 */
	private int selectedAction = ACTION_OVERWRITE;
	private ChoiceListener listener = null;
	// true once one of the buttons picked an action
	private boolean decided = false;

	/**
	 * Called from dismiss with the stored action code and the checkbox's checked state at that
	 * moment.
	 */
	public interface ChoiceListener {
		public void onChoice(int choice, boolean appliedToAll);
	}

	/**
	 * allow3Buttons picks the three-button layout, and isResumeSupported only matters in that
	 * layout, where it makes the middle button resume instead of rename. When showApplyToAllCB is
	 * false the checkbox is hidden, but dismiss still reads its state.
	 */
	public OverwriteDialog2(Context context, FileObject source, FileObject dest, ChoiceListener listener, boolean showApplyToAllCB,
			boolean allow3Buttons, boolean isResumeSupported) {
		super(context);
		this.listener = listener;
		ThemedLayoutInflater inflater = (ThemedLayoutInflater) ThemedLayoutInflater.wrap(context);
		contentView = inflater.inflate(R.layout.file_overwrite_option_2, null);
		
		setContentView(contentView);
		OverwriteDialog2.setViewText(contentView.findViewById(R.id.source_title), context.getString(R.string.source_file_title)
				+ context.getString(R.string.colon));
		OverwriteDialog2.setViewText(contentView.findViewById(R.id.dest_title), context.getString(R.string.dest_file_title)
				+ context.getString(R.string.colon));
		applyToAllCheckBox = (CheckBox) contentView.findViewById(R.id.cbxApplyToAll);
		// GONE hides the checkbox without removing it, so dismiss can still call isChecked on it
		// and gets its unchanged state.
		if (!showApplyToAllCB) {
			applyToAllCheckBox.setVisibility(View.GONE);
		}

		if (allow3Buttons) {
			setRightButton(context.getText(R.string.message_overwrite), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					selectedAction = ACTION_OVERWRITE;
					decided = true;
					dismiss();
				}
			});

			// The middle button offers resume when supported and rename otherwise, never both.
			if (isResumeSupported) {
				setMiddleButton(context.getText(R.string.overwrite_resume_title), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedAction = ACTION_RESUME;
						decided = true;
						dismiss();
					}
				});
			} else {
				setMiddleButton(context.getText(R.string.action_rename), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedAction = ACTION_RENAME;
						decided = true;
						dismiss();
					}
				});
			}
			setLeftButton(context.getText(R.string.confirm_skip), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					selectedAction = ACTION_SKIP;
					decided = true;
					dismiss();
				}
			});
		} else {
			// The two-button variant offers only overwrite (confirm) and skip (cancel); rename and
			// resume are not reachable.
			setConfirmButton(context.getText(R.string.message_overwrite), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					selectedAction = ACTION_OVERWRITE;
					decided = true;
					dismiss();
				}
			});

			setCancelButton(context.getText(R.string.confirm_skip), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					selectedAction = ACTION_SKIP;
					decided = true;
					dismiss();
				}
			});
		}
		// This must run after contentView is inflated, because showFileInfo looks up its views.
		showFileInfo(source, dest);
		// Not cancelable, so the back key does not dismiss the dialog; it normally closes through
		// a button, which sets decided first.
		setCancelable(false);
	}

	/**
	 * Fills in the message and both file rows. It can be called again to show another pair of
	 * files in the same dialog, and each call resets selectedAction to overwrite.
	 */
	public void showFileInfo(FileObject src, FileObject dest) {
		selectedAction = ACTION_OVERWRITE;
		// A positive difference means the source is newer. For example, a source at 2000 ms and a
		// destination at 1000 ms give 1000, so the newer tag goes on the source line; a negative
		// value tags the destination instead.
		long compare = src.getLastModified() - dest.getLastModified();
		DateFormat dateFormat = AppConfig.getInstance().getDateFormat();
		String srcPath = src.getPath();
		String destPath = dest.getPath();
		// Paths that PathUtils marks as special use their own display conversion; all others use
		// the ordinary display form.
		String srcDisplay = PathUtils.isSpecialPath(srcPath) ? PathUtils.toSpecialDisplayPath(srcPath) : PathUtils.toDisplayPath(srcPath);
		String destDisplay = PathUtils.isSpecialPath(destPath) ? PathUtils.toSpecialDisplayPath(destPath) : PathUtils.toDisplayPath(destPath);
		String strMsg = mContext.getString(R.string.file_exists_overwrite_prompt_message, src.getName());
		OverwriteDialog2.setViewText(contentView.findViewById(R.id.message), strMsg);
		OverwriteDialog2.setViewText(contentView.findViewById(R.id.source_path), srcDisplay);
		OverwriteDialog2.setViewText(contentView.findViewById(R.id.source_size), FileUtil.formatSize(src.getLength()));
		OverwriteDialog2.setViewText(contentView.findViewById(R.id.dest_path), destDisplay);
		OverwriteDialog2.setViewText(contentView.findViewById(R.id.dest_size), FileUtil.formatSize(dest.getLength()));
		if (compare > 0) {
			OverwriteDialog2.setViewText(contentView.findViewById(R.id.source_last_modified), dateFormat.format(src.getLastModified()) + "("
					+ mContext.getString(R.string.fileobject_newer) + ")");
			OverwriteDialog2.setViewText(contentView.findViewById(R.id.dest_last_modified),
					dateFormat.format(dest.getLastModified()));
		} else if (compare < 0) {
			OverwriteDialog2.setViewText(contentView.findViewById(R.id.source_last_modified),
					dateFormat.format(src.getLastModified()));
			OverwriteDialog2.setViewText(contentView.findViewById(R.id.dest_last_modified), dateFormat.format(dest.getLastModified()) + "("
					+ mContext.getString(R.string.fileobject_newer) + ")");
		} else {
			// With equal timestamps neither line is tagged as newer, and both lines show the same
			// formatted time.
			OverwriteDialog2.setViewText(contentView.findViewById(R.id.source_last_modified),
					dateFormat.format(src.getLastModified()));
			OverwriteDialog2.setViewText(contentView.findViewById(R.id.dest_last_modified),
					dateFormat.format(src.getLastModified()));
		}

	}

	/**
	 * Writes the message into the inflated layout's message view, not the base dialog's message
	 * area.
	 */
	@Override
	public void setMessage(CharSequence message) {
		OverwriteDialog2.setViewText(contentView.findViewById(R.id.message), message.toString());
	}

	/**
	 * Does nothing for a missing view or one that is not a TextView, so a layout lacking one of
	 * these ids does not crash.
	 */
	public static void setViewText(View view, String text) {
		if (view == null)
			return;
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	@Override
	public void dismiss() {
		if (!decided) {
			selectedAction = ACTION_CANCEL;
		}
		// The listener is called unconditionally, so it must be non-null; it runs before the base
		// class closes the dialog.
		this.listener.onChoice(selectedAction, applyToAllCheckBox.isChecked());
		super.dismiss();
	}
}
