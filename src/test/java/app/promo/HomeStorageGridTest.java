package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class HomeStorageGridTest {

    private static View header(FileExplorerActivity activity) {
        return activity.findViewById(R.id.address_bar);
    }

    @Test
    public void storageUsedFrom80PercentTurnsTheHeaderRedOnceAWeek() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
        final FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        Dialogs.await(() -> RedDotHelper.isRedDotShown());
        assertTrue(RedDotHelper.isRedDotShown());
        assertEquals(activity.getResources().getColor(R.color.c_es_actionbar_insufficient_space_bg),
                ((ColorDrawable) header(activity).getBackground()).getColor());

        // the same week: a new home page keeps the header plain
        final FileExplorerActivity again = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        Dialogs.await(() -> !RedDotHelper.isRedDotShown());
        assertFalse(RedDotHelper.isRedDotShown());
        assertEquals(0, ((ColorDrawable) header(again).getBackground()).getColor());
    }
}
