/*
 * Main desktop screen that shows the teacher Live2D model and, on creation, wires up its buttons,
 * creates the speech recognizer, runs the daily sign-in reward, and starts the chat monitor
 * thread, the version check, the pet walking service and the heartbeat. The constructor stores the
 * activity in the static instance and builds the static Live2D manager before onCreate, so
 * setupGUI can ask that manager for its view. Static helpers teacherSpeak and showMessage let
 * other classes speak or toast through this screen, and showMessage relies on instance already
 * being set. The doghome button leaves for PrepareActivity, the homework button opens the daily
 * study progress dialog, and onDestroy shuts recognition down through destroy.
 */
package com.zenrivan.guniaoteacher.androidapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.ShapeType;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.zenrivan.guniaoteacher.Listeningspeak.BaiduListenRecoger;
import com.zenrivan.guniaoteacher.Listeningspeak.BaiduSpeakerChat;
import com.zenrivan.guniaoteacher.Listeningspeak.ChatController;
import com.zenrivan.guniaoteacher.Listeningspeak.ChatMonitorThead;
import com.zenrivan.guniaoteacher.Player.Player;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.framework.ChatBeat;
import com.zenrivan.guniaoteacher.framework.PetRunningService;
import com.zenrivan.guniaoteacher.live2d.LAppLive2DManager;
import com.zenrivan.guniaoteacher.live2d.LAppView;
import com.zenrivan.guniaoteacher.redpacketanim.CustomDialog;
import com.zenrivan.guniaoteacher.redpacketanim.RedPacketViewHolder;
import com.zenrivan.guniaoteacher.study.DailyStudyUtil;
import com.zenrivan.guniaoteacher.ui.study.GameOverDiaolog;
import com.zenrivan.guniaoteacher.util.CommonUtil;
import com.zenrivan.guniaoteacher.util.PreferenceHelper;
import com.zenrivan.guniaoteacher.util.ToastUtil;
import com.zenrivan.guniaoteacher.versionupdate.CheckVersionThread;
import com.zenrivan.guniaoteacher.vo.User;

import jp.live2d.utils.android.FileManager;
import jp.live2d.utils.android.SoundManager;

/**宠物桌面
 * Live2D Sample Applicationのメインアクティビティです.
 * 
 *Live2Dに関する処理
 *	画面表示、更新、拡大縮小、移動の基本的なGUI処理、
 *	OpenGLの制御、Live2Dモデル画像の表示、インターフェースの提供
 */
public class MainActivity extends Activity{
	public static final String TAG="MainActivityTest";
	/**
	 * Set in the constructor, so it points at the most recently constructed MainActivity;
	 * getInstance, showMessage and destroy all read it.
	 */
	private static MainActivity instance;
	/**
	 * Static so other classes can reach the Live2D manager; each construction replaces it with a
	 * new manager set to the teacher model.
	 */
	public static LAppLive2DManager live2DMgr;
    /**
     * onCreate shows the first intro only while this is 0.
     */
    public static int model_current=0;
    private BaiduListenRecoger baiduRecog;
    /**
     * Built in a field initializer, so it is bound to the looper of the thread that constructs the
     * activity; what 1 re-reads the current user and shows the balance with the 元 suffix, and what
     * 2 runs showGiftDialog.
     */
    private Handler handler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
                case 1:
                    //更新用户金币
                    final User user= GuniaoApplication.getInstance().getCurrentUser();
                    userMOnyTextView.setText(user.getMony()+"元");
                    userMOnyTextView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    //显示礼物广播
                    showGiftDialog(MainActivity.this);
                    break;
				default:
					break;
			}
		}
	};

    public static MainActivity getInstance() {
        return instance;
    }
    /**コンストラクタ. */
    public MainActivity()
    {
        instance=this;
        SoundManager.init(this);//应用初始化时初始化SoundManager

        live2DMgr=new LAppLive2DManager();//  Live2Dの管理クラスを作成.
        // Selects the teacher model on the new manager before setupGUI asks it for a view.
        live2DMgr.setModelTeacher();


    }

    private ImageButton iBtn;
    private ImageButton iBtn_mony;
    private ImageButton iBtn_homework;
    private CustomDialog mRedPacketDialog;//礼物弹出的dialog窗口
    private View mRedPacketDialogView;
    private RedPacketViewHolder mRedPacketViewHolder;
    private ImageView start1,start2,start3,start4,start5,luckImageView;
    private TextView userMOnyTextView;

    /**
     * Created in init; the homework button delegates to it, so init has to run before that button
     * can be clicked, which onCreate ensures.
     */
    public DailyStudyUtil dailyStudyUtil;
    /**Activityが始めて呼び出された時の処理を行う */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first because it sets the content view and assigns iBtn, which showIntroIBtn
        // targets later in this method.
        setupGUI();
        FileManager.init(getApplicationContext());
        init();
        //每天签到
        signIn();
        //启动服务器监听线程
        ChatMonitorThead thead=new ChatMonitorThead();
        thead.start();
        //检查更新
        final CheckVersionThread checkVersionThread=new CheckVersionThread(this);
        // The version check runs on its own thread so onCreate does not wait for it.
        new Thread(checkVersionThread).start();
        //启动宠物散步
        Intent intent = new Intent(this, PetRunningService.class);
        startService(intent);
        //显示引导图标
        if(model_current==0){
            // Safe to target iBtn here only because setupGUI has already assigned it.
            showIntroIBtn();
        }
        //开始心跳
        ChatBeat.getInstance().startNormalPing();
    }
    void init()
    {
        baiduRecog = new BaiduListenRecoger(this);
        //启动连嘴唇监听服务
        ChatController.changeToChatModel();
        ChatController.changeToRecogering();
        dailyStudyUtil=new DailyStudyUtil(this);
    }

    void setupGUI()
    {
        setContentView(R.layout.activity_main);
        LAppView lapView = live2DMgr.createView(this) ;
        FrameLayout layout = findViewById(R.id.live2DLayout);
        // Inserting at index 0 makes the Live2D view the bottom child of the frame, so the buttons
        // declared in the layout draw over it.
        layout.addView(lapView, 0, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));

        iBtn = findViewById(R.id.icon_doghome);
        ClickListener listener=new ClickListener();
        iBtn.setOnClickListener(listener);

        iBtn_homework=findViewById(R.id.imageButtonHomework);
        ClickHomeWorkListener listener_homework=new ClickHomeWorkListener();
        iBtn_homework.setOnClickListener(listener_homework);
        // Forced visible regardless of the layout's default.
        iBtn_homework.setVisibility(View.VISIBLE);
        //初始化星级鉴定
        start1 = findViewById(R.id.start1);
        // The five star images all start hidden.
        start1.setVisibility(View.GONE);
        start2 = findViewById(R.id.start2);
        start2.setVisibility(View.GONE);
        start3 = findViewById(R.id.start3);
        start3.setVisibility(View.GONE);
        start4 = findViewById(R.id.start4);
        start4.setVisibility(View.GONE);
        start5 = findViewById(R.id.start5);
        start5.setVisibility(View.GONE);
    }


    /*teacher说话*/
    public static void teacherSpeak(String speakWords) {
        // Does nothing when the speaker singleton has not been created, so callers need no null
        // check.
        if(BaiduSpeakerChat.getInstance()!=null)
            BaiduSpeakerChat.getInstance().speakEmotionGirl(speakWords);
    }
    /*
       showMessage
       */
    public static void showMessage(String message){
        // Bolds the first five characters: "HelloWorld" gets </b> at index 5 and then <b> at 0,
        // giving <b>Hello</b>World; "Hi" gets </b> at index 2 and is bolded whole. The closing tag
        // goes in first because inserting <b> first would shift the position by three.
        StringBuilder sb = new StringBuilder(message);
        sb.insert(Math.min(5, sb.length()), "</b>");
        sb.insert(0, "<b>");
        // Takes its context from the static instance, so a MainActivity must have been
        // constructed; the toast stays up for 5000 ms.
        ToastUtil toastUtil=new ToastUtil(instance.getApplicationContext());
        Spanned spanned = Html.fromHtml(sb.toString());
        toastUtil.setText(spanned);
        toastUtil.show(5000);
    }

    /**
     * 礼物弹窗
     * @param context
     */
    public void showGiftDialog(Context context){
        // The gift prompt here is speech only; no dialog is built.
        teacherSpeak("狗狗带回了礼物,快来看一看");
    }



    /**Activityがポーズから復帰した時の処理を行う.*/
    @Override
    protected void onResume() {
    	       super.onResume();
    	   }

    /**Activityがポーズへ遷移した時の処理を行う.*/
    @Override
    protected void onPause() {
        // Live2D rendering is paused before the framework pause.
        live2DMgr.onPause();//OpenGL ESの一時停止
        super.onPause();
    }

    /**Activityが完全に終了する時の処理を行う.*/
    @Override
    public void onDestroy() {
    	Log.i(TAG, "**********88MainActivity onDestroy");
        super.onDestroy();
        // destroy runs after super.onDestroy and also calls finish on instance.
        destroy();

    }

    /* destory */
    public void destroy() {
        //关闭破电器服务 并且不在监听
        BaiduListenRecoger.getInstance().stop();
        // Static flag on the recognizer class, raised between stopping and destroying the shared
        // recognizer.
        BaiduListenRecoger.stopListenRecoer=true;
        BaiduListenRecoger.getInstance().onDestroy();
        instance.finish();
    }


    /**
     * 首次进入主界面显示引导图标
     */
    private void showIntroIBtn(){

        // The library keys this intro by the usage id "pet_card"; performClick(true) makes a tap
        // on the highlight also click iBtn, which leads to PrepareActivity.
        new MaterialIntroView.Builder(this)
                .enableDotAnimation(true)
                .enableIcon(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(500)
                .enableFadeAnimation(true)
                .performClick(true)
                .setShape(ShapeType.CIRCLE)
                .setTarget(iBtn)
                .setUsageId("pet_card")
                .show();

    }

    /**
     * Same intro style with info text, aimed at the coin button; its listener starts the homework
     * intro when the user taps, so the two appear in sequence.
     */
    private void showIntroIBtn_mony(){
        new MaterialIntroView.Builder(this)
                .enableDotAnimation(true)
                .enableIcon(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(500)
                .enableFadeAnimation(true)
                .performClick(true)
                .setInfoText("点击这里，给狗狗准备旅行金币")
                .setShape(ShapeType.CIRCLE)
                .setTarget(iBtn_mony)
                .setUsageId("pet_sendmony")
                .setListener(new MaterialIntroListener() {
                    @Override
                    public void onUserClicked(String materialIntroViewId) {
                        showIntroIBtn_homework();
                    }
                }).show();


    }

    /**
     * Last intro in that chain, aimed at the homework button.
     */
    private void showIntroIBtn_homework(){
        new MaterialIntroView.Builder(this)
                .enableDotAnimation(true)
                .enableIcon(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(500)
                .enableFadeAnimation(true)
                .performClick(true)
                .setInfoText("点这里，开始做作业 赚金币")
                .setShape(ShapeType.CIRCLE)
                .setTarget(iBtn_homework)
                .setUsageId("iBtn_homework")
                .show();
    }

    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Chat mode is switched off before leaving, undoing the chat mode set in init.
            ChatController.changeToNoChatModel();
            Intent intent = new Intent(MainActivity.this,PrepareActivity.class);
            //Intent的context将被传入,target是填到Activity开头的函数
            startActivity(intent);
            // Finishing keeps this screen off the back stack and leads to onDestroy, which stops
            // recognition.
            MainActivity.this.finish() ;
        }
    }


    /**
     * 每日签到
     */
    private void signIn() {
        // The stored value is the formatted date of the last sign-in; matching uses indexOf, so
        // any stored string containing today's text counts as already signed in.
        String signIn= PreferenceHelper.getString("signin",GuniaoApplication.getContext());
        String today= CommonUtil.formatToday();
        // Example: the stored value holds yesterday's date and the balance is 120, so there is no
        // match, the sound plays, the balance becomes 170, the dialog shows 50 and today is
        // stored, so later calls today skip the award.
        if(signIn==null||signIn.equals("")||signIn.indexOf(today)==-1){
            //播放声音
            Player.getInstance().sound_awardPlay();
            // Reads the current balance and writes it back plus 50 through updateMony.
            GuniaoApplication.getInstance().getCurrentUser().updateMony(GuniaoApplication.getInstance().getCurrentUser().getMony()+50);
            GameOverDiaolog dialog= new GameOverDiaolog(this,"每天签到，奖励金币","领取","50",null);
            View.OnClickListener dismissListener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            };

            dialog.show();
            // The dismiss listener is attached after show, so the dialog's button closes it.
            dialog.setOnClickListener(dismissListener);
            PreferenceHelper.putString("signin",today,GuniaoApplication.getContext());
        }
    }

    class ClickHomeWorkListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dailyStudyUtil.showCompletProgressDiaolog();
        }
    }

}
