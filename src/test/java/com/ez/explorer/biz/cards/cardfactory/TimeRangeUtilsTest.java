/*
 * Checks TimeRangeUtils.isOutOfRange: empty bounds leave a date in range, while a start in the
 * future or an end in the past puts it out, and so does an unreadable start.
 */
package com.ez.explorer.biz.cards.cardfactory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeRangeUtilsTest {
    @Test
    public void campaignWindowBounds() {
        assertFalse(TimeRangeUtils.isOutOfRange("", ""));
        assertFalse(TimeRangeUtils.isOutOfRange("2000-01-01", "2999-12-31 23:59:59"));
        assertTrue(TimeRangeUtils.isOutOfRange("2999-01-01", ""));
        assertTrue(TimeRangeUtils.isOutOfRange("", "2000-01-01 00:00:00"));
        assertTrue(TimeRangeUtils.isOutOfRange("soon", ""));
    }
}
