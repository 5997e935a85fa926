/*
 * Shows a list of gifts fetched from the server and opens a dialog for the tapped gift. onCreate
 * requests the list; the callback replaces the list field and posts message 0, and mHandler then
 * builds a fresh adapter on that list. Error paths post the same message, so the adapter is built
 * on the current list, initially empty, and the empty view appears. Pressing back stops speech,
 * resumes background music and finishes the activity.
 */
package com.zenrivan.guniaoteacher.androidapp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenrivan.guniaoteacher.Listeningspeak.BaiduListenRecoger;
import com.zenrivan.guniaoteacher.Listeningspeak.BaiduSpeaker;
import com.zenrivan.guniaoteacher.Player.BackgroundMusicPlayer;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.adapter.GiftBaseAdapter;
import com.zenrivan.guniaoteacher.framework.GuniaoClient;
import com.zenrivan.guniaoteacher.http.callback.GuniaoCallback;
import com.zenrivan.guniaoteacher.ui.pet.GiftBaseDiaolog;
import com.zenrivan.guniaoteacher.vo.GiftBase;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GiftBaseActivity extends Activity implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener {
    private ListView listview;
    /**
     * Starts empty so a failed request still produces a valid, empty adapter; execute replaces the
     * reference rather than adding to it.
     */
    private List<GiftBase> list = new ArrayList<>();
    GiftBaseAdapter  adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_base);
		listview = this.findViewById(R.id.listview);
		
		// The ListView shows this layout while it has no adapter or the adapter is empty.
		listview.setEmptyView(this.findViewById(R.id.layout_empty));
		createData();
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
	}

	private void createData(){
		try {
			GuniaoClient.getInstance().giftlist(new CallbackGiftlist());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onBackPressed() {
		// Speech is stopped and background music resumed before finish, so audio state is restored
		// on leaving.
		stopSpeak();
		BackgroundMusicPlayer.getInstance(this).resumeBackgroundMusic();
		finish();
	}
	
	private void stopSpeak() {
		// Sets a static flag on BaiduListenRecoger and stops the shared speaker instance.
		BaiduListenRecoger.stopListenRecoer = true;
		BaiduSpeaker.getInstance().stopSpeaker();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions match the list because every time execute swaps the list it also posts the
		// message that rebuilds the adapter on the new one.
		GiftBase gift = list.get(position);
		new GiftBaseDiaolog(this, gift).show();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		   // Adapter is null until the first handler message, so a fling
		   // before then would throw.
		   if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {// 快速滑动
			   System.out.println("scrollState ********* "+scrollState);
			   adapter.notifyDataSetChanged();
		   }        
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Logs on every scroll callback, which fires repeatedly during scrolling.
		Log.i("tag", "onScroll ....");   
	}
	public class CallbackGiftlist extends GuniaoCallback{

		@Override
		public void onResponse(Call call, Response response) {
			
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			mHandler.obtainMessage(0).sendToTarget();
		}

		@Override
		public void onFailure(Call call, Throwable t) {
			mHandler.obtainMessage(0).sendToTarget();
		}

		@Override
		public void execute(Object o) {
			// Unchecked cast; the object must be a List of GiftBase or later reads fail.
			list = (List<GiftBase>)o;
			System.out.println("****************listlistlist size myGiftbase "+list.size());
			mHandler.obtainMessage(0).sendToTarget();
		}
		
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// A new adapter is created on each message instead of updating the old one, so it
				// always wraps the latest list reference.
				adapter = new GiftBaseAdapter(list);
				listview.setAdapter(adapter);           
			}

		}

	};
}
