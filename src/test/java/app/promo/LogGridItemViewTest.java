package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.log.LogEntry;
import com.ez.explorer.pop.app.log.LogFileItem;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogGridItemViewTest {

    @Test
    public void cardShowsFourThumbnailsAndOpensItsFolder() throws Exception {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        File dir = new File(activity.getExternalFilesDir(null), "Download");
        dir.mkdirs();
        LogEntry entry = new LogEntry();
        entry.target = dir.getPath();
        for (int i = 0; i < 5; i++) {
            File f = new File(dir, "p" + i + ".jpg");
            f.createNewFile();
            entry.items.add(new LogFileItem(f));
        }
        final List<Object> checked = new ArrayList<>();
        final List<LogEntry> changed = new ArrayList<>();
        entry.checkListener = (item, isChecked) -> checked.add(item);
        entry.changeListener = (e, read) -> changed.add(e);

        LogGridItemView view = new LogGridItemView(activity);
        view.bindData(entry);
        LinearLayout content = view.itemView.findViewById(R.id.lin_content);
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            shown += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(4, shown);
        assertEquals("5 files · Download", ((TextView) view.itemView.findViewById(R.id.txt_title)).getText().toString());

        ((CheckBox) content.getChildAt(0).findViewById(R.id.checkBox)).setChecked(true);
        assertTrue(((LogFileItem) entry.items.get(0)).checked);
        assertEquals(entry.items.get(0), checked.get(0));

        view.itemView.findViewById(R.id.rl_log_card).performClick();
        assertEquals(dir.getPath(), activity.getCurrentPath());
        assertEquals(2, changed.size());
    }
}
