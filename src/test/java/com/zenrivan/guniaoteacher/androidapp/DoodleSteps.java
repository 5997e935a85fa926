package com.zenrivan.guniaoteacher.androidapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What a user does on the drawing screens: waits, taps rows, draws with a finger, shares. */
final class DoodleSteps {

    private DoodleSteps() {
    }

    /** Runs the main looper until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the looper by 50 ms of fake time and sleeps 10 ms of real time so
        // other threads can progress. 300 rounds allow up to 15 s of looper time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Taps a list row as the list view does. */
    static void tapRow(ListView list, int position) {
        // Builds the row's view with nothing to reuse and passes the adapter's id, as a real tap
        // would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }

    /** A finger's stroke through the given x, y pairs. */
    static void stroke(View view, float... xy) {
        // Every event shares this down time. Points are stamped 20 ms apart, so the third pair
        // lands at down + 40.
        long down = SystemClock.uptimeMillis();
        // The last pair is the UP. A single pair sends only DOWN, and a trailing odd value is
        // ignored.
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, xy[i], xy[i + 1], 0);
            // The view must consume every event, or the stroke never reached it.
            assertTrue(view.dispatchTouchEvent(event));
            event.recycle();
        }
    }

    /** Waits for the view's replay thread to end; gives what it drew on the canvas it cleared. */
    static ShadowCanvas replayed(View view, Class<?> declaring) throws Exception {
        // The fields are looked up on the declaring class, which may be a superclass of the view's
        // own class.
        Field thread = declaring.getDeclaredField("mThread");
        Field canvas = declaring.getDeclaredField("bitmapcanvas");
        thread.setAccessible(true);
        canvas.setAccessible(true);
        ((Thread) thread.get(view)).join(10000);
        return shadowOf((Canvas) canvas.get(view));
    }

    /** Puts a recorder in place of the screen's WeChat link (no WeChat here to receive); returns what it is sent. */
    static List<SendMessageToWX.Req> recordShares(Activity screen) {
        final List<SendMessageToWX.Req> sent = new ArrayList<>();
        // Only sendReq is answered. Any other method gets null, which throws for a primitive
        // result type.
        IWXAPI api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((SendMessageToWX.Req) args[0]);
                        return true;
                    }
                    return null;
                });
        ReflectionHelpers.setField(screen, "api", api);
        return sent;
    }
}
