/*
 * Base callback for recognition sessions, which also passes the IStatus message codes on to
 * subclasses. Only error reporting has a default, and it logs a warning with the code and message.
 */
package com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.recognization;

import android.util.Log;

/**
 * 识别回调。MyRecognizer 在一次识别中依次调用：
 * 音量变化若干次，最终结果或错误，最后 onAsrExit。
 */
public abstract class StatusRecogListener implements IStatus {
    private static final String TAG = "StatusRecogListener";

    /** 最终识别结果，第一个最可信 */
    public abstract void onAsrFinalResult(String[] results);

    /** 音量，0-50 */
    public abstract void onAsrVolume(double volume);

    /** 本次识别结束 */
    public abstract void onAsrExit();

    public void onAsrFinishError(int errorCode, String errorMessage) {
        Log.w(TAG, "识别错误, 错误码：" + errorCode + " ," + errorMessage);
    }
}
