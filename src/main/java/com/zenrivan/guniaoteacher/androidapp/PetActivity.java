/*
 * Pet desktop screen: it shows the pet Live2D model, loops background music, displays the user's
 * coin balance and lets the user spend coins on the pet or open a gift the pet brought home. The
 * constructor stores the static instance and builds the static manager with the pet model;
 * onCreate builds the layout, then checks the shared pet state to either load the gift photo
 * through ImageTask or toast that the pet is away. The handler is handed to the photo task and the
 * coin helper; its message 1 refreshes the balance label and message 2 opens the gift dialog,
 * whose open button hands the gift over once. Leaving stops the music and turns chat mode back on.
 */
package com.zenrivan.guniaoteacher.androidapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrivan.guniaoteacher.Listeningspeak.BaiduListenRecoger;
import com.zenrivan.guniaoteacher.Listeningspeak.BaiduSpeakerChat;
import com.zenrivan.guniaoteacher.Listeningspeak.ChatController;
import com.zenrivan.guniaoteacher.Player.BackgroundMusicPlayer;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.framework.GuniaoClient;
import com.zenrivan.guniaoteacher.framework.PetRunningService;
import com.zenrivan.guniaoteacher.live2d.LAppDefine;
import com.zenrivan.guniaoteacher.live2d.LAppLive2DManager;
import com.zenrivan.guniaoteacher.live2d.LAppView;
import com.zenrivan.guniaoteacher.redpacketanim.CustomDialog;
import com.zenrivan.guniaoteacher.redpacketanim.OnRedPacketDialogClickListener;
import com.zenrivan.guniaoteacher.redpacketanim.RedPacketEntity;
import com.zenrivan.guniaoteacher.redpacketanim.RedPacketViewHolder;
import com.zenrivan.guniaoteacher.tools.ImageTask;
import com.zenrivan.guniaoteacher.ui.pet.GiftBaseDiaolog;
import com.zenrivan.guniaoteacher.ui.pet.SendMonyToPetUtil;
import com.zenrivan.guniaoteacher.util.FastClickCheckUtil;
import com.zenrivan.guniaoteacher.vo.User;

import java.util.concurrent.Executors;

import jp.live2d.utils.android.FileManager;

/**宠物桌面
 * Live2D Sample Applicationのメインアクティビティです.
 * 
 *Live2Dに関する処理
 *	画面表示、更新、拡大縮小、移動の基本的なGUI処理、
 *	OpenGLの制御、Live2Dモデル画像の表示、インターフェースの提供
 */
public class PetActivity extends Activity{
	public static final String TAG="PetActivity";
	/**
	 * Set in the constructor to the most recently constructed PetActivity and read through
	 * getInstance.
	 */
	private static PetActivity instance;
	/**
	 * Separate from MainActivity.live2DMgr; its pet field is the same LAppLive2DManager.pet that
	 * showRedPacketDialog reads through the class name.
	 */
	public static LAppLive2DManager live2DMgr;
    public static int model_current=1;
    private BaiduListenRecoger baiduRecog;
    /**
     * Bound to the constructing thread's looper; what 1 re-reads the current user and shows the
     * balance, what 2 shows the gift dialog.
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
					showGiftDialog(PetActivity.this);
                    break;

				default:
					break;
			}
		}
	};
    public static PetActivity getInstance() {
        return instance;
    }
    /**コンストラクタ. */
    public PetActivity()
    {
    	instance=this;
    	// The banner lines are logged only when the Live2D debug flag is on.
    	if( LAppDefine.DEBUG_LOG ){
        	Log.d( "", "==============================================\n" ) ;
        	Log.d( "", "   Live2D Sample  \n" ) ;
        	Log.d( "", "==============================================\n" ) ;
       }

        live2DMgr=new LAppLive2DManager();//  Live2Dの管理クラスを作成.
        live2DMgr.setModelPet();
    }

    private ImageButton iBtn;
    private ImageButton iBtn_mony;
    private CustomDialog mRedPacketDialog;//礼物弹出的dialog窗口
    private View mRedPacketDialogView;
    private RedPacketViewHolder mRedPacketViewHolder;
    private TextView userMOnyTextView;
    /**Activityが始めて呼び出された時の処理を行う */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupGUI();
        // Selects the pet model again, now after the view has been created.
        live2DMgr.setModelPet();
        // The shared layout button gets the home icon here; its listener returns to
        // PrepareActivity.
        iBtn.setImageResource(R.drawable.icon_home);
        iBtn_mony.setVisibility(View.VISIBLE);
        //检查宠物状态
        if(live2DMgr.pet.isAtHome()&&(live2DMgr.pet.isHasGift())){
            //有礼物 loadphoto
            ImageTask photoTask = new ImageTask(this,handler);
            // At home with a gift, the gift photo URL is loaded on a new cached thread pool with
            // this activity's handler; away, only a short toast appears; at home without a gift
            // nothing happens.
            photoTask.executeOnExecutor(Executors.newCachedThreadPool(),new String[]{live2DMgr.pet.getGiftBase().getPhotoUrl()});
        }else if(!live2DMgr.pet.isAtHome()){
            //没在家 显示出去了
            Toast.makeText(getApplicationContext(), "狗狗出去旅行了", Toast.LENGTH_SHORT).show();
        }
        //设置背景音乐
        BackgroundMusicPlayer.getInstance(this).playBackgroundMusic(true,null);//设置为循环播放
        //获取并显示用户金币
        final User user= GuniaoApplication.getInstance().getCurrentUser();
        // The balance is shown directly here; later changes arrive through handler what 1 or
        // updateUserMony.
        userMOnyTextView.setText(user.getMony()+"元");
        userMOnyTextView.setVisibility(View.VISIBLE);
        FileManager.init(getApplicationContext());
        //启动宠物散步
        Intent intent = new Intent(this, PetRunningService.class);
        startService(intent);

    }

    void setupGUI()
    {
        setContentView(R.layout.activity_pet);
        LAppView lapView = live2DMgr.createView(this) ;
        FrameLayout layout = findViewById(R.id.live2DLayout);
        // Index 0 keeps the Live2D view under the buttons and balance label declared in the
        // layout.
        layout.addView(lapView, 0, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));

        iBtn = findViewById(R.id.icon_doghome);
        ClickListener listener=new ClickListener();
        iBtn.setOnClickListener(listener);
        iBtn_mony=findViewById(R.id.imageButtonMony);
        ClickMonyListener listener_mony=new ClickMonyListener();
        iBtn_mony.setOnClickListener(listener_mony);
        // The coin button and balance label start hidden; onCreate reveals both once setup is
        // done.
        iBtn_mony.setVisibility(View.GONE);
        userMOnyTextView=findViewById(R.id.usermony);
        userMOnyTextView.setVisibility(View.GONE);
    }

    /**
     * Changes only the label text; visibility stays as onCreate left it.
     */
    public void updateUserMony(int mony) {
        userMOnyTextView.setText(mony + "元");
    }
    /*teacher说话*/
    public static void teacherSpeak(String speakWords) {
        if(BaiduSpeakerChat.getInstance()!=null)
            BaiduSpeakerChat.getInstance().speakEmotionGirl(speakWords);
    }
    class ClickMonyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
           ImageView icon_coin= (ImageView)PetActivity.this.findViewById(R.id.icon_coin);
            TextView earncoin= (TextView)PetActivity.this.findViewById(R.id.earncoin);
            ImageView imageView= new ImageView(PetActivity.this);
            imageView.setImageResource(R.drawable.icon_coin);
            //检查余额
            if (GuniaoApplication.getInstance().getCurrentUser().getMony()<10) {
                // A balance below 10 is refused: 9 shows this centered toast, while 10 or more
                // goes to the coin animation helper.
                Toast toast=Toast.makeText(getApplicationContext(), "余额不足，先做作业赚银两。", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                // The teacher's voice line plays only when FastClickCheckUtil.isFastClick returns
                // true; the toast shows on every refused click.
                if(FastClickCheckUtil.isFastClick()){
                    MainActivity.teacherSpeak("余额不足，先做作业赚银两。");
                }
            }else{
                //金币减少 去执行动画吧
                try {
                    //辅助类
                    SendMonyToPetUtil.SendMony(PetActivity.this,icon_coin,earncoin,handler);
                }catch (Exception e){
                    // Any failure in the helper is printed, so it never propagates out of the
                    // click listener.
                    e.printStackTrace();;
                }
            }

        }
    }
    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(PetActivity.this,PrepareActivity.class);
            //Intent的context将被传入,target是填到Activity开头的函数
            startActivity(intent);
            // Finishing leads to onDestroy, which stops the music and turns chat mode back on.
            PetActivity.this.finish() ;
        }
    }
    /**
     * 礼物弹窗
     * @param context
     */
    public void showGiftDialog(Context context){
        teacherSpeak("狗狗带回了礼物,快来看一看");
        // The entity carries the title, a dog logo address built from GuniaoClient.host, and the
        // button text.
        RedPacketEntity redPacketEntity=new RedPacketEntity("狗狗带回了礼物",
                GuniaoClient.host+"/resource/logo/dog.png","马上看看");
        try {
            showRedPacketDialog(redPacketEntity);
        }catch (Exception e){
            // A failure to show the dialog is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * 展示红包Dialog
     */
    public void showRedPacketDialog(final RedPacketEntity data){
        // The view is cleared first, so the check below always passes and each call inflates a
        // fresh view, holder and dialog.
        mRedPacketDialogView = null;
        if (mRedPacketDialogView == null) {
            mRedPacketDialogView = View.inflate(this,R.layout.dialog_red_packet,null);
            mRedPacketViewHolder = new RedPacketViewHolder(this, mRedPacketDialogView);
            mRedPacketDialog = new CustomDialog(this, mRedPacketDialogView, R.style.custom_dialog);
            // Not cancelable, so back presses and outside taps do not close it; only the close
            // button does.
            mRedPacketDialog.setCancelable(false);
        }
        //拆封/关闭页面逻辑处理
        mRedPacketViewHolder.setData(data);
        mRedPacketViewHolder.setOnRedPacketDialogClickListener(new OnRedPacketDialogClickListener() {
            @Override
            public void onCloseClick() {
                mRedPacketDialog.dismiss();
            }
            @Override
            public void onOpenClick() {

                // The flag is cleared before anything else, so a second tap on open finds no gift
                // and the gift is handed over only once.
                if (LAppLive2DManager.pet.isHasGift()) {
                    LAppLive2DManager.pet.setHasGift(false);
                    GiftBaseDiaolog giftDialog=new GiftBaseDiaolog(PetActivity.this, LAppLive2DManager.pet.getGiftBase());
                    giftDialog.show();
                    //暂停背景音乐
                    BackgroundMusicPlayer.getInstance(PetActivity.this).pauseBackgroundMusic();
                    ChatController.changeToNoChatModel();
                    mRedPacketDialog.dismiss();
                    // Reports the gift id through GuniaoClient.saveMyGift after the red packet
                    // dialog closes.
                    GuniaoClient.getInstance().saveMyGift(LAppLive2DManager.pet.getGiftId());
                }
            }
        });
        mRedPacketDialog.show();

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
        destroy();

    }

    /* destory */
    public void destroy() {
        // Stops the music started in onCreate and turns chat mode back on, which the gift flow may
        // have switched off.
        BackgroundMusicPlayer.getInstance(this).stopBackgroundMusic();
        ChatController.changeToChatModel();
        finish();
    }

}
