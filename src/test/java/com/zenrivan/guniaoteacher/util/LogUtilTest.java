/*
 * Checks that LogUtil writes under "DCS-" plus the simple class name or the given tag, and that
 * setDEBUG(false) stops output.
 */
package com.zenrivan.guniaoteacher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUtilTest {

    @Test
    public void logsUnderThePrefixedTagUntilTurnedOff() {
        LogUtil.d(LogUtilTest.class, "一");
        LogUtil.e("Main", "二");
        // A class argument is logged under "DCS-" followed by its simple name.
        assertEquals("一", ShadowLog.getLogsForTag("DCS-LogUtilTest").get(0).msg);
        assertEquals("二", ShadowLog.getLogsForTag("DCS-Main").get(0).msg);

        // The switch is a static setting, so it stays off for code that runs after this in the
        // same process.
        LogUtil.setDEBUG(false);
        LogUtil.e("Off", "三");
        // Nothing may reach the log once debugging is off, not even errors.
        assertTrue(ShadowLog.getLogsForTag("DCS-Off").isEmpty());
    }
}
