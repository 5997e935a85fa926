/*
 * Covers the word-finding game. Starting a round reads five words aloud and a countdown ticks; the
 * child then taps floating words as each is asked. Each right answer pays ten coins, and a perfect
 * round also raises the study task number and shows a pass dialog. The task number chooses the
 * round's five words. The helpers read game.textViewList directly and count speech through spoken,
 * so they depend on that activity field and on AppTest.
 */
package com.zenrivan.guniaoteacher.androidapp;

import static com.zenrivan.guniaoteacher.androidapp.ReadingActivityTest.coins;
import static com.zenrivan.guniaoteacher.androidapp.ReadingActivityTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.AppTest;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class StudyMainActivityTest extends AppTest {
    /**
     * The five words of task 0, in the order they are read.
     */
    static final List<String> WORDS = Arrays.asList("人", "口", "手", "日", "月");

    /** Taps a floating word equal to (or other than) the word being asked. */
    static void answer(StudyMainActivity game, String asked, boolean right) {
        // With right true this taps the first option whose text equals asked; with false, the
        // first whose text differs. If no option fits, it throws, for example when a wrong answer
        // is wanted but every option shows the asked word.
        for (TextView option : game.textViewList) {
            if (option.getText().toString().equals(asked) == right) {
                option.performClick();
                return;
            }
        }
        throw new AssertionError("no option to answer " + right);
    }

    /** From home through the menu tile. */
    static StudyMainActivity openGame() {
        MainActivity home = launchHome();
        home.findViewById(R.id.icon_doghome).performClick();
        PrepareActivity menu = open(home);
        menu.findViewById(R.id.findWord).performClick();
        return open(menu);
    }

    /** Starts the round and gives the five words read out. */
    static List<String> startAndHearWords(Button start) throws InterruptedException {
        int said = spoken().size();
        start.performClick();
        // After the first tap the button reads "立即答题", letting the child answer before the
        // countdown ends.
        assertEquals("立即答题", start.getText().toString());
        // Waits up to 300 rounds for five new utterances. The subList call throws if fewer
        // arrived.
        for (int i = 0; i < 300 && spoken().size() < said + 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return spoken().subList(said, said + 5);
    }

    @Test
    public void wordsAreSpokenTheTimerTicksAndAnswersAreCountedIntoCoinsAndTheTask() throws Exception {
        StudyMainActivity game = openGame();
        Button start = game.findViewById(R.id.btnStartGame);
        TextView timer = game.findViewById(R.id.countDownTimer);
        int coins = coins();

        assertEquals(WORDS, startAndHearWords(start));
        // 1.1 s of looper time lets the countdown tick at least once and play the timer sound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(played(R.raw.timer));
        // The message carries the actual timer text for a failed check. A " 00:1" prefix means
        // between ten and nineteen seconds remain.
        assertTrue(timer.getText().toString(), timer.getText().toString().startsWith(" 00:1"));

        // Answering now stops the countdown; the first word is asked.
        start.performClick();
        assertEquals(View.GONE, timer.getVisibility());
        // The latest utterance is the first word being asked.
        assertEquals("人", spoken().get(spoken().size() - 1));
        answer(game, "人", true);
        assertTrue(played(R.raw.correct));
        answer(game, "口", false);
        assertTrue(played(R.raw.wrong));
        answer(game, "手", false);
        answer(game, "日", true);
        answer(game, "月", true);
        // Three right answers out of five pay 30 coins, ten each. The task number stays 0 because
        // the round was not perfect.
        assertEquals(coins + 30, coins());
        assertEquals(0, PreferenceHelper.getStudyTaskNO());
        Dialog over = ShadowDialog.getLatestDialog();
        assertEquals("30 个", dialogText(over, R.id.gamemonyCount));
        over.dismiss();

        assertEquals("下一局", start.getText().toString());
        start.performClick();  // the words are shown and read again
        start.performClick();  // answering at once
        for (String word : WORDS) {
            answer(game, word, true);
        }
        // All five right pays 50 more, 80 in total since the start, and moves the task number from
        // 0 to 1.
        assertEquals(coins + 80, coins());
        assertEquals(1, PreferenceHelper.getStudyTaskNO());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The pass dialog is shown before the coin dialog, so it is second to last.
        Dialog pass = shown.get(shown.size() - 2);
        assertEquals("通关", dialogText(pass, R.id.title));
        assertEquals("1", dialogText(pass, R.id.gamemonyCount));
        assertEquals("50 个", dialogText(shown.get(shown.size() - 1), R.id.gamemonyCount));
        // Nothing was spoken as the text "null".
        assertFalse(spoken().contains("null"));
    }

    @Test
    public void afterTheCountdownRunsOutTheNextRoundShowsAndReadsItsWordsFirst() throws Exception {
        StudyMainActivity game = openGame();
        Button start = game.findViewById(R.id.btnStartGame);
        startAndHearWords(start);
        // Sixteen seconds of looper time run the countdown out, after which the words can be
        // answered without tapping the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        for (String word : WORDS) {
            answer(game, word, false);
        }
        // With every answer wrong, only the coin dialog needs closing before the round button is
        // back.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("下一局", start.getText().toString());
        assertEquals(WORDS, startAndHearWords(start));
    }

    @Test
    public void pastTheLastWholeGroupOfFiveTheTasksStartAgain() throws Exception {
        // Task 64 lies past the last whole group of five words, so the game starts again with task
        // 0's words.
        PreferenceHelper.putStudyTaskNO(64);
        assertEquals(WORDS, startAndHearWords(openGame().findViewById(R.id.btnStartGame)));
    }

    @Test
    public void theSixtiethRoundTakesItsWordsFurtherDownTheList() throws Exception {
        // Task 59 is the sixtieth round, and its five words come from further down the word list.
        PreferenceHelper.putStudyTaskNO(59);
        StudyMainActivity game = openGame();
        assertEquals(Arrays.asList("节", "课", "桌", "椅", "床"),
                startAndHearWords(game.findViewById(R.id.btnStartGame)));
    }
}
