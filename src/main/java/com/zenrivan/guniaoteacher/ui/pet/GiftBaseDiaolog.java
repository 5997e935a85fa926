/*
 * Shows a gift's title and picture in a dialog sized from the screen width. The window is 75% of
 * the width and 1.2 times as tall as it is wide. For a 1080-pixel screen that gives 810 by 972,
 * and the picture gets 648 by 777 (60% of the width, times 1.2, truncated). The picture is looked
 * up by its URL in the shared ImageCache. On a miss, an ImageTask downloads and decodes it off the
 * main thread, caches it, and hands it to setImage on the main thread. The confirm button
 * dismisses the dialog, and touches outside it do not.
 */
package com.zenrivan.guniaoteacher.ui.pet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.tools.ImageCache;
import com.zenrivan.guniaoteacher.vo.GiftBase;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executors;

public class GiftBaseDiaolog extends Dialog {
    private GiftBase giftBase;

    private Context context;

    /**
     * Shared singleton cache keyed by photo URL, so other gift dialogs can reuse a picture this
     * one downloaded.
     */
    private ImageCache mImageCache;
    /**
     * Screen size in pixels, stored in onCreate and read again in setImage after a download ends.
     */
    int displayWidth;
    int displayHeight;
    public GiftBaseDiaolog(Activity context, GiftBase giftBase) {
        super(context, R.style.peftinfo_dialog);
        this.context=context;
        this.giftBase=giftBase;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diaolog_giftbase);

        TextView confirm= findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.width = (int) (displayWidth * 0.75);
        // The height is derived from the computed width, not from the screen height, so the window
        // keeps a fixed 1:1.2 shape.
        windowParams.height = (int) (windowParams.width * 1.2);
        setCanceledOnTouchOutside(false);

        getWindow().setAttributes(windowParams);
        TextView title=findViewById(R.id.title);
        title.setText(giftBase.getTitle());

        //初始化caches
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        //1/8站内存空间
        int cacheSize = maxMemory / 8;

        mImageCache = ImageCache.getInstance();

        // A cached drawable is shown right away with the same sizing setImage uses, and no
        // download starts.
        if (mImageCache.get(giftBase.getPhotoUrl()) != null) {
            ImageView iv = findViewById(R.id.pic);
            iv.setImageDrawable(mImageCache.get(giftBase.getPhotoUrl()));
            ViewGroup.LayoutParams picParams = iv.getLayoutParams();
            picParams.width = (int) (displayWidth * 0.6);
            picParams.height = (int) (picParams.width * 1.2);
            iv.setMaxWidth(displayWidth);
            iv.setMaxHeight(displayWidth * 5);
            iv.setLayoutParams(picParams);
        } else {
            ImageTask imageTask = new ImageTask();
            // Each miss creates a new cached thread pool to run this single task.
            imageTask.executeOnExecutor(Executors.newCachedThreadPool(), giftBase.getPhotoUrl());
        }
    }

    /**
     * Runs on the main thread from onPostExecute. It sizes the picture to 60% of the screen width,
     * with a height of 1.2 times that width.
     */
    private void setImage(BitmapDrawable bitmapDrawable) {
        ImageView iv = findViewById(R.id.pic);
        iv.setImageDrawable(bitmapDrawable);
        ViewGroup.LayoutParams picParams = iv.getLayoutParams();
        picParams.width = (int) (displayWidth * 0.6);
        picParams.height = (int) (picParams.width * 1.2);
        iv.setLayoutParams(picParams);
        iv.setMaxWidth(displayWidth );
        iv.setMaxHeight(displayWidth * 5 );
    }



    /**
     * Downloads the photo at the URL given as its only parameter, and hands the drawable back to
     * the main thread.
     */
    class ImageTask extends AsyncTask<String, Void, BitmapDrawable> {
        private String imageUrl;

        @Override
        protected BitmapDrawable doInBackground(String... params) {
            // The URL is kept in a field because downloadImage reads it without taking parameters.
            imageUrl = params[0];
            Bitmap bitmap = downloadImage();
            // If the download fails, bitmap is null and an empty drawable is shown but not cached,
            // so the next dialog downloads it again.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            // 如果本地还没缓存该图片，就缓存
            if (bitmap != null && mImageCache.get(imageUrl)==null) {
                mImageCache.put(imageUrl, bitmapDrawable);
            }
            return bitmapDrawable;
        }

        // 设置图片
        @Override
        protected void onPostExecute(BitmapDrawable result) {
            super.onPostExecute(result);
            setImage(result);
        }

        /**
         * Returns null if the URL is malformed, the connection fails or times out, or the stream
         * cannot be decoded. The error is only printed.
         */
        private Bitmap downloadImage() {
            HttpURLConnection con = null;
            Bitmap bitmap = null;
            try {
                URL url = new URL(imageUrl);
                con = (HttpURLConnection) url.openConnection();
                // Waits up to 5 seconds to connect and 10 seconds for data, so a dead server
                // cannot hold the worker indefinitely.
                con.setConnectTimeout(5 * 1000);
                con.setReadTimeout(10 * 1000);
                bitmap = BitmapFactory.decodeStream(con.getInputStream());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The connection is released in every case, including after an exception.
                if (con != null) {
                    con.disconnect();
                }
            }
            return bitmap;
        }
    }


}
