/*
 * Drives GuniaoClient against an in-process AppServer on a fresh port for every test. Each call
 * gets a Result callback whose await idles Robolectric's main looper until a callback method
 * fires. A login reports the coins saved for this device. A path the server does not know comes
 * back through onError carrying the HTTP status as its id.
 */
package com.zenrivan.guniaoteacher.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenrivan.guniaoteacher.androidapp.GuniaoApplication;
import com.zenrivan.guniaoteacher.http.callback.GuniaoCallback;
import com.zenrivan.guniaoteacher.util.CommonUtil;
import com.zenrivan.guniaoteacher.util.UserInfoUtil;
import com.zenrivan.guniaoteacher.vo.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class GuniaoClientTest {
    /**
     * A new server per test starts with no users, so the first login of a test always sees 0
     * coins.
     */
    private AppServer server;
    private GuniaoClient client;

    /** Records which callback method the client called. */
    static class Result extends GuniaoCallback {
        /**
         * Set by all three callback methods, so await stops on success, error or failure alike.
         */
        boolean done;
        /**
         * Only execute fills this, so after onError or onFailure await returns null.
         */
        Object body;
        int errorId;

        @Override
        public void execute(Object body) {
            this.body = body;
            done = true;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // The server's 404 shows up here as the id, which the error test checks.
            errorId = id;
            done = true;
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            done = true;
        }

        /** Runs the main looper until the reply has been handed over. */
        <T> T await() throws InterruptedException {
            // The loop allows up to 500 rounds of idling plus 10 ms of sleep, about five seconds,
            // before the "no reply" assertion fails.
            for (int i = 0; i < 500 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no reply", done);
            // The cast is unchecked; a wrong type only fails where the caller uses the result.
            return (T) body;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        // host is static, so setting it before getInstance points every later call at this server.
        GuniaoClient.host = server.url();
        client = GuniaoClient.getInstance();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private User login() throws InterruptedException {
        Result result = new Result();
        client.login(result, CommonUtil.getDeviceUniqueID(), null);
        return result.await();
    }

    @Test
    public void loginBringsBackTheSavedCoins() throws Exception {
        // AppServer.user creates an unknown device with mony 0.
        assertEquals(0, login().getMony());
        // The guest the application starts with earns coins before any login.
        GuniaoApplication.getInstance().getCurrentUser().updateMony(70);
        // The local store has the coins at once, before the server does.
        assertEquals(70, UserInfoUtil.getUserMonyFromDB());
        User user = login();
        // Login is repeated up to 50 times until it reports 70, since the coin update reaches the
        // server through its own call.
        for (int i = 0; i < 50 && user.getMony() != 70; i++) {
            user = login();
        }
        assertEquals(70, user.getMony());
    }

    @Test
    public void errorStatusGoesToOnError() throws Exception {
        Result missing = new Result();
        // Id 9999 matches no exercise, so the server answers 404.
        client.exerciseinfo(9999L, missing);
        assertNull(missing.await());
        assertEquals(404, missing.errorId);
    }
}
