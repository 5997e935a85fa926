/*
 * Checks when the home screen speaks its chat prompts, using the main looper's fake clock. The
 * first prompt comes after a minute of silence, the next gap is twice as long, and a sentence from
 * the child resets the timer.
 */
package com.zenrivan.guniaoteacher.androidapp;

import static org.junit.Assert.assertEquals;

import com.zenrivan.guniaoteacher.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class ChatBeatTest extends AppTest {

    @Test
    public void aQuietChildIsPingedLessOftenAndASentenceMovesTheNextPingToAMinuteAfterIt() throws Exception {
        launchHome();
        int before = spoken().size();
        // 61 rather than 60 seconds, so the one-minute prompt is surely due.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("小朋友，我们来聊天吧！", awaitSpoken(before));
        before = spoken().size();
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("the interval doubled", before, spoken().size());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("小朋友，你还在吗？跟我说说话吧。", awaitSpoken(before));

        // The next ping is four minutes away, until the child speaks.
        before = spoken().size();
        say("你好");
        awaitSpoken(before);
        before = spoken().size();
        // 35 seconds after the sentence is still under the minute, so nothing is spoken; the next
        // 30 seconds bring it to 65 and the prompt comes.
        ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS);
        assertEquals(before, spoken().size());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("小朋友，你还在吗？跟我说说话吧。", awaitSpoken(before));
    }
}
