/*
 * Drives the interview screen, reached from home through the menu. A spoken sentence goes to the
 * server, and the reply is spoken and shown beside the child's words. The test then points the
 * client at a stopped server to check the fallback reply, and finally checks that the home icon
 * returns to the menu.
 */
package com.zenrivan.guniaoteacher.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.AppTest;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.framework.GuniaoClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import appserver.AppServer;

public class InterviewActivityTest extends AppTest {

    /**
     * Returns the text of a text view on the screen, found by id.
     */
    private static String text(InterviewActivity interview, int id) {
        return ((TextView) interview.findViewById(id)).getText().toString();
    }

    @Test
    public void theChildsWordsGoToTheInterviewAndTheReplyIsSpokenAndShown() throws Exception {
        MainActivity home = launchHome();
        home.findViewById(R.id.icon_doghome).performClick();
        PrepareActivity menu = open(home);
        menu.findViewById(R.id.interview).performClick();
        InterviewActivity interview = open(menu);

        Button speak = interview.findViewById(R.id.btnSpeak);
        // While listening, the button reads 请说话 and is disabled; after the reply it reads 我要说
        // again and is enabled.
        speak.performClick();
        assertEquals("请说话", speak.getText().toString());
        assertFalse(speak.isEnabled());
        int said = spoken().size();
        say("我叫小明，今年七岁了，喜欢画画");
        // Waits for the first phrase spoken after the count taken before say.
        String reply = awaitSpoken(said);
        assertEquals("我叫小明，今年七岁了，喜欢画画", text(interview, R.id.question));
        assertEquals("你说：“我叫小明，今年七岁了，喜欢画画”。说得很完整，真棒！", reply);
        assertEquals(reply, text(interview, R.id.answer));
        assertEquals("我要说", speak.getText().toString());
        assertTrue(speak.isEnabled());

        // A call that cannot reach the server.
        AppServer gone = AppServer.start();
        gone.stop();
        // host is static, so the finally block restores the test server's URL for later tests.
        GuniaoClient.host = gone.url();
        try {
            speak.performClick();
            said = spoken().size();
            say("你好");
            // The failed call gives 我听不清你说什么, which is both spoken and shown.
            assertEquals("我听不清你说什么", awaitSpoken(said));
            assertEquals("我听不清你说什么", text(interview, R.id.answer));
        } finally {
            GuniaoClient.host = server.url();
        }

        // Home finishes the screen, and the next started activity is the menu.
        interview.findViewById(R.id.icon_home).performClick();
        assertTrue(interview.isFinishing());
        assertTrue(open(interview) instanceof PrepareActivity);
    }
}
