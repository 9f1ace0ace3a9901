/*
 * Checks three things: DateStrings round-trips the current time, rejects null and malformed text,
 * and produces stamps whose text order follows time.
 */
package com.mivorio.dev385961.app784805;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class DateStringsTest
{
    @Test
    public void nowParsesBackToTheCurrentTime()
    {
        final Date parsed = DateStrings.parse(DateStrings.now());
        assertTrue(Math.abs(parsed.getTime() - System.currentTimeMillis()) < 1000);
    }

    @Test
    public void nullAndTextOutsideTheFormatGiveNull()
    {
        assertNull(DateStrings.parse(null));
        // Month 13 is refused because the format is not lenient.
        assertNull(DateStrings.parse("2024-13-01 00:00:00.000"));
    }

    @Test
    public void laterTimeSortsAfterAsText() throws Exception
    {
        final String earlier = DateStrings.now();
        // 5 ms is long enough for the millisecond field to change.
        Thread.sleep(5);
        assertTrue(DateStrings.now().compareTo(earlier) > 0);
    }
}
