/*
 * Has no layout of its own: onCreate configures a Chooser dialog from the starting intent and
 * shows it. On Select, the picked entry's absolute path is turned into a content Uri by
 * FileContentProvider and returned as the result. Any dismissal of the dialog finishes the
 * activity. When nothing was set, the caller gets the default canceled result. Chooser adds a
 * hidden row with a name field and an encoding button, which subclasses can show.
 */
package com.ez.explorer.pop.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.widget.FileChooserDialog;
import com.ez.fs.FileEntry4;

/**
 * Picks a file (extra file_select_way 0) or a folder for another app (the plugin pick actions) and
 * answers with its content://com.ez.fileu Uri; subclasses put their own buttons on the chooser.
 * Closing the chooser closes the activity.
 */
public class FileChooserActivity extends Activity {
    protected Chooser chooser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 1, so folder mode is the default. Only an explicit 0 picks a
        // file.
        boolean pickFile = getIntent().getIntExtra("file_select_way", 1) == 0;
        chooser = new Chooser(this);
        // All three flags derive from the one boolean, so file and folder selection never mix. In
        // file mode folders are still shown, so the user can move through them.
        chooser.setDirectoryOnly(!pickFile);
        chooser.setFileSelectable(pickFile);
        chooser.setFolderSelectable(!pickFile);
        chooser.setPositiveButton(getString(R.string.action_select), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FileEntry4 picked = chooser.getSelectedFile();
                // With nothing selected the dialog is not dismissed here, so the chooser stays up
                // and no result is set.
                if (picked != null) {
                    setResult(RESULT_OK, new Intent().setData(FileContentProvider.buildContentUri(picked.getAbsolutePath())));
                    // The dismiss runs the listener below, which finishes. The result is set
                    // before that, so it goes back with the finish.
                    dialog.dismiss();
                }
            }
        });
        chooser.setNegativeButton(getString(R.string.confirm_cancel), null);
        // Finishing on any dismissal means the activity never stays open without its chooser.
        chooser.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        chooser.show();
    }

    /** The folder chooser, with a file name and encoding row shown by "save to". */
    public static class Chooser extends FileChooserDialog {
        /**
         * Public so that callers outside this class can fill the name field, set the encoding
         * button and show the row.
         */
        public final LinearLayout fileNameLayout;
        public final EditText fileNameEdit;
        public final Button encodingButton;

        Chooser(Activity activity) {
            super(activity, null, null, false, true);
            fileNameLayout = new LinearLayout(activity);
            fileNameEdit = new EditText(activity);
            fileNameEdit.setSingleLine(true);
            encodingButton = new Button(activity);
            fileNameLayout.addView(fileNameEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            fileNameLayout.addView(encodingButton);
            // Hidden by default, so the plain pick flows show only the chooser.
            fileNameLayout.setVisibility(View.GONE);
            setContentView(fileNameLayout);
        }

        public void setSelectionMode(int mode) {
            setMode(mode);
        }

        /**
         * Applies the folder already shown again through setPath.
         */
        public void reload() {
            setPath(getCurrentPath());
        }
    }
}
