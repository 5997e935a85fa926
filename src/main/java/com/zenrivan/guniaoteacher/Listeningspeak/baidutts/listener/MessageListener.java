/*
 * Logs every speech-synthesis and playback event reported to this listener, with the utterance id
 * and any progress value. All callbacks go through sendMessage, which logs at info level. The
 * exception is onError, which sets the error flag and logs at error level. Subclasses can override
 * the two-argument sendMessage to route these texts elsewhere.
 */
package com.zenrivan.guniaoteacher.Listeningspeak.baidutts.listener;

import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * 合成回调的基础实现：每个回调写一条日志，子类按需覆盖
 */
public class MessageListener implements SpeechSynthesizerListener {

    private static final String TAG = "MessageListener";

    @Override
    public void onSynthesizeStart(String utteranceId) {
        sendMessage("准备开始合成,序列号:" + utteranceId);
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
        // Only the progress number is logged; the audio bytes in data are ignored.
        sendMessage("合成进度回调, progress：" + progress + ";序列号:" + utteranceId);
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        sendMessage("合成结束回调, 序列号:" + utteranceId);
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        sendMessage("播放开始回调, 序列号:" + utteranceId);
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        sendMessage("播放进度回调, progress：" + progress + ";序列号:" + utteranceId);
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        sendMessage("播放结束回调, 序列号:" + utteranceId);
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        sendMessage("错误发生：" + error.description + "，错误编码：" + error.code + "，序列号:" + utteranceId, true);
    }

    private void sendMessage(String message) {
        sendMessage(message, false);
    }

    /**
     * Protected so subclasses can redirect the text; the one-argument form always passes false.
     */
    protected void sendMessage(String message, boolean isError) {
        if (isError) {
            Log.e(TAG, message);
        } else {
            Log.i(TAG, message);
        }
    }
}
