/*
 * Walks the daily study from the homework button through its three parts: writing characters,
 * reading sentences aloud and reciting a poem. After each part it checks the progress dialog, and
 * at the end it checks the coin award and the saved list positions. Static helpers drive a study
 * dialog as a child would: they call the writing page's script bridge directly and pass speech
 * through say between two taps of the reading button. ReadingActivityTest supplies the expected
 * sentences and the helpers for coins and dialog text.
 */
package com.zenrivan.guniaoteacher.androidapp;

import static com.zenrivan.guniaoteacher.androidapp.ReadingActivityTest.FIRST;
import static com.zenrivan.guniaoteacher.androidapp.ReadingActivityTest.SECOND;
import static com.zenrivan.guniaoteacher.androidapp.ReadingActivityTest.coins;
import static com.zenrivan.guniaoteacher.androidapp.ReadingActivityTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.zenrivan.guniaoteacher.AppTest;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.ui.diaolog.CompletDiaolog;
import com.zenrivan.guniaoteacher.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The daily study, started from the homework button on the home screen. */
public class DailyStudyTest extends AppTest {

    /**
     * Taps the homework button and returns the progress dialog it shows, which is then the latest
     * dialog.
     */
    static CompletDiaolog progressDialog(MainActivity home) {
        home.findViewById(R.id.imageButtonHomework).performClick();
        return (CompletDiaolog) ShadowDialog.getLatestDialog();
    }

    /**
     * The character is the text after hanzi= in the last URL the web view loaded; 6 is the length
     * of that key, so a URL ending hanzi=人 gives 人.
     */
    static String shownCharacter(Dialog board) {
        String url = shadowOf((WebView) board.findViewById(R.id.hanzi)).getLastLoadedUrl();
        return url.substring(url.indexOf("hanzi=") + 6);
    }

    /** Writes the character as the page reports it through its script bridge. */
    static void completePage(Dialog board) {
        Object bridge = shadowOf((WebView) board.findViewById(R.id.hanzi))
                .getJavascriptInterface("AndroidWebView");
        // Looks up the bridge object by the name the page uses and calls it reflectively, passing
        // the string true as the page would.
        ReflectionHelpers.callInstanceMethod(bridge, "onComplete",
                ReflectionHelpers.ClassParameter.from(String.class, "true"));
        // Runs the work the completion posted to the main thread, such as showing the next
        // character.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps read, says the text, taps stop. */
    static void readOut(Dialog board, String text) {
        board.findViewById(R.id.reading).performClick();
        say(text);
        board.findViewById(R.id.reading).performClick();
        // Lets the app handle the reading result before the caller checks the board.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String row(Dialog board) {
        // Reads the first row of the board's list; the tests compare it with the expected sentence
        // or poem title.
        return ((ListView) board.findViewById(R.id.listview)).getAdapter().getItem(0).toString();
    }

    @Test
    public void theDaysCharactersReadingAndPoemAddTwoHundredCoinsAndTheProgressIsKeptForTheDay() {
        // Saves, before the home screen starts, progress tagged with a past day and a count of 3.
        PreferenceHelper.putTodayStudyProgress("20000101#3");
        MainActivity home = launchHome();
        int coins = coins();

        // Another day's progress counts as none.
        CompletDiaolog progress = progressDialog(home);
        assertEquals(0, progress.mTotalProgress);
        // Tapping study closes the progress dialog and opens the character board.
        progress.findViewById(R.id.btnStudy).performClick();
        assertFalse(progress.isShowing());

        Dialog characters = ShadowDialog.getLatestDialog();
        // Each of the three characters is shown in the web view, spoken and then completed; after
        // the third, the board closes.
        for (String character : new String[] {"人", "口", "手"}) {
            assertEquals(character, shownCharacter(characters));
            assertEquals(character, spoken().get(spoken().size() - 1));
            completePage(characters);
        }
        assertFalse(characters.isShowing());
        // Each finished part adds about a third: 33 after the characters, 66 after the reading and
        // 100 after the poem.
        assertEquals(33, progressDialog(home).mTotalProgress);
        ShadowDialog.getLatestDialog().dismiss();

        // The latest dialog is the progress dialog opened just above, so the reading board, shown
        // before it, is second from the end.
        Dialog reading = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        assertEquals(FIRST, row(reading));
        readOut(reading, "我喜欢吃苹果。");
        // A sentence that does not match gets the near-miss phrase, and the same row stays.
        assertEquals("真遗憾，就差一点就朗诵正确了", spoken().get(spoken().size() - 1));
        assertEquals(FIRST, row(reading));
        readOut(reading, FIRST);
        assertEquals(SECOND, row(reading));
        readOut(reading, SECOND);
        // A third sentence finishes the reading part, and the board closes.
        readOut(reading, "我爱爸爸，我也爱妈妈。");
        assertFalse(reading.isShowing());
        assertEquals(66, progressDialog(home).mTotalProgress);
        ShadowDialog.getLatestDialog().dismiss();

        Dialog poem = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        assertEquals("静夜思", row(poem));
        // The recital includes the title, the author line and the verses.
        readOut(poem, "静夜思 作者李白 床前明月光，疑是地上霜。举头望明月，低头思故乡。");
        assertFalse(poem.isShowing());
        assertTrue(spoken().contains("恭喜您完成作业！！"));
        Dialog award = ShadowDialog.getLatestDialog();
        assertEquals("200", dialogText(award, R.id.gamemonyCount));
        assertEquals(coins + 200, coins());
        // Holds one kept position per list, joined by #, for characters, sentences and poems; the
        // second test sets a value of the same form.
        assertEquals("3#3#1", PreferenceHelper.getLessonsNO());
        award.findViewById(R.id.confirm).performClick();
        assertFalse(award.isShowing());

        // Today's progress is kept, so reopening the dialog shows the full 100.
        assertEquals(100, progressDialog(home).mTotalProgress);
    }

    @Test
    public void pastTheEndOfItsListsTheLessonStartsOver() {
        // Sets kept positions at or beyond the end of the lists before the home screen starts.
        PreferenceHelper.putLessonsNO("321#12#23");
        progressDialog(launchHome()).findViewById(R.id.btnStudy).performClick();
        Dialog characters = ShadowDialog.getLatestDialog();
        // The first page shows the character at the kept position; completing it wraps to the
        // first character.
        completePage(characters);
        assertEquals("人", shownCharacter(characters));
        completePage(characters);
        completePage(characters);
        // After the three characters, the reading board opens at its first sentence because the
        // kept reading position is past its list.
        assertEquals(FIRST, row(ShadowDialog.getLatestDialog()));
    }
}
