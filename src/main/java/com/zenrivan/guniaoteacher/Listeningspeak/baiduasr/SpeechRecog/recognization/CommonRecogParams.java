/*
 * Base for recognition parameter holders, keeping a Context for subclasses in a protected field.
 */
package com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.recognization;

import android.content.Context;

/**
 * 识别参数的基类，持有读取参数设置所用的上下文
 */
public class CommonRecogParams {
    protected Context context;

    public CommonRecogParams(Context context) {
        this.context = context;
    }
}
