/*
 * Plays one background track at a time through a single shared MediaPlayer. Each play call stops
 * and releases the previous player, then creates a new one from the bundled default or a file
 * path. The paused flag ties pause and resume, so resume restarts only music this class paused,
 * and stop clears both.
 */
package com.zenrivan.guniaoteacher.Player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.zenrivan.guniaoteacher.R;

import java.io.File;

/**
 * 背景音乐，全应用一个。getInstance 可在 Activity 构造时调用，
 * 所以这里只记下 context，播放时才使用。
 */
public class BackgroundMusicPlayer {
    private static final String TAG = "BackgroundMusicPlayer";
    private static BackgroundMusicPlayer instance;

    private Context context;
    private MediaPlayer mediaPlayer;
    private boolean paused = false;

    public static synchronized BackgroundMusicPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundMusicPlayer();
        }
        // The context is replaced on every call, so later playback uses the most recent caller's
        // context.
        instance.context = context;
        return instance;
    }

    /**
     * 播放 path 指定的音乐文件，path 为 null 时播放默认的背景音乐
     */
    public void playBackgroundMusic(boolean isLoop, String path) {
        // Without this, the old player would keep playing and never be released.
        stopBackgroundMusic();
        if (path == null) {
            mediaPlayer = MediaPlayer.create(context, R.raw.background_music);
        } else {
            mediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File(path)));
        }
        // MediaPlayer.create 失败时返回 null
        if (mediaPlayer == null) {
            Log.e(TAG, "背景音乐无法播放：" + (path == null ? "background_music" : path));
            return;
        }
        mediaPlayer.setLooping(isLoop);
        mediaPlayer.start();
    }

    public void pauseBackgroundMusic() {
        // Pausing music that is not playing leaves paused false, so a later resume does nothing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    /** 继续播放被 pause 暂停的音乐 */
    public void resumeBackgroundMusic() {
        if (mediaPlayer != null && paused) {
            mediaPlayer.start();
            paused = false;
        }
    }

    public void stopBackgroundMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        paused = false;
    }
}
