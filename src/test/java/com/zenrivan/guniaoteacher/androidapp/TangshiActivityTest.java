/*
 * Tests the poem screen with the reading helpers from ReadingActivityTest. A poem read well scores
 * 100 and is recorded in the passed-poem preference. It pays ten coins only after the score dialog
 * is confirmed, and the next poem follows. Passed poems are kept as a string of comma-led indices,
 * and the previous and next buttons skip them.
 */
package com.zenrivan.guniaoteacher.androidapp;

import static com.zenrivan.guniaoteacher.androidapp.ReadingActivityTest.coins;
import static com.zenrivan.guniaoteacher.androidapp.ReadingActivityTest.confirm;
import static com.zenrivan.guniaoteacher.androidapp.ReadingActivityTest.dialogText;
import static com.zenrivan.guniaoteacher.androidapp.ReadingActivityTest.readAloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ListView;

import com.zenrivan.guniaoteacher.AppTest;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TangshiActivityTest extends AppTest {

    static String poem(ListView list) {
        return list.getAdapter().getItem(0).toString();
    }

    @Test
    public void aPoemReadWellScoresAndPaysTenCoinsOnceIsKeptAndTheNextOneFollows() throws Exception {
        MainActivity home = launchHome();
        home.findViewById(R.id.icon_doghome).performClick();
        PrepareActivity menu = open(home);
        menu.findViewById(R.id.tangshi).performClick();
        TangshiActivity tangshi = open(menu);
        ListView list = tangshi.findViewById(R.id.listview);
        assertEquals("静夜思", poem(list));
        // The course holds four poems.
        assertEquals(4, list.getAdapter().getCount());
        int coins = coins();

        Button read = tangshi.findViewById(R.id.btnRead);
        int said = spoken().size();
        // Title, author and both lines of the poem in one reading.
        Dialog score = readAloud(read,
                "静夜思 作者李白 床前明月光，疑是地上霜。举头望明月，低头思故乡。");
        // The teacher speaks the poem in parts, and the fourth utterance after the tap is its
        // second line.
        assertEquals("举头望明月，低头思故乡。", spoken().get(said + 3));
        assertEquals("100.0分", dialogText(score, R.id.gamemonyCount));
        // The passed poem is stored as ",0", a comma followed by index 0. This happens before any
        // coins are paid.
        assertEquals(",0", PreferenceHelper.getTangshiTaskNO());
        // Coins stay unchanged until the score dialog is confirmed.
        assertEquals(coins, coins());
        Dialog award = confirm(score);
        assertEquals(coins + 10, coins());
        assertEquals("10", dialogText(award, R.id.gamemonyCount));
        award.findViewById(R.id.confirm).performClick();
        assertFalse(award.isShowing());
        assertEquals("春晓", poem(list));
        // The reading ended by itself; the next poem's first tap reads it.
        read.performClick();
        assertEquals("准备朗读", read.getText().toString());
    }

    @Test
    public void previousAndNextSkipThePoemsAlreadyPassed() {
        // ",1" marks the poem at index 1 as passed. Next therefore goes from 静夜思 past 春晓 straight
        // to 咏鹅, and previous comes back the same way.
        PreferenceHelper.putTangshiNO(",1");
        TangshiActivity tangshi = Robolectric.buildActivity(TangshiActivity.class).setup().get();
        ListView list = tangshi.findViewById(R.id.listview);
        assertEquals("静夜思", poem(list));
        tangshi.findViewById(R.id.btnNextSubject).performClick();
        assertEquals("咏鹅", poem(list));
        tangshi.findViewById(R.id.btnPreSubject).performClick();
        assertEquals("静夜思", poem(list));
    }
}
