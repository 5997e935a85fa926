/*
 * Shows a fixed-size menu dialog over an Activity, and its entries each open another screen of the
 * app. The constructor sizes the window from the display metrics before anything is inflated.
 * onCreate then inflates the layout and attaches one click listener per view. Most entries are an
 * image and a text view that share the same target. Each entry listener starts its target Activity
 * through the stored context and then dismisses the dialog, so the menu does not stay open behind
 * the new screen.
 */
package com.zenrivan.guniaoteacher.ui.study;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.androidapp.AoshuActivity;
import com.zenrivan.guniaoteacher.androidapp.GiftBaseActivity;
import com.zenrivan.guniaoteacher.androidapp.InterviewActivity;
import com.zenrivan.guniaoteacher.androidapp.ReadingActivity;
import com.zenrivan.guniaoteacher.androidapp.StudyMainActivity;
import com.zenrivan.guniaoteacher.androidapp.TangshiActivity;

public class CustomDiaolog extends Dialog {

	/**
	 * Holds the Activity passed to the constructor, so startActivity runs from an Activity context
	 * and needs no new-task flag.
	 */
	private Context context;

	public CustomDiaolog(Activity context) {
		super(context, R.style.peftinfo_dialog);
		this.context = context;

		// The window is sized as fractions of the full display: on a 1080 by 1920 screen the casts
		// truncate 810.0 and 1113.6 to 810 by 1113 pixels.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		android.view.WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		params.width = (int) (widthPixels * 0.75);
		params.height = (int) (heightPixels * 0.58);
		// Taps outside the window leave the dialog open, so closing it takes the close icon, an
		// entry, or the back key, which this call does not affect.
		setCanceledOnTouchOutside(false);

		// Writing the attributes back is what applies the computed size to the window.
		getWindow().setAttributes(params);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views can be looked up only after setContentView, and each id below must exist in this
		// layout for its listener to be attached.
		setContentView(R.layout.dialog_pet_info);

		ImageView iv_close = findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		// The gift text and the image below open the same screen, giving two tap targets for one
		// entry.
		TextView gift = findViewById(R.id.text);
		gift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, GiftBaseActivity.class);
				context.startActivity(intent);
				dismiss();
			}
		});

		ImageView mygift = findViewById(R.id.mygift);
		mygift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, GiftBaseActivity.class);
				context.startActivity(intent);
				dismiss();
			}
		});

		// From here on, each entry's image and text get identical listeners, so changing a target
		// means editing both.
		TextView findWordText = findViewById(R.id.findWordText);
		ImageView findWordImg = findViewById(R.id.findWordImg);
		findWordImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, StudyMainActivity.class);
				context.startActivity(intent);
				dismiss();
				dismiss();
			}
		});
		findWordText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, StudyMainActivity.class);
				context.startActivity(intent);
				dismiss();
				dismiss();
			}
		});

		TextView readingWordText = findViewById(R.id.readingWordText);
		ImageView readingWordImg = findViewById(R.id.readingWordImg);
		readingWordImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, ReadingActivity.class);
				context.startActivity(intent);
				dismiss();
				dismiss();
			}
		});
		readingWordText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, ReadingActivity.class);
				context.startActivity(intent);
				dismiss();
				dismiss();
			}
		});

		TextView tangshiText = findViewById(R.id.tangshiText);
		ImageView tangshiImg = findViewById(R.id.tangshiImg);
		tangshiImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, TangshiActivity.class);
				context.startActivity(intent);
				dismiss();
				dismiss();
			}
		});
		tangshiText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, TangshiActivity.class);
				context.startActivity(intent);
				dismiss();
				dismiss();
			}
		});

		TextView interviewText = findViewById(R.id.interviewText);
		ImageView interviewImg = findViewById(R.id.interviewImg);
		interviewImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, InterviewActivity.class);
				context.startActivity(intent);
				dismiss();
				dismiss();
			}
		});
		interviewText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, InterviewActivity.class);
				context.startActivity(intent);
				dismiss();
				dismiss();
			}
		});

		// aoshu
		TextView aoshu = findViewById(R.id.aoshu);
		// Unlike the paired entries above, this entry has only a text view as its tap target.
		aoshu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, AoshuActivity.class);
				context.startActivity(intent);
				dismiss();
			}
		});
	}
}
