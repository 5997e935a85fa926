/*
 * Animates a coin being sent to the pet and charges the user 10 for it. SendMony slides the coin
 * image across the screen. When the slide ends, it plays the send sound and makes the Live2D pet
 * happy. It then hides the coin, pops up the earned-coin text and lowers the balance. Last, it
 * notifies the caller's handler. The static start flag, set when the slide begins and cleared when
 * it ends, makes calls during a running slide return at once. Both earnCoinEffect versions grow a
 * text view about its center and then hide it. The second version also removes the view from its
 * layout.
 */
package com.zenrivan.guniaoteacher.ui.pet;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.Player.Player;
import com.zenrivan.guniaoteacher.androidapp.GuniaoApplication;
import com.zenrivan.guniaoteacher.androidapp.PetActivity;
import com.zenrivan.guniaoteacher.live2d.LAppLive2DManager;

public class SendMonyToPetUtil {
    /**
     * Shared by all callers; true from the start of a coin slide until its end.
     */
    static boolean start;

    public static void SendMony(Context context, final ImageView iv, final TextView textView_earncoin, final Handler handler) throws Exception {
        if (start)
            return;
        // The vertical travel is measured in multiples of the image's own height: 12 normally, or
        // 9 when the pet is at home.
        float toY = 12;
        if (LAppLive2DManager.pet.isAtHome()) {
            toY = 9;
        }
        // Offsets are relative to the image's own size. For a 40 by 40 pixel coin, the slide
        // starts 40 px to the right of its place and ends 200 px right and 480 px down, or 360 px
        // down when the pet is at home.
        TranslateAnimation moveAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 5,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, toY);
        moveAnimation.setDuration(500);//设置动画持续时间
        moveAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                start = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Player.getInstance().sound_sendPlay();
                PetActivity.live2DMgr.happy();
                iv.setVisibility(View.GONE);
                earnCoinEffect(context, textView_earncoin);
                // The flag is cleared before the balance and the handler are touched, so a new
                // send can start from inside the handler.
                start = false;
                // Subtracts 10 from the user's balance, the amount the message below carries.
                GuniaoApplication.getInstance().getCurrentUser().updateMony(GuniaoApplication.getInstance().getCurrentUser().getMony() - 10);
                Message message = new Message();
                // The handler receives what=1 and obj "-10" after the effects and the balance
                // update.
                message.what = 1;
                message.obj = "-10";
                handler.sendMessage(message);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The image must be visible for the slide to show, and it is hidden again when the slide
        // ends.
        iv.setVisibility(View.VISIBLE);
        iv.startAnimation(moveAnimation);

    }

    /**
     * Scales the text from nothing up to 1.4 times its size around its center over one second,
     * then hides it. The view stays in its parent.
     */
    public static void earnCoinEffect(Context context, final TextView textView_earncoin) {
        //这里动画是控制文字显示并逐渐放大
        textView_earncoin.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1.4f, 0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textView_earncoin.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        textView_earncoin.startAnimation(scaleAnimation);

    }
    /**
     * Same effect, but when it ends the text view is also removed from the given layout. This fits
     * text views added to the layout for a single use.
     */
    public static void earnCoinEffect(Context context, final TextView textView_earncoin,RelativeLayout relativeLayout) {
        //这里动画是控制文字显示并逐渐放大
        textView_earncoin.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1.4f, 0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textView_earncoin.setVisibility(View.GONE);
                // Hiding the view first keeps it from flashing at full scale before it is removed.
                relativeLayout.removeView(textView_earncoin);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        textView_earncoin.startAnimation(scaleAnimation);

    }
}
