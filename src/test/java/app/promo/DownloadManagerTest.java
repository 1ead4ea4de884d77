/*
 * Drives the download manager page of FileExplorerActivity end to end against a local HTTP server.
 * One task row is started, paused, resumed, opened, and opened again after its file is gone. The
 * server sends slow.bin in two halves and holds back the second until the rest latch is released,
 * which gives the test a fixed point to pause at. Setup empties TaskManager's task list first. The
 * row's single status button carries every action, and its label shows the next one.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.fs.FileSystem;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private HttpServer server;
    private final CountDownLatch rest = new CountDownLatch(1);

    /** slow.bin: 100000 bytes, then the other 100000 once the test lets it go on. */
    @Before
    public void serve() throws Exception {
        // tasks is private, so reflection is used to clear it. Tasks left over from earlier tests
        // would break the empty-page check and shift row 0.
        Field tasks = TaskManager.class.getDeclaredField("tasks");
        tasks.setAccessible(true);
        ((List<?>) tasks.get(TaskManager.getInstance())).clear();
        // Port 0 lets the system pick a free loopback port; the task URL later reads it back from
        // getAddress().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/slow.bin", exchange -> {
            exchange.sendResponseHeaders(200, 200000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[100000]);
                out.flush();
                // Blocks for up to 20 seconds after sending 100000 of the 200000 announced bytes.
                rest.await(20, TimeUnit.SECONDS);
                out.write(new byte[100000]);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
    }

    @After
    public void stop() {
        // Releases any handler still waiting on the latch before the server stops.
        rest.countDown();
        server.stop(0);
    }


    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void taskListStartsPausesResumesAndOpens() throws Exception {
        ActivityController<FileExplorerActivity> controller = Robolectric.buildActivity(FileExplorerActivity.class).setup();
        FileExplorerActivity explorer = controller.get();
        explorer.onOptionsItemSelected(new RoboMenuItem(R.string.download_manager));
        final DownloadTaskGridView page = (DownloadTaskGridView) explorer.getCurrentPage();
        assertEquals("No download task", ((TextView) page.findView(R.id.empty_container).findViewById(R.id.content_empty_tv)).getText().toString());

        String folder = AppSettings.getInstance().getDownloadPath();
        new File(folder).mkdirs();
        final DownloadTask task = new DownloadTask(FileSystem.getInstance(explorer), "http://127.0.0.1:" + server.getAddress().getPort() + "/slow.bin", folder);
        page.refresh(true);
        final RecyclerView list = (RecyclerView) page.findView(R.id.file_list);
        // Measuring and laying out the list makes it bind its rows. Without this step there is no
        // view holder for position 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(explorer.getString(R.string.action_start), text(row, R.id.task_item_status_tv));

        row.findViewById(R.id.task_item_status_ll).performClick();
        // The server holds at 100000 bytes, so this condition stays true while the task waits for
        // the rest.
        Dialogs.await(() -> task.getStatus() == 2 && task.progress.done == 100000);
        assertEquals(explorer.getString(R.string.action_pause), text(row, R.id.task_item_status_tv));
        row.findViewById(R.id.task_item_status_ll).performClick();
        assertEquals(3, task.getStatus());
        // Releasing the latch before resuming lets the server finish, so the resumed task can
        // reach 200000 bytes.
        rest.countDown();
        row.findViewById(R.id.task_item_status_ll).performClick();
        final String openLabel = explorer.getString(R.string.action_open);
        Dialogs.await("the row's Open", () -> openLabel.equals(text(row, R.id.task_item_status_tv)));
        assertEquals(200000, new File(folder, "slow.bin").length());
        assertEquals("slow.bin", text(row, R.id.message));

        // Once the download is finished, the button opens the file by starting an activity whose
        // data ends in the file name.
        row.findViewById(R.id.task_item_status_ll).performClick();
        Intent open = shadowOf(explorer).getNextStartedActivity();
        assertTrue(open.getDataString().endsWith("slow.bin"));

        new File(folder, "slow.bin").delete();
        // With the file deleted, the same click shows a not-found toast that names the file.
        row.findViewById(R.id.task_item_status_ll).performClick();
        assertEquals(explorer.getString(R.string.object_not_found_msg, "slow.bin"), ShadowToast.getTextOfLatestToast());
    }
}
