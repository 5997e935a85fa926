/*
 * Finds the avatar, name and message views in the red-packet layout and forwards clicks on open
 * and close to a listener set afterwards. setData fills the texts at once and downloads the avatar
 * on a new background thread. The image is then shown on the UI thread through a post on the image
 * view.
 */
package com.zenrivan.guniaoteacher.redpacketanim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 红包弹窗(dialog_red_packet)的view: 显示RedPacketEntity, 拆开/关闭交给OnRedPacketDialogClickListener
 */
public class RedPacketViewHolder {
    private OnRedPacketDialogClickListener mListener;

    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvMsg;

    public RedPacketViewHolder(Context context, View view) {
        mIvAvatar = view.findViewById(R.id.iv_avatar);
        mTvName = view.findViewById(R.id.tv_name);
        mTvMsg = view.findViewById(R.id.tv_msg);

        view.findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be set after construction, so clicks that come before it are
                // ignored rather than failing.
                if (mListener != null) {
                    mListener.onOpenClick();
                }
            }
        });
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseClick();
                }
            }
        });
    }

    public void setData(RedPacketEntity data) {
        // loadAvatar returns at once, so the name and message appear before the image does.
        loadAvatar(data.getAvatar());
        mTvName.setText(data.getName());
        mTvMsg.setText(data.getRemark());
    }

    /**
     * 头像在子线程下载, 下载到了再在主线程显示
     */
    private void loadAvatar(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Only the connect step has a 6-second limit set here.
                    conn.setConnectTimeout(6000);
                    InputStream is = conn.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // decodeStream returns null when the data is not an image. In that case the
                    // avatar keeps whatever it showed before.
                    if (bitmap != null) {
                        // The bitmap is decoded off the UI thread, but the view must be changed on
                        // it, so setting the image is posted to the view.
                        mIvAvatar.post(new Runnable() {
                            @Override
                            public void run() {
                                mIvAvatar.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any error, such as a null or bad URL or a network failure, is only printed,
                    // and the avatar stays unchanged.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void setOnRedPacketDialogClickListener(OnRedPacketDialogClickListener listener) {
        mListener = listener;
    }
}
