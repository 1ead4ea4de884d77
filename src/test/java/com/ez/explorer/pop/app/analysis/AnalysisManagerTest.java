/*
 * Checks that AnalysisManager.analyze marks folders with their item count and leaves plain files
 * unmarked. One folder holding two empty files and one plain file are analysed together. A latch
 * released by onAnalysisFinished lets the test wait for the background work before it reads the
 * extras.
 */
package com.ez.explorer.pop.app.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ez.fs.FileEntry4;
import com.ez.fs.impl.local.LocalFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnalysisManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void foldersGetTheirItemCountFilesNone() throws Exception {
        File dir = tmp.newFolder("photos");
        new File(dir, "a.jpg").createNewFile();
        new File(dir, "b.jpg").createNewFile();
        File file = tmp.newFile("notes.txt");
        FileEntry4 folder = new LocalFile(dir);
        FileEntry4 plain = new LocalFile(file);
        final CountDownLatch done = new CountDownLatch(1);
        AnalysisManager.getInstance().analyze("analysis://", Arrays.asList(folder, plain), new AnalysisManager.AnalysisListener() {
            @Override
            public void onAnalysisFinished() {
                done.countDown();
            }

            @Override
            public void onItemAnalyzed(FileEntry4 fileEntry4) {
            }
        });
        // Fails if the finish callback does not arrive within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The two files in photos give a child_count of 2, while the plain file gets no such
        // extra.
        assertEquals(2, folder.getExtra("child_count"));
        assertNull(plain.getExtra("child_count"));
    }
}
