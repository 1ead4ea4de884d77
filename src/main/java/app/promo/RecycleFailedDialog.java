/*
 * Shows a decision dialog when recycling a file fails, listing the source file's path, size and
 * modification time along with an apply-to-all checkbox. Each of the two buttons stores an integer
 * decision and calls dismiss. The overridden dismiss passes that decision and the checkbox state
 * to the DecisionListener. The dialog cannot be closed by the back key or an outside touch, so the
 * buttons are the normal way out.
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
import com.ez.fs.FileObject;
import com.ez.fs.util.FileUtil;
import com.explorer.file.manager.cleanersuper.R;

import java.text.DateFormat;

public class RecycleFailedDialog extends BaseDialog {
	public interface DecisionListener {
		public void onDecision(int decision, boolean applyToAll);
	}

	CheckBox applyToAllCheckBox;
	FileObject sourceFile;
	DecisionListener listener;
	/**
	 * Stays 0 unless a button sets it: the stop button sets 3 and the confirm button sets 2. A
	 * dismiss call from elsewhere reports 0.
	 */
	int decision = 0;

	public RecycleFailedDialog(Context context, FileObject source, DecisionListener listener) {
		super(context);
		this.sourceFile = source;
		this.listener = listener;
		ThemedLayoutInflater inflater = (ThemedLayoutInflater) ThemedLayoutInflater.wrap(context);
		View contentView = inflater.inflate(R.layout.recycle_file_failed_decision_dialog, null);
		setContentView(contentView);

		setViewText(contentView.findViewById(R.id.source_title), context.getString(R.string.source_file_title)
				+ context.getString(R.string.colon));
		setViewText(contentView.findViewById(R.id.dest_title), context.getString(R.string.dest_file_title)
				+ context.getString(R.string.colon));
		this.applyToAllCheckBox = (CheckBox) contentView.findViewById(R.id.cbxApplyToAll);
		// The cancel slot holds the stop action and reports decision 3.
		setCancelButton(context.getText(R.string.action_stop), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				decision = 3;
				dismiss();
			}
		});
		// The confirm slot is labeled with the resume-title string and reports decision 2.
		setConfirmButton(context.getText(R.string.overwrite_resume_title), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				decision = 2;
				dismiss();
			}
		});

		this.setTitle(context.getString(R.string.recycle_title));
		setViewText(contentView.findViewById(R.id.message), context.getString(R.string.recycle_file_failed_message));

		showSourceInfo(contentView, source);
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * Does nothing for a missing view or one that is not a TextView, so layout ids absent from
	 * this layout are skipped.
	 */
	public static void setViewText(View view, String text) {
		if (view == null)
			return;
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	public void showSourceInfo(View contentView, FileObject src) {
		DateFormat dateFormat = AppConfig.getInstance().getDateFormat();
		String srcPath = src.getPath();
		// The path is shown as returned by getPath, with no conversion to a display form.
		setViewText(contentView.findViewById(R.id.source_path), srcPath);
		setViewText(contentView.findViewById(R.id.source_size), FileUtil.formatSize(src.getLength()));
		setViewText(contentView.findViewById(R.id.source_last_modified), dateFormat.format(src.getLastModified()));
	}

	@Override
	public void dismiss() {
		// The listener and the checkbox are both used unconditionally, so the listener must be
		// non-null and the layout must contain cbxApplyToAll.
		listener.onDecision(decision, applyToAllCheckBox.isChecked());
		super.dismiss();
	}
}
