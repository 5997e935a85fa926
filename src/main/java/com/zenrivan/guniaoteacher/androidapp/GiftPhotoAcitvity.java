/*
 * Shows one gift's photo. onCreate reads the "giftId" extra and requests its GiftPhoto; execute
 * passes the photo URL to LoadGift, which downloads and decodes it on a worker thread and posts
 * the Bitmap to handle, which sets it on the image view. The request's error callbacks do nothing,
 * and a failed download posts a null bitmap.
 */
package com.zenrivan.guniaoteacher.androidapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.framework.GuniaoClient;
import com.zenrivan.guniaoteacher.http.callback.GuniaoCallback;
import com.zenrivan.guniaoteacher.vo.GiftPhoto;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Response;

public class GiftPhotoAcitvity extends Activity {
     private ImageView imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_photo);
		imageView = this.findViewById(R.id.giftphoto);
		String giftId = this.getIntent().getStringExtra("giftId");
		System.out.println("2*****************GiftPhotoAcitvity"); 
		getGift(giftId);
	}
	
	private void getGift(String giftId) {
		try {
			System.out.println("3*****************GiftPhotoAcitvity");
			// Uses a newly constructed client rather than the shared getInstance() used by the
			// other activities.
			new GuniaoClient().getGiftPhoto(giftId, new callback());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public class callback extends GuniaoCallback{

		@Override
		public void onResponse(Call call, Response response) {
		}

		@Override
		public void onError(Call call, Exception e, int id) {
		}

		@Override
		public void onFailure(Call call, Throwable t) {
		}

		@Override
		public void execute(Object o) {
			GiftPhoto giftPhoto = (GiftPhoto)o;
			LoadGift(giftPhoto.getPhotoUrl());
		}
		
	}
	private void  LoadGift(final String url){
		 // The download runs on its own thread because Android forbids network access on the main
		 // thread.
		 new Thread(new Runnable() { 
	            @Override
	            public void run() { 
	                Bitmap bm = getURLimage(url);  
	                Message msg = new Message();
	                msg.what = 0; 
	                // The decoded bitmap, possibly null, travels to the UI thread in the message's
	                // obj.
	                msg.obj = bm; 
	                handle.sendMessage(msg);
	            }}).start();  
	}

	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Bitmap bitmap = (Bitmap) msg.obj;
				// A null bitmap clears the image view.
				imageView.setImageBitmap(bitmap);
			}

		}
	};
	

	/* * 
	 * 通过图片url 加载图片bitmap 
	 */  
	public Bitmap getURLimage(String url) {
		Bitmap bitmap = null;  
		HttpURLConnection conn = null;
		try {  
			conn = (HttpURLConnection) new URL(url).openConnection();  
			// 6000 ms to connect and 6000 ms for each read, so a stalled server cannot hold the thread.
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			conn.setDoInput(true);  
			conn.setUseCaches(false);  
			conn.connect();  
			InputStream is = conn.getInputStream();  
			bitmap = BitmapFactory.decodeStream(is);  
			is.close();  
		} catch (Exception e) {  
			e.printStackTrace();  
		} finally {
			// The connection is released whether the download succeeded or threw.
			if (conn != null) conn.disconnect();
		}
		return bitmap;  
	}
	


}
