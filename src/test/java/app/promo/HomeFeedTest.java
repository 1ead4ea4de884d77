/*
 * Drives the home page's list of cards. A nearly full storage changes the analysis card's title to
 * the low-space text. Files changed a minute ago add a recent-files section, which the header's
 * hide icon removes and brings back. The list is measured and laid out by hand, since view holders
 * exist only after layout, and each data change is awaited before views are read.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Test
    public void aNearlyFullStorageRetitlesTheAnalysisCard() throws Exception {
        // Only 10000 of 100000 blocks are free, 10% of external storage, and the test then waits
        // for the red dot to be set.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 10000, 10000);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.getCurrentPage().findView(R.id.homePageContentView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // Position 0 holds the grid containing the analysis card that is checked.
        View grid = list.findViewHolderForAdapterPosition(0).itemView;
        Dialogs.await("the red storage header", RedDotHelper::isRedDotShown);
        assertEquals(activity.getString(R.string.home_analysis_block_title_insufficient_space),
                ((TextView) grid.findViewById(R.id.home_block_item_analysis_title_tv)).getText().toString());
    }

    /** The new file's card shows the new badge; without the store (billing) the header offers no Remove ads. */
    @Test
    public void recentFilesCardUnderHomeRowsHidesAfterConfirmAndShowsAgain() throws Exception {
        long minuteAgo = System.currentTimeMillis() - 60000;
        // Both files are dated a minute back, one in DCIM/Camera and one in Download.
        Dialogs.write(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg"), 10).setLastModified(minuteAgo);
        Dialogs.write(new File(Environment.getExternalStorageDirectory(), "Download/b.txt"), 10).setLastModified(minuteAgo);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.getCurrentPage().findView(R.id.homePageContentView);
        // laid out before the feed arrives, as a device draws it; the newest card keeps its badge
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // four home rows, two time cards, the footer
        Dialogs.await(() -> list.getAdapter().getItemCount() == 7 && list.getAdapter().getItemViewType(6) == 150);
        // Position 4, the first time card, has view type 51; position 3 holds the recent-files
        // header whose icons are used below.
        assertEquals(51, list.getAdapter().getItemViewType(4));
        // The list is laid out again after the items arrive so positions 3 and 4 have view
        // holders.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.img_log_new).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.bt_premium).getVisibility());

        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.home_log_header_item_hidden_iv).performClick();
        // Hiding asks for confirmation, and the hide button in the latest dialog confirms it.
        Dialogs.click(Dialogs.latest(), activity.getString(R.string.action_hide));
        // The count falls from 7 to 4, since the four home rows stay and the two time cards and
        // the footer go. show_home_log is saved as false.
        Dialogs.await(() -> list.getAdapter().getItemCount() == 4);
        assertFalse(AppSettings.getInstance().getBoolean("show_home_log", true));

        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // Tapping the same icon while the section is hidden turns it back on at once, with a toast
        // instead of a dialog, and the list returns to 7 items.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.home_log_header_item_hidden_iv).performClick();
        assertEquals(activity.getString(R.string.home_log_show_toast_notice), ShadowToast.getTextOfLatestToast());
        Dialogs.await(() -> list.getAdapter().getItemCount() == 7);
        assertTrue(AppSettings.getInstance().getBoolean("show_home_log", true));
    }
}
