/*
 * Shows a list of exercises fetched through GuniaoClient and lets the user open one. onCreate
 * starts the request. Callbacklist stores the returned list in the list field and posts message 0
 * to mHandler, and handleMessage then builds the adapter. Tapping a row opens AoshuInfoActivity
 * with that exercise's id. The home icon opens PrepareActivity and closes this screen, and Back
 * resumes the background music before closing.
 */
package com.zenrivan.guniaoteacher.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenrivan.guniaoteacher.Player.BackgroundMusicPlayer;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.adapter.AoshuExerciseBaseAdapter;
import com.zenrivan.guniaoteacher.framework.GuniaoClient;
import com.zenrivan.guniaoteacher.http.callback.GuniaoCallback;
import com.zenrivan.guniaoteacher.vo.Exercise;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AoshuActivity extends Activity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener
{

	private ListView listview;

	private List<Exercise> list = new ArrayList<Exercise>();

	/**
	 * The handler is created along with the activity, so handleMessage runs on that thread. What 0
	 * builds a new adapter from whatever list currently holds, and the layout_empty view shows
	 * when that list is empty.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 0)
			{
				adapter = new AoshuExerciseBaseAdapter(list);
				listview.setAdapter(adapter);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aoshu);
		
		listview = findViewById(R.id.listview);
		listview.setEmptyView(this.findViewById(R.id.layout_empty));
		this.createData();
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		
		
		ImageView icon_homeImageView= findViewById(R.id.icon_home);

		icon_homeImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AoshuActivity.this,PrepareActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	private void createData()
	{
		try
		{
			// The result comes back later through Callbacklist. An exception thrown while starting
			// the request is only printed, so the empty view stays visible.
			GuniaoClient.getInstance().exerciselist(new Callbacklist());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		BackgroundMusicPlayer.getInstance(this).resumeBackgroundMusic();
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes list directly, which matches the adapter that handleMessage built from
		// the same list.
		Exercise exercise = list.get(position);
		Intent intent = new Intent(this, AoshuInfoActivity.class);
		intent.putExtra("exerciseId", exercise.getId());
		startActivity(intent);
	}

	AoshuExerciseBaseAdapter adapter;

	public class Callbacklist extends GuniaoCallback
	{
		/**
		 * Failure, error and success all post what 0. After a failure, list keeps its earlier
		 * contents (an empty list at first), so an adapter is still set.
		 */
		public void onFailure(Call call, Throwable t)
		{
			AoshuActivity.this.mHandler.obtainMessage(0).sendToTarget();
		};

		public void onResponse(Call call, Response response)
		{

		};

		public void execute(Object obj)
		{

			// This replaces the list reference as a whole. The ListView only sees the new data
			// once the handler builds a new adapter from it.
			list = (List<Exercise>) obj;

			AoshuActivity.this.mHandler.obtainMessage(0).sendToTarget();
		};

		@Override
		public void onError(Call call, Exception e, int id)
		{
			AoshuActivity.this.mHandler.obtainMessage(0).sendToTarget();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

			break;
		// During a fling, the visible rows are redrawn from the current adapter.
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			adapter.notifyDataSetChanged();
			break;
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Log.i("tag", "onScroll ....");
	}
}
