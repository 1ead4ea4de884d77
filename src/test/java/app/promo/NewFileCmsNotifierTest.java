/*
 * Feeds the new-file config to NewFileCmsNotifier and checks the two settings it writes: the saved
 * set of notification-bar types and the new-file notification flag.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ez.explorer.pop.AppSettings2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/** The new-file config's notification bar types (videos on, the rest off) become the notified types. */
@RunWith(RobolectricTestRunner.class)
public class NewFileCmsNotifierTest {
    @Test
    public void theConfigsNotificationBarTypesAreSaved() {
        // The payload turns the notification bar on, and the per-type flags switch video on and
        // music off; the trailing 2 and false are passed as given.
        NewFileCmsNotifier.getInstance().parse("{\"name\": \"new_file\", \"enable\": true, \"datas\": {\"payload\": {\"notification_bar\": true},"
                + " \"notificationbar\": {\"videoOpen\": true, \"musicOpen\": false}}}", 2, false);
        // The expected set keeps img and apk beside vid, so types the config does not mention stay
        // in the saved set while the music type is left out.
        assertEquals(new HashSet<>(Arrays.asList("img", "apk", "vid")), AppSettings2.getInstance().getStringSet("new_file_notificationbar_setting"));
        assertTrue(AppSettings2.getInstance().isNewFileNotificationEnabled());
    }
}
