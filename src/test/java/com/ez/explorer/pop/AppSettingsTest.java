/*
 * Checks that AppSettings keeps a server's list position when it is replaced by insertion, and
 * that re-adding a known path with false keeps its old name. It also checks that the backup
 * directory resolves once a net disk account is saved.
 */
package com.ez.explorer.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ez.fs.FileEntry4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    @Test
    public void serversKeepTheirPlaceWhenReplacedAndTheBackupAccountResolvesToItsRoot() {
        AppSettings s = AppSettings.getInstance();
        s.addServer("smb://a/", "A");
        s.addServer("smb://b/", "B");
        s.addServer("smb://c/", "C");
        // B2 goes into b's slot, so once b is removed the order is a, B2, c.
        s.insertServer("smb://b2/", "B2", s.getServerOrder("smb://b/"));
        s.removeServer("smb://b/");
        s.addServer("smb://a/", "other", false);

        List<FileEntry4> servers = new ArrayList<>();
        s.loadServers(servers);
        assertEquals(3, servers.size());
        assertEquals("smb://a/", servers.get(0).getPath());
        assertEquals("A", servers.get(0).getName());
        assertEquals("smb://b2/", servers.get(1).getPath());
        assertEquals(-1, s.getServerOrder("smb://b/"));

        // There is no backup directory until an account is saved, and after that it is the
        // account's root path.
        assertNull(s.getBackupDirectory(FileExplorerApplication.getInstance()));
        s.saveNetDiskAccount("gdrive://me/", "me");
        assertEquals("gdrive://me/", s.getBackupDirectory(FileExplorerApplication.getInstance()).getPath());
    }
}
