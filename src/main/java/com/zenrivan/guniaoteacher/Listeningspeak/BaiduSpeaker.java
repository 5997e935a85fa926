/*
 * Speaks text through a synthesizer taken from the BaiduSpeakerChat singleton, so every parameter,
 * volume or listener set here applies to that same object. The voice methods fill a map with a
 * speaker, volume, speed and pitch, call live2DMgr.speakNormal and hand the text to
 * startSpeakingThread. That method splits the text into sentences and speaks them one after
 * another on an AsyncTask. Each sentence waits on a volatile flag that its listener sets to
 * INIT_SUCCESS when speech finishes or fails. The latest task is kept in speakThread, so
 * stopSpeaker can stop the engine and cancel that task.
 */
package com.zenrivan.guniaoteacher.Listeningspeak;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.zenrivan.guniaoteacher.Listeningspeak.baidutts.ReadingUiMessageListener;
import com.zenrivan.guniaoteacher.Listeningspeak.baidutts.UserReadingUIMessageListener;
import com.zenrivan.guniaoteacher.androidapp.StartActivity;
import com.zenrivan.guniaoteacher.third.baidu.control.MySyntherizer;
import com.zenrivan.guniaoteacher.third.baidu.util.OfflineResource;
import com.zenrivan.guniaoteacher.util.TextUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduSpeaker {
    //1 正在播放进度
    //2 缓存完成则展示整个输入框
    // 100已结束
    public final static int UI_CHANGE_INPUT_TEXT_SELECTION = 1;

    public final static int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;
    /**
     * Marks a finished or failed utterance in flag and status, whose waiting value is 0.
     */
    public static final int INIT_SUCCESS = 100;
    protected String appId = "YOUR_APP_ID";

    protected String appKey = "YOUR_APP_KEY";

    protected String secretKey = "YOUR_SECRET_KEY";

    protected TtsMode ttsMode = TtsMode.MIX;

    /**
     * Voice type passed to createOfflineResource when getParams builds the offline model file
     * paths.
     */
    protected String offlineVoice = "M";
    private String[] words;
    private Context context;
    private static BaiduSpeaker instance;
    protected MySyntherizer synthesizer;
    /**
     * Holds the most recently started reading task; each start method overwrites it, and
     * stopSpeaker cancels only this one.
     */
    private AsyncTask speakThread;
    /**
     * Set to 0 before each sentence and to INIT_SUCCESS by its listener; the background loop polls
     * it, which is why it is volatile.
     */
    private volatile int flag=0;
    protected Handler mainHandler;
    /**
     * Same handshake as flag, used by the list-reading task.
     */
    volatile int status=0;

    /**
     * instance is set only after initialTts, so getInstance builds an object on first use and
     * reuses it afterwards.
     */
    public BaiduSpeaker(){
        initialTts(StartActivity.context);  // 初始化TTS引擎
        instance=this;
    }

    public static BaiduSpeaker getInstance(){
        // Builds the speaker from StartActivity.context on first use; later calls return the same
        // object.
        if(instance==null) new BaiduSpeaker();
        return instance;
    }

    public MySyntherizer getSynthesizer(){
        return synthesizer;
    }
    public static void init(Context context){
        if(getInstance()!=null) return;
        BaiduSpeaker baiduSpeaker=new BaiduSpeaker();
        baiduSpeaker.context=context;
    }

    /**
     * 初始化主线程消息处理，并复用BaiduSpeakerChat的合成器
     */
    protected void initialTts( Context context) {
        this.context = context;

        // Handler() with no looper binds to the calling thread's looper, so handle runs on the
        // thread that ran initialTts.
        mainHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                BaiduSpeaker.this.handle(msg);
            }

        };
        // Takes the same synthesizer object, not a copy, so its params, volume and listener are
        // shared with BaiduSpeakerChat.
        synthesizer = BaiduSpeakerChat.getInstance().synthesizer;
    }
    protected void handle(Message msg) {
        // Only progress messages are acted on; other codes are ignored here.
        if (msg.what == UI_CHANGE_INPUT_TEXT_SELECTION) {
            showPlayPgrogress(msg.arg1);
        }
    }
    long getDuration(){
        return 0l;
    }
    private void showPlayPgrogress(int progress) {
    }
    /**
     * Returns a fresh map on each call; the two model-path entries come from an OfflineResource
     * built for offlineVoice with this object's context.
     */
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // 以下参数均为选填
        // 设置在线发声音人： 0 普通女声（默认） 1 普通男声 2 特别男声 3 情感男声 4 情感儿童声
        // 设置合成的音量，0-9 ，默认 5

        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");

        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");

        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // 离线资源文件, 从assets目录中复制到临时目录，需要在initTTs方法前完成
        OfflineResource offlineResource = createOfflineResource(offlineVoice);
        // 声学模型文件路径 (离线引擎使用), 请确认下面两个文件存在
        params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
                offlineResource.getTextFilename());
        params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                offlineResource.getModelFilename());
        return params;
    }

    protected OfflineResource createOfflineResource(String voiceType) {
        OfflineResource offlineResource = null;
        try {
            offlineResource = new OfflineResource(context, voiceType);
        } catch (IOException e) {
            // IO 错误自行处理
            e.printStackTrace();
        }
        // This is null when OfflineResource threw IOException; the error is only printed.
        return offlineResource;
    }

    /**
     * Applies the speaker 0 settings at once, then passes the same map to startSpeakingThread,
     * which reapplies it before every sentence. The utterance id is always "0", and the return
     * value is always 1.
     */
    public int speakNormalGirl(String str,Handler handler) {

        Map<String, String> mParams = new HashMap<>();
        mParams.put(SpeechSynthesizer.PARAM_SPEAKER,"0");
        mParams.put(SpeechSynthesizer.PARAM_VOLUME, "15");
        mParams.put(SpeechSynthesizer.PARAM_SPEED, "5");
        mParams.put(SpeechSynthesizer.PARAM_PITCH, "7");
        mParams.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        synthesizer.setParams(mParams);
        synthesizer.setStereoVolume(1.0f, 1.0f);

        // A null handler falls back to mainHandler, so startSpeakingThread does not receive null
        // from here.
        if(handler==null) handler=mainHandler;
        com.zenrivan.guniaoteacher.androidapp.MainActivity.getInstance().live2DMgr.speakNormal();
        startSpeakingThread(str, "0", mParams,handler);

        return 1;
    }
    /**
     * Same flow as speakNormalGirl, with speaker 1, volume 13 and pitch 5.
     */
    public int speakNormalBoy(String str,Handler handler) {

        Map<String, String> mParams = new HashMap<>();
        mParams.put(SpeechSynthesizer.PARAM_SPEAKER,"1");
        mParams.put(SpeechSynthesizer.PARAM_VOLUME, "13");
        mParams.put(SpeechSynthesizer.PARAM_SPEED, "5");
        mParams.put(SpeechSynthesizer.PARAM_PITCH, "5");
        mParams.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        synthesizer.setParams(mParams);
        synthesizer.setStereoVolume(1.0f, 1.0f);

        if(handler==null) handler=mainHandler;
        com.zenrivan.guniaoteacher.androidapp.MainActivity.getInstance().live2DMgr.speakNormal();
        startSpeakingThread(str, "0", mParams,handler);

        return 1;
    }

    /**
     * Same flow with speaker 2 and speed 4; speakShotWordSpecialBoy uses the same values for one
     * unsplit utterance.
     */
    public int speakSpecialBoy(String str,Handler handler) {
        System.out.println("****speak");
        Map<String, String> mParams = new HashMap<>();

        mParams.put(SpeechSynthesizer.PARAM_SPEAKER,"2");
        mParams.put(SpeechSynthesizer.PARAM_VOLUME, "15");
        mParams.put(SpeechSynthesizer.PARAM_SPEED, "4");
        mParams.put(SpeechSynthesizer.PARAM_PITCH, "7");
        mParams.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        synthesizer.setParams(mParams);
        synthesizer.setStereoVolume(1.0f, 1.0f);

        if(handler==null) handler=mainHandler;
        com.zenrivan.guniaoteacher.androidapp.MainActivity.getInstance().live2DMgr.speakNormal();
        startSpeakingThread(str, "0", mParams,handler);

        return 1;
    }

    /**
     * Same flow with speaker 3 and the volume and pitch of speakNormalGirl.
     */
    public int speakEmotionBoy(String str,Handler handler) {
        System.out.println("****speak");
        Map<String, String> mParams = new HashMap<>();

        mParams.put(SpeechSynthesizer.PARAM_SPEAKER,"3");
        mParams.put(SpeechSynthesizer.PARAM_VOLUME, "15");
        mParams.put(SpeechSynthesizer.PARAM_SPEED, "5");
        mParams.put(SpeechSynthesizer.PARAM_PITCH, "7");
        mParams.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        synthesizer.setParams(mParams);
        synthesizer.setStereoVolume(1.0f, 1.0f);

        if(handler==null) handler=mainHandler;
        com.zenrivan.guniaoteacher.androidapp.MainActivity.getInstance().live2DMgr.speakNormal();
        startSpeakingThread(str, "0", mParams,handler);
        return 1;
    }
    /**
     * Speaker 4; this map omits the mix-mode entry that the other voice methods set.
     */
    public int speakEmotionGirl(String str,Handler handler) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put(SpeechSynthesizer.PARAM_SPEED, "5");
        mParams.put(SpeechSynthesizer.PARAM_VOLUME, "15");
        mParams.put(SpeechSynthesizer.PARAM_PITCH, "7");
        mParams.put(SpeechSynthesizer.PARAM_SPEAKER,"4");

        synthesizer.setParams(mParams);
        synthesizer.setStereoVolume(1.0f, 1.0f);

        if(handler==null) handler=mainHandler;
        com.zenrivan.guniaoteacher.androidapp.MainActivity.getInstance().live2DMgr.speakNormal();
        startSpeakingThread(str,"0",mParams,handler);
        return 1;
    }

    public void release() {
        // Releases the synthesizer shared with BaiduSpeakerChat, so that object is affected as
        // well.
        synthesizer.release();
    }

    public void stopSpeaker() {
        // Stops the singleton's synthesizer, which is the shared object. It then cancels with
        // interrupt, so a task sleeping in its poll loop wakes with InterruptedException.
        BaiduSpeaker.getInstance().getSynthesizer().stop();
        if(speakThread!=null&&speakThread.getStatus()==AsyncTask.Status.RUNNING) speakThread.cancel(true);
    }

    public void startSpeakingThread(final String playText, final String utteranceId,final Map<String, String> speechPparams, final Handler callbackHandler) {
        // With no callback handler, nothing is spoken and no task is started.
        if(callbackHandler==null) return;
        // Pieces are spoken in order and blank ones are skipped, so if every piece is blank the
        // task ends without speaking.
        final String[] words = TextUtil.splitSentence(playText);

        // execute() with no arguments uses AsyncTask's default serial executor, so a new task
        // waits until an earlier one that is still polling has finished.
        speakThread = new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] objects) {

                for (int i = 0; i < words.length; i++) {
                    // 每一个片段开始之前锁
                    // 设置一个标识符，在onSpeechFinish回调
                    if(words[i].trim().equals("")) continue;
                    // Locks on the task object itself, so it does not exclude other tasks or other
                    // methods that use the synthesizer.
                    synchronized (this) {
                        // Without this reset, flag would still hold INIT_SUCCESS from the previous
                        // sentence, and the wait below would end after one sleep.
                        flag=0;
                        // 缓冲期间也可以打断
                        if (this.isCancelled()) {
                            return null;
                        }
                        // A new listener is made for each sentence; finish and error both release
                        // the wait, so a failed sentence is skipped, not retried.
                        ReadingUiMessageListener readingUiMessageListener = new ReadingUiMessageListener(callbackHandler) {
                            @Override
                            public void onSpeechFinish(String utteranceId) {
                               flag=INIT_SUCCESS;
                            }

                            @Override
                            public void onError(String utteranceId, SpeechError error) {
                                super.onError(utteranceId, error);
                                flag=INIT_SUCCESS;
                            }
                        };
                        if(speechPparams!=null)
                            synthesizer.setParams(speechPparams);
                        synthesizer.getMSpeechSynthesizer().setSpeechSynthesizerListener(readingUiMessageListener);
                        // Every sentence uses the same utteranceId, so callbacks cannot tell the
                        // pieces apart by id.
                        synthesizer.speak(words[i],utteranceId);

                        // Polls every 100 ms until the sentence finishes or fails; stopSpeaker's
                        // cancel interrupts the wait and ends the task.
                        do {
                            try {
                                Thread.sleep(100);//阻塞，直至播放完成
                            } catch (InterruptedException e) {
                                return null;
                            }
                        } while (flag==0);
                    }
                }
                return null;
            }

        }.execute();
    }
    /**
     * Speaks the whole text as one utterance and posts message UI_CHANGE_onSpeechFinish with the
     * utterance id to callbackHandler when it finishes; the task itself does not wait for
     * completion.
     */
    public void startUserReadingThread(final String playText, final String utteranceId,final Map<String, String> speechPparams, final Handler callbackHandler) {
        if(callbackHandler==null) return;

        speakThread = new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] objects) {

                // 缓冲期间也可以打断
                synchronized (this) {
                    // Checked once; a later cancel only interrupts the one-second sleep, which is
                    // caught and printed.
                    if (this.isCancelled()) {
                        return null;
                    }
                    UserReadingUIMessageListener userReadingUIMessageListener=new UserReadingUIMessageListener(callbackHandler){
                        @Override
                        public void onSpeechFinish(String utteranceId) {
                            // The message is obtained from mainHandler, but sendMessage sets its
                            // target to callbackHandler, which is where it is delivered.
                            Message msg = mainHandler.obtainMessage();
                            msg.what = BaiduSpeakerChat.UI_CHANGE_onSpeechFinish;
                            msg.obj=utteranceId;
                            callbackHandler.sendMessage(msg);
                        }
                    };
                    if(speechPparams!=null)
                    synthesizer.setParams(speechPparams);
                    synthesizer.getMSpeechSynthesizer().setSpeechSynthesizerListener(userReadingUIMessageListener);
                    synthesizer.speak(playText,utteranceId);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

        }.execute();
    }
    /**
     * Speaks each list item with its index as the utterance id, for example "0", "1", and so on,
     * posting UI_CHANGE_onSpeechFinish with that id after each one.
     */
    public void startUserReadingThread(final List<String> textList, final Map<String, String> speechPparams, final Handler mainHandler) {
        // The parameter shadows the mainHandler field, so every message below goes to the caller's
        // handler.
        if(mainHandler==null) return;

        speakThread = new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] objects) {
                for(int i =0;i<textList.size();i++) {
                    String text = textList.get(i);
                    String utteranceId = ""+i;
                    synchronized (this) {
                        // After stopSpeaker's cancel, the next item returns here before speaking,
                        // so an interrupted list ends at the item that was playing.
                        if (this.isCancelled()) {
                            return null;
                        }
                        UserReadingUIMessageListener userReadingUIMessageListener = new UserReadingUIMessageListener(mainHandler) {
                            @Override
                            public void onSpeechFinish(String utteranceId) {
                                // Set before posting, so the wait loop can move on whether or not
                                // the handler has processed the message.
                                status = INIT_SUCCESS;
                                Message msg = mainHandler.obtainMessage();
                                msg.what = BaiduSpeakerChat.UI_CHANGE_onSpeechFinish;
                                msg.obj = utteranceId;
                                mainHandler.sendMessage(msg);
                            }

                            @Override
                            public void onError(String utteranceId, SpeechError error) {
                                super.onError(utteranceId, error);
                                status = INIT_SUCCESS;
                            }
                        };
                        if (speechPparams != null)
                            synthesizer.setParams(speechPparams);
                        synthesizer.getMSpeechSynthesizer().setSpeechSynthesizerListener(userReadingUIMessageListener);
                        com.zenrivan.guniaoteacher.androidapp.MainActivity.getInstance().live2DMgr.speakNormal();
                        synthesizer.speak(text, utteranceId);
                        try {
                            // Polls every 500 ms until the item finishes or fails; an interrupt
                            // ends the wait for this item and moves on to the next.
                            do {
                                Thread.sleep(500);//阻塞，直至播放完成
                            }
                            while (status!=INIT_SUCCESS);
                            // Reset only after a normal finish; an interrupt skips this line and
                            // leaves status as it was.
                            status=0;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

        }.execute();
    }

    /*
     * @Description: 每次播放一小句话
     * @param str 一小句话
     * @param map 参数
     * @param myListener 回调
    */
    public void speakShotWord(String str, Map<String, String> map, SpeechSynthesizerListener myListener){

        if(synthesizer==null) return ;

        // A null map keeps the synthesizer's current parameters.
        if(map!=null)
            synthesizer.setParams(map);

        // A null listener clears any listener on the underlying engine, so an earlier reading
        // listener stops receiving callbacks.
        if(myListener!=null)
        synthesizer.getMSpeechSynthesizer().setSpeechSynthesizerListener(myListener);
        else{
            if(synthesizer.getMSpeechSynthesizer()!=null)
                synthesizer.getMSpeechSynthesizer().setSpeechSynthesizerListener(null);
        }

        com.zenrivan.guniaoteacher.androidapp.MainActivity.getInstance().live2DMgr.speakNormal();

        try{
            System.out.println("************* MattsActivity speak "+str);
            // Speaks without an utterance id and returns at once; exceptions from speak are
            // printed, not thrown.
            synthesizer.speak(str);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public int speakShotWordSpecialBoy(String str, Handler handler,boolean needWakeWord) {

        Map<String, String> mParams = new HashMap<>();
        mParams.put(SpeechSynthesizer.PARAM_SPEAKER,"2");
        mParams.put(SpeechSynthesizer.PARAM_VOLUME, "15");
        mParams.put(SpeechSynthesizer.PARAM_SPEED, "4");
        mParams.put(SpeechSynthesizer.PARAM_PITCH, "7");
        mParams.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        synthesizer.setParams(mParams);
        // With needWakeWord false, both channels are set to zero, so the text is synthesized at
        // zero volume.
        if(needWakeWord)
            synthesizer.setStereoVolume(1.0f, 1.0f);
        else
            synthesizer.setStereoVolume(0.0f, 0.0f);

        if(handler==null) handler=mainHandler;
        if(mParams!=null)
            synthesizer.setParams(mParams);

        // Its finish sets the same flag field that the sentence loop in startSpeakingThread polls.
        ReadingUiMessageListener uiMessageListener =new ReadingUiMessageListener(handler) {
            @Override
            public void onSpeechFinish(String utteranceId) {
                flag = INIT_SUCCESS;
            }
        };

        if(uiMessageListener!=null)
            synthesizer.getMSpeechSynthesizer().setSpeechSynthesizerListener(uiMessageListener);

        com.zenrivan.guniaoteacher.androidapp.MainActivity.getInstance().live2DMgr.speakNormal();
        synthesizer.speak(str);
        // Returns 1 at once, without waiting for speech to finish.
        return 1;
    }
}
