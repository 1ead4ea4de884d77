package com.ez.explorer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathUtilsTest {

    @Test
    public void kindsBySchemes() {
        assertTrue(PathUtils.isNetworkPath("smb://nas.local/share/"));
        assertTrue(PathUtils.isNetworkPath("ftps://ftp.example.org/"));
        assertFalse(PathUtils.isNetworkPath("pcs://files/"));
        assertTrue(PathUtils.isNetDiskPath("pcs://files/"));
        assertTrue(PathUtils.isLocalPath("file:///sdcard/a.txt"));
        assertEquals("/sdcard/a.txt", PathUtils.toLocalPath("file:///sdcard/a.txt"));
        assertTrue(PathUtils.isVirtualPath("music://"));
        assertFalse(PathUtils.isVirtualPath("/sdcard/Music"));
        assertTrue(PathUtils.isRestrictedPath("pic://"));
        assertFalse(PathUtils.isRestrictedPath("/sdcard/DCIM"));
    }

    @Test
    public void piecesAndCredentials() {
        String p = "smb://WORK;bob:p%40ss@nas.local:445/share/docs/";
        assertEquals("nas.local", PathUtils.getHost(p));
        assertEquals("nas.local:445", PathUtils.getHostAndPort(p));
        assertEquals("WORK", PathUtils.getDomain(p));
        assertEquals("bob", PathUtils.getUsername(p));
        assertEquals("p@ss", PathUtils.getPassword(p));
        assertEquals("smb://nas.local:445/share/docs/", PathUtils.stripUserInfo(p));
        assertEquals("smb://a:b%20c@nas.local/x", PathUtils.withUserInfo("smb://nas.local/x", "a", "b c"));
        assertEquals("smb://nas.local/", PathUtils.getParentPath("smb://nas.local/share"));
        assertEquals("/a", PathUtils.getParentPath("/a/b/"));
        assertNull(PathUtils.getParentPath("/"));
        assertEquals("archive:///sdcard/a.zip", PathUtils.getParentPath("archive:///sdcard/a.zip/dir"));
        assertNull(PathUtils.getParentPath(PathUtils.getParentPath("music:///sdcard")));
        assertEquals("/a/c", PathUtils.normalize("/a/./b/../c//"));
        assertEquals("docs", PathUtils.getFileName(p));
        assertEquals("mp3", PathUtils.getExtension("/x/Song.MP3"));
        assertTrue(PathUtils.isSubPath("/a/b", "/a/b/c.txt"));
        assertFalse(PathUtils.isSubPath("/a/b", "/a/bc"));
    }

    @Test
    public void storageRootsComeFromExternalStorage() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals(root, PathUtils.getStoragePaths().get(0));
        assertTrue(PathUtils.isStorageRoot(root + "/"));
        assertTrue(PathUtils.isSdcardPath(root + "/DCIM/Camera"));
        assertEquals(root, PathUtils.getStorageRootPath(root + "/Download/x.zip"));
        assertEquals("/Download/x.zip", PathUtils.getRelativePath(root + "/Download/x.zip"));
        assertFalse(PathUtils.isStoragePath("/proc/self"));
    }
}
