/*
 * Opens the settings screen, clicks the storage-notification row and follows what gets posted. A
 * prompt under id 1989 appears with the enable title and description, is still there after 3.9
 * seconds of looper time and is gone by 4.1 seconds. The storage notification, whose id is its
 * layout resource id, follows, so exactly one notification remains at the end.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.app.PopPreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ResidentToolbarTest {

    /** Settings > Storage notification turns it on; the enable prompt shows and hides after 4 s. */
    @Test
    public void theSettingsRowTurnsTheStorageNotificationOnWithItsPromptForFourSeconds() throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        PopPreferenceActivity settings = Robolectric.buildActivity(PopPreferenceActivity.class).setup().get();
        // The settings list is the first child of the content view.
        ListView rows = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        // Position 3 with id 3 addresses the storage-notification row.
        rows.performItemClick(null, 3, 3);
        assertNotNull(shadowOf(nm).getNotification(1989));
        // Applying the prompt's RemoteViews into a throwaway parent gives real TextViews to read.
        View prompt = shadowOf(nm).getNotification(1989).contentView.apply(settings, new FrameLayout(settings));
        assertEquals(settings.getString(R.string.resident_toolbar_enable_notification_title),
                ((TextView) prompt.findViewById(R.id.unlock_notifi_txt_title)).getText().toString());
        assertEquals(settings.getString(R.string.resident_toolbar_enable_notification_desc),
                ((TextView) prompt.findViewById(R.id.unlock_notifi_txt_desc)).getText().toString());

        // Two steps around the 4-second mark: the prompt is still shown at 3900 ms and gone by
        // 4100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNotNull(shadowOf(nm).getNotification(1989));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(shadowOf(nm).getNotification(1989));
        // The storage notification is keyed by its layout id and may be posted from background
        // work, so this sleeps and idles in turns, at most 100 rounds of 30 ms.
        for (int i = 0; i < 100 && shadowOf(nm).getNotification(R.layout.sdcard_notification_ics) == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(shadowOf(nm).getNotification(R.layout.sdcard_notification_ics));
        // The prompt has been cancelled, so the storage notification is the only one left.
        assertEquals(1, shadowOf(nm).size());
    }
}
