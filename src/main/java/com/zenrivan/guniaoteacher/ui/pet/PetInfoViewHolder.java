/*
 * Wraps the inflated pet-info view and turns clicks on its close icon into onCloseClick calls on
 * whichever listener was registered last. The constructor attaches its own CloseListener to the
 * icon. The annotated onClick does the same job for a ButterKnife binder. Both paths check that a
 * listener exists first, so a click before registration is ignored.
 */
package com.zenrivan.guniaoteacher.ui.pet;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.redpacketanim.OnRedPacketDialogClickListener;
import com.zenrivan.guniaoteacher.redpacketanim.RedPacketEntity;

public class PetInfoViewHolder {
    private Context mContext;

    /**
     * Set through setOnRedPacketDialogClickListener; a later call replaces the earlier listener.
     */
    private OnRedPacketDialogClickListener mListener;

    private int[] mImgResIds = new int[]{
            R.mipmap.icon_open_red_packet1,
            R.mipmap.icon_open_red_packet2,
            R.mipmap.icon_open_red_packet3,
            R.mipmap.icon_open_red_packet4,
            R.mipmap.icon_open_red_packet5,
            R.mipmap.icon_open_red_packet6,
            R.mipmap.icon_open_red_packet7,
            R.mipmap.icon_open_red_packet7,
            R.mipmap.icon_open_red_packet8,
            R.mipmap.icon_open_red_packet9,
            R.mipmap.icon_open_red_packet4,
            R.mipmap.icon_open_red_packet10,
            R.mipmap.icon_open_red_packet11
    };
   ImageView mIvClose;

    /**
     * Looks up the close icon in the given view, which must contain R.id.iv_close, or the next
     * line fails.
     */
    public PetInfoViewHolder(Activity context, View view) {
        mContext = context;

        mIvClose = view.findViewById(R.id.iv_close);

        CloseListener closeListener = new CloseListener();
        mIvClose.setOnClickListener(closeListener);
    }

    /**
     * Reached through ButterKnife binding; it matches on the view id, so only the close icon does
     * anything.
     */
    @OnClick({R.id.iv_close})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_close:
                if (mListener != null){
                    mListener.onCloseClick();
                }
                break;
            default:
                break;
        }
    }

    public void setData(RedPacketEntity data){
        new RequestOptions().centerCrop().circleCrop();
    }



    /**
     * DiaologPetInfo calls this each time it shows the dialog, so the newest dismiss callback is
     * used.
     */
    public void setOnRedPacketDialogClickListener (OnRedPacketDialogClickListener listener){
        mListener = listener;
    }

    /**
     * Installed directly by the constructor, so close clicks work without any binder.
     */
    class CloseListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close:
                    if (mListener != null) {
                        mListener.onCloseClick();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
