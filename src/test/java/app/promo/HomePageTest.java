package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Test
    public void homeOpensFirstWithStorageGridEntriesAndFeedHeader() {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(FileExplorerActivity.HOME_PATH, activity.getCurrentPath());
        assertTrue(activity.getCurrentPage() instanceof HomeFragment);
        RecyclerView list = (RecyclerView) activity.getCurrentPage().findView(R.id.homePageContentView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(8, adapter.getItemViewType(2));
        assertEquals(5, adapter.getItemViewType(3));

        ViewGroup grid = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.device);
        assertTrue(grid.getChildCount() > 0);
        View firstCard = ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        firstCard.performClick();
        assertTrue(activity.getCurrentPath().startsWith("/"));
    }

    @Test
    public void functionEntriesWithExpandSwitchOpenTheirPages() {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.getCurrentPage().findView(R.id.homePageContentView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View row = list.findViewHolderForAdapterPosition(1).itemView;

        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_switch).getVisibility());
        View pictures = ((ViewGroup) row.findViewById(R.id.exlayout)).getChildAt(0);
        while (pictures instanceof ViewGroup) {
            pictures = ((ViewGroup) pictures).getChildAt(0);
        }
        pictures.performClick();
        assertEquals("pic://", activity.getCurrentPath());
    }
}
