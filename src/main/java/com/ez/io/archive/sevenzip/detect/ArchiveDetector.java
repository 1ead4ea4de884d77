package com.ez.io.archive.sevenzip.detect;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Tells an archive by its first bytes, whatever its name ("AUTO"), for the formats this build reads (zip). */
public class ArchiveDetector {
    private final String path;

    public ArchiveDetector(String path, String format, String password) {
        this.path = path;
    }

    public boolean isSupported() {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] < 9 && head[3] < 9;
        } catch (IOException e) {
            return false;
        }
    }
}
