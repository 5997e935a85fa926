/*
 * Sends the app's requests to the server at the current host and hands each reply to its callback
 * on the main thread. The constructor builds a Retrofit client on that host. Each request method
 * creates the service proxy it needs and fills in the device id and the current user's id where
 * the call takes them. Most calls go through enqueue, which passes replies to
 * GuniaoCallback.deliver and network errors to onFailure. The fire-and-forget calls use logOnly,
 * which only logs problems. checkVersionUpdate passes only a successful, non-empty VersionInfo to
 * its callback.
 */
package com.zenrivan.guniaoteacher.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenrivan.guniaoteacher.androidapp.GuniaoApplication;
import com.zenrivan.guniaoteacher.http.callback.GuniaoCallback;
import com.zenrivan.guniaoteacher.service.ChatResponseService;
import com.zenrivan.guniaoteacher.service.ExerUAnswerService;
import com.zenrivan.guniaoteacher.service.ExerciseService;
import com.zenrivan.guniaoteacher.service.GiftService;
import com.zenrivan.guniaoteacher.service.InterviewService;
import com.zenrivan.guniaoteacher.service.PetMessageService;
import com.zenrivan.guniaoteacher.service.TuyaService;
import com.zenrivan.guniaoteacher.service.UserService;
import com.zenrivan.guniaoteacher.util.CommonUtil;
import com.zenrivan.guniaoteacher.versionupdate.CheckVersionThread;
import com.zenrivan.guniaoteacher.versionupdate.VersionInfo;
import com.zenrivan.guniaoteacher.versionupdate.VersionUpdateService;

import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Calls the server through the Retrofit services; replies reach the callbacks on the main thread.
 */
public class GuniaoClient {
    private static final String TAG = "GuniaoClient";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** Server address ending with "/", from the system property guniao.host. */
    public static String host = System.getProperty("guniao.host", "http://localhost:8080/");

    private static GuniaoClient instance;

    /**
     * Records the host this client was built on, so getInstance can tell when host has changed
     * since then.
     */
    private final String baseUrl;
    private final Retrofit retrofit;

    public GuniaoClient() {
        baseUrl = host;
        final Handler main = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        main.post(command);
                    }
                })
                .build();
    }

    /** The shared client, made again when host has changed. */
    public static synchronized GuniaoClient getInstance() {
        // For example, if host changes from the old address to a new one, baseUrl no longer equals
        // host and a fresh client is built. Because the method is synchronized, two threads cannot
        // build two clients at once.
        if (instance == null || !instance.baseUrl.equals(host)) {
            instance = new GuniaoClient();
        }
        return instance;
    }

    private static String deviceId() {
        return CommonUtil.getDeviceUniqueID();
    }

    /** The id of the application's user (-1 for the guest before login). */
    private static Long uid() {
        return GuniaoApplication.getInstance().getCurrentUser().getId();
    }

    /**
     * A null json is sent as an empty body that still carries the JSON content type.
     */
    private static RequestBody drawing(String json) {
        return RequestBody.create(JSON, json == null ? "" : json);
    }

    /**
     * Callers get no Response here: a reply of any status goes to deliver, which calls execute for
     * 2xx and onError with the status code otherwise.
     */
    private static void enqueue(Call call, final GuniaoCallback cb) {
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call c, Response response) {
                cb.deliver(c, response);
            }

            @Override
            public void onFailure(Call c, Throwable t) {
                cb.onFailure(c, t);
            }
        });
    }

    public void login(GuniaoCallback cb, String deviceId, Long uid) {
        enqueue(retrofit.create(UserService.class).login(deviceId, uid), cb);
    }

    /** Sends the new balance of a user; nothing waits for the reply. */
    public void updateMony(String deviceId, Long uid, int mony) {
        // The balance travels as an int. A failed call is only logged and is never retried.
        retrofit.create(UserService.class).updatemony(deviceId, uid, mony).enqueue(logOnly("updatemony"));
    }

    public void chat(String question, String userId, String logId, String sessionId, GuniaoCallback cb) {
        enqueue(retrofit.create(ChatResponseService.class).chat(question, userId, logId, sessionId), cb);
    }

    public void exerciselist(GuniaoCallback cb) {
        // The device id and user id are read when the call is made, so the request belongs to
        // whoever is the current user at that moment.
        enqueue(retrofit.create(ExerciseService.class).list(deviceId(), uid()), cb);
    }

    public void exerciseinfo(Long id, GuniaoCallback cb) {
        enqueue(retrofit.create(ExerciseService.class).get(id), cb);
    }

    public void exerUAnswerlist(Long exerciseId, GuniaoCallback cb) {
        enqueue(retrofit.create(ExerUAnswerService.class).list(exerciseId), cb);
    }

    public void exerUAnswerInfo(Long id, GuniaoCallback cb) {
        enqueue(retrofit.create(ExerUAnswerService.class).get(id), cb);
    }

    /** Saves the drawn answer; answerId -1 makes a new answer. */
    public void exerUAnswerSaveDrawing(Long answerId, Long exerciseId, String json, int width, int height, GuniaoCallback cb) {
        // The drawing JSON is the request body, and width and height are sent alongside it.
        enqueue(retrofit.create(ExerUAnswerService.class)
                .save(deviceId(), uid(), answerId, exerciseId, null, drawing(json), width, height), cb);
    }

    public void tuyalist(GuniaoCallback cb) {
        enqueue(retrofit.create(TuyaService.class).list(deviceId(), uid()), cb);
    }

    public void tuyainfo(Long id, GuniaoCallback cb) {
        enqueue(retrofit.create(TuyaService.class).get(id), cb);
    }

    /** Saves the doodle; id -1 makes a new one. */
    public void postTuya(Long id, String json, int width, int height, GuniaoCallback cb) {
        // This has the same call shape as the answer save, but with no exercise id; both go
        // through TuyaService.save.
        enqueue(retrofit.create(TuyaService.class)
                .save(deviceId(), uid(), id, null, null, drawing(json), width, height), cb);
    }

    public void giftlist(GuniaoCallback cb) {
        enqueue(retrofit.create(GiftService.class).mygiftlist(deviceId(), uid()), cb);
    }

    public void getGiftPhoto(String giftId, GuniaoCallback cb) {
        enqueue(retrofit.create(GiftService.class).giftphoto(giftId), cb);
    }

    public void GiftStory(String giftId, GuniaoCallback cb) {
        enqueue(retrofit.create(GiftService.class).giftstory(giftId), cb);
    }

    /** Records the gift the pet brought as one of my gifts; nothing waits for the reply. */
    public void saveMyGift(Long giftId) {
        // The result is only logged, so the caller never learns whether the gift was recorded.
        retrofit.create(GiftService.class).saveMyGift(deviceId(), uid(), giftId).enqueue(logOnly("savemygift"));
    }

    public void getPet(GuniaoCallback cb) {
        enqueue(retrofit.create(PetMessageService.class).pet(deviceId(), uid()), cb);
    }

    /** Sends what the child said in the interview; the reply is an Interview. */
    public void interview(String text, GuniaoCallback cb) {
        enqueue(retrofit.create(InterviewService.class).interview(deviceId(), uid(), text), cb);
    }

    public void checkVersionUpdate(int versionCode, final CheckVersionThread.callback cb) {
        // This does not go through GuniaoCallback. On an unsuccessful status, an empty body or a
        // network failure, cb is never called and only a warning is logged.
        retrofit.create(VersionUpdateService.class).checkeupdate(deviceId(), versionCode)
                .enqueue(new Callback<VersionInfo>() {
                    @Override
                    public void onResponse(Call<VersionInfo> call, Response<VersionInfo> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            cb.execute(response.body());
                        } else {
                            Log.w(TAG, "checkeupdate: HTTP " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<VersionInfo> call, Throwable t) {
                        Log.w(TAG, "checkeupdate failed", t);
                    }
                });
    }

    /**
     * Ignores successful replies. It logs a non-2xx status with its code, and a failed call with
     * its throwable, tagged with what.
     */
    private static Callback logOnly(final String what) {
        return new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    Log.w(TAG, what + ": HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.w(TAG, what + " failed", t);
            }
        };
    }
}
