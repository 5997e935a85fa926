/*
 * Wraps Android's SpeechRecognizer and reports each session to a StatusRecogListener. Every
 * operation goes through runOnMain, so the recognizer field and the released flag are only touched
 * on the main thread. A session is start, then optionally stop or cancel. The inner Listener
 * reports volume, then one final result or error, then onAsrExit. The newest constructed instance
 * is published for getInstance, and release destroys the recognizer for good.
 */
package com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.recognization.StatusRecogListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * 语音识别，基于系统的 SpeechRecognizer。系统识别器只能在主线程使用，
 * 所以各操作都转到主线程执行。同一时间只有一个实例（getInstance），
 * 新建前应先 release 旧的。
 */
public class MyRecognizer {
    private static final String TAG = "MyRecognizer";
    /**
     * Set by each constructor and cleared by release only if it still points to that object, so
     * releasing an older instance never clears a newer one.
     */
    private static volatile MyRecognizer instance;

    private final Context context;
    private final StatusRecogListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SpeechRecognizer speechRecognizer;
    private boolean preferOffline = false;
    /**
     * Once true, later start calls return without creating a recognizer, so a released instance
     * cannot be restarted.
     */
    private boolean released = false;

    public MyRecognizer(Context context, StatusRecogListener listener) {
        this.context = context;
        this.listener = listener;
        instance = this;
    }

    public static MyRecognizer getInstance() {
        return instance;
    }

    /**
     * 离线参数中 decoder 为 2 时只用设备上的识别
     */
    public void loadOfflineEngine(Map<String, Object> params) {
        // Only an Integer 2 matches; a missing key, or a 2 stored as Long or String, leaves
        // offline off.
        preferOffline = Integer.valueOf(2).equals(params.get("decoder"));
    }

    /**
     * 开始一次识别。params: decoder 2 离线；accept-audio-volume 是否回调音量；
     * pid 19361 普通话
     */
    public void start(final Map<String, Object> params) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable because release may have run on the main thread
                // after this start was posted.
                if (released) {
                    return;
                }
                // The recognizer is created lazily and reused by later sessions of this instance.
                if (speechRecognizer == null) {
                    speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
                }
                boolean acceptVolume = Boolean.TRUE.equals(params.get("accept-audio-volume"));
                speechRecognizer.setRecognitionListener(new Listener(acceptVolume));
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // Only the exact Integer 19361 adds zh-CN; otherwise no language extra is sent.
                if (Integer.valueOf(19361).equals(params.get("pid"))) {
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
                }
                // Offline is preferred if either loadOfflineEngine or this call's params asked for
                // decoder 2.
                intent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE,
                        preferOffline || Integer.valueOf(2).equals(params.get("decoder")));
                speechRecognizer.startListening(intent);
            }
        });
    }

    /** 停止录音，已说的话仍会给出结果 */
    public void stop() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (speechRecognizer != null) {
                    speechRecognizer.stopListening();
                }
            }
        });
    }

    /** 取消本次识别，不再有结果 */
    public void cancel() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (speechRecognizer != null) {
                    speechRecognizer.cancel();
                }
            }
        });
    }

    public void release() {
        // Cleared at once on the calling thread, so getInstance stops returning this object even
        // before the destroy runs.
        if (instance == this) {
            instance = null;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                released = true;
                if (speechRecognizer != null) {
                    speechRecognizer.destroy();
                    speechRecognizer = null;
                }
            }
        });
    }

    private void runOnMain(Runnable r) {
        // On the main thread the work runs inline; from any other thread it is queued, so callers
        // cannot assume it has finished when this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private class Listener implements RecognitionListener {
        private final boolean acceptVolume;

        Listener(boolean acceptVolume) {
            this.acceptVolume = acceptVolume;
        }

        @Override
        public void onReadyForSpeech(Bundle bundle) {
            Log.i(TAG, "引擎就绪，可以说话");
        }

        @Override
        public void onBeginningOfSpeech() {
            Log.i(TAG, "检测到用户说话");
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            // 约 0-10 dB 映射到 0-50
            if (acceptVolume) {
                // Negative values clamp to zero before scaling by 5, with no upper clamp: 6.2 dB
                // gives 31.0 and -2 dB gives 0.
                listener.onAsrVolume(Math.max(0f, rmsdB) * 5);
            }
        }

        @Override
        public void onBufferReceived(byte[] bytes) {
            Log.d(TAG, "音频数据 " + bytes.length);
        }

        @Override
        public void onEndOfSpeech() {
            Log.i(TAG, "用户说话结束");
        }

        @Override
        public void onError(int error) {
            // An error ends the session: the listener sees onAsrFinishError, then onAsrExit, and
            // no final result.
            listener.onAsrFinishError(error, "SpeechRecognizer error " + error);
            listener.onAsrExit();
        }

        @Override
        public void onResults(Bundle bundle) {
            ArrayList<String> results = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // A missing list becomes empty, so onAsrFinalResult always gets a non-null, possibly
            // empty array.
            if (results == null) {
                results = new ArrayList<String>();
            }
            Log.i(TAG, "识别结束，结果是" + results);
            listener.onAsrFinalResult(results.toArray(new String[results.size()]));
            listener.onAsrExit();
        }

        @Override
        public void onPartialResults(Bundle bundle) {
            Log.d(TAG, "临时识别结果 " + bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
        }

        @Override
        public void onEvent(int eventType, Bundle bundle) {
            Log.d(TAG, "事件 " + eventType);
        }
    }
}
