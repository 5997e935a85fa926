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
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zenrivan.guniaoteacher.AppTest;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.doodle.AoshuView;
import com.zenrivan.guniaoteacher.doodle.DrawCurven;
import com.zenrivan.guniaoteacher.doodle.DrawLine;
import com.zenrivan.guniaoteacher.doodle.TuyaDrawing;
import com.zenrivan.guniaoteacher.framework.GuniaoClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class AoshuActivityTest extends AppTest {

    @Test
    public void exerciseOpensTheDrawnAnswerIsSavedListedReplayedAndShared() throws Exception {
        MainActivity home = launchHome();
        home.findViewById(R.id.icon_doghome).performClick();
        PrepareActivity prepare = open(home);
        prepare.findViewById(R.id.aoshu).performClick();
        AoshuActivity exercises = open(prepare);

        ListView list = exercises.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        tapRow(list, 0);
        AoshuInfoActivity info = open(exercises);
        TextView content = info.findViewById(R.id.content);
        // The first row's content begins with its title, the same title checked on the share.
        await(() -> content.getText().toString().startsWith("鸡兔同笼\n笼子里有鸡和兔共10只"));
        await(() -> ((ImageView) info.findViewById(R.id.attachment)).getDrawable() != null);
        assertEquals(View.VISIBLE, info.findViewById(R.id.attachment).getVisibility());

        // Curve, clear, then curve and line: only the last two are the answer.
        AoshuView answer = info.findViewById(R.id.myanswerTuyaView);
        // The first curve is cleared, so the saved answer has only the second curve and the line.
        info.findViewById(R.id.bt_quxian).performClick();
        stroke(answer, 20, 20, 60, 80, 100, 40);
        info.findViewById(R.id.bt_clear).performClick();
        stroke(answer, 20, 20, 60, 80, 100, 40);
        info.findViewById(R.id.bt_line).performClick();
        stroke(answer, 150, 100, 200, 110, 300, 100);
        info.findViewById(R.id.bt_save).performClick();
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second save keeps the answer the first one made.
        int toasts = ShadowToast.shownToastCount();
        info.findViewById(R.id.bt_save).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);

        info.findViewById(R.id.bt_answer).performClick();
        // Showing the answers hides the drawing view.
        assertEquals(View.GONE, answer.getVisibility());
        ListView answers = info.findViewById(R.id.listview);
        await(() -> answers.getAdapter() != null);
        assertEquals(1, answers.getAdapter().getCount());
        // Must be set up before the click to catch the request.
        List<SendMessageToWX.Req> sent = recordShares(info);
        info.findViewById(R.id.bt_share).performClick();
        assertEquals(1, sent.size());
        SendMessageToWX.Req shared = sent.get(0);
        // Id 1 is the first row, tapped above.
        assertEquals(GuniaoClient.host + "guniaoteacher/exercise/view?id=1",
                ((WXWebpageObject) shared.message.mediaObject).webpageUrl);
        assertEquals("鸡兔同笼", shared.message.title);

        tapRow(answers, 0);
        AoshuInfoAnswerActivity replay = open(info);
        assertTrue(replay.getIntent().getLongExtra("id", -1) > 0);
        // Play is enabled only once the answer has loaded.
        await(() -> replay.findViewById(R.id.bt_play).isEnabled());
        AoshuView view = replay.findViewById(R.id.aoshuanswerView);
        // Two drawings, not three: the cleared curve was not saved.
        assertEquals(2, view.drawinglist.size());
        assertTrue(view.drawinglist.get(0) instanceof DrawCurven);
        assertTrue(view.drawinglist.get(1) instanceof DrawLine);
        // The replay draws the curve and the line again on the cleared canvas.
        assertTrue(replayed(view, TuyaDrawing.class).getPathPaintHistoryCount() >= 2);

        // A fresh recorder for the replay screen, so only its share is counted.
        sent = recordShares(replay);
        replay.findViewById(R.id.bt_share).performClick();
        assertEquals(1, sent.size());
        shared = sent.get(0);
        assertEquals(GuniaoClient.host + "guniaoteacher/exercise/exeruanswerview?id="
                + replay.getIntent().getLongExtra("id", -1), ((WXWebpageObject) shared.message.mediaObject).webpageUrl);
        assertEquals("题目解析", shared.message.title);
        assertTrue(shared.message.thumbData.length > 0);
        assertTrue(shared.transaction.startsWith("webpage"));
    }

    @Test
    public void screensWithoutAnIdLoadNothing() throws Exception {
        // No id extra on either screen.
        AoshuInfoActivity info = Robolectric.buildActivity(AoshuInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AoshuInfoActivity.class)).setup().get();
        AoshuInfoAnswerActivity replay = Robolectric.buildActivity(AoshuInfoAnswerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AoshuInfoAnswerActivity.class)).setup().get();
        // About 1 s of looper time and 200 ms of real time, enough for any load to show up had one
        // started.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("", ((TextView) info.findViewById(R.id.content)).getText().toString());
        assertFalse(replay.findViewById(R.id.bt_play).isEnabled());
        // No exercise to share yet.
        List<SendMessageToWX.Req> sent = recordShares(info);
        info.findViewById(R.id.bt_share).performClick();
        // With no exercise loaded, the share button sends nothing.
        assertTrue(sent.isEmpty());
    }
}
