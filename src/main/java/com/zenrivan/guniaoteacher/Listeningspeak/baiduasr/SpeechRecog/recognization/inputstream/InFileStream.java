/*
 * Holds one process-wide Context in a static field; each setContext call replaces the previous
 * one.
 */
package com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.recognization.inputstream;

import android.content.Context;

/**
 * 识别所用音频输入的上下文，由识别页面在创建时设置
 */
public class InFileStream {
    private static Context context;

    public static void setContext(Context context) {
        InFileStream.context = context;
    }
}
