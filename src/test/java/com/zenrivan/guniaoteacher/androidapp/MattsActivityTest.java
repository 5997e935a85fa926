/*
 * Checks the writing screen, reached from home through the menu. The current character loads in a
 * web view and is spoken, and completing it brings praise and the next character. The index is
 * kept across visits and wraps to the first character after the last.
 */
package com.zenrivan.guniaoteacher.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.AppTest;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

public class MattsActivityTest extends AppTest {

    /**
     * The character is the text after hanzi= in the web view's last loaded URL; 6 skips that key.
     */
    private static String shownCharacter(MattsActivity matts) {
        String url = shadowOf((WebView) matts.findViewById(R.id.hanzi)).getLastLoadedUrl();
        return url.substring(url.indexOf("hanzi=") + 6);
    }

    /** What the writing page calls through its script bridge when a character is written. */
    private static void completePage(MattsActivity matts) {
        Object bridge = shadowOf((WebView) matts.findViewById(R.id.hanzi))
                .getJavascriptInterface("AndroidWebView");
        // Calls the bridge's onComplete with the string true, as the page would.
        ReflectionHelpers.callInstanceMethod(bridge, "onComplete",
                ReflectionHelpers.ClassParameter.from(String.class, "true"));
        // Runs the work the completion posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void writingShowsAndSpeaksTheCharacterAndCompletionMovesOnKeepingTheIndex() {
        MainActivity home = launchHome();
        home.findViewById(R.id.icon_doghome).performClick();
        PrepareActivity menu = open(home);
        menu.findViewById(R.id.matts).performClick();
        MattsActivity matts = open(menu);

        assertEquals("本堂课：写一写", ((TextView) matts.findViewById(R.id.title)).getText().toString());
        assertEquals("人", shownCharacter(matts));
        assertEquals("人", spoken().get(spoken().size() - 1));

        completePage(matts);
        // Completion speaks 厉害！ and then the next character, so these are the last two phrases.
        int said = spoken().size();
        assertEquals("口", shownCharacter(matts));
        assertEquals("厉害！", spoken().get(said - 2));
        assertEquals("口", spoken().get(said - 1));
        completePage(matts);
        assertEquals("手", shownCharacter(matts));

        // The next visit resumes at the character the page moved on to.
        MattsActivity again = Robolectric.buildActivity(MattsActivity.class).setup().get();
        assertEquals("手", shownCharacter(again));

        again.findViewById(R.id.icon_home).performClick();
        assertTrue(again.isFinishing());
        assertTrue(open(again) instanceof PrepareActivity);

        // Past the last character the page starts again at the first, and the kept index with it.
        PreferenceHelper.putInt("mattsNo", 321, again);
        MattsActivity last = Robolectric.buildActivity(MattsActivity.class).setup().get();
        assertEquals("睡", shownCharacter(last));
        // Completing it wraps to 人, and a new visit starts there too, so the saved index was
        // reset.
        completePage(last);
        assertEquals("人", shownCharacter(last));
        assertEquals("人", shownCharacter(Robolectric.buildActivity(MattsActivity.class).setup().get()));
    }
}
