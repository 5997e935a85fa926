/*
 * Tests the doodle screens. It draws with the line, text and curve tools, replays the drawing,
 * saves it, finds it in the works list, replays it there and shares it to WeChat as a web page
 * link. DoodleSteps supplies the touch strokes, the replay canvas capture, the waits and a
 * recorder of outgoing share requests. The other tests check that a second play or a clear stops
 * the running replay thread, and that a work screen opened without an id never enables playback.
 */
package com.zenrivan.guniaoteacher.androidapp;

import static com.zenrivan.guniaoteacher.androidapp.DoodleSteps.await;
import static com.zenrivan.guniaoteacher.androidapp.DoodleSteps.recordShares;
import static com.zenrivan.guniaoteacher.androidapp.DoodleSteps.replayed;
import static com.zenrivan.guniaoteacher.androidapp.DoodleSteps.stroke;
import static com.zenrivan.guniaoteacher.androidapp.DoodleSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ListView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zenrivan.guniaoteacher.AppTest;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.doodle.DrawCurven;
import com.zenrivan.guniaoteacher.doodle.DrawLine;
import com.zenrivan.guniaoteacher.doodle.DrawText;
import com.zenrivan.guniaoteacher.doodle.TuYaView;
import com.zenrivan.guniaoteacher.doodle.TuyaDrawing;
import com.zenrivan.guniaoteacher.framework.GuniaoClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

public class TuyaActivityTest extends AppTest {

    @Test
    public void doodleIsDrawnReplayedSavedListedOpenedAndShared() throws Exception {
        MainActivity home = launchHome();
        home.findViewById(R.id.icon_doghome).performClick();
        PrepareActivity prepare = open(home);
        prepare.findViewById(R.id.tuya).performClick();
        TuyaActivity first = open(prepare);

        // No works yet: the works list shows its empty view, its bar on the works tab.
        first.findViewById(R.id.btnZupin).performClick();
        // Opening the works list finishes the drawing screen instead of stacking on it.
        assertTrue(first.isFinishing());
        TuyaZuopinActivity works = open(first);
        ListView list = works.findViewById(R.id.listview);
        // The list's adapter is set asynchronously, so the empty view is read only after it
        // appears.
        await(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, works.findViewById(R.id.layout_empty).getVisibility());
        BottomNavigationView bar = works.findViewById(R.id.navigation);
        assertEquals(R.id.navigation_zuopin, bar.getSelectedItemId());
        // The bar's drawing tab leads back to a drawing screen.
        bar.findViewById(R.id.navigation_tuya).performClick();
        TuyaActivity drawing = open(works);

        TuyaDrawing canvas = drawing.findViewById(R.id.tuyaDrawing);
        drawing.findViewById(R.id.bt_line).performClick();
        // stroke takes x,y pairs. This line passes through (100,300), (200,310) and (400,300).
        stroke(canvas, 100, 300, 200, 310, 400, 300);
        drawing.findViewById(R.id.bt_text).performClick();
        // A single point with the text tool places one text item.
        stroke(canvas, 100, 600, 100, 600);
        drawing.findViewById(R.id.bt_quxian).performClick();
        stroke(canvas, 100, 800, 150, 850, 200, 820, 260, 900);
        // One item per stroke, kept in drawing order.
        assertEquals(3, canvas.drawinglist.size());
        assertTrue(canvas.drawinglist.get(0) instanceof DrawLine);
        assertTrue(canvas.drawinglist.get(1) instanceof DrawText);
        assertTrue(canvas.drawinglist.get(2) instanceof DrawCurven);
        // The line keeps the point it passed through.
        assertEquals(3, ((DrawLine) canvas.drawinglist.get(0)).getPoint().size());

        // Play back clears the canvas and draws the line, the text and the curve again.
        drawing.findViewById(R.id.bt_play).performClick();
        // replayed gives the ShadowCanvas of the view's replay, whose text and path history are
        // inspected.
        ShadowCanvas played = replayed(canvas, TuyaDrawing.class);
        assertEquals(1, played.getTextHistoryCount());
        assertEquals(((DrawText) canvas.drawinglist.get(1)).getText(), played.getDrawnTextEvent(0).text);
        // The text is drawn at the x of the tap that placed it.
        assertEquals(100f, played.getDrawnTextEvent(0).x, 0f);
        assertTrue(played.getPathPaintHistoryCount() >= 3);
        // The text did not take over the line paint: the curve after it is drawn black and thin.
        Paint curve = played.getDrawnPathPaint(played.getPathPaintHistoryCount() - 1);
        assertEquals(Color.BLACK, curve.getColor());
        // The final path, the curve, keeps a black paint 5 wide.
        assertEquals(5f, curve.getStrokeWidth(), 0f);

        drawing.findViewById(R.id.bt_save).performClick();
        // Saving is asynchronous, and success is announced by a toast.
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clear, draw a line, save again: the same work now holds that line alone.
        drawing.findViewById(R.id.bt_clear).performClick();
        drawing.findViewById(R.id.bt_line).performClick();
        stroke(canvas, 100, 300, 400, 300);
        // The toast count is taken before the second save, so any new toast, whatever its text,
        // marks the end of that save.
        int toasts = ShadowToast.shownToastCount();
        drawing.findViewById(R.id.bt_save).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);

        drawing.findViewById(R.id.btnZupin).performClick();
        works = open(drawing);
        ListView saved = works.findViewById(R.id.listview);
        await(() -> saved.getAdapter() != null);
        // Only one work is listed, because the second save updated the first.
        assertEquals(1, saved.getAdapter().getCount());
        tapRow(saved, 0);
        TuyaZuopinInfoActivity work = open(works);
        // The detail screen gets the work's id as a long extra. With -1 as the default, a positive
        // value shows the id was passed.
        long id = work.getIntent().getLongExtra("id", -1);
        assertTrue(id > 0);
        // The play button enables only once the work has loaded.
        await(() -> work.findViewById(R.id.bt_play).isEnabled());
        TuYaView replay = work.findViewById(R.id.tuYaView);
        // The view's stroke list is read by reflection; it holds just the later line.
        List<Object> strokes = ReflectionHelpers.getField(replay, "drawinglist");
        assertEquals(1, strokes.size());
        assertTrue(strokes.get(0) instanceof DrawLine);
        assertTrue(replayed(replay, TuYaView.class).getPathPaintHistoryCount() >= 2);

        // recordShares collects the requests the screen sends, so they can be inspected after the
        // tap.
        List<SendMessageToWX.Req> sent = recordShares(work);
        work.findViewById(R.id.bt_share).performClick();
        assertEquals(1, sent.size());
        SendMessageToWX.Req req = sent.get(0);
        // The link is the server host followed by the view path and the work's id.
        assertEquals(GuniaoClient.host + "guniaoteacher/tuya/view?id=" + id,
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("我画你猜", req.message.title);
        // The share goes to a chat session and carries a non-empty thumbnail.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void playingAgainOrClearingEndsTheRunningReplayAtOnce() throws Exception {
        TuyaActivity drawing = Robolectric.buildActivity(TuyaActivity.class).setup().get();
        TuyaDrawing canvas = drawing.findViewById(R.id.tuyaDrawing);
        // 120 floats make sixty x,y points. x rises by 10 per point from 100, and y alternates
        // between 300 and 320.
        float[] curve = new float[120];
        for (int i = 0; i < curve.length; i += 2) {
            curve[i] = 100 + 5 * i;
            curve[i + 1] = 300 + (i % 4) * 10;
        }
        stroke(canvas, curve);  // sixty points: three seconds of replay
        drawing.findViewById(R.id.bt_play).performClick();
        // mThread is the replay thread, read by reflection.
        Thread first = ReflectionHelpers.getField(canvas, "mThread");
        drawing.findViewById(R.id.bt_play).performClick();
        // A second play ends the running replay before it starts its own thread.
        assertFalse(first.isAlive());
        Thread second = ReflectionHelpers.getField(canvas, "mThread");
        long start = System.nanoTime();
        drawing.findViewById(R.id.bt_clear).performClick();
        // Clearing must stop the replay in under a second, well short of the three seconds a full
        // replay takes.
        assertTrue(System.nanoTime() - start < 1_000_000_000L);
        assertFalse(second.isAlive());
        assertTrue(canvas.drawinglist.isEmpty());
    }

    @Test
    public void workWithoutAnIdLoadsNothing() throws Exception {
        // The intent carries no id extra.
        TuyaZuopinInfoActivity work = Robolectric.buildActivity(TuyaZuopinInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TuyaZuopinInfoActivity.class)).setup().get();
        // About a second of looper time, with short sleeps, gives any load the chance to run.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertFalse(work.findViewById(R.id.bt_play).isEnabled());
    }
}
