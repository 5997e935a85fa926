/*
 * Turns recognition callbacks into messages for the page's Handler. The top result is sent as
 * STATUS_FINISHED with the text, each volume level as STATUS_VOLUME with a Double, and the session
 * end as STATUS_STOPPED.
 */
package com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog;

import android.os.Handler;
import android.os.Message;

import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.recognization.StatusRecogListener;

/**
 * 朗读页面的识别回调：结果、音量和结束都发给页面的 Handler
 */
public class ReadingStatusRecogListener extends StatusRecogListener {
    private Handler handler;

    public ReadingStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAsrFinalResult(String[] results) {
        // With no results, no STATUS_FINISHED is sent, but STATUS_STOPPED still follows from
        // onAsrExit.
        if (results.length > 0) {
            sendStatusMessage(STATUS_FINISHED, results[0]);
        }
    }

    @Override
    public void onAsrVolume(double volume) {
        sendStatusMessage(STATUS_VOLUME, volume);
    }

    @Override
    public void onAsrExit() {
        sendStatusMessage(STATUS_STOPPED, null);
    }

    private void sendStatusMessage(int what, Object obj) {
        // Message.obtain takes a Message from the shared pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        // Every callback ends here, so the handler passed to the constructor must be non-null.
        handler.sendMessage(msg);
    }
}
