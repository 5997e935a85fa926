package com.zenrivan.guniaoteacher.Listeningspeak.baidutts;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.zenrivan.guniaoteacher.Listeningspeak.BaiduSpeakerChat;
import com.zenrivan.guniaoteacher.Listeningspeak.baidutts.listener.MessageListener;

/**
 * UI消息监听器
 *
 */
public class UserReadingUIMessageListener extends MessageListener {
    
    private static final String TAG = "MessageListener";
    private Handler mainHandler;
    
    public UserReadingUIMessageListener(Handler mainHandler) {
        super();
        this.mainHandler = mainHandler;
        System.out.println("***********100000000 speak speak");
    }
    
    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        Message msg = mainHandler.obtainMessage();
        System.out.println("播放进度88888888888888888888....."+ "progress: " + progress + " utteranceId:" + utteranceId + "  msg.arg2:" + msg.arg2);
        // Posted as what UI_CHANGE_INPUT_TEXT_SELECTION with progress in arg1, arg2 0 and the
        // utterance id in obj. mainHandler must be non-null here and in the finish and error
        // callbacks.
        mainHandler.sendMessage(mainHandler.obtainMessage(BaiduSpeakerChat.UI_CHANGE_INPUT_TEXT_SELECTION, progress, 0, utteranceId));
    }
    
    /**
     * 也可以只在UI中显示回调
     * @param message 需要显示的文字
     * @param isError 是否是错误信息, true表示错误信息输出到error, 其他用info
     */
    protected void sendMessage(String message, boolean isError, int what) {
        // Logs via the parent's version; posting is skipped when no handler was given.
        super.sendMessage(message, isError);
        if (null != mainHandler) {
            Message msg = Message.obtain();
            msg.what = what;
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
        Message msg = mainHandler.obtainMessage();
        // UI_CHANGE_onSpeechFinish marks a finished utterance; the handler gets only the utterance
        // id, and unlike ReadingUiMessageListener nothing here switches recognition on.
        msg.what = BaiduSpeakerChat.UI_CHANGE_onSpeechFinish;
        msg.obj = utteranceId;
        mainHandler.sendMessage(msg);
    }
    
    @Override
    public void onError(String utteranceId, SpeechError error) {
        Message msg = mainHandler.obtainMessage();
        // UI_CHANGE_onSpeechError marks an error; only the utterance id is sent, so the
        // SpeechError code and description are dropped.
        msg.what = BaiduSpeakerChat.UI_CHANGE_onSpeechError;
        msg.obj = utteranceId;
        mainHandler.sendMessage(msg);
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
        // Only logcat output; start and synthesis-finish texts do not reach the handler.
        if (isError) {
            Log.e(TAG, message);
        } else {
            Log.i(TAG, message);
        }
    }

}
