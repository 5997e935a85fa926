/*
 * Constructing one binds the given Activity's hardware volume keys to the media stream.
 */
package com.zenrivan.guniaoteacher.Player;

import android.app.Activity;
import android.media.AudioManager;

/**
 * 游戏页面的声音：让音量键调节媒体音量（音效和背景音乐）
 */
public class ComnonPlayer {
    public ComnonPlayer(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
