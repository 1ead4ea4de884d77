package app.promo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;
import com.ez.fs.impl.local.LocalFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalysisAdapterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rangeSelectionFillsTheGapAndSumsTheSelectedSizes() throws Exception {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        List<AnalysisItem> items = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            AnalysisItem item = new AnalysisItem();
            item.file = new LocalFile(Dialogs.write(tmp.newFile("f" + i), 100 * (i + 1)));
            items.add(item);
        }
        final AnalysisAdapter adapter = new AnalysisAdapter(activity, 0, "largefile");
        final long[] reported = {-1};
        adapter.setSelectionListener(new AnalysisAdapter.SelectionListener() {
            @Override
            public void onTotalSizeChanged(long totalSize) {
                reported[0] = totalSize;
            }

            @Override
            public void onItemOpen(AnalysisItem item) {
            }
        });
        adapter.setItems(items);

        adapter.toggleSelect(items.get(1), 1);
        adapter.toggleSelect(items.get(3), 3);
        assertTrue(adapter.isContiguousSelection());
        assertArrayEquals(new int[]{1, 3}, adapter.getSelectedRange());

        adapter.selectRange();
        Dialogs.await(() -> adapter.getSelectedCount() == 3 && reported[0] == 900);
        assertEquals(900, adapter.getTotalSize());
        assertTrue(items.get(2).selected);

        adapter.removeItem(items.get(2));
        assertEquals(600, adapter.getTotalSize());
        adapter.deselectAll();
        Dialogs.await(() -> reported[0] == 0);
        assertEquals(0, adapter.getSelectedCount());
    }

    @Test
    public void removingARowKeepsTheOtherSelectionAndItsTotal() throws Exception {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        List<AnalysisItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            AnalysisItem item = new AnalysisItem();
            item.file = new LocalFile(Dialogs.write(tmp.newFile("f" + i), 100 * (i + 1)));
            items.add(item);
        }
        AnalysisAdapter adapter = new AnalysisAdapter(activity, 0, "largefile");
        adapter.setItems(items);
        adapter.toggleSelect(items.get(2), 2);

        adapter.removeItem(items.get(0));
        assertEquals(300, adapter.getTotalSize());
        adapter.toggleSelect(items.get(2), adapter.indexOfItem(items.get(2)));
        assertEquals(0, adapter.getSelectedCount());
        assertEquals(0, adapter.getTotalSize());
    }
}
