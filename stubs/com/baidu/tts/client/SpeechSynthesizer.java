// Stand-in for the speech vendor's SpeechSynthesizer (the SDK, its service and an audio device are
// not available here). speak() prints the text (stdout and log tag "SpeechSynthesizer") and
// reports the utterance through the listener at once, in order: synthesize start, synthesize
// finish, speech start, progress per character, speech finish. A null or empty text is not
// spoken: the listener gets an error and speak() answers -2.
package com.baidu.tts.client;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "MIX_MODE_DEFAULT";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";

    private static final String TAG = "SpeechSynthesizer";
    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<String, String>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private boolean inited;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private int nextUtteranceId = 0;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /** Mix and offline modes need the two offline model files named by the params. */
    public int initTts(TtsMode mode) {
        String textModelFile = params.get(PARAM_TTS_TEXT_MODEL_FILE);
        String speechModelFile = params.get(PARAM_TTS_SPEECH_MODEL_FILE);
        if (context == null || textModelFile == null || speechModelFile == null
                || !new File(textModelFile).isFile() || !new File(speechModelFile).isFile()) {
            Log.e(TAG, "initTts " + mode + " failed, model files: " + textModelFile + ", " + speechModelFile);
            return -1;
        }
        inited = true;
        return 0;
    }

    public int setStereoVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        return 0;
    }

    public int speak(String text) {
        return speak(text, String.valueOf(nextUtteranceId++));
    }

    public int speak(String text, String utteranceId) {
        SpeechSynthesizerListener l = listener;
        if (!inited) {
            if (l != null) {
                l.onError(utteranceId, new SpeechError(-1, "engine not initialised"));
            }
            return -1;
        }
        if (text == null || text.isEmpty()) {
            if (l != null) {
                l.onError(utteranceId, new SpeechError(-2, "no text to speak"));
            }
            return -2;
        }
        String line = "speak [" + utteranceId + "]"
                + (leftVolume == 0f && rightVolume == 0f ? " (muted)" : "")
                + " speaker " + params.get(PARAM_SPEAKER) + ": " + text;
        System.out.println(TAG + " " + line);
        Log.i(TAG, line);
        if (l != null) {
            l.onSynthesizeStart(utteranceId);
            l.onSynthesizeFinish(utteranceId);
            l.onSpeechStart(utteranceId);
            for (int i = 1; i <= text.length(); i++) {
                l.onSpeechProgressChanged(utteranceId, i);
            }
            l.onSpeechFinish(utteranceId);
        }
        return 0;
    }

    /** Utterances finish inside speak(), so nothing is left playing to cut off. */
    public int stop() {
        Log.i(TAG, "stop");
        return 0;
    }

    public void release() {
        synchronized (SpeechSynthesizer.class) {
            inited = false;
            listener = null;
            if (instance == this) {
                instance = null;
            }
        }
    }
}
