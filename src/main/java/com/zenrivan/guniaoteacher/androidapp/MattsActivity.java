/*
 * Stroke-writing lesson screen: characters read from an asset word list are shown one at a time in
 * a WebView page and spoken through BaiduSpeaker, with the position saved in preferences under
 * "mattsNo". When the page script reports completion through the AndroidWebView bridge, the bridge
 * posts message 88 to the handler, which calls nextHanzi to praise, advance, save and load the
 * next character. onCreate must call loadData before getWebViewHanzi, because the latter reads the
 * list at the restored index.
 */
package com.zenrivan.guniaoteacher.androidapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.Listeningspeak.BaiduSpeaker;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.study.StudyTaskUtil;
import com.zenrivan.guniaoteacher.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class MattsActivity extends Activity {
	
	/**
	 * Created on the thread that constructs the activity; it forwards every message to handleMsg,
	 * where only what 88 has an effect.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleMsg(msg);
		}
	};

	
	protected void handleMsg(Message msg) {
			if(msg.what==88){
				nextHanzi();
			}
	}


	
	WebView webView ;
	Dialog loadingDialog;
	private int mattsNo;
	/**
	 * Filled from the asset file only while empty; currentLession_matts receives a copy of its
	 * entries.
	 */
	private List<String> newWordsList = new ArrayList<String>();
	String hanzi = "";
	/**
	 * Index into currentLession_matts, restored by loadData and advanced by nextHanzi.
	 */
	int currentHanziIndex=0;
	String url_hanzi="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matts); // 设置Activity要显示的View
		
		 final TextView title = findViewById(R.id.title);
		Button playBtn = findViewById(R.id.playBtn);
		 webView = findViewById(R.id.hanzi);
		playBtn.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				
				BaiduSpeaker.getInstance().speakShotWord(hanzi, null, null);
				// Besides speaking the character again, calls the page's chainDemos script
				// function.
				webView.loadUrl("javascript:chainDemos()");
			}
		});
		ImageView  icon_home=findViewById(R.id.icon_home);
		icon_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MattsActivity.this,PrepareActivity.class);
				startActivity(intent);
				// Finishing keeps this screen off the back stack.
				MattsActivity.this.finish();
			}
		});
		loadData();
		getWebViewHanzi();// init
		title.setText("本堂课：写一写");
	}


	/**
	 * Exposed to page script as AndroidWebView; onComplete runs on a WebView thread rather than
	 * the UI thread, so it only posts to the handler instead of touching views.
	 */
	private class JsInterface {
		private Context mContext;
	    public JsInterface(Context context) {
	        this.mContext = context;
	    }
	    @JavascriptInterface
	    public void onComplete(String isCompolete){
	    	Message msg = new Message();
			msg.what=88;
			msg.obj="-100";
			handler.sendMessage(msg); 
	    }
	}


	/**
	 * 获取一个单词显示到webview； 通过baiduspeaker读音
	 */
	private void getWebViewHanzi() {
		hanzi = currentLession_matts.get(currentHanziIndex);
		webView.getSettings().setJavaScriptEnabled(true);    
		// JavaScript is enabled and the bridge registered before loadUrl so the page can call
		// onComplete.
		webView.addJavascriptInterface(new JsInterface(this),"AndroidWebView");
		// A plain WebViewClient keeps page navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		url_hanzi = "https://open.strokes.example/hanzi/index.jsp?hanzi="+hanzi;
		webView.loadUrl(url_hanzi);
		
		
		
		BaiduSpeaker.getInstance().speakShotWord(hanzi, null, null);		
	}

	private List<String> currentLession_matts = new ArrayList<String>();
	public void loadData() {
		if(newWordsList.size()==0){
			newWordsList = StudyTaskUtil.ReadTxtFile(getAssets(),"studyresource/chinesewords.txt");
		}
		currentLession_matts.clear();
		currentLession_matts.addAll(newWordsList);
		// Restores the saved position, so a relaunch resumes at the character after the last one completed.
		currentHanziIndex=PreferenceHelper.getInt("mattsNo", this);
	}

	/**
	 * 显示下一个汉字，baidu读音，并且保存index
	 */
	public void nextHanzi() {
		// 显示
		BaiduSpeaker.getInstance().speakShotWord("厉害！", null, null);
		// Past the last character the page starts again at the first.
		currentHanziIndex = (currentHanziIndex + 1) % currentLession_matts.size();
		// Saved before the page loads, so leaving mid-character resumes at the new index.
		PreferenceHelper.putInt("mattsNo", currentHanziIndex,MattsActivity.this);
		hanzi = currentLession_matts.get(currentHanziIndex);
		// Posted to the UI thread because WebView methods must run there.
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	url_hanzi = "https://open.strokes.example/hanzi/index.jsp?hanzi="+hanzi;
		        webView.loadUrl(url_hanzi);
				BaiduSpeaker.getInstance().speakShotWord(hanzi, null, null);		
            }
        });
		

	}
}
