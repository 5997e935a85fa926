package com.zenrivan.guniaoteacher.ui.pet;

import android.app.Activity;
import android.view.View;

import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.redpacketanim.CustomDialog;
import com.zenrivan.guniaoteacher.redpacketanim.OnRedPacketDialogClickListener;
import com.zenrivan.guniaoteacher.redpacketanim.RedPacketEntity;

public class DiaologPetInfo {
    private View mRedPacketDialogView;
    private PetInfoViewHolder mRedPacketViewHolder;

    private CustomDialog mRedPacketDialog;

    public void showRedPacketDialog(Activity context, RedPacketEntity data){
        // The view, holder and dialog are built once, on the first call. Later calls reuse them
        // and ignore the activity passed in.
        if (mRedPacketDialogView == null){
            mRedPacketDialogView = View.inflate(context, R.layout.dialog_pet_info, null);

            mRedPacketViewHolder = new PetInfoViewHolder(context, mRedPacketDialogView);
            mRedPacketDialog = new CustomDialog(context, mRedPacketDialogView, R.style.peftinfo_dialog);
            mRedPacketDialog.setCancelable(false);
        }
        // The listener is set again on every show, replacing the earlier one. Only the close
        // button dismisses, because the dialog is not cancelable.
        mRedPacketViewHolder.setData(data);

        mRedPacketViewHolder.setOnRedPacketDialogClickListener(new OnRedPacketDialogClickListener() {
            @Override
            public void onOpenClick() {

            }

            @Override
            public void onCloseClick() {
                mRedPacketDialog.dismiss();
            }
        });
        mRedPacketDialog.show();
    }

}
