/*
 * Tests the text editor's file layer and its path from the explorer. The first test reads at an
 * offset through both DataSource implementations, checks line-ending detection on small samples,
 * and queries a SeekIndex before and after truncation. The second opens a CRLF file by tapping it
 * in the explorer, checks how the editor shows it, changes the line ending and saves. The saved
 * bytes must use the chosen ending.
 */
package com.ez.explorer.pop.app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.rennenia.editor.v2.EditorActivity;

import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EditorFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsAtRandomAndIndexesLines() throws Exception {
        File f = tmp.newFile("a.txt");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Byte layout: "one" 0–2, CRLF 3–4, "two" 5–7, CRLF 8–9, "three" 10–14, so the length
            // is 15.
            out.write("one\r\ntwo\r\nthree".getBytes());
        }
        // Both sources must give the same answers for the same file.
        for (DataSource source : new DataSource[]{new FileDataSource(f, null), new LocalDataSource(f)}) {
            byte[] buf = new byte[3];
            // Seeking to 5 and reading 3 bytes returns "two" and leaves the position at 5 + 3 = 8.
            source.seek(5);
            assertEquals(3, source.read(buf, 0, 3));
            assertEquals("two", new String(buf));
            assertEquals(8, source.position());
            assertEquals(15, source.length());
            source.close();
        }
        // Text with CRLF yields 0. Text with a lone CR followed later by an LF yields 2. Text with
        // no line break yields 1.
        assertEquals(0, LineEndingPicker.detectLineEnding("one\r\ntwo".toCharArray()));
        assertEquals(2, LineEndingPicker.detectLineEnding("one\rtwo\n".toCharArray()));
        assertEquals(1, LineEndingPicker.detectLineEnding("one".toCharArray()));

        // Each entry pairs a line number with a byte offset.
        SeekIndex index = new SeekIndex();
        index.add(1, 0);
        index.add(500, 20000);
        index.add(600, 25000);
        assertEquals(20000, index.findByLine(550).offset);
        assertEquals(1, index.findByOffset(19999).line);
        index.truncateAfter(100);
        assertEquals(0, index.findByLine(550).offset);
        assertNull(index.findByLine(0));
    }

    @Test
    public void aTextFileTappedInTheExplorerOpensInTheEditorAndSavesWithThePickedLineEnding() throws Exception {
        // Granted before the explorer starts, so it can list the temporary folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        File f = tmp.newFile("a.txt");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("one\r\ntwo".getBytes());
        }
        // ACTION_VIEW with a plain path opens the explorer at the temporary folder, whose only
        // file is a.txt.
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(tmp.getRoot().getAbsolutePath()))).setup().get();
        RecyclerView list = (RecyclerView) explorer.getCurrentPage().findView(R.id.file_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(explorer).getNextStartedActivity();
        // The started intent is resolved through the package manager, so the check covers the
        // intent filter that routes text files to the editor.
        assertEquals(EditorActivity.class.getName(), explorer.getPackageManager().resolveActivity(open, 0).activityInfo.name);

        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, open).setup().get();
        // The editor's text field is the first child of the content view.
        EditText text = (EditText) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        // The file's CRLF is shown as a plain "\n".
        assertEquals("one\ntwo", text.getText().toString());
        shadowOf(editor).clickMenuItem(R.string.line_terminator);
        Dialog dialog = Dialogs.latest();
        // Item 1 of the line-ending list is picked. The final assert shows that it saves LF only.
        Dialogs.first(dialog, ListView.class).performItemClick(null, 1, 0);
        Dialogs.click(dialog, editor.getString(R.string.confirm_ok));
        text.append("\nthree");
        shadowOf(editor).clickMenuItem(R.string.action_save);
        // Both the original break and the appended one are written as LF.
        assertEquals("one\ntwo\nthree", new String(Files.readAllBytes(f.toPath())));
    }
}
