package app.promo;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.ez.explorer.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackRateTest {

    @Test
    public void deletesAskForARatingOnceTheSecondTime() {
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        ShadowDialog.reset();
        FeedbackRateHelper.showDeleteFileRate(activity, "delete");
        assertNull(ShadowDialog.getLatestDialog());

        FeedbackRateHelper.showDeleteFileRate(activity, "delete");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof FeedbackDialog);
        assertTrue(shown.isShowing());
        shown.dismiss();

        FeedbackRateHelper.showDeleteFileRate(activity, "delete");
        assertSame(shown, ShadowDialog.getLatestDialog());
    }
}
