package com.quasavex.tools.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DurationFormatterTest {

    @Test
    public void formatsClockText() {
        assertEquals("00:00", DurationFormatter.format(0));
        assertEquals("01:05", DurationFormatter.format(65));
        assertEquals("59:59", DurationFormatter.format(3_599));
        assertEquals("1:00:00", DurationFormatter.format(3_600));
        assertEquals("2:03:04", DurationFormatter.formatDuration(2 * 3600 + 3 * 60 + 4));
    }

    @Test
    public void daysSplitAtMidnight() {
        long start = DurationFormatter.getTodayStart();
        Date midnight = new Date(start);
        Date lastNight = new Date(start - 1);
        assertTrue(DurationFormatter.isToday(midnight));
        assertFalse(DurationFormatter.isToday(lastNight));
        assertFalse(DurationFormatter.isBothToday(midnight, lastNight));
        assertTrue(DurationFormatter.isSameDay(lastNight, new Date(start - 3_600_000)));
        assertFalse(DurationFormatter.isSameDay(midnight, lastNight));
    }
}
