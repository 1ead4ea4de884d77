package com.ez.explorer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AudioUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void typesByName() {
        assertTrue(AudioUtils.isImage(AudioUtils.getFileType("/a/IMG_1.JPG")));
        assertTrue(AudioUtils.isAudio(AudioUtils.getFileType("song.flac")));
        assertTrue(AudioUtils.isApk(AudioUtils.getFileType("app.apk")));
        assertEquals(-1, AudioUtils.getFileType("README"));
        assertTrue(AudioUtils.isArchive("x.tar.gz"));
        assertTrue(AudioUtils.isStreamingUnsupported("movie.rmvb"));
        assertFalse(AudioUtils.isStreamingUnsupported("movie.mp4"));
    }

    @Test
    public void formatsByContent() throws IOException {
        File zip = tmp.newFile("data.bin");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("hi".getBytes());
        }
        assertTrue(AudioUtils.isZipFormat(AudioUtils.detectFormat(zip.getPath())));
        File text = tmp.newFile("notes");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("plain words\n".getBytes());
        }
        assertTrue(AudioUtils.isTextFormat(AudioUtils.detectFormat(text.getPath())));
    }
}
