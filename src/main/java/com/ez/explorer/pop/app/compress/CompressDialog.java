/*
 * Shows a dialog where the user picks an output directory and charset for an archive, then acts on
 * that choice. The output path comes from one of three modes, kept in outputPathType and
 * outputPath, which the radio buttons rewrite through pathTypeListener; mode 2 (the archive's
 * parent plus its formatted base name) is the default. On OK the directory is created if it is
 * missing. The choice is then either returned as Settings through ResultListener (askPerFile),
 * started as a CompressTask (useTask), passed to the callback, or enqueued on ArchiveTaskQueue.
 * setCallback and setUseTask are read only at OK time.
 */
package com.ez.explorer.pop.app.compress;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppPreferences;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsHelper;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.CharsetUtils;
import com.ez.explorer.util.CharsetPicker;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.view.ArchiveTaskQueue;
import com.ez.explorer.widget.FileChooserDialog;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;
import com.ez.fs.FileSystemException;
import com.ez.fs.impl.local.LocalFileOps;
import com.ez.fs.impl.local.LocalFileOps2;
import com.ez.fs.util.FileSizeFormatter;

import java.io.File;
import java.util.List;

public class CompressDialog {
	private Context context;
	/**
	 * When true, OK only collects a Settings object for resultListener instead of starting any
	 * work.
	 */
	private boolean askPerFile;
	private BaseDialog dialog;

	private String charset = null;
	private List<String> entries;
	private String archivePath;
	private File archiveFile;
	private EditText filenameEdit;
	private EditText passwordEdit;

	/**
	 * 1 = the archive's own directory, 2 = a subdirectory named after the archive, 3 = the path
	 * typed or chosen in filenameEdit; only mode 3 is validated on OK.
	 */
	private int outputPathType;
	/**
	 * For modes 1 and 2 this is set when the mode is picked; for mode 3 it is cleared on selection
	 * and read from filenameEdit on OK.
	 */
	private String outputPath;
	private Settings settings;
	private CompressCallback callback;
	private boolean useTask = false;
	/**
	 * Set only in the askPerFile branch; close() uses it to decide whether to report a result.
	 */
	private boolean confirmed;
	private ResultListener resultListener;
	
	/**
	 * The dialog is built here, so archivePath must be non-null: buildDialog passes it to new
	 * File, which throws on null.
	 */
	public CompressDialog(Context context, boolean askPerFile,
			String archivePath, String charset,
			List<String> files, ResultListener resultListener) {
		this.context = context;
		this.askPerFile = askPerFile;
		this.archivePath = archivePath;
		this.charset = charset;
		this.entries = files;
		this.resultListener = resultListener;
		confirmed = false;
		buildDialog();
	}
	
	public void setCallback(CompressCallback callback) {
		this.callback = callback;
	}

	public void setUseTask(boolean userTask) {
		this.useTask = userTask;
	}
	
	private void buildDialog() {
        final View dialogView = ThemedLayoutInflater.wrap(context).inflate(
        		R.layout.archive_extract_edit_dialog,
        		null);

		dialog = new BaseDialog.Builder(context)
		.setTitle(R.string.dialog_extract_to)
        .setView(dialogView)
        .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
        	@Override
        	public void onClick(final DialogInterface dialog, int which) {

                // Statistics only: one path may log both events, and nothing here changes what the
                // dialog does.
                if (context instanceof FileExplorerActivity) {
                    FileExplorerActivity ac=(FileExplorerActivity)context;
                    String now=ac.getCurrentPath();
                    if(PathUtils.isLocalDir(now)){
                    	StatisticsManager.getInstance().logEvent("compress_lb", "");
                    }
                    if(PathUtils.isSdcardDir(now))
                    {
                    	StatisticsHelper.reportCompress(context);
                    }
                }
        		// Custom path: an empty entry resets the field to /sdcard/, and a name that fails
        		// isValidFilename shows a toast; both return before any directory is touched.
        		if (outputPathType == 3) {
        			outputPath = filenameEdit.getText().toString().trim();
        			if (outputPath.length() < 1) {
        				ToastUtils.show(context.getText(R.string.msg_no_filename_input), Toast.LENGTH_SHORT);
        				filenameEdit.setText("/sdcard/");
        				return;
        			} else {
        				if (!FileSizeFormatter.isValidFilename(outputPath)) {
        					ToastUtils.show(context.getString(R.string.msg_file_has_spec_char), 
        							Toast.LENGTH_SHORT);
        					return;
        				}
        			}
        		}
        		
        		// Everything after this runs only inside the Runnable given to checkPermission, so
        		// nothing is created or started unless that call runs it.
        		LocalFileOps.checkPermission("", context, outputPath, new Runnable() {

					@Override
					public void run() {
	        			// exists ends true if the directory was already there or createDirectory
	        			// reports success; a FileSystemException leaves it false, so any failure
	        			// ends in the path_create_error toast.
	        			boolean exists = false;
	        			try {
	        				if (!LocalFileOps2.exists(outputPath)) {
	        					exists = LocalFileOps2.createDirectory(outputPath, true);
	        				} else {
	        					exists = true;
	        				}
	        			} catch (FileSystemException e) {
	        			}
	        			
	        			if (!exists) {
	        				ToastUtils.show(context.getString(R.string.path_create_error)+""
	        						+ outputPath,
	        						Toast.LENGTH_SHORT);
	        				return;
	        			}
	            			
	        			// Packages the choice and closes; confirmed makes close() pass settings to
	        			// resultListener once the dialog is dismissed.
	        			if (askPerFile) {
	        				settings = new Settings();
	        				settings.askMore = ((CheckBox)dialogView.findViewById(R.id.cbxAskMore)).isChecked();
	        				settings.path = outputPath;
	        				settings.mode = outputPathType;
	        				settings.charset = charset;
	        				confirmed = true;
	        				close();
	        				return;
	        			}
	        			
	        			// password stays null while passwordEdit is null.
	        			String password = null;
	        			if (passwordEdit != null) {
	        				password = passwordEdit.getText().toString();
	        			}
	        			
	        			if (useTask) {
	        				new CompressTask(context, archivePath, charset,
	        					outputPath, password, entries, true, false, outputPathType, null).start();
	        				close();
	        				
	        			} else {
	            			CompressParams task = new CompressParams();
	            			task.archivePath = archivePath;
	            			task.charset = charset;
	            			task.entries = entries;
	            			task.silent = true;
	            			task.outputPath = outputPath;
	            			task.outputPathType = outputPathType;
	            			task.password = password;

	            			if (callback != null) {
	            				callback.onParams(task);
	            				callback.onDone();
	            			} else {
	            				ArchiveTaskQueue.enqueue(task);
	            			}

	            			Context context = CompressDialog.this.context;
	            			if (context instanceof FileExplorerActivity) {
	            				((FileExplorerActivity) context).navigateTo("archive://");
	            			}
	            			
	                    	close();
	        			}
					}
        		});
        	}
        })
        .setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        		close();
        	}
        })
        .create();
		
		// One listener serves the three radio buttons, their RadioGroup and the charset button:
		// the first chain sets the output mode, and the last check opens the charset picker.
		this.pathTypeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.toPathAssinged) {
        			outputPath = null;
        			filenameEdit.setVisibility(View.VISIBLE);
        			outputPathType = 3;
        		} else if (v.getId() == R.id.toCurrentPath) {
        			// Example: archivePath /sdcard/Download/a.zip gives outputPath
        			// /sdcard/Download.
        			outputPath = archiveFile.getAbsoluteFile().getParentFile().getPath();
        			filenameEdit.setVisibility(View.GONE);
        			outputPathType = 1;
        		} else if (v.getId() == R.id.toArchiveNameAsPath) {
        			// Same parent as mode 1, with the formatted archive name appended after a
        			// slash.
        			outputPath = archiveFile.getAbsoluteFile().getParentFile().getPath()
        					+ "/"
        					+ FileSizeFormatter.formatName(stripPartSuffix(archiveFile.getName()));
        			filenameEdit.setVisibility(View.GONE);
        			outputPathType = 2;
        		}
				
				if (v.getId() == R.id.btnCharset) {
					new CharsetPicker(context,
				            charset, new CharsetPicker.OnCharsetSelectedListener() {
							@Override
							public void onCharsetSelected(String name,
									String label, int position) {
								// charset is non-null here because buildDialog defaults it before
								// any click. The button label changes only when a different
								// charset is picked.
								if (!charset.equals(name)) {
									charset = name;
						            Button button = (Button) dialogView.findViewById(R.id.btnCharset);
						            button.setText(label);
								}
							}
						}).show();
				}
			}
		};

        // This must be set before any listener runs, since modes 1 and 2 derive outputPath from
        // it.
        archiveFile = new File(archivePath);

		RadioButton rbToArchiveName = (RadioButton) dialogView.findViewById(R.id.toArchiveNameAsPath);
		// The same basename feeds both the radio label and the default outputPath set at the end
		// of buildDialog.
		String basename = stripPartSuffix(stripPartSuffix(archiveFile.getName()));
		rbToArchiveName.setText(FileSizeFormatter.formatName(basename) + "/");
		rbToArchiveName.setOnClickListener(pathTypeListener);
        ((RadioButton) dialogView.findViewById(R.id.toCurrentPath)).setOnClickListener(pathTypeListener);
        ((RadioButton) dialogView.findViewById(R.id.toPathAssinged)).setOnClickListener(pathTypeListener);
        ((RadioGroup) dialogView.findViewById(R.id.output_path_type)).setOnClickListener(pathTypeListener);
        filenameEdit = (EditText) dialogView.findViewById(R.id.filename);
        filenameEdit.setText("/sdcard/");
        filenameEdit.setVisibility(View.GONE);
        // Tapping the path field opens a directory chooser that starts at the field's current
        // text; OK copies the chosen path back into the field.
        filenameEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When isShowHidden is true the filter accepts every entry; otherwise it leaves
				// out names starting with a dot.
				final boolean hideDot2 = AppPreferences.getInstance().isShowHidden();
				
				FileFilter2 filter = new FileFilter2() {
					@Override
					public boolean accept(FileEntry4 entry) {
						String name = entry.getName();
						return !name.startsWith(".") || hideDot2;
					}
				};
				
				// This cast requires the dialog to be built with an Activity context.
				final FileChooserDialog chooser = new FileChooserDialog((Activity) context, filenameEdit.getText().toString(),
						filter, true, false);
				chooser.setNegativeButton(context.getString(R.string.confirm_cancel), (DialogInterface.OnClickListener) null);
				chooser.setTitle(context.getString(R.string.view_label_current_path));
				chooser.setPositiveButton(context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int w) {
						filenameEdit.setText(chooser.getSelected().getPath());
						chooser.dismiss();
					}
				});

				chooser.show();
				
			}
        });

        // The default is applied before the button label is looked up through the charset's index
        // in CharsetPicker.
        if (this.charset == null) {
        	this.charset = CharsetUtils.NAMES[0];
        }
        
        Button btnCharset = (Button) dialogView.findViewById(R.id.btnCharset);
        btnCharset.setOnClickListener(pathTypeListener);
        btnCharset.setText(CharsetPicker.nameOf(context, CharsetPicker.indexOf(this.charset)));
        
        
        // This matches the toArchiveNameAsPath radio button labelled above, so this path is used
        // if the user never touches the radios.
        outputPathType = 2;
        outputPath = archiveFile.getAbsoluteFile().getParentFile().getPath()
        		+ "/"
        		+ FileSizeFormatter.formatName(basename);
        
	}

	private String stripPartSuffix(String name) {
		final String PART = "part";
		if (name.matches("")) {
			int p = name.lastIndexOf(PART);
			if (p > 0) {
				name = name.substring(0, p);
			}
		}
		
		return name;
	}
	
	private View.OnClickListener pathTypeListener;
	
	public void show() {
		dialog.show();
	}
	
	/**
	 * The dismiss listener is attached only when confirmed. So cancel, the task path and the
	 * callback path close without calling resultListener, while the askPerFile path reports the
	 * filled Settings after the dialog is gone.
	 */
	public void close() {
		if (confirmed) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					resultListener.onResult(CompressDialog.this, settings);
				}
			});
		}
		dialog.dismiss();
	}

	/**
	 * Inner class created only in the askPerFile branch: mode holds outputPathType, and path holds
	 * the directory that was ensured to exist.
	 */
	public class Settings {
		public boolean askMore;
		public String path;
		public int mode;
		public String charset;
	}
	
	/**
	 * Called only after a confirmed askPerFile choice, with the dialog that produced it.
	 */
	public interface ResultListener {
		public void onResult(CompressDialog dialog, Settings settings);
	}
}
