/*
 * Checks that getProgressText formats elapsed milliseconds as mm:ss, with no time zone offset
 * added and minutes going past 59.
 */
package com.zenrivan.guniaoteacher.audiorecoder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimeZone;

public class ProgressTextUtilsTest {

    @Test
    public void millisecondsShowAsMinutesAndSecondsInAnyTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata's offset includes half an hour, so a zone-aware formatter would give "31:05" for
        // 65000 ms.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            assertEquals("01:05", ProgressTextUtils.getProgressText(65000));
            // 3725000 ms is 62 minutes 5 seconds, so minutes do not wrap at an hour.
            assertEquals("62:05", ProgressTextUtils.getProgressText(3725000));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
