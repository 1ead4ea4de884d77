// Stand-in for the text editor module, which is not in the first commit: a plain screen that opens
// the text file of a view or edit intent through the app's editor data source, indexes its lines,
// and saves it (Save, or Save to through the app's chooser) with the line terminator picked.
package com.rennenia.editor.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.editor.DataSource;
import com.ez.explorer.pop.app.editor.FileDataSource;
import com.ez.explorer.pop.app.editor.LineEndingPicker;
import com.ez.explorer.pop.app.editor.LocalDataSource;
import com.ez.explorer.pop.app.editor.SeekIndex;
import com.rennenia.editor.v2.utils.PluginFileHelper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import app.promo.EditorLibrary;

public class EditorActivity extends Activity {
    private static final int REQUEST_SAVE_TO = 1;
    private final SeekIndex index = new SeekIndex();
    private EditText text;
    private String path;
    private String encoding = "UTF-8";
    private int lineEnding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditorLibrary.getCallbacks().onEditorStart(true);
        text = new EditText(this);
        setContentView(text);
        path = EditorLibrary.getFileAccess().getPathFromUri(getIntent().getData());
        if (path != null) {
            setTitle(new File(path).getName());
            load();
        }
        EditorLibrary.getCallbacks().onEditorOpened();
    }

    /** Reads the file through its data source (the app's file layer when Java can't read it), noting where lines start. */
    private void load() {
        File file = new File(path);
        DataSource source = file.canRead() ? new FileDataSource(file, "r") : new LocalDataSource(file);
        byte[] bytes = new byte[(int) Math.max(0, source.length())];
        int read = 0;
        while (read < bytes.length) {
            int n = source.read(bytes, read, bytes.length - read);
            if (n <= 0) {
                break;
            }
            read += n;
        }
        source.close();
        int line = 1;
        index.add(line, 0);
        for (int i = 0; i < read; i++) {
            if (bytes[i] == '\n' || (bytes[i] == '\r' && (i + 1 >= read || bytes[i + 1] != '\n'))) {
                index.add(++line, i + 1);
            }
        }
        String content = new String(bytes, 0, read, Charset.forName(encoding));
        lineEnding = LineEndingPicker.detectLineEnding(content.toCharArray());
        text.setText(content.replace("\r\n", "\n").replace('\r', '\n'));
    }

    /** Writes the text to the path through the app's file access, lines ended as picked. */
    private void save(String target) {
        String content = text.getText().toString().replace("\n", LineEndingPicker.lineEndingString(lineEnding));
        try (OutputStream out = EditorLibrary.getFileAccess().openOutputStream(this, target)) {
            out.write(content.getBytes(Charset.forName(encoding)));
            path = target;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.string.line_terminator, 0, R.string.line_terminator);
        menu.add(0, R.string.action_save, 0, R.string.action_save);
        menu.add(0, R.string.save_to, 0, R.string.save_to);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.string.line_terminator) {
            new LineEndingPicker(this, lineEnding, which -> lineEnding = which).showDialog();
        } else if (item.getItemId() == R.string.action_save) {
            save(path);
        } else if (item.getItemId() == R.string.save_to) {
            PluginFileHelper.startSaveFile(this, path, encoding, REQUEST_SAVE_TO);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SAVE_TO && resultCode == RESULT_OK && data != null) {
            String chosen = PluginFileHelper.getSavedEncoding(data);
            encoding = chosen == null ? encoding : chosen;
            save(PluginFileHelper.getSavedFilePath(data));
        }
    }
}
