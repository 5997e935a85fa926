/*
 * Shows a stage-cleared dialog built on the same layout as the game-over dialog, with a fixed
 * title and the task number as its text line. The confirm button only dismisses it. The window
 * takes 75 percent of the screen width and 28 percent of its height, for example 810 by 537 pixels
 * on a 1080 by 1920 display.
 */
package com.zenrivan.guniaoteacher.ui.study;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.R;

public class GameTaskPassDialog extends Dialog {

	private Activity context;
	private int studyTaskNO;

	public GameTaskPassDialog(Activity context, int studyTaskNO) {
		super(context, R.style.gameOver_dialog);
		this.context = context;
		this.studyTaskNO = studyTaskNO;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diaolog_study_gameover);

		TextView titleTxt = findViewById(R.id.title);
		titleTxt.setText("通关");

		TextView taskNoTxt = findViewById(R.id.gamemonyCount);
		// Concatenating with an empty string turns the int into its decimal text, such as 12 into
		// "12". Passing a bare int to setText would be read as a resource id.
		taskNoTxt.setText("" + studyTaskNO);

		TextView confirm = findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});


		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = (int) (widthPixels * 0.75);
		params.height = (int) (heightPixels * 0.28);
		setCanceledOnTouchOutside(false);

		getWindow().setAttributes(params);
	}
}
