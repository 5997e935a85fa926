/*
 * Runs one speech-recognition session at a time for voice chat. The first construction records the
 * shared instance and builds a recognizer. Each start tears that recognizer down, rebuilds it
 * through initRecog and starts it with a fixed parameter map. The static isListening flag is
 * checked and set under a class lock in start, and it blocks further starts until stop or cancel
 * clears it. The static stopListenRecoer flag blocks starts outright.
 */
package com.zenrivan.guniaoteacher.Listeningspeak;

import android.content.Context;

import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.MessageStatusRecogListener;
import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.control.MyRecognizer;
import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.recognization.inputstream.InFileStream;
import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.recognization.offline.OfflineRecogParams;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaiduListenRecoger {
    public volatile MyRecognizer myRecognizer;

    private Context context;
    private static BaiduListenRecoger instance;
    public   static  boolean stopListenRecoer=false;
    public volatile static boolean isListening=false;
    public BaiduListenRecoger (final Context context){
        // This runs before the instance check, so a second construction, which returns without
        // initializing, still holds the recognizer from MyRecognizer.getInstance.
        myRecognizer = MyRecognizer.getInstance();
        if(instance!=null) return;
        this.context=context;
        InFileStream.setContext(context);
        initRecog();
        instance=this;
    }

    public static BaiduListenRecoger getInstance(){
        return instance;
    }
    protected void initRecog() {
        System.out.println("**************** myRecognizer "+myRecognizer);
        MessageStatusRecogListener listener = new MessageStatusRecogListener(null);
        // A recognizer left from the constructor or an earlier call is stopped and released before
        // a new one is built with this listener.
        if(myRecognizer!=null){
            myRecognizer.stop();
            myRecognizer.release();
            myRecognizer=null;
            System.out.println("**************** releases "+myRecognizer);
        }
        myRecognizer = new MyRecognizer(context, listener);

        if (enableOffline) {
            myRecognizer.loadOfflineEngine(OfflineRecogParams.fetchOfflineParams());
        }
    }

    private boolean enableOffline = false;
    private boolean logTime = true;

    public synchronized void start() {
        //语音对话状态
        if(!ChatController.isChatStatus()) return;
        //正在朗读状态不识别
        if(!ChatController.getSpeakingOrRecogering().equals(ChatController.recoge)) return;
        synchronized (BaiduListenRecoger.class){
            // Both checks and the set share one class-wide lock, so two concurrent starts cannot
            // both pass.
            if(stopListenRecoer) return;
            if(isListening) return;
            isListening=true;
        }

        myRecognizer.release();
        initRecog();

        Map<String,Object> params=new LinkedHashMap<>();

        if (enableOffline) {
            params.put("decoder", 2);
        }
        // The map goes to MyRecognizer.start as built; the decoder entry is present only when
        // enableOffline is set.
        params.put("accept-audio-volume", false);
        //enable nlu识别
        params.put("nlu" , "enable");
        //VAD超时检测，0 为长语音
        params.put("vad.endpoint-timeout",0);
        //语音识别为 中国话
        params.put("pid",19361);

        myRecognizer.start(params);

    }
    public void stop() {
        // Clearing this flag is what lets the next start call get through.
        isListening=false;
        if(myRecognizer!=null){
            myRecognizer.stop();
        }
    }

    public void cancel() {
        isListening=false;
        if(myRecognizer!=null) {
            myRecognizer.cancel();
            myRecognizer.release();
        }
    }

    public void onDestroy() {
        myRecognizer.release();
    }
}
