package app.promo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainTabControllerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static View tab(TabLayout tabs, int i) {
        return tabs.getTabAt(i).getCustomView();
    }

    private static int close(TabLayout tabs, int i) {
        return tab(tabs, i).findViewById(R.id.main_tab_item_close_iv).getVisibility();
    }

    @Test
    public void windowTabsSwitchAndCloseAndHomeHasNoCloseMark() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File a = tmp.newFolder("a"), c = tmp.newFolder("c");
        AppSettings.getInstance().setWindowPaths(Arrays.asList(a.getPath(), FileExplorerActivity.HOME_PATH));
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(c.getPath()))).setup().get();
        TabLayout tabs = explorer.findViewById(R.id.main_tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(View.VISIBLE, close(tabs, 2));
        assertEquals(View.GONE, close(tabs, 0));

        tab(tabs, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getPath(), explorer.getCurrentPath());
        assertEquals(View.VISIBLE, close(tabs, 0));
        assertEquals(View.GONE, close(tabs, 2));

        tab(tabs, 1).performClick();
        assertEquals(FileExplorerActivity.HOME_PATH, explorer.getCurrentPath());
        assertEquals(View.GONE, close(tabs, 1));

        tab(tabs, 2).performClick();
        tab(tabs, 2).findViewById(R.id.main_tab_item_close_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabs.getTabCount());
        assertEquals(2, explorer.getTabManager().getWindowCount());
        assertEquals(FileExplorerActivity.HOME_PATH, explorer.getCurrentPath());
        assertEquals(1, tabs.getSelectedTabPosition());
    }
}
