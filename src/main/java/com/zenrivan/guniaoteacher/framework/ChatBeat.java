/*
 * Keeps one self-reposting Runnable on a main-thread Handler that compares the quiet time with the
 * current interval. If the quiet time is too short, it reposts for the remainder. Otherwise it
 * pings chat (only in chat status), resets the timer and reposts. startNormalPing begins the
 * cycle, and setDeafultCheckSpeakIntervalTime is the reset path.
 */
package com.zenrivan.guniaoteacher.framework;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zenrivan.guniaoteacher.Listeningspeak.ChatController;

/**
 * 聊天心跳：语音对话状态下，孩子安静了一段时间，就向聊天发一次 "-1"，让老师主动说话。
 * 每次心跳后间隔加倍（最长 MAX_CHECK_SPEAK_INTERVAL_TIME），孩子真正说话时恢复默认间隔并重新计时。
 */
public class ChatBeat {
    private static final long DEFAULT_CHECK_SPEAK_INTERVAL_TIME = 60 * 1000;
    private static final long MAX_CHECK_SPEAK_INTERVAL_TIME = 8 * DEFAULT_CHECK_SPEAK_INTERVAL_TIME;
    private static final String PING = "-1";
    private static ChatBeat instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile long checkSpeakIntervalTime = DEFAULT_CHECK_SPEAK_INTERVAL_TIME;
    /**
     * uptimeMillis is the clock that Handler delays use, so the two stay comparable; it pauses
     * during deep sleep.
     */
    private volatile long lastSpeakTime = SystemClock.uptimeMillis();
    private boolean started = false;

    private final Runnable ping = new Runnable() {
        @Override
        public void run() {
            long quiet = SystemClock.uptimeMillis() - lastSpeakTime;
            if (quiet < checkSpeakIntervalTime) {
                // For example, with a 60 s interval and 45 s of quiet, the check reruns 15 s later
                // instead of pinging.
                handler.postDelayed(this, checkSpeakIntervalTime - quiet);
                return;
            }
            if (ChatController.isChatStatus()) {
                ChatController.getInstance().chat(PING);
                // Intervals grow 60, 120, 240, then 480 s, and stay at 480 s.
                checkSpeakIntervalTime = Math.min(checkSpeakIntervalTime * 2, MAX_CHECK_SPEAK_INTERVAL_TIME);
            }
            // Reset even outside chat status, so checks keep their spacing while the interval
            // stays the same.
            lastSpeakTime = SystemClock.uptimeMillis();
            handler.postDelayed(this, checkSpeakIntervalTime);
        }
    };

    public static synchronized ChatBeat getInstance() {
        if (instance == null) {
            instance = new ChatBeat();
        }
        return instance;
    }

    /**
     * 开始心跳，重复调用只保留一个
     */
    public synchronized void startNormalPing() {
        if (started) {
            return;
        }
        started = true;
        lastSpeakTime = SystemClock.uptimeMillis();
        handler.postDelayed(ping, checkSpeakIntervalTime);
    }

    /**
     * 孩子说了话：恢复默认间隔，从现在重新计时，排着的心跳也挪到一个默认间隔之后
     */
    public synchronized void setDeafultCheckSpeakIntervalTime() {
        checkSpeakIntervalTime = DEFAULT_CHECK_SPEAK_INTERVAL_TIME;
        lastSpeakTime = SystemClock.uptimeMillis();
        if (started) {
            handler.removeCallbacks(ping);
            handler.postDelayed(ping, checkSpeakIntervalTime);
        }
    }
}
