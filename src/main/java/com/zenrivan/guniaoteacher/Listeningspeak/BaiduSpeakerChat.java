/*
 * Speaks text through a singleton wrapper around a non-blocking speech synthesizer. The wrapper is
 * created lazily by getInstance, and its constructor reads StartActivity.context, so that must be
 * set first. initialTts builds the engine from getParams plus its own overrides, and wires
 * listener messages to mainHandler and then to handle. Each speak method first replaces the engine
 * parameters with its own voice set and sets the stereo volume. Except for speakNoVoice, it then
 * calls MainActivity.live2DMgr.speakNormal() and returns the code from synthesizer.speak.
 * speakDelay routes text through mHandlerSpeak so that speakEmotionGirl runs later on that
 * handler's thread.
 */
package com.zenrivan.guniaoteacher.Listeningspeak;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.zenrivan.guniaoteacher.Listeningspeak.baidutts.ReadingUiMessageListener;
import com.zenrivan.guniaoteacher.androidapp.MainActivity;
import com.zenrivan.guniaoteacher.androidapp.StartActivity;
import com.zenrivan.guniaoteacher.third.baidu.control.InitConfig;
import com.zenrivan.guniaoteacher.third.baidu.control.MySyntherizer;
import com.zenrivan.guniaoteacher.third.baidu.control.NonBlockSyntherizer;
import com.zenrivan.guniaoteacher.third.baidu.util.OfflineResource;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BaiduSpeakerChat {
    /**
     * Shared instance; it is assigned both by getInstance and by initialTts, so any construction
     * makes the newest object the singleton.
     */
    private static BaiduSpeakerChat speaker;
    private Context context;
    protected String appId = "YOUR_APP_ID";
    protected String appKey = "YOUR_APP_KEY";
    protected String secretKey = "YOUR_SECRET_KEY";
    protected TtsMode ttsMode = TtsMode.MIX;
    protected String offlineVoice = "M";
    /**
     * Message.what codes; of these, handle acts only on UI_CHANGE_INPUT_TEXT_SELECTION.
     */
    public static final int UI_CHANGE_INPUT_TEXT_SELECTION = 1;
    public static final int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;
    public static final int INIT_SUCCESS = 100;
    public static final int UI_CHANGE_onSpeechError = 1002;
    public static final int UI_CHANGE_onSpeechFinish = 1001;
    protected Handler mainHandler;
    protected MySyntherizer synthesizer;
    private String[] words;
    /**
     * A no-argument Handler binds to the Looper of the thread that runs the constructor, usually
     * the thread that first calls getInstance. Messages must carry a non-null obj, since its
     * toString result is what gets spoken.
     */
    public Handler mHandlerSpeak = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaiduSpeakerChat.getInstance().speakEmotionGirl(msg.obj.toString());
        }
    };

    public BaiduSpeakerChat(){

        // Field initializers such as mHandlerSpeak run before this body, so both handlers exist
        // once the engine is built.
        initialTts(StartActivity.context);
    }
    public void setWords(String[] words){
        this.words = words;
    }
    public static BaiduSpeakerChat getInstance(){
        if(speaker == null){
            speaker = new BaiduSpeakerChat();
        }
        return speaker;
    }

    /**
     * Waits delayMillis milliseconds, then re-posts the text through mHandlerSpeak, so the speech
     * runs on that handler's thread. For example, speakDelay(s, 50) speaks s about 50 ms later.
     */
    public void speakDelay(String str,long delayMillis){
        Handler handler = getInstance().mHandlerSpeak;

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // This second hop queues the text as a message, so speakEmotionGirl runs from
                // mHandlerSpeak.handleMessage rather than inside the delayed Runnable.
                Message msg = new Message();
                msg.obj = str;
                BaiduSpeakerChat.getInstance().mHandlerSpeak.sendMessage(msg);
            }
        }, delayMillis);
    }
    public MySyntherizer getSynthesizer(){
        return this.synthesizer;
    }
    public static void init(Context context){
        if(BaiduSpeakerChat.getInstance() != null){
            return;
        }
            BaiduSpeakerChat speaker = new BaiduSpeakerChat();
            speaker.context = context;

    }
    protected void initialTts(Context context) {
        // context must be stored before getParams, because createOfflineResource builds the
        // OfflineResource from this.context.
        this.context = context;
        // 设置初始化参数
        // 此处可以改为 含有您业务逻辑的SpeechSynthesizerListener的实现类
        this.mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                BaiduSpeakerChat.this.handle(msg);
            }
        };

        // The listener posts engine events to mainHandler, which forwards each one to handle.
        ReadingUiMessageListener listener = new ReadingUiMessageListener(mainHandler);

        Map<String,String> params = getParams();
        // These puts overwrite the defaults from getParams. For example, volume goes from 9 to 15,
        // pitch from 5 to 9 and speaker from 0 to 4, while speed stays 5. The mix mode and model
        // file entries are kept as they are.
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        params.put(SpeechSynthesizer.PARAM_VOLUME, "15");
        params.put(SpeechSynthesizer.PARAM_PITCH, "9");
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "4");
        InitConfig initConfig = new InitConfig(appId, appKey, secretKey, ttsMode, params, listener);
        synthesizer = new NonBlockSyntherizer(context,initConfig,mainHandler);
        speaker = this;
    }
    /**
     * Only what == 1 is handled, and it passes arg1 on as progress; finish, error and init codes
     * arriving here are ignored.
     */
    protected void handle(Message msg) {
        if (msg.what == UI_CHANGE_INPUT_TEXT_SELECTION) {
            showPlayPgrogress(msg.arg1);
        }
    }
    protected Map<String,String> getParams(){
        Map<String,String> params = new HashMap<String,String>();

        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // createOfflineResource returns null when an IOException occurs; the model files are then
        // left out and the engine reports the failed init instead of construction throwing.
        OfflineResource resource  = createOfflineResource(offlineVoice);
        if (resource != null) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, resource.getTextFilename());
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, resource.getModelFilename());
        }

        return params;
    }
    /**
     * On IOException the stack trace is printed and null is returned.
     */
    protected OfflineResource createOfflineResource(String voiceType){
        OfflineResource offlineResource = null;
        try {
            offlineResource = new OfflineResource(this.context,voiceType);
        }catch (IOException e){
            e.printStackTrace();
        }
        return offlineResource;
    }
    private void showPlayPgrogress(int progress){

    }
    /**
     * Builds a fresh map each call, so nothing from an earlier speak call's settings carries over.
     * This one uses speaker 0 and pitch 7, and restores full stereo volume in case speakNoVoice
     * muted it. The result of MainActivity.getInstance() is discarded; speak's return code goes
     * back to the caller.
     */
    public int speakNormalGirl(String text){
        System.out.println("****speak");
        Map<String,String> params = new HashMap<String,String>();
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        params.put(SpeechSynthesizer.PARAM_VOLUME, "15");
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        params.put(SpeechSynthesizer.PARAM_PITCH, "7");
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        synthesizer.setParams(params);
        //设置音量
        synthesizer.setStereoVolume(1f,1f);
        MainActivity.getInstance();
        MainActivity.live2DMgr.speakNormal();
        return synthesizer.speak(text);

    }
    /**
     * Same steps as speakNormalGirl, with speaker 2 and pitch 5.
     */
    public int speakNormalBoy(String text){
        Map<String,String> params = new HashMap<String,String>();
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "2");
        params.put(SpeechSynthesizer.PARAM_VOLUME, "15");
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        synthesizer.setParams(params);
        //设置音量
        synthesizer.setStereoVolume(1f,1f);
        MainActivity.getInstance();
        MainActivity.live2DMgr.speakNormal();
        return synthesizer.speak(text);

    }
    /**
     * Differs from speakNormalBoy only in pitch, 7 instead of 5, on the same speaker 2.
     */
    public int speakSpecialBoy(String text){
        Map<String,String> params = new HashMap<String,String>();
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "2");
        params.put(SpeechSynthesizer.PARAM_VOLUME, "15");
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        params.put(SpeechSynthesizer.PARAM_PITCH, "7");
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        synthesizer.setParams(params);
        //设置音量
        synthesizer.setStereoVolume(1f,1f);
        MainActivity.getInstance();
        MainActivity.live2DMgr.speakNormal();
        return synthesizer.speak(text);

    }
    /**
     * Same steps with speaker 3 and pitch 7.
     */
    public int speakEmotionBoy(String text){
        Map<String,String> params = new HashMap<String,String>();
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "3");
        params.put(SpeechSynthesizer.PARAM_VOLUME, "15");
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        params.put(SpeechSynthesizer.PARAM_PITCH, "7");
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        synthesizer.setParams(params);
        //设置音量
        synthesizer.setStereoVolume(1f,1f);
        MainActivity.getInstance();
        MainActivity.live2DMgr.speakNormal();
        return synthesizer.speak(text);

    }
    /**
     * The null check comes after setParams has already dereferenced synthesizer, so a null
     * synthesizer throws before the try. Exceptions inside the try return -1, a failure code.
     */
    public int speakEmotionGirl(String text){
        Map<String,String> params = new HashMap<String,String>();
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        params.put(SpeechSynthesizer.PARAM_VOLUME, "15");
        params.put(SpeechSynthesizer.PARAM_PITCH, "7");

        params.put(SpeechSynthesizer.PARAM_SPEAKER, "4");
        synthesizer.setParams(params);
        try{
            if(synthesizer != null){
                //设置音量
                synthesizer.setStereoVolume(1f,1f);
                // A new ReadingUiMessageListener bound to mainHandler is installed on the
                // underlying engine for each utterance. This map also sets no mix-mode key, unlike
                // the other speak methods.
                ReadingUiMessageListener listener = new ReadingUiMessageListener(mainHandler);
                synthesizer.getMSpeechSynthesizer().setSpeechSynthesizerListener(listener);
                MainActivity.getInstance();
                MainActivity.live2DMgr.speakNormal();
                return synthesizer.speak(text);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;

    }
    /**
     * Mutes both channels and speaks with whatever parameters the previous call left in place,
     * without starting the speakNormal animation. The mute lasts until another speak method sets
     * the volume back to 1f,1f.
     */
    public int speakNoVoice(String text){
        synthesizer.setStereoVolume(0f,0f);
        return synthesizer.speak(text);
    }
    public void release(){
        synthesizer.release();
    }

    /**
     * Static; it stops the synthesizer held by BaiduSpeaker's singleton.
     */
    public static void stop(){
        BaiduSpeaker.getInstance().getSynthesizer().stop();
    }


    long getDuration(){
        return 0;
    }

}
