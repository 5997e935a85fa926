/*
 * Runs one daily lesson as a chain of bottom-anchored dialogs. The lesson has three characters to
 * write in a WebView, then three sentences to read aloud, then one poem to recite. Every step
 * change goes through handleMsg on the Handler built in the constructor: the WebView's JavaScript
 * bridge, the speech recogniser's listener and the stage methods all post `what` codes, and
 * handleMsg routes each code to the next stage. Reading is graded by comparing the text with the
 * recognised speech by pinyin similarity. Two strings are kept in preferences: the same-day
 * progress, which drives the completion percentage, and the `#`-joined lesson offsets, which
 * finishDailyStudy advances so the next lesson starts further along each list.
 */
package com.zenrivan.guniaoteacher.study;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.Listeningspeak.BaiduSpeaker;
import com.zenrivan.guniaoteacher.Listeningspeak.BaiduSpeakerChat;
import com.zenrivan.guniaoteacher.Listeningspeak.ChatController;
import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.ReadingStatusRecogListener;
import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.control.MyRecognizer;
import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.recognization.IStatus;
import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.recognization.StatusRecogListener;
import com.zenrivan.guniaoteacher.Player.Player;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.adapter.CustomRefreshListView;
import com.zenrivan.guniaoteacher.adapter.TextViewListAdapter;
import com.zenrivan.guniaoteacher.androidapp.GuniaoApplication;
import com.zenrivan.guniaoteacher.androidapp.MainActivity;
import com.zenrivan.guniaoteacher.audiorecoder.AudioRecoderDialog;
import com.zenrivan.guniaoteacher.ui.diaolog.CompletDiaolog;
import com.zenrivan.guniaoteacher.ui.study.GameOverDiaolog;
import com.zenrivan.guniaoteacher.util.PinyinCompareUtil;
import com.zenrivan.guniaoteacher.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;

public class DailyStudyUtil {


    /**
     * Keys "0", "1" and "2" hold the character, sentence and poem offsets parsed from the stored
     * lesson string. The map is never cleared, so a key whose part fails to parse keeps the value
     * from an earlier call, or reads as null on the first one.
     */
    private Map<String,Integer> lessonNOMap = new HashMap<>();
    /**
     * Provides assets, system services, runOnUiThread and the parent for every dialog built here.
     */
    private Activity context;
    /**
     * Recording overlay whose level follows volume messages; a new one is created each time a
     * reading board is built.
     */
    private AudioRecoderDialog recoderDialog;


    /**
     * 0 读读连句，1 唐诗朗诵
     */
    private int readingType = 0;

    /**
     * 今日学习进度，进度=3 表示完成
     */
    private int todayProgress = 0;


    /**
     * 生字表
     */
    private List<String> newWordsList = new ArrayList<String>();
    /**
     * Character being written right now; the play button on the writing board also speaks it.
     */
    String hanzi  = "";

    /**
     * 识字当前index，控制按钮跳转
     */
    int currentHanziIndex = 0;
    /**
     * 当前汉字的书写页面地址
     */
    String url_hanzi = "";


    /**
     * Today's three characters, filled by loadData from the character list starting at mattsNo.
     */
    private List<String> currentLession_matts  = new ArrayList<String>();


    /**
     * 读读连句
     */
    protected List<String> newSentenceList = new ArrayList<String>();
    /**
     * 当前课文
     */
    private List<String> curLession_readingSentece  = new ArrayList<String>();
    /**
     * 当前课文按行拆分后的句子
     */
    public List<String> textListPerSenece = new ArrayList<String>();

    /**
     * Replaced by startRecord with a fresh recogniser for each recording; onDestroy and
     * readingStop act on whichever instance is held here.
     */
    protected MyRecognizer myRecognizer = MyRecognizer.getInstance();

    /**
     * Text the user is expected to read, either the current sentence or the poem; finishReading
     * and finishTangshiReading grade speech against it.
     */
    String readingtextContent = "";

    /**
     * 读读连句 当前课文index，控制按钮跳转
     */
    int currentSentenceIndex = 0;
    /**
     * 古诗只有一首用一个字符串即可，用列表表示
     */
    int currentTangshiIndex = 0;


    /**
     * Every poem read from the assets; curLession_tangshi takes one of them per lesson.
     */
    protected List<String> tangshiList = new ArrayList<String>();
    private List<String> curLession_tangshi  = new ArrayList<String>();

    /**
     * Rebound by each init method, so the buttons always belong to the reading or poem dialog
     * built most recently.
     */
    Button readingBtn;
    Button playBtn;

    /**
     * Sentence board list; showPlayPgrogress looks up its rows when readingType is 0, and
     * tangshiListview's when it is 1.
     */
    private CustomRefreshListView listview;
    private CustomRefreshListView tangshiListview;

    /**
     * Receives every cross-thread event; see handleMsg for the code-to-action table.
     */
    private Handler handler;
    TextViewListAdapter adapter;
    TextViewListAdapter tangshiAdapter;

    TextView tv_title;
    TextView tangshi_title;

    /**
     * Hosts the stroke-writing page for the current character; its JavaScript calls back through
     * JsInterface.
     */
    WebView webView;

    Dialog loadingDialog;
    Dialog readingDialog;
    Dialog tangshiDialog;

    /**
     * 朗读按钮状态：1 未录音，2 录音中
     */
    int status = 1;
    protected StatusRecogListener listener;

    protected String strUserSpeakResult = "";//用户语音输入
    protected boolean isUserRead = false;//没有点击我要说按钮为text输入模式


    private String  lessonsNO;//课时编号记录
    private int mattsNo ; //识字第几次
    private int sentenceNo;//读读第几次
    private int tangshiNo;//读古诗

    public DailyStudyUtil(Activity context) {
        this.context = context;
        // A Handler with no Looper argument binds to the constructing thread. Since an Activity is
        // passed in, that is normally the UI thread, so handleMsg can touch views even when the
        // message comes from a recogniser or WebView thread.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                handleMsg(msg);
            }
        };
    }


    /**
     * 加载每天一课相关数据，本地资源
     */
    public void loadData(){
        // If any one list is empty, all three are reloaded from assets. Each list must be
        // non-empty afterwards, or the modulo further down divides by zero.
        if(newWordsList.size() ==0 || newSentenceList.size() == 0 || tangshiList.size() ==0){
            //加载本地资源，识字
            AssetManager assetManager = context.getAssets();
            newWordsList = StudyTaskUtil.ReadTxtFile(assetManager ,"studyresource/chinesewords.txt"  );
            newSentenceList =  StudyTaskUtil.ReadTxtFile(assetManager ,  "studyresource/chinesesentence.txt");
            tangshiList =  StudyTaskUtil.ReadTanshiFile(assetManager ,  "studyresource/tangshi.txt");
        }
        //获取当前学习进度
        lessonsNO = PreferenceHelper.getLessonsNO();
        // For example, "6#6#2" gives keys "0"→6, "1"→6, "2"→2. An empty stored string splits to
        // one empty part, fails to parse and leaves the offsets at 0.
        String lessonNoS[] = lessonsNO.split("#");
        for(int i = 0; i < lessonNoS.length; i++){
            try{
                int lessonNO = Integer.parseInt( lessonNoS[i]  );
                String key = i+"";
                lessonNOMap.put(key, lessonNO);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        //清空当前课时的列表，加载新课
        currentLession_matts.clear();
        curLession_readingSentece.clear();
        curLession_tangshi.clear();
        //识字，每次生成一课的识字课。一首古诗，三条读读连句
        readingType = 0;

        // All three stage indices restart at 0, and the sentence and poem methods rely on this to
        // begin at the first item.
        currentHanziIndex = 0;
        currentSentenceIndex = 0;
        currentTangshiIndex = 0;
        //首次学习，初始值为0
        mattsNo = lessonNOMap.get("0") ==null? 0:lessonNOMap.get("0");
        sentenceNo = lessonNOMap.get("1") ==null? 0:lessonNOMap.get("1");
        tangshiNo = lessonNOMap.get("2") ==null? 0:lessonNOMap.get("2");
        //加载数据，由于知识内容不多，生词表，读读连句，古诗 同时加载
        // Past the end of a list the lesson starts over at its first entries.
        for(int i = 0; i < 3 ; i++){
            // With a list of 10 entries and mattsNo 9, the indices are 9, 0 and 1.
            currentLession_matts.add( newWordsList.get((mattsNo+i) % newWordsList.size()));
            curLession_readingSentece.add( newSentenceList.get((sentenceNo+i) % newSentenceList.size()));
        }
        // Only one poem is taken per lesson, which is why showNextTangshi treats index 1 as the
        // end.
        curLession_tangshi.add( tangshiList.get(tangshiNo % tangshiList.size()));
    }





    /**
     * 声音回调接口中回调到的线程……这里一定要用handler的方式向主线程发送消息来更改ui线程。
     * @param msg
     */
    protected void handleMsg(Message msg) {
        // Codes 88, 890, 891, 892, 900, 901 and 100 are posted only from within this class, while
        // the IStatus and speaker codes come from the recogniser listener and speaker thread.
        switch (msg.what) {
            // Sent by the reading buttons when the user stops recording.
            case -10:
                readingStop();
                break;
            case IStatus.STATUS_FINISHED:
                // Recognised fragments are appended, so speech that arrives in several results is
                // graded as one string.
                strUserSpeakResult += msg.obj.toString();
                break;
            case IStatus.STATUS_STOPPED:
                // Grading waits for the recogniser's stop; readingType decides whether a pass
                // leads to the next sentence or to finishing the poem.
                if( readingType == 0){
                    finishReading();
                }else if(readingType == 1){
                    finishTangshiReading();
                }

                break;
            case BaiduSpeakerChat.UI_CHANGE_INPUT_TEXT_SELECTION:
                int progress = msg.arg1;
                showPlayPgrogress(progress,msg);
                break;
            case 890 :
                showReadingBlackBord();
                break;
            case 892 :
                showTangshiBlackBord();
                break;
            case 900:
                finishDailyStudy();
                break;
            case IStatus.STATUS_VOLUME:
                onVolumeChanged((Double) msg.obj);
                break;
            case 100 :
                speak();
                break;
            case 891 :
                showNextReadingSentence();
                break;
            case 88 :
                nextHanzi();
                break;
            case 901:
                showNextTangshi();
                break;
        }
    }




    /**
     * Shows today's percentage from getTodayStudyProgress in a non-cancelable dialog at the
     * bottom, full width and half the screen height.
     */
    public void showCompletProgressDiaolog(){
        System.out.println("######################this.getTodayStudyProgress()## " + this.getTodayStudyProgress());
        Dialog complet_diaolog = new CompletDiaolog(context,this.getTodayStudyProgress());

        complet_diaolog.setCancelable(false);
        Window dialogWindow = complet_diaolog.getWindow();
        // Attributes are applied twice: first for gravity and FILL_PARENT width, then again once
        // the pixel size has been measured from the default display.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(lp);
        //set window size
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        Point size = new Point() ;
        d.getSize(size);
        lp.width = (int) (size.x * 0.9999) ; // 宽度约为屏幕宽度
        lp.height = (int) (size.y * 0.5) ;
        dialogWindow.setAttributes(lp);

        complet_diaolog.show();
    }



    /**
     * Entry point. It switches off chat, builds today's lesson and opens the first (writing)
     * stage; the later stages are reached only through handler messages.
     */
    public void startDailyStudy(){
        ChatController.changeToNoChatModel();
        loadData();
        showMattsBlackBord();
    }
    /**
     * The offsets always move by 3, 3 and 1; loadData takes them round each list. For example
     * "6#6#2" becomes "9#9#3".
     */
    private void finishDailyStudy(){
        // Offsets grow without bound; loadData's modulo maps them back into each list.
        mattsNo = mattsNo + 3;
        sentenceNo = sentenceNo + 3;
        tangshiNo = tangshiNo + 1;
        lessonsNO = mattsNo + "#" +sentenceNo + "#" + tangshiNo;
        PreferenceHelper.putLessonsNO(lessonsNO);

        Player.getInstance().sound_awardPlay();
        // Adds 200 to the current user's stored amount, matching the value shown in the dialog
        // below.
        GuniaoApplication.getInstance().getCurrentUser().updateMony(GuniaoApplication.getInstance().getCurrentUser().getMony() + 200);
        final Dialog dialog = new GameOverDiaolog(context, "获得金币" ,   "领取",  "200", null);
        View.OnClickListener closeListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.show();
        ((GameOverDiaolog)dialog).setOnClickListener(closeListener);
        // Releases the recogniser and turns chat back on, as the close buttons do.
        onDestroy();
        ChatController.changeToChatModel();
    }



    /**
     * First stage. The board's play button replays the character and runs the page's chainDemos
     * script; closing abandons the lesson through onDestroy without saving any progress.
     */
    public void showMattsBlackBord(){
        ChatController.changeToNoChatModel();
        View mainView = LayoutInflater.from(context).inflate(R.layout.blackboard_dialog_matts, null);

        TextView tv_title = mainView.findViewById(R.id.title);
        Button playBtn = mainView.findViewById(R.id.playBtn);
        ImageView iv_close = mainView.findViewById(R.id.iv_close);

        loadingDialog = new Dialog(context,R.style.blackboard_dialog);
        loadingDialog.setContentView(mainView);
        loadingDialog.setCancelable(false);
        Window dialogWindow = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(lp);
        //set window size
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        Point size = new Point() ;
        d.getSize(size);
        // 0.9999 times the width, truncated to int, gives one pixel less than the screen on
        // typical widths; the height is 58% of the screen.
        lp.width = (int) (size.x * 0.9999) ; // 宽度约为屏幕宽度
        lp.height = (int) (size.y * 0.58) ;
        dialogWindow.setAttributes(lp);

        //show web img and add webview part
        webView = mainView.findViewById(R.id.hanzi);
        /**
         * 识字部分播放按钮
         */
        playBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                BaiduSpeaker.getInstance().speakShotWord(hanzi,null,null );
                webView.loadUrl("javascript:chainDemos()");
            }
        });
        iv_close.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadingDialog.dismiss();
                onDestroy();
            }
        });
        getWebViewHanzi();
        tv_title.setText("本堂课：写一写");
        loadingDialog.show();
    }

    /**
     * Requires showMattsBlackBord to have assigned webView first. JavaScript is enabled and
     * JsInterface is registered under "AndroidWebView" so the page can report a finished
     * character. A plain WebViewClient keeps navigation inside the view.
     */
    private void getWebViewHanzi(){
        hanzi = currentLession_matts.get(currentHanziIndex);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsInterface(context), "AndroidWebView");
        webView.setWebViewClient(new WebViewClient());
        url_hanzi = "https://open.hanzi-demo.example/hanzi/index.jsp?hanzi="+hanzi;
        webView.loadUrl(url_hanzi);
        BaiduSpeaker.getInstance().speakShotWord(hanzi,null,null );
    }

    /**
     * Bridge the writing page calls when the user finishes a character.
     */
    private class JsInterface{
        private Context mContext;
        public JsInterface(Context context){
            this.mContext = context;
        }
        @JavascriptInterface
        public void onComplete(String name){
            Message msgMain = new Message ();
            msgMain.what = 88;
            msgMain.obj =  "-100";
            handler.sendMessage(msgMain);
        }
    }


    /**
     * Reached through code 88. After the third character the board closes and code 890 opens the
     * reading stage; otherwise the page loads the next character.
     */
    public void nextHanzi(){
        MainActivity.getInstance();
        MainActivity.live2DMgr.speakHoldHands();
        BaiduSpeaker.getInstance().speakShotWord("哇，通过一题，厉害",null,null );
        currentHanziIndex +=1;
        if( currentHanziIndex>= 3 ){
            loadingDialog.dismiss();
            Message msgMain = new Message ();
            msgMain.what = 890;
            msgMain.obj =  "-100";
            handler.sendMessage(msgMain);
            return;
        }
        hanzi = currentLession_matts.get(currentHanziIndex);
        // The handler already runs on the UI thread, so posting here only defers the load until
        // after the current message.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                url_hanzi = "https://open.hanzi-demo.example/hanzi/index.jsp?hanzi="+hanzi;
                webView.loadUrl(url_hanzi);
                BaiduSpeaker.getInstance().speakShotWord(hanzi,null,null );
            }
        });
    }





    /**
     * Builds the sentence-reading dialog but does not show it. The record button toggles the
     * shared status field: 1 starts recognition, 2 stops it through code -10. The board opens on
     * the sentence at currentSentenceIndex.
     */
    public void initReadingBlackBord() {
        View mainView = LayoutInflater.from(context).inflate(R.layout.blackboard_dialog_reading, null);
        tv_title = mainView.findViewById(R.id.title);
        tv_title.setText("本堂课：读一读");

        recoderDialog = new AudioRecoderDialog(context);
        recoderDialog.setShowAlpha(0.98f);

        listview = mainView.findViewById(R.id.listview);
        listview.setEmptyView(mainView.findViewById(R.id.layout_empty));
        readingBtn = mainView.findViewById(R.id.reading);
        playBtn = mainView.findViewById(R.id.playBtn);

        ImageView iv_close = mainView.findViewById(R.id.iv_close);

        readingDialog = new Dialog(context,R.style.blackboard_dialog);

        readingDialog.setContentView(mainView  );

        readingDialog.setCancelable(false);
        Window dialogWindow = readingDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(lp);
        //set window size
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        Point size = new Point() ;
        d.getSize(size);
        lp.width = (int) (size.x * 0.9999) ; // 宽度约为屏幕宽度
        lp.height = (int) (size.y * 0.58) ;
        dialogWindow.setAttributes(lp);


        playBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               speak();
            }
        });

        readingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (status) {
                    //开始状态
                    case 1:
                        status = 2;
                        readingBtn.setBackgroundResource(R.drawable.shape_recoder_btn_recoding);
                        isUserRead = true;
                        readingBtn.setText("停止");
                        readingBtn.setEnabled(true);
                        // The recording overlay is shown deferred through runOnUiThread. The poem
                        // board calls startUserRead directly instead.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startUserRead();
                            }
                        });
                        break;
                    //结束录音之后的
                    case 2:
                        status = 1;
                        readingBtn.setText("朗读");
                        readingBtn.setEnabled(true);
                        readingBtn.setBackgroundResource(R.drawable.shape_reading_btn_background);
                        Message msg = Message.obtain();
                        msg.what = -10 ;
                        handler.sendMessage( msg );
                        break;
                    default:
                        break;
                }
            }
        });

        iv_close.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                recoderDialog.dismiss();
                readingDialog.dismiss();
                onDestroy();
            }
        });

        // createTextList refills the shared textListPerSenece, and the new adapter wraps that same
        // list.
        readingtextContent =  curLession_readingSentece.get(currentSentenceIndex);
        createTextList(readingtextContent);
        adapter = new TextViewListAdapter(textListPerSenece);
        listview.setAdapter(adapter);
    }



    /**
     * Reached through code 890. It records step 1 for today, switches grading to sentences and
     * shows the board.
     */
    public void showReadingBlackBord() {
        ChatController.changeToNoChatModel();
        todayProgress = 1;
        saveTodayStudyProgress();
        readingType = 0;
        initReadingBlackBord();
        readingDialog.show();
    }

    /**
     * Plays the lines in textListPerSenece through the speaker thread; highlight updates come back
     * through the handler as UI_CHANGE_INPUT_TEXT_SELECTION.
     */
    private void speak(){
        BaiduSpeaker.getInstance().startUserReadingThread(textListPerSenece, null , handler);
    };


    /**
     * msg.obj holds the row index and textPlayerIndex the number of characters already spoken. The
     * close tag is inserted first so that inserting "<b>" at 0 does not shift its position. For
     * example, "床前明月光" with 2 becomes "<b>床前</b>明月光". The index must lie between 0 and the line's
     * length.
     */
    private void showPlayPgrogress(int textPlayerIndex,Message msg){
        String obj = msg.obj.toString();//  当前播放第几句话
        String curSentence = textListPerSenece.get( Integer.parseInt( obj));
        StringBuilder sb = new StringBuilder(curSentence);
        sb.insert(textPlayerIndex, "</b>");
        sb.insert(0, "<b>");

        View childAt = null;
        // Rows not currently laid out return null and are skipped, so their highlight is not
        // drawn.
        if(readingType == 0){
            childAt = listview.getChildItem(Integer.parseInt(obj));
        }else if(readingType == 1){
            childAt = tangshiListview.getChildItem(Integer.parseInt(obj));
        }

        if (childAt != null) {
            TextView textView = childAt.findViewById(R.id.text);
            textView.setText(Html.fromHtml(sb.toString()));
        }
    }

    /**
     * 显示下一页读读连句段落
     */
    public void showNextReadingSentence(){
        MainActivity.getInstance();
        MainActivity.live2DMgr.speakHoldHands();
        BaiduSpeaker.getInstance().speakShotWord("哇，好厉害，读得不错",null,null );
        currentSentenceIndex +=1;
        if( currentSentenceIndex>= 3 ){
            readingDialog.dismiss();
            Message msgMain = new Message ();
            msgMain.what = 892;
            msgMain.obj =  "-100";
            handler.sendMessage(msgMain);
            return;
        }
        MainActivity.getInstance();
        MainActivity.live2DMgr.speakHoldHands();
        BaiduSpeaker.getInstance().speakShotWord("下一题",null,null );
        readingtextContent =  curLession_readingSentece.get(currentSentenceIndex);
        createTextList(readingtextContent);
        adapter = new TextViewListAdapter(textListPerSenece);
        listview.setAdapter(adapter);
        listview.completeRefresh();
    }

    /**************************  一段内容，按行拆成句子 ********************************/
    private List<String> createTextList(String textContent) {
        if(textListPerSenece != null) textListPerSenece.clear();
        if (textContent == null || textContent.trim().equals("")) {
            return textListPerSenece;
        }
        // One list row per line, empty lines included, since only "\n" separates them.
        String[] lines = textContent.split("\\n");
        if(lines == null || lines.length < 1 )return textListPerSenece;
        for(int i = 0 ; i < lines.length ; i++){
            String curSentence = lines[i];
            textListPerSenece.add(curSentence);
        }
        return textListPerSenece;
    }
    /**
     * 开始语音识别
     */
    private void startUserRead() {
        strUserSpeakResult = "";
        isUserRead = false;
        recoderDialog.setFocusable(false);
        recoderDialog.setOutsideTouchable(false);
        recoderDialog.showAtLocationAtBottomCenter(readingBtn);
        startRecord();
    }

    /**
     * Any previous recogniser is released before a new one is created. Because a LinkedHashMap
     * keeps only the later value for a key put twice, accept-audio-volume is sent as true, which
     * lets volume messages reach onVolumeChanged. A failure to create or start the recogniser is
     * only printed, and myRecognizer can then stay null.
     */
    protected void startRecord(){
        if(myRecognizer != null){
            myRecognizer.release();
            myRecognizer = null;
        }
        Map<String,Object> params = new LinkedHashMap<String,Object>();
        params.put("accept-audio-volume",false);
        params.put("nlu", "enable");
        params.put("vad.endpoint-timeout", 0);
        params.put("pid",19361);
        params.put("accept-audio-volume",true);
        // The listener reports results, stops and volume to this handler, which is how handleMsg
        // receives the IStatus codes.
        ReadingStatusRecogListener listener = new ReadingStatusRecogListener(handler);
        try {
            myRecognizer = new MyRecognizer(context, listener);
            myRecognizer.start(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grades a sentence attempt. Empty speech returns silently, so the user has to record again. A
     * score of 80 or more posts code 891, and anything lower gets an encouraging retry message
     * while the same sentence stays on the board.
     */
    private void finishReading(){
        if(strUserSpeakResult == null || strUserSpeakResult.trim().equals("")){
            return;
        }
        double similarity = PinyinCompareUtil.getSimilarityRatio(readingtextContent, strUserSpeakResult);
        if( similarity < 80 ){
            MainActivity.getInstance();
            MainActivity.live2DMgr.speakCoverMouth();
            BaiduSpeaker.getInstance().speakShotWord("真遗憾，就差一点就朗诵正确了",null,null );
        }else{
            Message msgMain = new Message ();
            msgMain.what = 891;
            msgMain.obj =  "-100";
            handler.sendMessage(msgMain);
        }
    }



    /**
     * Hides the overlay and asks the recogniser to stop; grading happens only once a
     * STATUS_STOPPED message arrives.
     */
    private void readingStop(){
        recoderDialog.dismiss();
        // myRecognizer is null when startRecord failed to create one.
        if(myRecognizer != null) myRecognizer.stop();
    }

    /******************** 更新音量大小 ********************************/
    public void onVolumeChanged(double volumePercent) {
        // The level is truncated to an int; volume messages that arrive before any recording board
        // is built are ignored.
        if( recoderDialog != null )
             recoderDialog.setLevel((int) volumePercent);
    }
    /**
     * 显示唐诗板书本
     */
    public void showTangshiBlackBord(){
        ChatController.changeToNoChatModel();
        todayProgress = 2;
        saveTodayStudyProgress();
        readingType = 1;
        currentTangshiIndex = 0;
        initTangshiBlackBord();
        readingtextContent =  curLession_tangshi.get(currentTangshiIndex);
        createTextList(readingtextContent);
        tangshiAdapter = new  TextViewListAdapter(textListPerSenece);
        tangshiListview.setAdapter(tangshiAdapter);
        tangshiDialog.show();
    }
    //初始化唐诗板书本
    public void initTangshiBlackBord() {
        View mainView = LayoutInflater.from(context).inflate(R.layout.blackboard_dialog_reading, null);
        tangshi_title = mainView.findViewById(R.id.title);
        tangshi_title.setText("本堂课：唐诗朗诵");

        recoderDialog = new AudioRecoderDialog(context);
        recoderDialog.setShowAlpha(0.98f);

        tangshiListview = mainView.findViewById(R.id.listview);
        tangshiListview.setEmptyView(mainView.findViewById(R.id.layout_empty));
        readingBtn = mainView.findViewById(R.id.reading);
        playBtn = mainView.findViewById(R.id.playBtn);

        ImageView iv_close = mainView.findViewById(R.id.iv_close);

        tangshiDialog = new Dialog(context,R.style.blackboard_dialog);

        tangshiDialog.setContentView(mainView  );

        tangshiDialog.setCancelable(false);
        Window dialogWindow = tangshiDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(lp);
        //set window size
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        Point size = new Point() ;
        d.getSize(size);
        lp.width = (int) (size.x * 0.9999) ; // 宽度约为屏幕宽度
        lp.height = (int) (size.y * 0.58) ;
        dialogWindow.setAttributes(lp);


        playBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                speak();
            }
        });

        readingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (status) {
                    //开始状态
                    case 1:
                        status = 2;
                        readingBtn.setBackgroundResource(R.drawable.shape_recoder_btn_recoding);
                        isUserRead = true;
                        readingBtn.setText("停止");
                        readingBtn.setEnabled(true);
                        startUserRead();
                        break;
                    //结束录音之后的
                    case 2:
                        status = 1;
                        readingBtn.setText("朗读");
                        readingBtn.setEnabled(true);
                        readingBtn.setBackgroundResource(R.drawable.shape_reading_btn_background);
                        Message msg = Message.obtain();
                        msg.what = -10 ;
                        handler.sendMessage( msg );
                        break;
                    default:
                        break;
                }
            }
        });

        iv_close.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                recoderDialog.dismiss();
                tangshiDialog.dismiss();
                onDestroy();
            }
        });
    }

    /**
     * Reached through code 901. Since the lesson has a single poem, the first pass reaches index
     * 1. That records step 3, closes the board and posts code 900 so finishDailyStudy awards the
     * coins and advances the offsets.
     */
    public void showNextTangshi(){
        currentTangshiIndex +=1;
        if( currentTangshiIndex >= 1 ){
            todayProgress = 3;
            saveTodayStudyProgress();
            MainActivity.getInstance();
            MainActivity.live2DMgr.speakHoldHands();
            BaiduSpeaker.getInstance().speakShotWord("恭喜您完成作业！！",null,null );
            tangshiDialog.dismiss();
            this.onDestroy();
            Message msgMain = new Message ();
            msgMain.what = 900;
            msgMain.obj =  "-100";
            handler.sendMessage(msgMain);
            return;
        }
        MainActivity.getInstance();
        MainActivity.live2DMgr.speakHoldHands();
        BaiduSpeaker.getInstance().speakShotWord("哇。。。你真棒！",null,null );
        MainActivity.getInstance();
        MainActivity.live2DMgr.speakHoldHands();
        BaiduSpeaker.getInstance().speakShotWord("下一首",null,null );
        readingtextContent =  curLession_tangshi.get(currentTangshiIndex);
        List<String> textListPerSenece  = createTextList(readingtextContent);
        tangshiAdapter = new TextViewListAdapter(textListPerSenece );
        tangshiListview.setAdapter(tangshiAdapter);
        tangshiListview.completeRefresh();
    }




    /**
     * Same rule as finishReading with the 80 threshold; a pass posts code 901.
     */
    private void finishTangshiReading(){
        if(strUserSpeakResult == null || strUserSpeakResult.trim().equals("")) return;
        double similarity = PinyinCompareUtil.getSimilarityRatio( readingtextContent, strUserSpeakResult);
        if( similarity < 80 ){
            MainActivity.getInstance();
            MainActivity.live2DMgr.speakCoverMouth();
            BaiduSpeaker.getInstance().speakShotWord("真遗憾，就差一点",null,null );
            return;
        }else{
            Message msgMain = new Message ();
            msgMain.what = 901;
            msgMain.obj =  "-100";
            handler.sendMessage(msgMain);
        }
    }


    /**
     * Stores "yyyyMMdd#step" but only ever raises the value for the same day. If today's entry
     * already holds 2 and todayProgress is 1, nothing is written. An entry from another day, or
     * one that cannot be parsed, is overwritten.
     */
    private void saveTodayStudyProgress(){
        String dateString = DateFormatUtils.format( new Date(), "yyyyMMdd");
        String savedProgress = PreferenceHelper.getTodayStudyProgress();
        if(savedProgress != null && !savedProgress.trim().equals("")){
            // indexOf checks only that today's date appears somewhere in the stored string, and
            // parts[1] is taken as the step.
            if( savedProgress.indexOf(dateString) != -1){
                String parts[] = savedProgress.split("#");
                try {
                    int savedStep = Integer.parseInt(parts[1]);
                    if(savedStep >= todayProgress) return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String progressValue = dateString +"#"+ todayProgress;
        PreferenceHelper.putTodayStudyProgress( progressValue  );
    }

    /**
     * 获得当日学习进度百分比
     * @return  当前课时百分比，本地总共3个模块
     */
    public int getTodayStudyProgress(){
        String dateString = DateFormatUtils.format( new Date(), "yyyyMMdd");
        String savedProgress = PreferenceHelper.getTodayStudyProgress();
        if(savedProgress != null && !savedProgress.trim().equals("")){
            if( savedProgress.indexOf(dateString) != -1){
                String parts[] = savedProgress.split("#");
                try {
                    int savedStep = Integer.parseInt(parts[1]);
                    return 100*savedStep/3;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }






    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = context.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    /**
     * Shared teardown for the close buttons and the end of the lesson: it releases the recogniser
     * and restores chat mode.
     */
    protected void onDestroy() {
        if(myRecognizer != null) myRecognizer.release();
        ChatController.changeToChatModel();
    }



}
