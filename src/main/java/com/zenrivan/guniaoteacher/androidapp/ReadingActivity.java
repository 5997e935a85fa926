/*
 * Runs a read-aloud exercise, one subject per entry of an asset file. The current entry is split
 * into lines shown in a list, and a speech engine reads them while the spoken line is bolded.
 * After the last line, recognition of the child's reading starts. Engine callbacks reach the
 * activity as Messages on one handler and are routed by handleMsg. Recognized text is compared
 * with the entry to give a score, and a score of 80 or more earns ten coins and leads on to the
 * next subject.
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
import com.zenrivan.guniaoteacher.util.TextUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReadingActivity extends Activity implements IStatus {

    protected String descText;

    protected Button btnRead;
    protected Button btnPreSubject;
    protected Button btnNextSubject;

    protected Handler handler;

    /**
     * Button state: 2 means idle with the read button showing 开始朗读, 5 means a reading is in
     * progress; initRecog starts it at 2.
     */
    protected int status;

    /**
     * Replaced in initRecog and again in startRecord, each time after stopping and releasing the
     * previous instance.
     */
    protected MyRecognizer myRecognizer = MyRecognizer.getInstance();

    /**
     * When false the offline engine is never loaded and startRecord omits the decoder parameter.
     */
    protected boolean enableOffline = false; // 测试离线命令词，需要改成true

    protected CommonRecogParams apiParams;

    /**
     * Concatenation of recognition results for the current attempt; cleared when the child starts
     * reading and when moving to the next subject.
     */
    protected String strUserSpeakResult = "";

    protected boolean running = false;

    protected boolean isUserRead = false;//学生是否读

    /**
     * One entry per subject, loaded from the asset file in initView; curPoint indexes it.
     */
    protected List<String> newSentenceList = new ArrayList<String>();

    /**
     * Index of the current subject; it equals newSentenceList.size() once the last subject has
     * been passed, which disables the read button.
     */
    protected int curPoint = 0;

    public static final String TAG = "ReadingActivity";

    public String textContent = "";

    TextViewListAdapter adapter;
    private CustomRefreshListView listview;
    /**
     * Lines of the current subject; cleared and refilled in place by createTextList and handed to
     * both the adapter and the speech reader.
     */
    public List<String> textList = new ArrayList<>();//每行内容存放集合

    private double score;//朗读评价分数

    protected int studyTaskNO;

    private AudioRecoderDialog recoderDialog;//朗读时的语音输入浮动框

/**
 * Pauses background music as soon as the activity object is constructed, before onCreate runs.
 */
public ReadingActivity(){
	BackgroundMusicPlayer.getInstance(ReadingActivity.this).pauseBackgroundMusic();
}

    protected CommonRecogParams getApiParams() {
        return new OnlineRecogParams(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InFileStream.setContext(this);
        setContentView(R.layout.activity_read);
        // The handler must exist before initRecog, because the recognizer listener is built around
        // it; every message is forwarded to handleMsg.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleMsg(msg);
            }

        };

        initRecog();
        initView();

        // showSubject needs both the list view and the sentence list, so it runs after initView.
        showSubject();
    }

    protected void initView() {
        studyTaskNO = PreferenceHelper.getStudyTaskNO();

        newSentenceList = StudyTaskUtil.ReadTxtFile(this.getAssets(), "studyresource/chinesesentence.txt");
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
            public void onClick(View view) {
                // Starting a reading disables all three buttons; the read button is re-enabled as
                // a 停止 button by errorRead or startUserRead, and pressing it then takes the status
                // 5 branch.
                if (status == 2) {//按钮状态：开始朗读
                    speak();
                    status = 5;
                    btnRead.setText("准备朗读");
                    btnRead.setEnabled(false);
                    btnPreSubject.setEnabled(false);
                    btnNextSubject.setEnabled(false);

                } else if (status == 5) {
                    status = 2;
                    btnRead.setText("开始朗读");
                    btnRead.setEnabled(true);
                    btnPreSubject.setEnabled(true);
                    btnNextSubject.setEnabled(true);
                    btnRead.setBackgroundResource(R.drawable.shape_recoder_btn_normal);
                    stop();
                }
            }
        });

        btnPreSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preSubject();
            }
        });

        btnNextSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextSubject();
            }
        });

        ImageView icon_home = findViewById(R.id.icon_home);
        icon_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReadingActivity.this, PrepareActivity.class);
                startActivity(intent);
                ReadingActivity.this.finish();
            }
        });
    }

    protected void initRecog() {
        ReadingStatusRecogListener listener = new ReadingStatusRecogListener(handler);
        // Any recognizer held from the field initializer or an earlier call is stopped and
        // released before a new one is created.
        if (myRecognizer != null) {
            myRecognizer.stop();
            myRecognizer.release();
            myRecognizer = null;
        }
        myRecognizer = new MyRecognizer(this, listener);
        apiParams = getApiParams();
        status = 2;
        if (enableOffline) {
            myRecognizer.loadOfflineEngine(OfflineRecogParams.fetchOfflineParams());
        }
    }

    /**
     * Routes messages by what: progress bolds the spoken line, the end of the last spoken line
     * starts recognition, result messages append text, a stop triggers scoring, -1 may grant coins
     * and 100 reads the subject again.
     */
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case -1:
                showMony();
                break;
            case STATUS_STOPPED:
                finishReading();
                break;
            case BaiduSpeakerChat.UI_CHANGE_INPUT_TEXT_SELECTION:
                showPlayPgrogress(msg.arg1, msg);
                break;
            case 2:
            case 3:
            case 4:
            case STATUS_FINISHED:
                // Partial and final results are appended, so a reading split across several
                // results is scored as one string; msg.obj must be non-null.
                strUserSpeakResult = strUserSpeakResult + msg.obj.toString();
                break;
            case STATUS_VOLUME:
                // msg.obj must be a Double for this unboxing cast.
                onVolumeChanged((double) msg.obj);
                break;
            case 100:
                speak();
                break;
            case BaiduSpeakerChat.UI_CHANGE_onSpeechFinish:
                startUserRead(msg.arg1, msg);
                break;
            case BaiduSpeakerChat.UI_CHANGE_onSpeechError:
                errorRead(msg);
                break;

            default:
                break;
        }

    }

    protected void showSubject() {
        // Throws if curPoint is outside newSentenceList; nextSubject and preSubject keep it in
        // range before calling here.
        textContent = newSentenceList.get(curPoint);
        createTextList(newSentenceList.get(curPoint));
        adapter = new TextViewListAdapter(textList);
        listview.setAdapter(adapter);
    }

    protected void nextSubject() {
        stop();
        // A reading that ended by itself leaves the buttons busy; the next subject starts idle.
        status = 2;
        btnPreSubject.setEnabled(true);
        btnNextSubject.setEnabled(true);
        btnRead.setBackgroundResource(R.drawable.shape_recoder_btn_normal);
        strUserSpeakResult = "";
        curPoint = curPoint + 1;
        isUserRead = false;
        // Past the end, curPoint is pinned to the size: with three subjects, curPoint 2 moves to 3
        // and stays 3, leaving the read button disabled with the completion text.
        if (curPoint > newSentenceList.size() - 1) {
            curPoint = newSentenceList.size();
            btnRead.setEnabled(false);
            btnRead.setText("恭喜你 顺利学完本课程");
        } else {
            showSubject();
            btnRead.setText("开始朗读");
        }
    }

    protected void preSubject() {
        // Stepping back from the finished state, where curPoint equals the size, lands on the last
        // subject; at 0 it stays at 0.
        curPoint = curPoint - 1;
        if (curPoint < 0) {
            curPoint = 0;
        }
        stop();
        if (curPoint > newSentenceList.size() - 1) {
            btnRead.setEnabled(false);
            btnRead.setText("恭喜你 顺利学完经典唐诗宋词课程");
        } else {
            showSubject();
            btnRead.setEnabled(true);
            btnRead.setText("开始朗读");
        }
    }

    protected void showScore(double score) {
        String content = score + "分";
        // The dialog receives the handler; the score is shown with its decimal, e.g. a score of
        // 85.0 gives 85.0分.
        GameOverDiaolog diaolog = new GameOverDiaolog(this, "", "", content, handler);
        try {
            diaolog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showMony() {
        // Coins are awarded only for a score of 80 or more; otherwise nothing is shown and the
        // subject stays.
        if (score < 80) {
            return;
        }
        Player.getInstance().sound_awardPlay();
        GuniaoApplication.getInstance().getCurrentUser().updateMony(GuniaoApplication.getInstance().getCurrentUser().getMony() + 10);
        final GameOverDiaolog awardDialog = new GameOverDiaolog(this, "获得金币", "领取", "10", null);
        // Claiming the award closes the dialog and advances to the next subject.
        View.OnClickListener nextListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                awardDialog.dismiss();
                nextSubject();
            }
        };
        awardDialog.show();
        awardDialog.setOnClickListener(nextListener);
    }

    /**
     * 朗读
     */
    private void speak() {
        // Hands the shared textList and the handler to the speech engine, whose progress and
        // end-of-line messages are handled in handleMsg.
        BaiduSpeaker.getInstance().startUserReadingThread(textList, null, handler);
    }

    /**
     * Bolds the first progress characters of line lineIndex; an off-screen line has no row and is
     * skipped.
     */
    private void showPlayPgrogress(int progress, Message msg) {
        // msg.obj carries the line index as text and arg1 the number of characters spoken;
        // progress must lie between 0 and the line length.
        String lineIndex = msg.obj.toString();
        String lineText = this.textList.get(Integer.parseInt(lineIndex));
        StringBuilder sb = new StringBuilder(lineText);
        // The closing bold tag goes in first so that progress still counts from the line's start;
        // the opening tag is then added at 0, so progress 2 on a five-character line bolds the
        // first two characters.
        sb.insert(progress, "</b>");
        sb.insert(0, "<b>");
        View v = listview.getChildItem(Integer.parseInt(lineIndex));
        if (v != null) {
            TextView textView = v.findViewById(R.id.text);
            textView.setText(Html.fromHtml(sb.toString()));
        }
    }

    private void errorRead(Message msg) {
        // After an engine error the child is treated as having read, and the read button becomes
        // an enabled 停止 button that returns to idle through the status 5 branch.
        isUserRead = true;
        btnRead.setText("停止");
        btnRead.setEnabled(true);
    }

    private void startUserRead(int pPoint, Message msg) {
        strUserSpeakResult = "";
        isUserRead = false;
        // msg.obj holds the index of the line the engine just finished; only the last line opens
        // the recorder and starts recognition.
        int currentIndex = Integer.parseInt(msg.obj.toString());
        if (currentIndex >= textList.size() - 1 && !isUserRead) {
            try {
                recoderDialog.setFocusable(false);
                recoderDialog.setOutsideTouchable(false);
                recoderDialog.showAtLocation(btnRead);
                btnRead.setBackgroundResource(R.drawable.shape_recoder_btn_recoding);
                // startRecord replaces the recognizer, so recognition results and volume reach
                // handleMsg through a new listener on the same handler.
                startRecord();
                reading();
                isUserRead = true;
                btnRead.setText("停止");
                btnRead.setEnabled(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void finishReading() {
        if (strUserSpeakResult == null || (strUserSpeakResult.trim().equals(""))) {
            return;
        }
        score = PinyinCompareUtil.getSimilarityRatio(textContent, strUserSpeakResult);

        showScore(score);

    }

    /**
     * 更新音量大小，供子类继承
     */
    public void onVolumeChanged(double volume) {
        if (recoderDialog != null)
            recoderDialog.setLevel((int) volume);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void startRecord() {
        if (myRecognizer != null) {
            myRecognizer.stop();
            myRecognizer.release();
            myRecognizer = null;
        }
        // A later put with the same key replaces the value while keeping its first position, so
        // accept-audio-volume is sent as true.
        final Map<String, Object> params = new LinkedHashMap<String, Object>();
        if (enableOffline) {
            params.put("decoder", 2);
        }
        params.put("accept-audio-volume", false);
        params.put("nlu", "enable");
        params.put("vad.endpoint-timeout", 0);
        params.put("pid", 19361);
        params.put("accept-audio-volume", true);
        ReadingStatusRecogListener listener = new ReadingStatusRecogListener(handler);
        myRecognizer = new MyRecognizer(this, listener);
        if (enableOffline) {
            myRecognizer.loadOfflineEngine(OfflineRecogParams.fetchOfflineParams());
        }
        // Recognition starts with these params, not with apiParams from initRecog.
        myRecognizer.start(params);
    }

    @Override
    protected void onDestroy() {
        // stop dismisses the recorder dialog and stops recognition before the recognizer is
        // released.
        stop();
        myRecognizer.release();
        Log.i(TAG, "onDestory");
        super.onDestroy();
    }

    private void stop() {
        recoderDialog.dismiss();
        myRecognizer.stop();
    }

    private void reading() {
    }

    private List<String> createTextList(String bodyText) {
        // Refills the list in place so the adapter and speech engine holding textList see the new
        // lines; blank text or no split sentences leaves it empty.
        if (textList != null) {
            textList.clear();
        }
        if (bodyText == null || bodyText.trim().equals("")) {
            return textList;
        }
        String[] sentences = TextUtil.splitSentence(bodyText);
        if (sentences == null || sentences.length < 1) {
            return textList;
        }
        int size = sentences.length;
        for (int i = 0; i < size; i++) {
            String s = sentences[i];
            textList.add(s);
        }
        return textList;
    }


}
