/*
 * Checks that a five-star rating in the feedback dialog sends the user to a store search for this
 * package. A plain Activity is enough to host the dialog, and its shadow records the intent the
 * button starts.
 */
package app.promo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RatingBar;

import com.explorer.file.manager.cleanersuper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {

    @Test
    public void fiveStarsOpenTheStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        FeedbackDialog dialog = new FeedbackDialog(activity);
        dialog.show();
        ((RatingBar) dialog.findViewById(R.id.feedback_rating_bar)).setRating(5);
        dialog.findViewById(R.id.feedback_bottom_btn).performClick();
        // The expected data is the store search URI, built from the host activity's own package
        // name.
        assertEquals("market://search?q=pname:" + activity.getPackageName(), shadow.getNextStartedActivity().getDataString());
    }
}
