package com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.recognization;

/**
 * 识别过程发给页面 Handler 的消息编号
 */
public interface IStatus {
    /** 识别出一句话，msg.obj 为文本 */
    int STATUS_FINISHED = 6;
    /** 本次识别结束（有结果或出错） */
    int STATUS_STOPPED = 10;
    /** 音量变化，msg.obj 为 Double，0-50 */
    int STATUS_VOLUME = 99;
}
