/*
 * Checks RedDotHelper's seven-day rule, with the date kept under key_actionbar_changed_red_date. A
 * fresh install shows the dot and setting it hides it. It comes back only once the stored date is
 * at least seven days old.
 */
package app.promo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ez.explorer.pop.AppSettings2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedDotHelperTest {

    @Test
    public void redDotComesBackAfterSevenDays() {
        assertTrue(RedDotHelper.shouldShowRedDot());
        RedDotHelper.setRedDot(true);
        assertFalse(RedDotHelper.shouldShowRedDot());
        RedDotHelper.clearRedDotIfShown();
        assertFalse(RedDotHelper.isRedDotShown());
        // 86400000 ms is one day, and six days back is still too recent.
        AppSettings2.getInstance().putLong("key_actionbar_changed_red_date", System.currentTimeMillis() - 6 * 86400000L);
        assertFalse(RedDotHelper.shouldShowRedDot());
        // Seven days back is the boundary and counts as due.
        AppSettings2.getInstance().putLong("key_actionbar_changed_red_date", System.currentTimeMillis() - 7 * 86400000L);
        assertTrue(RedDotHelper.shouldShowRedDot());
    }
}
