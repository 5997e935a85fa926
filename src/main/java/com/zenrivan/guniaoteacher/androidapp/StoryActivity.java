/*
 * Fetches a gift story for the id passed in the launching intent, then shows its photo and reads
 * it aloud. GuniaoClient.GiftStory is given the inner callback. Its execute starts a background
 * download of the photo URL and queues the title and content with BaiduSpeaker. The decoded bitmap
 * comes back to the main thread as message 0 on handle, which puts it in imageView.
 */
package com.zenrivan.guniaoteacher.androidapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zenrivan.guniaoteacher.Listeningspeak.BaiduSpeaker;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.framework.GuniaoClient;
import com.zenrivan.guniaoteacher.http.callback.GuniaoCallback;
import com.zenrivan.guniaoteacher.vo.GiftStory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Response;

public class StoryActivity extends GiftBaseActivity {

	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_photo);
		imageView = findViewById(R.id.giftphoto);
		// Null when the intent carries no "giftId" extra; it is passed on unchanged.
		String giftId = getIntent().getStringExtra("giftId");

		getGift(giftId);
	
	}
	private void getGift(String giftId) {
		
		try {
			System.out.println("3*****************GiftPhotoAcitvity");
			new GuniaoClient().GiftStory(giftId, new callback());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

private  void speak(GiftStory giftStory){
	String title = giftStory.getTitle();
	String content = giftStory.getContent();
	// 小孩
		BaiduSpeaker.getInstance().speakNormalBoy(title, null);
		BaiduSpeaker.getInstance().speakNormalBoy(content, null);
}

	/**
	 * The download runs on its own thread because Android forbids network access on the main
	 * thread. Its result, possibly null, returns through handle with what 0.
	 */
	private void LoadPiture(final String url) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = getURLimage(url);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = bitmap;
				handle.sendMessage(msg); // 发送消息
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch imageView.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Bitmap bitmap = (Bitmap) msg.obj;
				imageView.setImageBitmap(bitmap);
			}
		}
	};

	/**
	 * Returns null on any exception, and also when the stream is not a decodable image. That null
	 * is handed to the view as is.
	 */
	public Bitmap getURLimage(String url) {
		Bitmap bmp = null;
		HttpURLConnection conn = null;
		try {
			URL myurl = new URL(url);
			// 获得连接
			conn = (HttpURLConnection) myurl.openConnection();
			conn.setConnectTimeout(6000);// 设置超时时间为6秒
			conn.setReadTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(false);// 不缓存
			conn.connect();
			InputStream is = conn.getInputStream();// 获得图片的数据流
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Also closes the stream when reading or decoding failed.
			if (conn != null) conn.disconnect();
		}
		return bmp;
	}
	@Override
    public void onDestroy() {
		super.onDestroy();
		// Drops queued bitmap messages so none is handled after destruction.
		this.handle.removeCallbacksAndMessages(null);
	}

	public class callback extends GuniaoCallback {
		@Override
		public void onFailure(Call call, Throwable throwable) {

		}

		@Override
		public void onResponse(Call call, Response response) {

		}

		/**
		 * Casts its argument to GiftStory. The picture download and the speech start together, and
		 * the speech does not wait for the image.
		 */
		public void execute(Object ret) {
			GiftStory giftStory=(GiftStory) ret;
			LoadPiture(giftStory.getPhotoUrl());
			speak(giftStory);
		}

		@Override
		public void onError(Call call, Exception e, int id) {

		}
	}
}
