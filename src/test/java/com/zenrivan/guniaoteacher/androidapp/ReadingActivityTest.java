/*
 * Exercises the reading screen. The child's spoken reading is scored; a good score pays ten coins
 * through a second dialog and moves to the next subject, while the previous and next buttons step
 * through the course. The static helpers coins, dialogText, readAloud and confirm are reused by
 * other screens' tests with the same read-aloud and score-dialog flow. Readings are fed in through
 * say and the teacher's speech is observed through spoken, both from AppTest.
 */
package com.zenrivan.guniaoteacher.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.AppTest;
import com.zenrivan.guniaoteacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ReadingActivityTest extends AppTest {
    /**
     * Texts of the first, second and last subjects, as shown in the list's first row.
     */
    static final String FIRST = "小鸟在树上唱歌，小鱼在水里游泳。";
    static final String SECOND = "太阳出来了，花儿都笑了。";
    static final String LAST = "小猫喵喵叫，小狗汪汪叫。";

    /**
     * The list holds only the current subject, so item 0 is its text.
     */
    static String row(ListView list) {
        return list.getAdapter().getItem(0).toString();
    }

    static int coins() {
        // The current user's coin balance, read through the application singleton and compared
        // before and after a reading.
        return GuniaoApplication.getInstance().getCurrentUser().getMony();
    }

    static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Clicks the read button, lets the teacher read, then reads as the child does. */
    static Dialog readAloud(Button read, String reading) throws InterruptedException {
        read.performClick();
        // The button stays disabled while the teacher reads the subject aloud.
        assertFalse(read.isEnabled());
        // Waits up to 100 rounds of 100 ms looper time for the label to turn to "停止". That label
        // marks the end of the teacher's turn and the start of listening.
        for (int i = 0; i < 100 && !read.getText().toString().equals("停止"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("停止", read.getText().toString());
        // Remembers the latest dialog so the score dialog opened by the reading can be told apart
        // by identity.
        Dialog before = ShadowDialog.getLatestDialog();
        say(reading);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog score = ShadowDialog.getLatestDialog();
        assertTrue(score != before && score.isShowing());
        return score;
    }

    /** Taps the dialog's button and returns the dialog it leads to, if any. */
    static Dialog confirm(Dialog dialog) {
        dialog.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // If the tap opened no new dialog, the latest one is still the dialog passed in. Callers
        // compare the result against it to tell the two cases apart.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aGoodReadingAddsTenCoinsAndMovesOnAPoorOneDoesNot() throws Exception {
        MainActivity home = launchHome();
        home.findViewById(R.id.icon_doghome).performClick();
        PrepareActivity menu = open(home);
        menu.findViewById(R.id.reading).performClick();
        ReadingActivity reading = open(menu);
        ListView list = reading.findViewById(R.id.listview);
        Button read = reading.findViewById(R.id.btnRead);
        assertEquals(FIRST, row(list));
        int coins = coins();

        int said = spoken().size();
        // A sentence unrelated to the subject, so its score falls below 80.
        Dialog score = readAloud(read, "我喜欢吃苹果和香蕉。");
        // The teacher's first utterance after the tap is the subject text.
        assertEquals(FIRST, spoken().get(said));
        // The score reads as a number followed by "分". Stripping the suffix lets it be parsed, so
        // "35.0分" gives 35.0.
        assertTrue(Double.parseDouble(dialogText(score, R.id.gamemonyCount).replace("分", "")) < 80);
        // A poor score opens no award dialog, pays nothing and stays on the same subject.
        assertTrue(confirm(score) == score);
        assertEquals(coins, coins());
        assertEquals(FIRST, row(list));

        // After the poor reading the button is still in its stop state. This tap stops it so
        // readAloud can start a new reading.
        read.performClick();  // stop, ready to read again
        Dialog good = readAloud(read, FIRST);
        // Reading the exact subject text scores the full 100.
        assertEquals("100.0分", dialogText(good, R.id.gamemonyCount));
        Dialog award = confirm(good);
        assertEquals(coins + 10, coins());
        assertEquals("获得金币", dialogText(award, R.id.title));
        assertEquals("10", dialogText(award, R.id.gamemonyCount));
        assertEquals("领取", dialogText(award, R.id.confirm));
        award.findViewById(R.id.confirm).performClick();
        assertFalse(award.isShowing());
        assertEquals(SECOND, row(list));
        // The reading ended by itself; the next subject's first tap reads it.
        read.performClick();
        assertEquals("准备朗读", read.getText().toString());
    }

    @Test
    public void previousAndNextSubjectStepThroughTheCourseToItsEnd() {
        // Built directly instead of through the menu, so neither home nor the pet is involved.
        ReadingActivity reading = Robolectric.buildActivity(ReadingActivity.class).setup().get();
        ListView list = reading.findViewById(R.id.listview);
        Button read = reading.findViewById(R.id.btnRead);
        // Previous on the first subject stays on it.
        reading.findViewById(R.id.btnPreSubject).performClick();
        assertEquals(FIRST, row(list));
        reading.findViewById(R.id.btnNextSubject).performClick();
        assertEquals(SECOND, row(list));
        reading.findViewById(R.id.btnPreSubject).performClick();
        assertEquals(FIRST, row(list));

        // Twelve steps from the first subject go past the last one. The button then shows the
        // course-complete text and is disabled.
        for (int i = 0; i < 12; i++) {
            reading.findViewById(R.id.btnNextSubject).performClick();
        }
        assertEquals("恭喜你 顺利学完本课程", read.getText().toString());
        assertFalse(read.isEnabled());
        // Next again at the end, then previous: the last subject, ready to read.
        reading.findViewById(R.id.btnNextSubject).performClick();
        reading.findViewById(R.id.btnPreSubject).performClick();
        assertEquals(LAST, row(list));
        assertTrue(read.isEnabled());
    }
}
