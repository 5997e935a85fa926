/*
 * Shows a result dialog with a title, one line of text and a confirm button, and reports the
 * confirm tap through an optional Handler. The constructor only stores the texts. onCreate
 * inflates the layout, fills the views, wires the button, then sizes the window to 75 percent of
 * the screen width and 28 percent of its height.
 */
package com.zenrivan.guniaoteacher.ui.study;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.R;

public class GameOverDiaolog extends Dialog {

	private Activity context;
	private String confirmButtonText;
	private String textShow = "";
	private String title = "";
	private Handler handler;
	private DialogInterface.OnClickListener onClickListener;
	private TextView confirm;

	public GameOverDiaolog(Activity context, String title, String confirmButtonText, String textShow, Handler handler) {
		super(context, R.style.gameOver_dialog);
		this.context = context;
		this.textShow = textShow;
		this.title = title;

		this.handler = handler;

		this.confirmButtonText = confirmButtonText;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diaolog_study_gameover);

		// A null, empty or blank title or button text keeps whatever the layout already shows.
		if (title != null && !title.trim().equals("")) {
			TextView titleTxt = findViewById(R.id.title);
			titleTxt.setText(title);
		}

		TextView monyTxt = findViewById(R.id.gamemonyCount);
		monyTxt.setText(textShow);

		confirm = findViewById(R.id.confirm);

		if (confirmButtonText != null && !confirmButtonText.trim().equals("")) {
			confirm.setText(confirmButtonText);
		}

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The dialog is dismissed before the message is sent. The receiver sees what equal
				// to -1, and nothing is sent when no Handler was given.
				dismiss();

				if (handler != null) {
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
				}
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

	/**
	 * Works only after onCreate has run, because confirm is assigned there. It replaces the
	 * default listener, so the dismiss and the Handler message stop unless the new listener does
	 * them itself.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		confirm.setOnClickListener(onClickListener);
	}
}
