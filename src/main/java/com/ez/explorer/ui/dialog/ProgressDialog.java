/*
 * A BaseDialog whose layout holds two progress panels, horizontal and roll, of which only the
 * panel for the current style is visible. updateLayout shows that panel, hides the other and
 * rebinds messageView and progressBar to its children, so setMessage and the progress bar always
 * act on the visible panel. It runs again on every style or indeterminate change. The static
 * create methods configure a dialog and show it in one call.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;

public class ProgressDialog extends BaseDialog {

	private ProgressBar progressBar;
	private ProgressStyle style;
	private boolean indeterminate = true;
	private TextView messageView;
	private View contentView;

	public static ProgressDialog create(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
		// Same as the full overload with no cancel listener.
		return create(context, title, message, indeterminate, cancelable, null);
	}

	public static ProgressDialog create(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		// The dialog is already showing when create returns.
		dialog.show();
		return dialog;
	}

	public ProgressDialog(Context context) {
		super(context);
		initView();
	}

	private void initView(){
		contentView = ThemedLayoutInflater.wrap(this.mContext).inflate(R.layout.dialog_progress, null);
		style = ProgressStyle.horizontal;
		updateLayout();
		this.setContentView(contentView);
	}

	private void updateLayout() {
		View layout = null;
		if (style == ProgressStyle.roll) {
			layout = contentView.findViewById(R.id.panel_roll);
			// INVISIBLE rather than GONE, so the hidden panel is not drawn but keeps its place in
			// the layout.
			contentView.findViewById(R.id.panel_horizontal).setVisibility(View.INVISIBLE);
		} else {
			layout = contentView.findViewById(R.id.panel_horizontal);
			contentView.findViewById(R.id.panel_roll).setVisibility(View.INVISIBLE);
		}
		layout.setVisibility(View.VISIBLE);

        messageView = ((TextView)layout.findViewById(R.id.message));
		progressBar = (ProgressBar) layout.findViewById(R.id.progress);
        // The indeterminate flag is applied only to the horizontal bar; the roll bar is left as
        // inflated.
        if (style == ProgressStyle.horizontal) {
            progressBar.setIndeterminate(indeterminate);
        }
    }

	public void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
		updateLayout();
	}
	public void setStyle(ProgressStyle style) {
		this.style = style;
		if (this.style == ProgressStyle.roll) {
			// The roll style forces indeterminate mode, and it stays set if the style is later
			// switched back to horizontal.
			indeterminate = true;
		}
		updateLayout();
	}

	@Override
    public void setMessage(CharSequence message) {
        // Text goes to the current panel only; text set earlier is not copied when a later style
        // change rebinds messageView.
        messageView.setText(message);
    }

	public enum ProgressStyle {
		horizontal,
		roll
	}
}
