/*
 * Keeps the current model name and motion name in volatile fields that LAppView reads when it
 * draws. Every change calls postInvalidate, so the view redraws from any thread once createView
 * has run; before that, changes are only stored. startMotion schedules backToIdle on the main
 * thread, and changing the model resets the motion to idle.
 */
package com.zenrivan.guniaoteacher.live2d;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenrivan.guniaoteacher.vo.Pet;

/**
 * 管理桌面上显示的模型（老师或狗狗）和它的动作。
 * 模型渲染库不可用，LAppView 画出当前模型和动作的占位图。
 * 动作可在任何线程触发，播放 MOTION_TIME 后回到待机。
 */
public class LAppLive2DManager {
    private static final String TAG = "LAppLive2DManager";
    static final String MODEL_TEACHER = "老师";
    static final String MODEL_PET = "狗狗";
    static final String MOTION_IDLE = "idle";
    static final String MOTION_SPEAK_NORMAL = "speak_normal";
    static final String MOTION_SPEAK_HOLD_HANDS = "speak_hold_hands";
    static final String MOTION_SPEAK_COVER_MOUTH = "speak_cover_mouth";
    static final String MOTION_HAPPY = "happy";
    private static final long MOTION_TIME = 3000;

    /** 狗狗的状态，由 PetRunningService 更新；第一次取回之前，狗狗在外面旅行，没有礼物 */
    public static Pet pet = new Pet();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the motion and model may be set on any thread while the view reads them on
     * the UI thread.
     */
    private volatile String model = MODEL_TEACHER;
    private volatile String motion = MOTION_IDLE;
    private LAppView view;

    private final Runnable backToIdle = new Runnable() {
        @Override
        public void run() {
            setMotion(MOTION_IDLE);
        }
    };

    public void setModelTeacher() {
        setModel(MODEL_TEACHER);
    }

    public void setModelPet() {
        setModel(MODEL_PET);
    }

    public LAppView createView(Activity activity) {
        view = new LAppView(activity, this);
        return view;
    }

    /** 页面暂停：停止正在播放的动作 */
    public void onPause() {
        handler.removeCallbacks(backToIdle);
        setMotion(MOTION_IDLE);
    }

    public void speakNormal() {
        startMotion(MOTION_SPEAK_NORMAL);
    }

    public void speakHoldHands() {
        startMotion(MOTION_SPEAK_HOLD_HANDS);
    }

    public void speakCoverMouth() {
        startMotion(MOTION_SPEAK_COVER_MOUTH);
    }

    public void happy() {
        startMotion(MOTION_HAPPY);
    }

    String getModel() {
        return model;
    }

    String getMotion() {
        return motion;
    }

    private void setModel(String name) {
        model = name;
        setMotion(MOTION_IDLE);
    }

    private void startMotion(String name) {
        if (LAppDefine.DEBUG_LOG) {
            Log.d(TAG, "startMotion " + model + " " + name);
        }
        setMotion(name);
        // Removing the pending return first restarts the timer for each new motion. For example,
        // happy at 0 ms followed by speakNormal at 2000 ms goes back to idle at 5000 ms, not at
        // 3000 ms.
        handler.removeCallbacks(backToIdle);
        handler.postDelayed(backToIdle, MOTION_TIME);
    }

    private void setMotion(String name) {
        motion = name;
        // Before createView the view is null, so the new motion is only stored and shows up at the
        // first draw.
        if (view != null) {
            view.postInvalidate();
        }
    }
}
