/*
 * Loads seven short sound effects into one SoundPool and plays them by name. init must run before
 * getInstance is used, because it builds the pool and loads each clip before publishing this
 * object. Until then getInstance returns null.
 */
package com.zenrivan.guniaoteacher.Player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.zenrivan.guniaoteacher.R;

/**
 * 短音效。启动时 new Player().init(context) 加载一次，之后用 getInstance() 播放。
 */
public class Player {
    private static Player instance;

    private SoundPool soundPool;
    private int cuckoo;
    private int award;
    private int correct;
    private int wrong;
    private int send;
    private int timer;
    private int pet;

    public static Player getInstance() {
        return instance;
    }

    public Player init(Context context) {
        // At most four effects sound at once, tagged with game usage and sonification content
        // type.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        // load returns a sound id at once while decoding continues in the background, so a play
        // right after init may be silent.
        cuckoo = soundPool.load(context, R.raw.cuckoo, 1);
        award = soundPool.load(context, R.raw.award, 1);
        correct = soundPool.load(context, R.raw.correct, 1);
        wrong = soundPool.load(context, R.raw.wrong, 1);
        send = soundPool.load(context, R.raw.send, 1);
        timer = soundPool.load(context, R.raw.timer, 1);
        pet = soundPool.load(context, R.raw.pet_speak, 1);
        instance = this;
        return this;
    }

    private void play(int soundId) {
        // Full volume on both channels, priority 1, no loop and normal rate.
        soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    }

    /** 狗狗叫 */
    public void petSpeak() {
        play(pet);
    }

    /** 布谷鸟叫，启动时 */
    public void sound_buguniaoPlay() {
        play(cuckoo);
    }

    /** 获得金币 */
    public void sound_awardPlay() {
        play(award);
    }

    public void sound_correctPlay() {
        play(correct);
    }

    public void sound_wrongPlay() {
        play(wrong);
    }

    /** 给狗狗送金币 */
    public void sound_sendPlay() {
        play(send);
    }

    /** 倒计时滴答 */
    public void sound_timerPlay() {
        play(timer);
    }
}
