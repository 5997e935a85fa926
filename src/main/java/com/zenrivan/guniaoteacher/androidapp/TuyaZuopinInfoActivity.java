/*
 * Shows one saved doodle by its id, replays it in a TuYaView, and shares a link to it on WeChat
 * with a screenshot thumbnail. onCreate reads the "id" extra and, if it is present, asks
 * GuniaoClient for the doodle. Callback stores the result in the tuya field and posts message 0 to
 * mHandler. mHandler then hands the doodle to the view, starts the replay and enables the play
 * button. Errors and failures post the same message, so the view is given whatever tuya holds at
 * that moment.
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
import com.zenrivan.guniaoteacher.doodle.TuYaView;
import com.zenrivan.guniaoteacher.framework.GuniaoClient;
import com.zenrivan.guniaoteacher.http.callback.GuniaoCallback;
import com.zenrivan.guniaoteacher.third.weixin.Util;
import com.zenrivan.guniaoteacher.util.ShotShareUtil;
import com.zenrivan.guniaoteacher.util.ToastUtil;
import com.zenrivan.guniaoteacher.vo.Tuya;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 图鸦作品信息
 */
public class TuyaZuopinInfoActivity extends Activity {

	private Button play;
	private TuYaView tuYaView;
	private Long id;
	private Tuya tuya;

	private IWXAPI api;
	// 微信分享场景
	private int mTargetScene = SendMessageToWX.Req.WXSceneSession;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		setContentView(R.layout.activity_tuyazuopininfo);

		tuYaView = findViewById(R.id.tuYaView);
		play = findViewById(R.id.bt_play);
		// Disabled until the doodle has been handed to the view in mHandler, so play cannot start
		// a replay of nothing.
		play.setEnabled(false);
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// start() clears the bitmap and replays from the beginning, ending any replay
				// still running.
				tuYaView.start();
			}
		});
		id = getIntent().getLongExtra("id", -1);
		Button bt_share = this.findViewById(R.id.bt_share);
		bt_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String screenshotPath = ShotShareUtil.screenShot(TuyaZuopinInfoActivity.this);
				// A null or blank screenshot path stops the share and shows a five-second toast
				// instead.
				if(screenshotPath==null||screenshotPath.trim().equals("")){
					ToastUtil toast =  new ToastUtil(TuyaZuopinInfoActivity.this);
					toast.setText("先截屏，再分享");
					toast.show(5000);
					return;
				}
				WXWebpageObject webpage = new WXWebpageObject();
				// The shared page is the server's view page for this id; when the id is -1 the
				// link still carries -1.
				webpage.webpageUrl = GuniaoClient.host+"guniaoteacher/tuya/view?id="+id;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "我画你猜";
				msg.description = "哈哈，你猜我画的是啥？";

				Bitmap bmp = BitmapFactory.decodeFile(screenshotPath);
				// Scales the screenshot to a fixed 150×150 thumbnail and recycles the full-size
				// bitmap at once, since only the thumbnail's bytes are sent.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
				bmp.recycle();
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The transaction tag is "webpage" followed by the current millisecond time, so
				// each share request gets its own tag.
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = mTargetScene;
				api.sendReq(req);
			}
		});
		if(id != -1)
			loadTuya(id);
	}

	private String buildTransaction(final String type) {
		// A null type yields the time digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	private void loadTuya(Long tuyaId){
		try {
			// The request is asynchronous and its result arrives through Callback; an exception
			// thrown while starting it is only printed.
			GuniaoClient.getInstance().tuyainfo(tuyaId,new Callback());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage touches the views on the UI thread and not on the network callback's thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				tuYaView.setTuya(tuya);
				tuYaView.start();
				play.setEnabled(true);
			}
		}
	};

	/**
	 * All three outcome methods post message 0, while onResponse does nothing.
	 */
	public class Callback extends GuniaoCallback {

		@Override
		public void onResponse(Call call, Response response) {

		}

		@Override
		public void onError(Call call, Exception e, int id) {
			mHandler.obtainMessage(0).sendToTarget();
		}

		@Override
		public void onFailure(Call call, Throwable e) {
			mHandler.obtainMessage(0).sendToTarget();
		}

		@Override
		public void execute(Object result) {
			// The result is stored before posting, so handleMessage reads the new doodle.
			tuya = (Tuya) result;
			System.out.println("***************execute "+tuya);
			System.out.println("***************execute "+tuya.getDrwaingjson());
			mHandler.obtainMessage(0).sendToTarget();
		}
	};


}
