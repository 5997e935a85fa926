/*
 * Bridges speech-synthesis callbacks to the app: playback progress is posted to the main Handler,
 * and lifecycle events and errors are written to logcat through the two-argument sendMessage,
 * which is overridden here to log only. When playback finishes, control passes to
 * ChatController.changeToRecogering().
 */
package com.zenrivan.guniaoteacher.Listeningspeak.baidutts;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.zenrivan.guniaoteacher.Listeningspeak.BaiduSpeakerChat;
import com.zenrivan.guniaoteacher.Listeningspeak.ChatController;
import com.zenrivan.guniaoteacher.Listeningspeak.baidutts.listener.MessageListener;

/**
 * UI消息监听器
 * 
 */
public class ReadingUiMessageListener extends MessageListener {

    private static final String TAG = "MessageListener";
    /**
     * Used without a null check in onSpeechProgressChanged, so it must be non-null there; the
     * three-argument sendMessage checks it.
     */
    private Handler mainHandler;
    
    public ReadingUiMessageListener(Handler mainHandler) {
        super();
        this.mainHandler = mainHandler;
    }
    
    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        // Progress goes to the handler as what UI_CHANGE_INPUT_TEXT_SELECTION, with progress in
        // arg1 and the utterance id in obj; arg2 is always 0.
        mainHandler.sendMessage(mainHandler.obtainMessage(BaiduSpeakerChat.UI_CHANGE_INPUT_TEXT_SELECTION, progress, 0, utteranceId));
    }
    
    /**
     * 也可以只在UI中显示回调
     * @param message 需要显示的文字
     * @param isError 是否是错误信息, true表示错误信息输出到error, 其他用info
     */
    protected void sendMessage(String message, boolean isError, int what) {
        // Calls the parent's two-argument version, not the logging override below, and then posts
        // to the handler.
        super.sendMessage(message, isError);
        if (null != mainHandler) {
            Message msg = Message.obtain();
            msg.what = what;
            // A newline is appended so the posted text ends with a line break.
            msg.obj = message + "\n";
            mainHandler.sendMessage(msg);
        }
    }
    
    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
        
    }
    
    @Override
    public void onSynthesizeStart(String utteranceId) {
        sendMessage("准备开始合成,序列号:" + utteranceId);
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
    public void onSpeechFinish(String utteranceId) {
        // Only the bare utterance id is logged, at info level, before the state change.
        sendMessage(utteranceId);
        // Each finished utterance hands the chat over to this step, after the log line above.
        ChatController.changeToRecogering();
    }
    
    @Override
    public void onError(String utteranceId, SpeechError error) {
        // The description, code and utterance id are joined into one line and logged at error
        // level.
        sendErrorMessage("错误发生：" + error.description + "，错误编码："
                + error.code + "，序列号:" + utteranceId);
    }

    private void sendErrorMessage(String message) {
        sendMessage(message, true);
    }

    private void sendMessage(String message) {
        sendMessage(message, false);
    }
    
    /**
     * 可以直接在logcat中显示process信息 或者在SpeechSynthesizerListener直接处理对应的回调
     * @param message 需要显示的文字
     * @param isError 是否是错误信息, true表示错误信息输出到error, 其他用info
     */
    @Override
    protected void sendMessage(String message, boolean isError) {
        // This override writes only to logcat, so no text sent through this path reaches
        // mainHandler.
        if (isError) {
            Log.e(TAG, message);
        } else {
            Log.i(TAG, message);
        }
    }

}
