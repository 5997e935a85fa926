package com.zenrivan.guniaoteacher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.Player.Player;
import com.zenrivan.guniaoteacher.androidapp.MainActivity;
import com.zenrivan.guniaoteacher.androidapp.StartActivity;
import com.zenrivan.guniaoteacher.framework.GuniaoClient;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

/**
 * Runs the app as the start does: the stand-in server on this machine, the app from its launcher
 * intent, each screen built from the intent the one before it started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so once started the server is reused by every test that sees this same loaded class.
     */
    protected static AppServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Started only when absent; later classes reuse the running server.
        if (server == null) {
            server = AppServer.start();
        }
        System.setProperty("guniao.host", server.url());
        GuniaoClient.host = server.url();
    }

    /** Starts the app from the launcher, allows its permissions, and opens the home screen. */
    protected static MainActivity launchHome() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        answerPermissions(splash, true);
        // Lets the splash start its next screen before open() reads it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return open(splash);
    }

    /** Answers the screen's permission request as a user who taps allow or deny. */
    protected static void answerPermissions(Activity activity, boolean allow) {
        // The screen must have asked for permissions already, or request is null.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Zero-filled means granted. On deny only the first entry is set to denied, so at least
        // one permission must have been requested.
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            results[0] = PackageManager.PERMISSION_DENIED;
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // The platform's permission screen is not one of the app's.
        shadowOf(activity).getNextStartedActivity();
    }

    /** Builds the screen that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Activity from) {
        // Takes the intent off the queue; a second call returns the one after it. The screen must
        // have started something, or next is null.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // Unchecked: the caller's expected type must match the started class, or the
            // assignment throws ClassCastException.
            Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(screen, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** What the text-to-speech stand-in has said so far, oldest first. */
    protected static List<String> spoken() {
        List<String> said = new ArrayList<>();
        // Keeps only "speak [" messages and takes the text after the first ": ". With no ": ",
        // indexOf gives -1, so the text starts at index 1.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
            if (item.msg.startsWith("speak [")) {
                said.add(item.msg.substring(item.msg.indexOf(": ") + 2));
            }
        }
        return said;
    }

    /** Runs the main looper until something new has been said. */
    protected static String awaitSpoken(int before) throws InterruptedException {
        // At most 300 rounds: 30 s of looper time and about 3 s of real sleep for the reply to
        // arrive.
        for (int i = 0; i < 300 && spoken().size() <= before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("nothing was said", spoken().size() > before);
        // The latest line, which is not the first new one if several were said.
        return spoken().get(spoken().size() - 1);
    }

    /** Whether the app's sound player has played the given raw sound. */
    protected static boolean played(int rawSound) {
        // Reads the private field "soundPool" by name; renaming that field breaks this.
        SoundPool pool = ReflectionHelpers.getField(Player.getInstance(), "soundPool");
        return shadowOf(pool).wasResourcePlayed(rawSound);
    }

    /**
     * The one-line text and its paddings fit in the view, as laid out on the start's screen; text
     * sizes are real only in a test class that renders natively, as the start does.
     */
    protected static void assertWhole(TextView view) {
        // Runs pending layout first; getLayout() is null on a view never laid out.
        shadowOf(Looper.getMainLooper()).idle();
        String text = view.getText().toString();
        assertTrue(text + " is cut", view.getWidth() >= view.getPaint().measureText(text)
                + view.getTotalPaddingLeft() + view.getTotalPaddingRight()
                && view.getHeight() >= view.getLayout().getHeight() + view.getTotalPaddingTop() + view.getTotalPaddingBottom());
    }

    /** Hands the platform recognizer a sentence, as the child says it. */
    protected static void say(String sentence) {
        // Lets pending main-thread work run first, so the latest recognizer is the one listening.
        shadowOf(Looper.getMainLooper()).idle();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Collections.singletonList(sentence)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }
}
