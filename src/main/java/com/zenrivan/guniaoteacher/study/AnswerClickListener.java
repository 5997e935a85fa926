/*
 * Handles a tap on one candidate word view in the word-choice game. The tapped view's text is
 * compared with the right answer view from setRightAnswerTextView, which must be set before any
 * click. A match plays the correct sound, floats a red "+reward" label out of the layout, explodes
 * the right answer view and adds the reward to the activity's gamemonyCount. A miss plays the
 * wrong sound and draws a red border on the tapped view and a blue one on the right answer. Either
 * way the right answer becomes unclickable and the activity plays the next word.
 */
package com.zenrivan.guniaoteacher.study;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.Player.ComnonPlayer;
import com.zenrivan.guniaoteacher.Player.Player;
import com.zenrivan.guniaoteacher.androidapp.StudyMainActivity;
import com.zenrivan.guniaoteacher.ui.pet.SendMonyToPetUtil;

import tyrantgit.explosionfield.ExplosionField;

/**
 * 原句选词的边框
 *
 */
public class AnswerClickListener implements View.OnClickListener {

	private Context context;
	private boolean clickStatus =false;
	/**
	 *  正确的单词View
	 */
	private TextView rightAnswerView;

	private RelativeLayout relativeLayout;

	private int  x, y;
 	private ComnonPlayer commnPlayer;

 	private ExplosionField mExplosionField;

	/**
	 * The Activity must be a StudyMainActivity, since onClick casts the context to it. x and y set
	 * where the reward label appears.
	 */
	public AnswerClickListener(Activity context, RelativeLayout relativeLayout, final int x, final int y) {
		this.context = context;
		this.relativeLayout = relativeLayout;
		this.x = x;
		this.y = y;
		commnPlayer = new ComnonPlayer(context);
		mExplosionField = ExplosionField.attach2Window(context);
	}

	public void setRightAnswerTextView(TextView rightAnswer){
		this.rightAnswerView = rightAnswer;

	}


	@Override
	public void onClick(View v) {
        TextView answerView = (TextView) v;
		// Only the displayed text is compared, so any view whose text equals the right answer's
		// counts as correct.
		if(rightAnswerView.getText().equals(answerView.getText())){
			//正确的特效
            Player.getInstance().sound_correctPlay();

			//+10对.
			TextView txtPlus=new TextView(context);
			txtPlus.setText("+" + StudyMainActivity.monycountPerSubject);
			txtPlus.setTextSize(32);
			txtPlus.setTextColor(Color.RED);

			//创建的TextView添加到布局中
			relativeLayout.addView(txtPlus);

			//设置TextView的位置
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txtPlus.getLayoutParams();

			// The label sits at half the given coordinates, so x=600, y=400 puts it 300 px from
			// the left and 200 px from the top. The cast above works because addView gave the
			// label RelativeLayout params.
			layoutParams.leftMargin = x/2;
			layoutParams.topMargin = y/2;

			txtPlus.setLayoutParams(layoutParams);
			SendMonyToPetUtil.earnCoinEffect(context, txtPlus, relativeLayout);

            // Once disabled, the right answer view no longer accepts taps.
            rightAnswerView.setPressed(true);
            rightAnswerView.setClickable(false);
			//添加爆炸的效果
			mExplosionField.explode(rightAnswerView);
			((StudyMainActivity) context).gamemonyCount=((StudyMainActivity) context).gamemonyCount+StudyMainActivity.monycountPerSubject;
        }else{
            //错误的效果
            Player.getInstance().sound_wrongPlay();

            GradientDrawable wrongBorder = new GradientDrawable();
            wrongBorder.setStroke(10, Color.RED);
            answerView.setBackground(wrongBorder);

			//正确的效果
            GradientDrawable rightBorder = new GradientDrawable();
            rightBorder.setStroke(10, Color.BLUE);
            rightAnswerView.setBackground(rightBorder);

            rightAnswerView.setClickable(false);

        }
		//不管对错都取下一个单词
		System.out.println("******************  AnswerClickListener  ");
		// Runs on both branches, so every tap moves the game on by one word.
		StudyMainActivity.getInstance().playNextWord();
	}





}
