/*
 * Tests spoken chat turns: each sentence said on the home screen must be answered aloud, with the
 * chat session kept across turns. The expected replies follow the rules in AppServer.reply. A
 * question ending in 吗 has 你 and 我 swapped, loses its 吗 and ends with "！". A sentence with 什么 gets
 * the swapped text plus a fixed encouragement.
 */
package com.zenrivan.guniaoteacher.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrivan.guniaoteacher.AppTest;
import com.zenrivan.guniaoteacher.Listeningspeak.ChatController;
import com.zenrivan.guniaoteacher.framework.GuniaoClient;

import org.junit.Test;

import java.net.ServerSocket;

public class VoiceChatTest extends AppTest {

    @Test
    public void theChildsSentenceIsAnsweredAndTheSessionKept() throws Exception {
        launchHome();
        // The count of lines already spoken is taken before each sentence and handed to
        // awaitSpoken, so an earlier reply cannot satisfy the next assertion.
        int before = spoken().size();
        say("你喜欢小狗吗");
        assertEquals("我喜欢小狗！", awaitSpoken(before));
        String session = ChatController.getInstance().session_id;
        assertTrue(session.startsWith("session"));

        before = spoken().size();
        say("我们玩什么");
        assertEquals("你们玩什么？这个问题问得好，我们一起想一想吧。", awaitSpoken(before));
        // The second turn must reuse the first turn's session id, not open a new one.
        assertEquals(session, ChatController.getInstance().session_id);

        before = spoken().size();
        // An empty sentence gets the fallback line, the same line a failed call gets in the next
        // test.
        say("");
        assertEquals("我听不清你说什么", awaitSpoken(before));
    }

    @Test
    public void aFailedCallSpeaksItsErrorLine() throws Exception {
        launchHome();
        // Port 0 picks a free port, and closing the socket leaves nothing listening there, so
        // every call to this host fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            GuniaoClient.host = "http://localhost:" + closed.getLocalPort() + "/";
        }
        int before = spoken().size();
        say("你好");
        assertEquals("我听不清你说什么", awaitSpoken(before));
    }
}
