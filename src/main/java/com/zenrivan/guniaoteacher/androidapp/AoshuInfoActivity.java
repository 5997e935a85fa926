/*
 * Shows one exercise, chosen by the id passed in the intent, with a drawing area for the user's
 * answer, a list of submitted answers, and a WeChat share button. Network callbacks store their
 * result in a field and post a message code to mHandler, and the view updates happen in
 * handleMessage: code 0 follows the exercise load and code 2 follows the answer list load. The
 * attachment image comes either from an in-memory LRU cache or from an ImageTask download. The
 * exercise must arrive before the share button or the attachment can do anything, and the answer
 * list is fetched only after the answer panel is shown.
 */
package com.zenrivan.guniaoteacher.androidapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.adapter.AoshuInfoUAnswerListAdapter;
import com.zenrivan.guniaoteacher.doodle.AoshuView;
import com.zenrivan.guniaoteacher.framework.GuniaoClient;
import com.zenrivan.guniaoteacher.http.callback.GuniaoCallback;
import com.zenrivan.guniaoteacher.third.weixin.Util;
import com.zenrivan.guniaoteacher.util.ScreenUtil;
import com.zenrivan.guniaoteacher.util.ShotShareUtil;
import com.zenrivan.guniaoteacher.util.ToastUtil;
import com.zenrivan.guniaoteacher.vo.ExerUAnswer;
import com.zenrivan.guniaoteacher.vo.Exercise;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AoshuInfoActivity extends Activity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener
{
	private AoshuView myanswerTuyaView;
	private int screenWidth;
	private TextView contentTextView;

	private LinearLayout answerLineLayout;

	/**
	 * This stays null until Callback.execute sets it. The share handler checks for null, and
	 * handleMessage case 0 reads it.
	 */
	private Exercise exercise;

	private ImageView attachmentImageView;

	private Dialog dialog;

	/**
	 * Holds -1 when the intent has no id. It also keys the answer-list request and the shared page
	 * link.
	 */
	private Long exerciseId;
	

	private List<ExerUAnswer> list = new ArrayList<ExerUAnswer>();

	/**
	 * Case 0 fills the drawing view and the text, showing the title and content on separate lines,
	 * and shows the attachment only for a non-empty path. Case 1 shows a "saved" toast; the
	 * handler is also passed to the drawing view's save. Case 2 builds the answer adapter from
	 * list. The failure callbacks post -1, which matches no case, so nothing on screen changes.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case 0:
				myanswerTuyaView.setExercise(exercise);
				contentTextView.setText(exercise.getTitle() + "\n" + exercise.getContent());
				if(exercise.getAttachment() != null && !exercise.getAttachment().equals(""))
				{
					attachmentImageView.setVisibility(View.VISIBLE);
					loadImage();
				}
				break;
			case 1:
				Toast.makeText(getApplicationContext() , "保存成功" , Toast.LENGTH_SHORT).show();
				break;
			case 2:
				adapter = new AoshuInfoUAnswerListAdapter(list);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	// 图片缓存技术
	private LruCache<String, BitmapDrawable> mImageCache;

	private IWXAPI api;

	private int mTargetScene = SendMessageToWX.Req.WXSceneSession;

	private ListView listview;
		
	/**
	 * sizeOf counts each entry by its bitmap byte count, so the limit is in bytes. For example, a
	 * 256 MB maximum heap gives a 32 MB cache, and the least recently used drawables are evicted
	 * beyond that.
	 */
	public AoshuInfoActivity()
	{
		// 获取应用程序最大可用内存
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int cacheSize = maxMemory / 8;
		// 设置图片缓存大小为程序最大可用内存的1/8
		mImageCache = new LruCache<String, BitmapDrawable>(cacheSize)
		{
			@Override
			protected int sizeOf(String key, BitmapDrawable bitmap)
			{
				return bitmap.getBitmap().getByteCount();
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise);
		answerLineLayout = findViewById(R.id.answerLineLayout);
		myanswerTuyaView = findViewById(R.id.myanswerTuyaView);

		screenWidth = ScreenUtil.getScreenWidth(this);
		findViewById(R.id.bt_clear).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				myanswerTuyaView.reset();
			}
		});
		findViewById(R.id.bt_quxian).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				myanswerTuyaView.setModel(2);
			}
		});

		findViewById(R.id.bt_line).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				myanswerTuyaView.setModel(0);
			}
		});

		findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				myanswerTuyaView.save(mHandler);
			}
		});
		// When no id is passed, no request is made. The buttons are still wired, but exercise
		// stays null.
		exerciseId = getIntent().getLongExtra("exerciseId", -1l);
		if (exerciseId != -1l)
		{
			loadExercise(exerciseId);
		}
		
		findViewById(R.id.bt_myanswer).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				showMyAnswer();
			}
		});
		
		findViewById(R.id.bt_answer).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				showAnswer();
			}
		});
		
		// 微信
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// Registration with WeChat happens here, before any sendReq from the share button.
		api.registerApp("YOUR_WX_APP_ID");

		findViewById(R.id.bt_share).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Nothing to share until the exercise has loaded.
				if (exercise == null) return;
				// A null or blank path means no screenshot was produced, and the else branch shows
				// a toast asking the user to take a screenshot before sharing.
				String path = ShotShareUtil.screenShot(AoshuInfoActivity.this);
				if (path != null && !path.trim().equals(""))
				{
					WXWebpageObject webpage = new WXWebpageObject();
					// The shared link points to the web view of the same exercise on
					// GuniaoClient.host.
					webpage.webpageUrl = GuniaoClient.host+"guniaoteacher/exercise/view?id="+exerciseId;
					System.out.println("webpage.webpageUrl ******************* " + webpage.webpageUrl);
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = exercise.getTitle();
					msg.description = exercise.getContent();

					Bitmap bmp = BitmapFactory.decodeFile(path);
					// Only a 150x150 thumbnail goes into the message, so the full bitmap is
					// recycled right after scaling.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
					bmp.recycle();
					msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					req.scene = mTargetScene;
					api.sendReq(req);
				}
				else
				{
					ToastUtil mToast = new ToastUtil(AoshuInfoActivity.this);
					mToast.setText("先截屏，再分享");
					mToast.show(5000);
				}
			}
		});

		contentTextView = findViewById(R.id.content);
		attachmentImageView = findViewById(R.id.attachment);
		// The drawing cache must be on so that getImageView can copy the bitmap this view has
		// rendered.
		attachmentImageView.setDrawingCacheEnabled(true);

		// One full-screen dialog is reused for every tap; each tap gives it a fresh ImageView as
		// content.
		dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		attachmentImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ImageView imageview = getImageView();
				dialog.setContentView(imageview);
				dialog.show();
			}
		});
	}
	
	private void showMyAnswer() {
		answerLineLayout.setVisibility(View.GONE);
		myanswerTuyaView.setVisibility(View.VISIBLE);
	}

	/**
	 * Every call fetches the answer list again and reattaches the listeners, so switching back and
	 * forth repeats the request.
	 */
	private void showAnswer() {
		answerLineLayout.setVisibility(View.VISIBLE);
		myanswerTuyaView.setVisibility(View.GONE);
		listview = findViewById(R.id.listview);
		listview.setEmptyView(findViewById(R.id.layout_empty));
		loadExerUAnswerData();
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
	}
	private String buildTransaction(final String type)
	{
		// Produces "webpage" followed by the current millisecond count. A null type gives just the
		// milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private void loadExercise(Long exerciseId)
	{
		try
		{
			// The exercise arrives through Callback.execute. An exception thrown while starting
			// the request is only printed, which leaves exercise null.
			GuniaoClient.getInstance().exerciseinfo(exerciseId, new Callback());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public class Callback extends GuniaoCallback
	{
		public void onFailure(Call call, Throwable t)
		{
			AoshuInfoActivity.this.mHandler.obtainMessage(-1).sendToTarget();
		};

		public void onResponse(Call call, Response response)
		{

		};

		public void execute(Object obj)
		{

			// The result object is cast to Exercise and stored before posting what 0, because
			// handleMessage reads the field.
			exercise = (Exercise) obj;
			AoshuInfoActivity.this.mHandler.obtainMessage(0).sendToTarget();
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			AoshuInfoActivity.this.mHandler.obtainMessage(-1).sendToTarget();
		};

	}

	/**
	 * Sizes the attachment to the screen. For a 1080-pixel-wide screen, the width becomes 1070,
	 * the height wraps its content, and the height is capped at 5400.
	 */
	private void adjustImageView()
	{

		ViewGroup.LayoutParams layoutParams = attachmentImageView.getLayoutParams();
		layoutParams.width = screenWidth - 10;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		attachmentImageView.setLayoutParams(layoutParams);
		attachmentImageView.setMaxWidth(screenWidth);
		attachmentImageView.setMaxHeight(screenWidth * 5);

	}

	private void loadImage()
	{
		// The lookup key here is the attachment path. A miss starts a download of host plus that
		// path.
		if (mImageCache.get(exercise.getAttachment()) != null)
		{
			adjustImageView();
			attachmentImageView.setImageDrawable(mImageCache.get(exercise.getAttachment()));
		}
		else
		{
			new ImageTask().execute(GuniaoClient.host + exercise.getAttachment(), exercise.getId() + "");
		}
	}

	/**
	 * 图片异步下载内部类
	 */
	class ImageTask extends AsyncTask<String, Void, BitmapDrawable>
	{
		private String imageUrl;

		private String id;

		@Override
		protected BitmapDrawable doInBackground(String... params)
		{
			imageUrl = params[0];
			id = params[1];
			Bitmap bitmap = downloadImage();
			if (bitmap == null)
			{
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
			// An existing entry for the URL is left in place, so only the first drawable for a URL
			// is stored.
			if (mImageCache.get(imageUrl) == null)
			{
				mImageCache.put(imageUrl, drawable);
			}
			return drawable;
		}

		@Override
		protected void onPostExecute(BitmapDrawable result)
		{
			// result is null when the download or the decode failed, and the view is then left
			// unchanged.
			if (result != null)
			{
				adjustImageView();
				attachmentImageView.setImageDrawable(result);
			}
		}

		private Bitmap downloadImage()
		{
			HttpURLConnection con = null;
			Bitmap bitmap = null;
			try
			{
				URL url = new URL(imageUrl);
				con = (HttpURLConnection) url.openConnection();
				// The connect timeout is 5 seconds and the read timeout is 10 seconds. A timeout
				// raises an IOException, which is printed, and the method returns null.
				con.setConnectTimeout(5 * 1000);
				con.setReadTimeout(10 * 1000);
				bitmap = BitmapFactory.decodeStream(con.getInputStream());
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Disconnecting in finally releases the connection on both the success path and
				// the error paths.
				if (con != null)
				{
					con.disconnect();
				}
			}
			return bitmap;
		}
	}

	/**
	 * The copy comes from the attachment's drawing cache, so the dialog shows the image as it was
	 * last rendered on screen.
	 */
	private ImageView getImageView()
	{
		ImageView imageview = new ImageView(this);
		imageview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		imageview.setPadding(20, 20, 20, 20);
		imageview.setImageBitmap(attachmentImageView.getDrawingCache());
		return imageview;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// list is the one the answer callback stored, which is the same list the current adapter
		// was built from.
		ExerUAnswer answer = list.get(position);

		Intent intent = new Intent(this, AoshuInfoAnswerActivity.class);
		intent.putExtra("id", answer.getId());
		startActivity(intent);
	}

	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			// A fling fetches the answer list again. The rebuilt adapter arrives through handler
			// case 2.
			loadExerUAnswerData();
			adapter.notifyDataSetChanged();
			break;
		}
	}
	int visibleLastIndex = 0;
	private AoshuInfoUAnswerListAdapter adapter;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, when the first visible item is 3 and 5 items are visible, the last visible
		// index is 7.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
	
	

	public class ExerUAnswerCallbacklist extends GuniaoCallback
	{
		public void onFailure(Call call, Throwable t)
		{
			AoshuInfoActivity.this.mHandler.obtainMessage(-1).sendToTarget();
		};

		public void onResponse(Call call, Response response)
		{

		};

		public void execute(Object obj)
		{
			// Replaces list and posts what 2, so the adapter is rebuilt on the handler's thread.
			list = (List<ExerUAnswer>) obj;
			AoshuInfoActivity.this.mHandler.obtainMessage(2).sendToTarget();
		};

		@Override
		public void onError(Call call, Exception e, int id) {
			AoshuInfoActivity.this.mHandler.obtainMessage(-1).sendToTarget();
		};
	}
	
	/**
	 * The request is keyed by exerciseId and completes through ExerUAnswerCallbacklist. Exceptions
	 * thrown while starting it are only printed.
	 */
	private void loadExerUAnswerData()
	{
		try
		{
			GuniaoClient.getInstance().exerUAnswerlist(exerciseId, new ExerUAnswerCallbacklist());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
