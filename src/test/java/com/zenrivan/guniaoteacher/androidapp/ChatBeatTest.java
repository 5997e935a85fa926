package com.zenrivan.guniaoteacher.androidapp;

import static org.junit.Assert.assertEquals;

import com.zenrivan.guniaoteacher.JobTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class ChatBeatTest extends JobTest {

    @Test
    public void aQuietChildIsPingedAndASentenceResetsTheInterval() throws Exception {
        launchHome();
        int before = spoken().size();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(before, spoken().size());
        say("你好");
        awaitSpoken(before);

        before = spoken().size();
        ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS);
        assertEquals("no ping a minute after the start, the sentence reset it", before, spoken().size());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("小朋友，你还在吗？跟我说说话吧。", awaitSpoken(before));
    }
}
