/*
 * Inflates the cartoon story layout and keeps references to its picture view and its content text
 * view.
 */
package com.zenrivan.guniaoteacher.androidapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.R;

public class CartoonStoryActivity extends Activity {
    private ImageView pictureImageView;
	private TextView contentTextiew;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartoonstory);
		// Both lookups depend on setContentView having run first; before it they would return
		// null.
		pictureImageView = this.findViewById(R.id.picture);
		contentTextiew = this.findViewById(R.id.content);
	}
	
	private void initData(){
		
	}

}
