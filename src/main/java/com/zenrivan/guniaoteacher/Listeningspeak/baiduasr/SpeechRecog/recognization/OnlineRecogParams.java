/*
 * Parameter holder for online recognition that adds nothing beyond the Context kept by
 * CommonRecogParams.
 */
package com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.recognization;

import android.content.Context;

/**
 * 在线识别的参数
 */
public class OnlineRecogParams extends CommonRecogParams {

    public OnlineRecogParams(Context context) {
        super(context);
    }
}
