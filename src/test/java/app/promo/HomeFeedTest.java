package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Test
    public void recentFilesCardUnderHomeRowsHidesAfterConfirmAndShowsAgain() throws Exception {
        Dialogs.write(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg"), 10);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.getCurrentPage().findView(R.id.homePageContentView);
        // four home rows, one time card, the footer
        Dialogs.await(() -> list.getAdapter().getItemCount() == 6 && list.getAdapter().getItemViewType(5) == 150);
        assertEquals(51, list.getAdapter().getItemViewType(4));
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);

        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.home_log_header_item_hidden_iv).performClick();
        Dialogs.click(Dialogs.latest(), activity.getString(R.string.action_hide));
        Dialogs.await(() -> list.getAdapter().getItemCount() == 4);
        assertFalse(AppSettings.getInstance().getBoolean("show_home_log", true));

        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.home_log_header_item_hidden_iv).performClick();
        assertEquals(activity.getString(R.string.home_log_show_toast_notice), ShadowToast.getTextOfLatestToast());
        Dialogs.await(() -> list.getAdapter().getItemCount() == 6);
        assertTrue(AppSettings.getInstance().getBoolean("show_home_log", true));
    }
}
