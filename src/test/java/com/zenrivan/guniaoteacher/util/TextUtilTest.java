package com.zenrivan.guniaoteacher.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class TextUtilTest {

    /** Reading aloud and the teacher's speech go sentence by sentence. */
    @Test
    public void splitSentenceKeepsEndMarksAndDropsBlanks() {
        // A closing quote stays with the sentence ending in 。. Spaces and empty lines go, and an
        // unmarked tail is kept.
        assertArrayEquals(new String[]{"他说：“你好。”", "今天去哪里？", "去公园！", "好"},
                TextUtil.splitSentence("他说：“你好。”今天去哪里？ 去公园！\n\n好"));
    }
}
