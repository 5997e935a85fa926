package com.zenrivan.guniaoteacher.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载礼物图片放进ImageCache(礼物弹窗从缓存取), 完成后给handler发消息2显示红包
 */
public class ImageTask extends AsyncTask<String, Void, BitmapDrawable> {
    private Context context;
    private Handler handler;

    public ImageTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected BitmapDrawable doInBackground(String... params) {
        String imageUrl = params[0];
        Bitmap bitmap = downloadImage(imageUrl);
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        ImageCache.getInstance().put(imageUrl, drawable);
        return drawable;
    }

    @Override
    protected void onPostExecute(BitmapDrawable result) {
        super.onPostExecute(result);
        // 图片没下载成功也显示红包, 礼物弹窗会再去下载
        handler.obtainMessage(2).sendToTarget();
    }

    private Bitmap downloadImage(String imageUrl) {
        HttpURLConnection con = null;
        Bitmap bitmap = null;
        try {
            con = (HttpURLConnection) new URL(imageUrl).openConnection();
            con.setConnectTimeout(5 * 1000);
            con.setReadTimeout(10 * 1000);
            bitmap = BitmapFactory.decodeStream(con.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return bitmap;
    }
}
