/*
 * Checks the large-files result end to end and provides helpers that the other analysis tests
 * share. The card overloads run a storage analysis through AnalysisCtrl, wait for it and find the
 * card view for a result key on the explorer's analysis page. openCard also taps that card and
 * builds the list screen from the intent the explorer started. The test selects and deletes files
 * on that screen, returns to the analysis page and opens another card after the new analysis ends.
 */
package com.ez.explorer.pop.app.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.explorer.view.AnalysisPageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.time.Duration;

import app.promo.AnalysisAdapter;

@RunWith(RobolectricTestRunner.class)
public class AnalysisResultListTest {

    /** The explorer's analysis of the storage; a tap on the card of this result opens its list screen. */
    static AnalysisResultDetailActivity openCard(String key) throws Exception {
        // setup drives the explorer through create, start and resume so that its analysis page
        // exists.
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        card(explorer, key).performClick();
        // The tap only records an intent on the explorer's shadow; the list screen is built from
        // that intent by hand.
        return Robolectric.buildActivity(AnalysisResultDetailActivity.class, shadowOf(explorer).getNextStartedActivity()).setup().get();
    }

    /** The row of the card of this result on the explorer's analysis of the storage. */
    static View card(FileExplorerActivity explorer, String key) throws Exception {
        return card(explorer, Environment.getExternalStorageDirectory().getAbsolutePath(), key);
    }

    /** The row of the card of this result on the explorer's analysis of the path. */
    static View card(FileExplorerActivity explorer, String path, String key) throws Exception {
        AnalysisCtrl.getInstance().analyze(path, null, "test");
        // Polls up to 50 times, each time sleeping 100 ms and running the main looper for 100 ms,
        // so about five seconds pass before giving up; the sleep lets background work run while
        // idling delivers its main-thread posts.
        for (int i = 0; i < 50 && AnalysisCtrl.getInstance().isAnalyzing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails here if the analysis is still running after the polling.
        assertTrue("timed out waiting for the analysis", !AnalysisCtrl.getInstance().isAnalyzing());
        return shown(explorer, key);
    }

    /** The row of the card of this result as the analysis page shows it. */
    static View shown(FileExplorerActivity explorer, String key) {
        RecyclerView cards = (RecyclerView) ((AnalysisPageView) explorer.getCurrentPage()).findView(R.id.recyclerview);
        cards.measure(0, 0);
        // A layout 6000 pixels tall binds a holder for every card, so the row of any result can be
        // looked up.
        cards.layout(0, 0, 480, 6000);
        int i = 0;
        // The card's position is taken to be the index of the key in the controller's results; a
        // key absent from the results runs past the list and throws from get.
        while (!key.equals(AnalysisCtrl.getInstance().getResults().get(i).getKey())) {
            i++;
        }
        return cards.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void largeFilesCardOpensItsListWhereSelectedFilesAreDeleted() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // The test expects the files of 11 MiB and 12 MiB as rows and the 10-byte file left out.
        File big = Dialogs.write(new File(storage, "Movies/big.mp4"), 11 * 1024 * 1024);
        File bigger = Dialogs.write(new File(storage, "Download/bigger.zip"), 12 * 1024 * 1024);
        Dialogs.write(new File(storage, "Download/small.txt"), 10);

        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        card(explorer, "largefile").performClick();
        AnalysisResultDetailActivity screen = Robolectric.buildActivity(AnalysisResultDetailActivity.class, shadowOf(explorer).getNextStartedActivity()).setup().get();
        final RecyclerView list = screen.findViewById(R.id.analysis_result_list_rv);
        Dialogs.await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // The larger file comes first: bigger.zip (12 MiB) heads the list and big.mp4 (11 MiB) is
        // second.
        assertEquals("bigger.zip", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.analysis_result_file_grid_item_message_tv)).getText().toString());

        // Ticking big.mp4 starts a selection, and the select-all menu item must then be visible.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.analysis_result_file_grid_item_checkbox).performClick();
        MenuItem selectAll = menuItem(screen, screen.getString(R.string.action_select_all));
        assertTrue(selectAll.isVisible());
        ((RoboMenuItem) selectAll).click();
        // Select all ticks both rows.
        Dialogs.await("every row selected", () -> ((AnalysisAdapter) list.getAdapter()).getSelectedCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Unticking bigger.zip leaves only big.mp4 selected, so only that file is deleted.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.analysis_result_file_grid_item_checkbox).performClick();
        assertEquals(1, ((AnalysisAdapter) list.getAdapter()).getSelectedCount());
        screen.findViewById(R.id.analysis_result_list_delete).performClick();
        Dialogs.await(() -> Dialogs.latest() != null && Dialogs.latest().isShowing());
        Dialogs.click(Dialogs.latest(), screen.getString(R.string.confirm_ok));
        Dialogs.await(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(big.exists());
        assertTrue(bigger.exists());
        // The list stays visible while it still has one row left.
        assertEquals(View.VISIBLE, list.getVisibility());

        // back on the analysis page, which analyses the storage again; another card opens its list
        screen.finish();
        // Finishing the screen brings back the analysis page, which analyses again; the catalog
        // card is looked up only after that run is done.
        Dialogs.await("the analysis after the delete", () -> AnalysisCtrl.getInstance().isAnalyzed());
        shown(explorer, "catalog").performClick();
        AnalysisResultDetailActivity folders = Robolectric.buildActivity(AnalysisResultDetailActivity.class, shadowOf(explorer).getNextStartedActivity()).setup().get();
        final RecyclerView rows = folders.findViewById(R.id.analysis_result_list_rv);
        Dialogs.await("the storage's folders", () -> rows.getAdapter().getItemCount() >= 1);
    }

    /** The item of the list screen's menu with this title, as the menu shows it now. */
    private static MenuItem menuItem(AnalysisResultDetailActivity screen, String title) {
        // A fresh menu is filled through onCreateOptionsMenu on each call, so its items reflect
        // the screen's current selection; a missing title fails with an AssertionError.
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + title);
    }
}
