/*
 * Shows a pet-info dialog that is built once and then reused. On the first call it inflates the
 * layout, creates the view holder around that view, and wraps the view in a non-cancelable
 * CustomDialog. Every call then passes the data to the holder, installs a fresh click listener and
 * shows the dialog.
 */
package com.zenrivan.guniaoteacher.ui.pet;

import android.app.Activity;
import android.view.View;

import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.redpacketanim.CustomDialog;
import com.zenrivan.guniaoteacher.redpacketanim.OnRedPacketDialogClickListener;
import com.zenrivan.guniaoteacher.redpacketanim.RedPacketEntity;

public class DiaologPetInfo {
    private View mPetInfoDialogView;
    private PetInfoViewHolder mPetInfoViewHolder;

    private CustomDialog mPetInfoDialog;

    public void showRedPacketDialog(Activity context, RedPacketEntity data){
        // The view is null only on the first call, so all three objects are created together and
        // kept for later calls.
        if (mPetInfoDialogView == null){
            mPetInfoDialogView = View.inflate(context, R.layout.dialog_pet_info, null);

            mPetInfoViewHolder = new PetInfoViewHolder(context, mPetInfoDialogView);
            mPetInfoDialog = new CustomDialog(context, mPetInfoDialogView, R.style.peftinfo_dialog);
            mPetInfoDialog.setCancelable(false);
        }
        mPetInfoViewHolder.setData(data);

        // The holder gets a new listener on every call, replacing the old one. A close click
        // dismisses the dialog, and the open callback does nothing.
        mPetInfoViewHolder.setOnRedPacketDialogClickListener(new OnRedPacketDialogClickListener() {
            @Override
            public void onOpenClick() {

            }

            @Override
            public void onCloseClick() {
                mPetInfoDialog.dismiss();
            }
        });
        mPetInfoDialog.show();
    }

}
