/*
 * Loads one exercise answer by the "id" extra, plays it in the drawing view and lets the user
 * share it through the WeChat SDK. onCreate registers the API, wires both buttons and, when an id
 * is present, starts the request. Every callback outcome posts message 0 to mHandler, which hands
 * exerUAnswer to the view, starts playback and enables the play button. Sharing screenshots the
 * activity, shrinks the image to a thumbnail and sends a webpage message pointing at the answer's
 * server page.
 */
package com.zenrivan.guniaoteacher.androidapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.doodle.AoshuView;
import com.zenrivan.guniaoteacher.framework.GuniaoClient;
import com.zenrivan.guniaoteacher.http.callback.GuniaoCallback;
import com.zenrivan.guniaoteacher.third.weixin.Util;
import com.zenrivan.guniaoteacher.util.ShotShareUtil;
import com.zenrivan.guniaoteacher.util.ToastUtil;
import com.zenrivan.guniaoteacher.vo.ExerUAnswer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Response;

public class AoshuInfoAnswerActivity extends Activity {
	private AoshuView aoshuanswerView;
	private Button play;
	private ExerUAnswer exerUAnswer;
	private Long id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// The api field must exist before the share button can be pressed, because the click
		// handler sends through it.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

		setContentView(R.layout.activity_aoshuinfoanswer);
		aoshuanswerView = findViewById(R.id.aoshuanswerView);
		play = findViewById(R.id.bt_play);
		// Kept disabled until mHandler has given the view an answer, so start() is never triggered
		// from the button before setExerUAnswer.
		play.setEnabled(false);
		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aoshuanswerView.start();
			}
		});
		
		// -1 is the default when the extra is missing; the check below then skips loading, and
		// play stays disabled.
		id = this.getIntent().getLongExtra("id",-1);
		Button bt_share = findViewById(R.id.bt_share);
		bt_share.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String image = ShotShareUtil.screenShot(AoshuInfoAnswerActivity.this);
				// screenShot returns a file path; a null or blank path shows a toast asking the
				// user to take a screenshot first.
				if(image !=null && !image.trim().equals("")){
					WXWebpageObject webpage = new WXWebpageObject();
					// The shared link is the client host plus the answer page path, with the id as
					// a query parameter, so id 42 yields "...exeruanswerview?id=42".
					webpage.webpageUrl = GuniaoClient.host+"guniaoteacher/exercise/exeruanswerview?id="+id;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "题目解析";
					msg.description = "题目解析";
					
					Bitmap bmp = BitmapFactory.decodeFile(image);
			        // The full screenshot is only needed to make the 150x150 thumbnail, so it is
			        // recycled right after scaling.
			        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			        bmp.recycle();    
			        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			        SendMessageToWX.Req req = new SendMessageToWX.Req();
			        req.transaction = buildTransaction("webpage");
			        req.message = msg;
			        // WXSceneSession (scene 0) is the value mTargetScene is initialised with and is never
			        // changed here.
			        req.scene = mTargetScene;
			        api.sendReq(req);
				}else{
					ToastUtil toast = new ToastUtil(AoshuInfoAnswerActivity.this);
					toast.setText("先截屏，再分享");
					toast.show(5000);
				}
			}
			
		});
		
		if(id.longValue() !=-1){
			loadExerUAnswerInfo(id);
		}
		
	}
	
    private IWXAPI api;
	private int mTargetScene = SendMessageToWX.Req.WXSceneSession;// 目标场景
    /**
     * Produces the type followed by the current time in milliseconds, so repeated shares get
     * distinct transaction strings; a null type yields the milliseconds alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	/**
	 * Created during activity construction on the main thread, so the view updates below run on
	 * the UI thread whichever thread posts the message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				aoshuanswerView.setExerUAnswer(exerUAnswer);
				aoshuanswerView.start();
				play.setEnabled(true);
			}

		}

	};
	
	/**
	 * An exception thrown while starting the request is printed and swallowed; no message is
	 * posted, so the play button stays disabled.
	 */
	private void loadExerUAnswerInfo(Long id){
		try {
			GuniaoClient.getInstance().exerUAnswerInfo(id, new Callback());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public class Callback extends GuniaoCallback{

		@Override
		public void onResponse(Call call, Response response) {
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			// Error paths post the same message as success, so the view is given whatever
			// exerUAnswer currently holds, which is null if no answer arrived.
			mHandler.obtainMessage(0).sendToTarget();
		}

		@Override
		public void onFailure(Call call, Throwable t) {
			mHandler.obtainMessage(0).sendToTarget();
		}

		@Override
		public void execute(Object o) {
			// The result must be an ExerUAnswer; UI work is left to mHandler rather than done
			// here.
			exerUAnswer =  (ExerUAnswer)o;
			System.out.println("***************execute "+exerUAnswer);
			System.out.println("***************execute "+exerUAnswer.getDrwaingjson());
			mHandler.obtainMessage(0).sendToTarget();
		}
		
	}

}
