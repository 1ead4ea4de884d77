/*
 * Runs a folder chooser as a save-as screen for a file whose path and encoding arrive as intent
 * extras. The name field starts with the file's current name, and the encoding button shows the
 * encoding, which chooseEncoding can change. Pressing save joins the chooser's current folder with
 * the typed name. An existing target or an empty name only shows a toast. Otherwise, after
 * LocalFileOps' permission check, the activity finishes with the new path and the button's
 * encoding as result extras.
 */
package com.ez.explorer.pop.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.util.CharsetPicker;
import com.ez.explorer.util.EncodingUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.fs.impl.local.LocalFileOps;

import java.io.File;

public class FileSaveToActivity extends FileChooserActivity {
   private StatisticsManager statistics = null;
   /**
    * Both values come from the launching intent. fileEncoding is later replaced by the user's
    * choice and may be null if that extra was absent.
    */
   private String filePath;
   private String fileEncoding;

   /**
    * Opens a charset picker preselected with the current encoding, then applies the pick to both
    * the field and the button label.
    */
   private void chooseEncoding() {
      CharsetPicker picker = new CharsetPicker(this, this.fileEncoding, new CharsetPicker.OnCharsetSelectedListener() {
         @Override
         public void onCharsetSelected(String charset, String label, int position) {
            boolean changed = false;
            // A missing encoding falls back to the default before any comparison, so the equals
            // calls below never run on null.
            if(FileSaveToActivity.this.fileEncoding == null) {
               FileSaveToActivity.this.fileEncoding = EncodingUtils.getDefaultEncoding();
            }

            // Picking the first entry of ENCODINGS, compared ignoring case, leaves everything as
            // it was.
            if(!EncodingUtils.ENCODINGS[0].equalsIgnoreCase(charset)) {
               String selected = charset;
               // Picking the current encoding again also changes nothing. For example, if the
               // current encoding is UTF-8 and GBK is picked, both the field and the button become
               // GBK.
               if(FileSaveToActivity.this.fileEncoding.equals(charset)) {
                  selected = null;
               }

               if(selected != null && !FileSaveToActivity.this.fileEncoding.equals(selected)) {
                  changed = true;
               }

               if(changed) {
                  FileSaveToActivity.this.fileEncoding = selected;
                  FileSaveToActivity.this.chooser.encodingButton.setText(FileSaveToActivity.this.fileEncoding);
               }
            }

         }
      });
      picker.show();
   }

   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.filePath = this.getIntent().getStringExtra("filePath");
      this.fileEncoding = this.getIntent().getStringExtra("fileEncoding");
      // chooser comes from the base activity. Without it, nothing beyond reading the extras is set
      // up.
      if(this.chooser != null) {
         this.statistics = StatisticsManager.getInstance();
         this.statistics.reportEvent("act3", "file_save_to");
         this.chooser.setSelectionMode(-1);
         this.chooser.setPositiveButton(this.getString(R.string.action_save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               FileSaveToActivity.this.saveFile(FileSaveToActivity.this.chooser.getCurrentPath());
            }
         });
         this.chooser.setNegativeButton(this.getString(R.string.confirm_cancel), null);
         // Shows the name row and fills it with the last path segment of filePath.
         this.chooser.fileNameLayout.setVisibility(View.VISIBLE);
         this.chooser.fileNameEdit.setText(PathUtils.getFileName(this.filePath));
         this.chooser.encodingButton.setText(this.fileEncoding);
         this.chooser.encodingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               FileSaveToActivity.this.chooseEncoding();
            }
         });
      }
   }

   private boolean fileExists(String path) {
      boolean exists = false;
      // Null or empty paths count as absent.
      if(path != null && !TextUtils.isEmpty(path)) {
         if((new File(path)).exists()) {
            exists = true;
         }
      }

      return exists;
   }

   /**
    * directory is the chooser's current folder at the moment save is pressed.
    */
   private void saveFile(String directory) {
      String fileName = this.chooser.fileNameEdit.getText().toString();
      if(fileName != null && !TextUtils.isEmpty(fileName)) {
         String targetPath;
         // Avoids a doubled separator: both /sdcard and /sdcard/ give /sdcard/a.txt for the name
         // a.txt.
         if(directory.endsWith(File.separator)) {
            targetPath = directory + fileName;
         } else {
            targetPath = directory + File.separator + fileName;
         }

         // An existing target is never overwritten. The toast leaves the screen open so another
         // name can be typed.
         if(this.fileExists(targetPath)) {
            ToastUtils.show(this, R.string.msg_filename_conflict, Toast.LENGTH_LONG);
         } else {
            // A final copy is needed so the Runnable below can capture the path.
            final String savePath = targetPath;
            LocalFileOps.runAfterPermissionCheck("s1", this, directory, new Runnable() {
               @Override
               public void run() {
                  // The encoding is read from the button label, which chooseEncoding keeps in step
                  // with the chosen encoding.
                  String encoding = FileSaveToActivity.this.chooser.encodingButton.getText().toString();
                  Intent result = new Intent();
                  result.putExtra("filePath", savePath);
                  result.putExtra("fileEncoding", encoding);
                  FileSaveToActivity.this.setResult(-1, result);
                  FileSaveToActivity.this.finish();
               }
            });
         }
      } else {
         ToastUtils.show(this, R.string.msg_no_filename_input, Toast.LENGTH_LONG);
      }
   }
}
