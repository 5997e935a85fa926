package com.zenrivan.guniaoteacher.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenrivan.guniaoteacher.androidapp.GuniaoApplication;
import com.zenrivan.guniaoteacher.http.callback.GuniaoCallback;
import com.zenrivan.guniaoteacher.util.CommonUtil;
import com.zenrivan.guniaoteacher.util.UserInfoUtil;
import com.zenrivan.guniaoteacher.vo.ExerUAnswer;
import com.zenrivan.guniaoteacher.vo.Exercise;
import com.zenrivan.guniaoteacher.vo.GiftBase;
import com.zenrivan.guniaoteacher.vo.GiftStory;
import com.zenrivan.guniaoteacher.vo.Pet;
import com.zenrivan.guniaoteacher.vo.Tuya;
import com.zenrivan.guniaoteacher.vo.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import appserver.AppServer;
import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class GuniaoClientTest {
    private AppServer server;
    private GuniaoClient client;

    /** Records which callback method the client called. */
    static class Result extends GuniaoCallback {
        boolean done;
        Object body;
        int errorId;
        Throwable failure;

        @Override
        public void execute(Object body) {
            this.body = body;
            done = true;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            errorId = id;
            done = true;
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            failure = t;
            done = true;
        }

        /** Runs the main looper until the reply has been handed over. */
        <T> T await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no reply", done);
            return (T) body;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        GuniaoClient.host = server.url();
        client = GuniaoClient.getInstance();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private User login() throws InterruptedException {
        Result r = new Result();
        client.login(r, CommonUtil.getDeviceUniqueID(), null);
        return r.await();
    }

    @Test
    public void loginBringsBackTheSavedCoins() throws Exception {
        assertEquals(0, login().getMony());
        // The guest the application starts with earns coins before any login.
        GuniaoApplication.getInstance().getUser_2().updateMony(70);
        assertEquals(70, UserInfoUtil.getUserMonyFromDB());
        User user = login();
        for (int i = 0; i < 50 && user.getMony() != 70; i++) {
            user = login();
        }
        assertEquals(70, user.getMony());
    }

    @Test
    public void exercisesAndTheirPictures() throws Exception {
        Result list = new Result();
        client.exerciselist(list);
        List<Exercise> exercises = list.await();
        assertEquals(3, exercises.size());

        Result one = new Result();
        client.exerciseinfo(exercises.get(1).getId(), one);
        Exercise exercise = one.await();
        assertEquals(exercises.get(1).getTitle(), exercise.getTitle());
        assertTrue(exercise.getContent().length() > 0);
        // Both ways callers join the host load a picture.
        assertPng(GuniaoClient.host + exercise.getAttachment());
        assertPng(GuniaoClient.host + "/resource/logo/dog.png");
    }

    private static void assertPng(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
        }
    }

    @Test
    public void drawnAnswerAndDoodleAreSavedListedAndFetched() throws Exception {
        Long exerciseId = 2L;
        Result save = new Result();
        client.exerUAnswerSaveDrawing(-1L, exerciseId, "[{\"type\":1}]", 300, 200, save);
        ExerUAnswer answer = save.await();
        Result resave = new Result();
        client.exerUAnswerSaveDrawing(answer.getId(), exerciseId, "[{\"type\":2}]", 300, 200, resave);
        resave.await();

        Result list = new Result();
        client.exerUAnswerlist(exerciseId, list);
        List<ExerUAnswer> answers = list.await();
        assertEquals(1, answers.size());
        Result get = new Result();
        client.exerUAnswerInfo(answers.get(0).getId(), get);
        ExerUAnswer fetched = get.await();
        assertEquals("[{\"type\":2}]", fetched.getDrwaingjson());
        assertEquals(300, fetched.getCanvasWidth());
        assertEquals(200, fetched.getCanvasHeight());

        Result post = new Result();
        client.postTuya(-1L, "[{\"type\":3}]", 480, 640, post);
        Tuya tuya = post.await();
        Result tuyas = new Result();
        client.tuyalist(tuyas);
        assertEquals(tuya.getId(), ((List<Tuya>) tuyas.await()).get(0).getId());
        Result tuyaGet = new Result();
        client.tuyainfo(tuya.getId(), tuyaGet);
        assertEquals("[{\"type\":3}]", ((Tuya) tuyaGet.await()).getDrwaingjson());
    }

    @Test
    public void petBringsAGiftThatIsSavedToMyGifts() throws Exception {
        Result petResult = new Result();
        client.getPet(petResult);
        Pet pet = petResult.await();
        assertTrue(pet.isAtHome());
        assertTrue(pet.isHasGift());
        assertEquals(pet.getGiftId(), pet.getGiftBase().getId());

        Result empty = new Result();
        client.giftlist(empty);
        assertTrue(((List<GiftBase>) empty.await()).isEmpty());
        client.saveMyGift(pet.getGiftId());
        List<GiftBase> gifts;
        do {
            Result mine = new Result();
            client.giftlist(mine);
            gifts = mine.await();
        } while (gifts.isEmpty());
        assertEquals(pet.getGiftBase().getTitle(), gifts.get(0).getTitle());

        Result after = new Result();
        client.getPet(after);
        assertFalse(((Pet) after.await()).isHasGift());

        Result story = new Result();
        client.GiftStory(story);
        GiftStory giftStory = story.await();
        assertTrue(giftStory.getContent().length() > 0);
        assertPng(giftStory.getPhotoUrl());
    }

    @Test
    public void errorStatusGoesToOnErrorAndServerDownToOnFailure() throws Exception {
        Result missing = new Result();
        client.exerciseinfo(9999L, missing);
        assertNull(missing.await());
        assertEquals(404, missing.errorId);

        AppServer gone = AppServer.start();
        gone.stop();
        GuniaoClient.host = gone.url();
        Result down = new Result();
        GuniaoClient.getInstance().exerciselist(down);
        assertNull(down.await());
        assertNotNull(down.failure);
    }
}
