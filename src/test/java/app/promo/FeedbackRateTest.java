/*
 * Runs a compress through the explorer's selection menu and checks that finishing it raises the
 * feedback dialog. It also checks that a three-star rating there leads to a mail intent rather
 * than the store. The file is written and the activity opened on its folder before the compress
 * starts. The dialog is looked up only after the finish toast appears.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FeedbackRateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aCompressAsksForARatingAndFewStarsMailFeedback() throws Exception {
        // Storage permission is granted first so the activity can list and write in the temporary
        // folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Dialogs.write(new File(tmp.getRoot(), "a.txt"), 10);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(tmp.getRoot().getAbsolutePath()))).setup().get();
        // Index 0 picks the first menu entry, and the selected file is a.txt, so the compress
        // produces a.zip.
        Dialogs.selectionMore(activity, activity.getString(R.string.action_compress), 0);
        // The compress finishes asynchronously, so waiting for the finish toast puts the dialog
        // check after it.
        Dialogs.await(() -> "Finished: a.zip".equals(ShadowToast.getTextOfLatestToast()));
        Dialog dialog = Dialogs.latest();
        assertTrue(dialog instanceof FeedbackDialog && dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.feedback_rating_bar)).setRating(3);
        dialog.findViewById(R.id.feedback_bottom_btn).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // With fewer than five stars, the button click starts the mail intent and also dismisses
        // the dialog.
        assertFalse(dialog.isShowing());
    }
}
