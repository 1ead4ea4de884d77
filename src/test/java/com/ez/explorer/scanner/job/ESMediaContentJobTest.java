/*
 * Writes a 64-byte picture into the camera folder of the emulated external storage, starts the
 * media content job directly and checks that it counts as scheduled afterwards. The rescan
 * finishes off the test thread, so the test polls the statistics reader until type 1 reports
 * entries and then expects exactly 64 bytes.
 */
package com.ez.explorer.scanner.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.promo.StatisticsReader;

@RunWith(RobolectricTestRunner.class)
public class ESMediaContentJobTest {
    @Test
    public void aMediaChangeRescansTheStorageIntoTheIndex() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(camera, "new.jpg"))) {
            out.write(new byte[64]);
        }
        ESMediaContentJob job = Robolectric.setupService(ESMediaContentJob.class);
        job.onStartJob(null);
        assertTrue(ESMediaContentJob.isScheduled(job));
        StatisticsReader reader = new StatisticsReader();
        // Polls up to 100 times with a 100 ms sleep, about ten seconds. The size is read in a
        // fresh query after the loop, so a timeout shows up as a wrong size rather than a hang.
        for (int i = 0; i < 100 && reader.queryByTypeAll(1).first == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(64L, (long) reader.queryByTypeAll(1).second);
        reader.close();
    }
}
