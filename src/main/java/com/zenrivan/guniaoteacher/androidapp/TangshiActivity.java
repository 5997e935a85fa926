/*
 * Runs a poem-reading drill. Poems come from an asset file, and the current poem is split into
 * lines. Text-to-speech reads the lines aloud and highlights the spoken part, and after the last
 * line the recognizer records the learner. Every speech and recognition event reaches handleMsg
 * through one Handler, which appends recognized text, redraws the highlight, opens recording or
 * scores the attempt. A score of 80 or more adds the poem's index to a comma-separated list kept
 * in preferences. That list, loaded into passTaskNoMap, makes nextSubject and preSubject skip
 * passed poems.
 */
package com.zenrivan.guniaoteacher.androidapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.Listeningspeak.BaiduSpeaker;
import com.zenrivan.guniaoteacher.Listeningspeak.BaiduSpeakerChat;
import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.ReadingStatusRecogListener;
import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.control.MyRecognizer;
import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.recognization.CommonRecogParams;
import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.recognization.IStatus;
import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.recognization.OnlineRecogParams;
import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.recognization.StatusRecogListener;
import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.recognization.inputstream.InFileStream;
import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.recognization.offline.OfflineRecogParams;
import com.zenrivan.guniaoteacher.Player.BackgroundMusicPlayer;
import com.zenrivan.guniaoteacher.Player.Player;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.adapter.CustomRefreshListView;
import com.zenrivan.guniaoteacher.adapter.TextViewListAdapter;
import com.zenrivan.guniaoteacher.audiorecoder.AudioRecoderDialog;
import com.zenrivan.guniaoteacher.study.StudyTaskUtil;
import com.zenrivan.guniaoteacher.ui.study.GameOverDiaolog;
import com.zenrivan.guniaoteacher.util.PinyinCompareUtil;
import com.zenrivan.guniaoteacher.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TangshiActivity extends Activity implements IStatus {
    public static final String TAG = "TangshiActivity";

    protected Button btnRead;
    protected Button btnPreSubject;
    protected Button btnNextSubject;

    protected Handler handler;
    /**
     * Button state read by btnRead's click handler: 2 is ready (button shows 开始朗读) and 5 is a
     * reading in progress. initRecog and nextSubject put it back to 2.
     */
    protected int status;
    /**
     * initRecog stops and releases this instance and builds its own, and startRecord replaces it
     * again for every recording.
     */
    protected MyRecognizer myRecognizer = MyRecognizer.getInstance();
    protected CommonRecogParams apiParams;

    /**
     * When true, initRecog and startRecord load the offline engine, and startRecord also adds the
     * decoder parameter.
     */
    protected boolean enableOffline = false; // 测试离线命令词，需要改成true

    /**
     * Recognized text of the current attempt. handleMsg appends to it, and startUserRead and
     * nextSubject clear it, so finishReading scores only the latest attempt.
     */
    protected String strUserSpeakResult = "";
    protected boolean running = false;

    // 逐句朗读
    protected boolean isUserRead = false;

    //新闻句子列表
    protected List<String> newSentenceList = new ArrayList<>();

    private AudioRecoderDialog recoderDialog;

    //逐句读取文字监听
    protected StatusRecogListener listener;

    //描述显示
    protected String descText;

    //任务编号
    protected String studyTaskNO;
    /**
     * Used as a set of passed poem indices, each stored as both key and value. initView builds it
     * from the saved list and finishReading extends it.
     */
    private Map passTaskNoMap= new HashMap<>();

    //记录当前学习的点
    protected int curPoint = 0;

    //记录刷题分数
    private double score;

    /**
     * Pauses the shared background music as soon as the activity object is built, before onCreate
     * runs.
     */
    public TangshiActivity() {
        BackgroundMusicPlayer.getInstance(this).pauseBackgroundMusic();
    }

    protected CommonRecogParams getApiParams() {
        return new OnlineRecogParams(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InFileStream.setContext(this);
        setContentView(R.layout.activity_read);

        // Created before initRecog because the recognition listener is bound to this handler; all
        // events then reach handleMsg on the main thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleMsg(msg);
            }
        };

        initRecog();
        initView();

        // Needs the poem list and the list view that initView has just set up.
        showSubject();
    }

    protected void initView() {
        // The saved value is a comma list of passed indices, e.g. "3,7" marks poems 3 and 7.
        // Entries that don't parse as integers, such as an empty one, are skipped by the catch.
        studyTaskNO = PreferenceHelper.getTangshiTaskNO();
        String[] taskNo = studyTaskNO.split(",");
        if(taskNo!=null&&taskNo.length>0){
            for (int i=0;i<taskNo.length;i++){
                try {
                    int no = Integer.parseInt(taskNo[i]);
                    passTaskNoMap.put(no,no);
                }catch (Exception e){
                }
            }
        }
        // One entry per poem. curPoint indexes this list, and createTextList splits each entry
        // into lines.
        newSentenceList = StudyTaskUtil.ReadTanshiFile(getAssets(), "studyresource/tangshi.txt");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        recoderDialog = new AudioRecoderDialog(this);
        recoderDialog.setShowAlpha(0.98f);
        listview = findViewById(R.id.listview);
        listview.setEmptyView(findViewById(R.id.layout_empty));
        btnRead = findViewById(R.id.btnRead);
        btnPreSubject = findViewById(R.id.btnPreSubject);
        btnNextSubject = findViewById(R.id.btnNextSubject);
        btnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In state 2 a tap starts speech and locks all three buttons until startUserRead
                // or errorRead re-enables btnRead as 停止. In state 5 a tap goes back to state 2,
                // unlocks navigation and stops recording.
                switch (status) {
                    case 2:
                        speak();
                        status = 5;
                        btnRead.setText("准备朗读");
                        btnRead.setEnabled(false);
                        btnPreSubject.setEnabled(false);
                        btnNextSubject.setEnabled(false);
                        break;
                    case 5:
                        //这里按当停止录音，停止播放也停止
                        status = 2;
                        btnRead.setText("开始朗读");
                        btnRead.setEnabled(true);
                        btnPreSubject.setEnabled(true);
                        btnNextSubject.setEnabled(true);
                        btnRead.setBackgroundResource(R.drawable.shape_recoder_btn_normal);
                        stop();
                        break;
                }
            }
        });

        //上一个
        btnPreSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preSubject();
            }
        });

        //下一个
        btnNextSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextSubject();
            }
        });

        ImageView iconHome = findViewById(R.id.icon_home);
        iconHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TangshiActivity.this,PrepareActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    // 创建识别监听和识别器，识别事件通过Handler发送回本页面处理
    protected void initRecog() {
        // The listener turns recognizer callbacks into messages on handler. Any earlier recognizer
        // is stopped and released before the new one is built.
        listener = new ReadingStatusRecogListener(handler);
        if (myRecognizer != null) {
            myRecognizer.stop();
            myRecognizer.release();
            myRecognizer = null;
        }
        myRecognizer = new MyRecognizer(this, listener);
        apiParams = getApiParams();

        status = 2;

        // 加载离线资源（离线时使用）
        if (enableOffline) {
            myRecognizer.loadOfflineEngine(OfflineRecogParams.fetchOfflineParams());
        }
    }

    protected void handleMsg(Message msg) {
        switch (msg.what) { // 处理MessageStatusRecogListener中的不同状态的消息
            // Leads to the coin award, which pays out only when the last score is 80 or more.
            case -1:
                showMony();
                break;
            case 5:
                break;
            // The recognizer stopping ends the attempt, so the collected text is scored now.
            case STATUS_STOPPED:
                finishReading();
                break;
            case STATUS_FINISHED:
            case 2:
            case 3:
            case 4:
                //记录用户朗读文本
                strUserSpeakResult = strUserSpeakResult + msg.obj.toString();
                break;
            case BaiduSpeakerChat.UI_CHANGE_INPUT_TEXT_SELECTION: // 一句话的播放进度，
                showPlayPgrogress(msg.arg1, msg);
                break;
            case BaiduSpeakerChat.UI_CHANGE_onSpeechFinish:
                startUserRead(msg.arg1, msg);
                break;
            // Starts the speaker over textList again from the current poem.
            case 100:
                speak();
                break;
            case BaiduSpeakerChat.UI_CHANGE_onSpeechError:
                errorRead(msg);
                break;
            case STATUS_VOLUME://音量
                // msg.obj must hold a Double here.
                onVolumeChanged((double) msg.obj);
                break;
        }
    }

    public String getStudyTaskNO(){
        return studyTaskNO;
    }

    protected void showSubject(){
        // textContent keeps the whole poem for scoring, and textList holds its lines for speech
        // and display. curPoint must be a valid index.
        textContent = newSentenceList.get(curPoint);
        createTextList(newSentenceList.get(curPoint));
        adapter = new TextViewListAdapter(textList);
        listview.setAdapter(adapter);
    }

    /**
     * 下一个
     */
    protected void nextSubject(){

        stop();
        // A reading that ended by itself leaves the buttons busy; the next poem starts idle.
        status = 2;
        btnPreSubject.setEnabled(true);
        btnNextSubject.setEnabled(true);
        btnRead.setBackgroundResource(R.drawable.shape_recoder_btn_normal);
        strUserSpeakResult = "";
        // Skips passed poems. With {1,2} passed and curPoint 0, the loop tries 1 and 2 and stops
        // at 3. The size check ends the loop once it is past the last poem.
        do {
            ++curPoint;
        }while (passTaskNoMap.get(curPoint)!=null && curPoint<=newSentenceList.size()-1);
        isUserRead = false;
        // Past the end, curPoint is pinned to the list size, which marks the course finished and
        // leaves btnRead disabled. For example, with 3 poems, starting at 1 with poem 2 passed
        // ends at 3.
        if(curPoint > newSentenceList.size()-1){
            curPoint = newSentenceList.size();
            btnRead.setEnabled(false);
            btnRead.setText("恭喜你 顺利学完本课程");
        }else{
            showSubject();
            btnRead.setText("开始朗读");
        }
    }

    /**
     * 上一个
     */
    protected void preSubject(){

        // Walks back over passed poems, e.g. from 3 with poem 2 passed it stops at 1. At -1 the
        // map has no entry, so the loop stops there and the clamp below gives 0.
        do {
            --curPoint;
        }while (passTaskNoMap.get(curPoint)!=null && curPoint<=newSentenceList.size()-1);
        if(curPoint < 0){
            curPoint = 0;
        }

        stop();
        if(curPoint > newSentenceList.size()-1){
            btnRead.setEnabled(false);
            btnRead.setText("恭喜你 顺利学完经典唐诗宋词课程");
        }else{
            showSubject();
            btnRead.setEnabled(true);
            btnRead.setText("开始朗读");
        }
    }

    protected void showScore(double score){
        // Shows the raw ratio followed by 分, e.g. 85.5 becomes "85.5分". A failure to show the
        // dialog is only printed.
        String content = ""+score+"分";
        GameOverDiaolog dialog = new GameOverDiaolog(this, "", "", content, handler);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void showMony(){
        // score holds the latest finishReading result. Below 80 no coins are given and no dialog
        // appears.
        if(score < 80){
            return ;
        }
        String mony = "10";
        Player.getInstance().sound_awardPlay();
        // Adds 10 to the current user's mony, the same amount shown in the dialog.
        GuniaoApplication.getInstance().getCurrentUser().updateMony(GuniaoApplication.getInstance().getCurrentUser().getMony()+10);
        final GameOverDiaolog awardDialog = new GameOverDiaolog(this, "获得金币", "领取", mony, null);
        // Claiming the award moves straight on to the next unpassed poem.
        View.OnClickListener onSure = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                awardDialog.dismiss();
                nextSubject();
            }
        };
        awardDialog.show();
        awardDialog.setOnClickListener(onSure);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestory");
        super.onDestroy();
        // Speech, the recognizer, the recording dialog and the listener are shut down in turn. The
        // recognizer is stopped before it is released.
        BaiduSpeaker.getInstance().stopSpeaker();
        if (myRecognizer != null) {
            myRecognizer.stop();
            myRecognizer.release();
            myRecognizer = null;
        }
        if (recoderDialog != null && recoderDialog.isShowing()) {
            recoderDialog.dismiss();
        }
        if (listener != null) {
            listener.onAsrExit();
        }
    }

    private void reading() {

    }

    private void speak() {
        // handler is passed so the speaker's progress, end and error events can come back to
        // handleMsg.
        BaiduSpeaker.getInstance().startUserReadingThread(textList,null, handler);
    }


    TextViewListAdapter adapter;
    private CustomRefreshListView listview;
    //新实现 阅读方式
    private void showPlayPgrogress(int postion, Message message) {
        // msg.obj carries the line index as text and arg1 the spoken offset. </b> goes in before
        // <b> so the offset still points into the unshifted text, e.g. 床前明月光 with offset 2 becomes
        // <b>床前</b>明月光.
        String lineIndex = message.obj.toString();
        String lineText = textList.get(Integer.parseInt(lineIndex));
        StringBuilder sb = new StringBuilder(lineText);
        sb.insert(postion, "</b>");
        sb.insert(0, "<b>");
        View v = listview.getChildItem(Integer.parseInt(lineIndex));
        if (v != null) {
            ((TextView) v.findViewById(R.id.text)).setText(Html.fromHtml(sb.toString()));
        }
    }


    private void errorRead(Message msg) {
        // status stays 5, so a tap on the re-enabled button takes the state-5 branch and stops.
        isUserRead = true;
        btnRead.setText("停止");
        btnRead.setEnabled(true);
    }

    private void startUserRead(int postion, Message msg) {

        // Only the end of the last line (index 3 of 4 lines, say) opens the dialog and starts
        // recognition; earlier line ends only clear the attempt text.
        strUserSpeakResult = "";
        isUserRead = false;
        int currentIndex = Integer.parseInt(msg.obj.toString());
        if (currentIndex >= textList.size() - 1) {//最后一页结束朗读，开启语音识别键
            if (!isUserRead) {
                recoderDialog.setFocusable(false);
                recoderDialog.setOutsideTouchable(false);
                recoderDialog.showAtLocation(btnRead);
                btnRead.setBackgroundResource(R.drawable.shape_recoder_btn_recoding);
                startRecord();
                reading();
                isUserRead = true;
                btnRead.setText("停止");
                btnRead.setEnabled(true);
            }
        }
    }

    /**
     * 处理用户朗读的结果
     */
    private void finishReading() {
        // Blank recognition gives no score and no dialog. Otherwise PinyinCompareUtil compares the
        // whole poem with the recognized text and the result becomes score.
        if(strUserSpeakResult==null || strUserSpeakResult.trim().equals("")){
        }else{
            score = PinyinCompareUtil.getSimilarityRatio(textContent,strUserSpeakResult);
            if(score >= 80){
                // At 80 or more the index is appended to the saved list, e.g. "3" becomes "3,5"
                // for poem 5. It also goes into passTaskNoMap, so navigation skips it from now on.
                studyTaskNO = studyTaskNO+","+curPoint;
                passTaskNoMap.put(curPoint,curPoint);
                PreferenceHelper.putTangshiNO(studyTaskNO);
            }
            showScore(score);
        }
    }


    public void onVolumeChanged(double volume) {
        if (recoderDialog != null) {
            // The volume is truncated to an int level, e.g. 37.8 gives 37.
            recoderDialog.setLevel((int) volume);
        }
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is set or cleared; other window flags are kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    protected void startRecord() {
        // 重新注册下listener
        if (myRecognizer != null) {
            // Each recording gets a new recognizer and listener; the old recognizer is released
            // first.
            myRecognizer.release();
            myRecognizer = null;
        }

        Map<String, Object> params = new LinkedHashMap<String, Object>();
        if (enableOffline) {
            params.put("decoder", 2);
        }
        params.put("accept-audio-volume", false);
        params.put("nlu", "enable");
        params.put("vad.endpoint-timeout", 0);
        params.put("pid", 19361);
        // This second put replaces the earlier false in the LinkedHashMap, so the recognizer
        // receives true.
        params.put("accept-audio-volume", true);//回调音量大小

        ReadingStatusRecogListener listener = new ReadingStatusRecogListener(handler);
        myRecognizer = new MyRecognizer(this, listener);

        if (enableOffline) {
            myRecognizer.loadOfflineEngine(OfflineRecogParams.fetchOfflineParams());
        }
        // Results and the stop status come back through the listener bound to handler.
        myRecognizer.start(params);
    }

    private void stop() {
        // Expects recoderDialog and myRecognizer, which onCreate sets up.
        recoderDialog.dismiss();
        myRecognizer.stop();
    }

    public String textContent = "";
    public List<String> textList = new ArrayList<String>();
    private List<String> createTextList(String bodyText) {

        // Refills the shared textList in place, so the speaker and the adapter work on the same
        // list object.
        if (textList != null) {
            textList.clear();
        }

        if (bodyText == null || bodyText.trim().equals("")) {
            return textList;
        }

        // Splits on newline, e.g. "a\nb" gives two lines. split drops trailing empty lines, and
        // blank text leaves the list empty.
        String[] lines = bodyText.split("\\n");
        if (lines == null || lines.length < 1) {

            return textList;
        }

        for (int i = 0; i < lines.length; i++) {
            String text = lines[i];
            textList.add(text);
        }
        return textList;
    }
}
