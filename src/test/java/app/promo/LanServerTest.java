package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.fs.FileEntry4;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanServerTest {
    @ClassRule
    public static SambaServer.Pair servers = new SambaServer.Pair();

    /** Explorer, Network, New, LAN: the filled-in server is probed and, when it answers, saved. */
    private static Dialog submitLan(FileExplorerActivity activity, String host, String user, String password) throws Exception {
        shadowOf(activity).clickMenuItem(R.string.location_network);
        shadowOf(activity).clickMenuItem(R.string.action_new);
        ListView kinds = Dialogs.first(Dialogs.latest(), ListView.class);
        kinds.performItemClick(null, 4, 4);
        Dialog lan = Dialogs.latest();
        ((EditText) lan.findViewById(R.id.location)).setText(host);
        ((CheckBox) lan.findViewById(R.id.use_anonymous)).setChecked(user == null);
        if (user != null) {
            ((EditText) lan.findViewById(R.id.label_username)).setText(user);
            ((EditText) lan.findViewById(R.id.password)).setText(password);
        }
        ShadowToast.reset();
        Dialogs.click(lan, activity.getString(R.string.confirm_ok));
        Dialogs.await(() -> !lan.isShowing() || ShadowToast.getLatestToast() != null);
        return lan;
    }

    @Test
    public void lanServerIsProbedSavedAndBrowsed() throws Exception {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        String host = "localhost:" + servers.smb1.port;

        assertTrue(submitLan(activity, host, "root", "wrong").isShowing());
        assertEquals(activity.getString(R.string.auth_failed), ShadowToast.getTextOfLatestToast());
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        assertTrue(submitLan(activity, "localhost:" + closed, null, null).isShowing());
        assertEquals(activity.getString(R.string.smb_file_not_exist), ShadowToast.getTextOfLatestToast());

        assertFalse(submitLan(activity, host, null, null).isShowing());
        String server = "smb://" + host + "/";
        assertEquals("localhost", AppSettings.getInstance().getServerName(server));
        activity.openPath(server);
        Dialogs.await(() -> !activity.getCurrentPage().getEntries().isEmpty());
        assertEquals("[priv, pub]", names(activity.getCurrentPage().getEntries()));

        String pub = server + "pub/";
        assertTrue(FileSystemRouter.createFile(pub + "docs", true));
        assertTrue(FileSystemRouter.createFile(pub + "docs/a.txt", false));
        assertTrue(FileSystemRouter.renameFile(pub + "docs/a.txt", pub + "docs/b.txt"));
        assertTrue(FileSystemRouter.moveFile(pub + "docs/b.txt", pub + "b.txt"));
        activity.openPath(pub);
        Dialogs.await(() -> !activity.getCurrentPage().getEntries().isEmpty());
        assertEquals("[b.txt, docs]", names(activity.getCurrentPage().getEntries()));

        Dialogs.toolbar(activity).getChildAt(0).performClick();
        Dialog create = Dialogs.latest();
        Dialogs.first(create, EditText.class).setText("made");
        Dialogs.click(create, activity.getString(R.string.confirm_ok));
        assertTrue(new File(servers.smb1.pub, "made").isDirectory());
        select(activity, "b.txt").getChildAt(3).performClick();
        Dialog rename = Dialogs.latest();
        Dialogs.first(rename, EditText.class).setText("c.txt");
        Dialogs.click(rename, activity.getString(R.string.confirm_ok));
        assertTrue(new File(servers.smb1.pub, "c.txt").isFile());
        assertFalse(new File(servers.smb1.pub, "b.txt").exists());
        select(activity, "docs").getChildAt(2).performClick();
        Dialogs.click(Dialogs.latest(), activity.getString(R.string.confirm_ok));
        Dialogs.await("the share's docs deleted", () -> !new File(servers.smb1.pub, "docs").exists());
        assertEquals("[c.txt, made]", names(activity.getCurrentPage().getEntries()));
    }

    /** Long-presses the row of that name; gives the file toolbar. */
    private static android.view.ViewGroup select(FileExplorerActivity activity, String name) {
        row(activity, name).performLongClick();
        return Dialogs.toolbar(activity);
    }

    /** The page's row of that name. */
    private static android.view.View row(FileExplorerActivity activity, String name) {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) activity.getCurrentPage().findView(R.id.file_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        List<FileEntry4> entries = activity.getCurrentPage().getEntries();
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getName().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The router keeps one kind per host name: this host is named in capitals to be another one. */
    @Test
    public void smb2OnlyHostGoesThroughSmbj() throws Exception {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        assertFalse(submitLan(activity, "LOCALHOST:" + servers.smb2.port, "root", "secret").isShowing());
        String priv = "smb://root:secret@LOCALHOST:" + servers.smb2.port + "/priv/";
        assertTrue(FileSystemRouter.isDevice(priv));
        assertTrue(FileSystemRouter.makeDirs(priv + "x/y"));
        assertTrue(FileSystemRouter.isDirectory(priv + "x/y"));
        activity.openPath("smb://root:secret@LOCALHOST:" + servers.smb2.port + "/");
        Dialogs.await("the host's shares", () -> !activity.getCurrentPage().getEntries().isEmpty());
        assertEquals("[priv, pub]", names(activity.getCurrentPage().getEntries()));
        row(activity, "priv").performClick();
        Dialogs.await("the share's page", () -> activity.getCurrentPage().getPath().equals(priv) && !activity.getCurrentPage().getEntries().isEmpty());
        assertEquals("[x]", names(activity.getCurrentPage().getEntries()));
    }

    private static String names(List<FileEntry4> entries) {
        List<String> names = new ArrayList<>();
        for (FileEntry4 e : entries) {
            names.add(e.getName());
        }
        java.util.Collections.sort(names);
        return names.toString();
    }
}
