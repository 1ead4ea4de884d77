/*
 * Checks RateDialogScene's trigger threshold and its need for a network. The scene shows once the
 * count reaches the threshold, stops after markShown and is still hidden after resetState. With no
 * active network a single trigger does not show it.
 */
package app.promo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class RateDialogSceneTest {

    @Test
    public void showsOnceAtThresholdWhileOnline() {
        RateDialogScene scene = new RateDialogScene("delete_file");
        // With a threshold of 2, one increment is not enough and the second is.
        scene.setTriggerThreshold(2);
        scene.incrementTriggerCount();
        assertFalse(scene.shouldShow());
        scene.incrementTriggerCount();
        assertTrue(scene.shouldShow());
        scene.markShown();
        assertFalse(scene.shouldShow());
        // resetState does not make the scene showable again without new triggers.
        scene.resetState();
        assertFalse(scene.shouldShow());
    }

    @Test
    public void offlineShowsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting a null active network makes the device offline; the threshold is left at its
        // default here.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        RateDialogScene scene = new RateDialogScene("compress");
        scene.incrementTriggerCount();
        assertFalse(scene.shouldShow());
    }
}
