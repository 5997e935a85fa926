package com.zenrivan.guniaoteacher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PinyinCompareUtilTest {

    // The reading screens pass a reading at 80 points or more.
    @Test
    public void goodReadingPassesAndPoorReadingFails() {
        String text = "床前明月光，疑是地上霜。";
        assertEquals(100.0, PinyinCompareUtil.getSimilarityRatio(text, "床前明月光 疑是地上霜"), 0);
        assertTrue(PinyinCompareUtil.getSimilarityRatio(text, "床前明月光，疑是地下霜") >= 80);
        assertTrue(PinyinCompareUtil.getSimilarityRatio(text, "床前明月光") < 80);
    }
}
