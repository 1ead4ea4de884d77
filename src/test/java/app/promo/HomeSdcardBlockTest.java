package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.fs.util.FileSizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeSdcardBlockTest {

    @Test
    public void storageCardShowsNameSizesAndOpensItsPath() {
        final FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        final HomeSdcardBlock block = new HomeSdcardBlock(activity);
        block.setPath(AppConstants.getHomePath());
        block.setTitle("Internal storage");
        block.updateSizes(2L << 30, 10L << 30);
        block.setOnClickListener(v -> activity.openPath(block.getPath()));
        View view = LayoutInflater.from(activity).inflate(R.layout.block_item_device, null);
        block.bindView(view);

        assertEquals("Internal storage", ((TextView) view.findViewById(R.id.name)).getText().toString());
        assertEquals(FileSizeFormatter.formatSize(2L << 30), ((TextView) view.findViewById(R.id.available)).getText().toString());
        assertEquals(FileSizeFormatter.formatSize(10L << 30), ((TextView) view.findViewById(R.id.total)).getText().toString());
        assertTrue(view.isEnabled());
        view.performClick();
        assertEquals(AppConstants.getHomePath(), activity.getCurrentPath());
    }
}
