/*
 * Routes speech-recognition callbacks for voice chat. The top recognized sentence goes to
 * ChatController, volume levels go to the Handler, and the end of a session clears
 * BaiduListenRecoger.isListening.
 */
package com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog;

import android.os.Handler;

import com.zenrivan.guniaoteacher.Listeningspeak.BaiduListenRecoger;
import com.zenrivan.guniaoteacher.Listeningspeak.ChatController;
import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.recognization.StatusRecogListener;

/**
 * 语音对话的识别回调：听到的一句话交给 ChatController 去聊天
 */
public class MessageStatusRecogListener extends StatusRecogListener {
    private Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAsrFinalResult(String[] results) {
        // An empty result array still produces a chat call, with an empty string.
        ChatController.getInstance().chat(results.length > 0 ? results[0] : "");
    }

    @Override
    public void onAsrVolume(double volume) {
        // The handler may be null, in which case volume updates are dropped.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(STATUS_VOLUME, volume));
        }
    }

    /**
     * 一次识别结束后放开监听标志，ChatMonitorThead 会重新开始识别
     */
    @Override
    public void onAsrExit() {
        BaiduListenRecoger.isListening = false;
    }
}
