/*
 * Binds the shared SpeechSynthesizer to the context, listener and parameters in its constructor.
 * init loads the engine and then opens a latch with a count of one, whether loading succeeded or
 * failed. The speak methods wait on that latch, so calls made before loading finishes block until
 * it does. stop, release and setStereoVolume do not wait.
 */
package com.zenrivan.guniaoteacher.third.baidu.control;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 合成引擎的封装。构造时设置上下文、回调和参数，init 加载引擎；
 * speak 等调用在引擎加载完成前会等待。
 */
public class MySyntherizer {
    private static final String TAG = "MySyntherizer";
    /** 引擎加载成功时发给 mainHandler 的消息 */
    private static final int INIT_SUCCESS = 100;

    protected Context context;
    protected Handler mainHandler;
    protected SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Counted down only by init. If init never runs, every speak call waits indefinitely.
     */
    private final CountDownLatch initDone = new CountDownLatch(1);

    protected MySyntherizer(Context context, InitConfig initConfig, Handler mainHandler) {
        this.context = context;
        this.mainHandler = mainHandler;
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        mSpeechSynthesizer.setSpeechSynthesizerListener(initConfig.getListener());
        setParams(initConfig.getParams());
    }

    /**
     * 加载引擎（耗时），结束后放行等待中的调用
     */
    protected boolean init(TtsMode ttsMode) {
        int result = mSpeechSynthesizer.initTts(ttsMode);
        // Counting down before checking the result means a failed load still releases the waiting
        // callers. They then call the engine anyway and get back its return code.
        initDone.countDown();
        if (result != 0) {
            Log.e(TAG, "【error】initTts 初始化失败 + errorCode：" + result);
            return false;
        }
        Log.i(TAG, "合成引擎初始化成功");
        if (mainHandler != null) {
            // The message's what is INIT_SUCCESS and its obj is the success text; it is sent only
            // when loading succeeds.
            mainHandler.sendMessage(mainHandler.obtainMessage(INIT_SUCCESS, "合成引擎初始化成功"));
        }
        return true;
    }

    private boolean waitInit() {
        try {
            initDone.await();
            return true;
        } catch (InterruptedException e) {
            // Restores the interrupt flag, so that speak can return -1 without calling the engine.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public SpeechSynthesizer getMSpeechSynthesizer() {
        return mSpeechSynthesizer;
    }

    public void setParams(Map<String, String> params) {
        // A null map leaves the engine's parameters as they are. Each entry becomes one setParam
        // call.
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            mSpeechSynthesizer.setParam(e.getKey(), e.getValue());
        }
    }

    public int setStereoVolume(float leftVolume, float rightVolume) {
        return mSpeechSynthesizer.setStereoVolume(leftVolume, rightVolume);
    }

    public int speak(String text) {
        if (!waitInit()) {
            return -1;
        }
        return mSpeechSynthesizer.speak(text);
    }

    public int speak(String text, String utteranceId) {
        if (!waitInit()) {
            return -1;
        }
        return mSpeechSynthesizer.speak(text, utteranceId);
    }

    public int stop() {
        return mSpeechSynthesizer.stop();
    }

    public void release() {
        mSpeechSynthesizer.release();
    }
}
