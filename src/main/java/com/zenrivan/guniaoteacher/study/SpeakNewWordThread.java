/*
 * Background thread that reads a list of word views aloud one at a time. For each index it waits a
 * second, then posts a message with what=2 and obj set to the index to the given handler, so the
 * UI thread can react. It then asks the speaker to say that view's text and waits 200 ms more. A
 * failure on one word is printed and the loop goes on with the next.
 */
package com.zenrivan.guniaoteacher.study;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.baidu.tts.client.SpeechError;
import com.zenrivan.guniaoteacher.Listeningspeak.BaiduSpeaker;
import com.zenrivan.guniaoteacher.Listeningspeak.baidutts.listener.MessageListener;

import java.util.List;

public class SpeakNewWordThread extends Thread {

	private Handler handler;
	private List<TextView> newWordsTextViewList;
	

	public SpeakNewWordThread(Handler handler, List<TextView> newWordsTextViewList) {
		super();
		this.handler = handler;
		this.newWordsTextViewList=newWordsTextViewList;
		
	}

	@Override
	public void run() {
			// 逐个朗读生词并通知界面
			for (int i=0;i<newWordsTextViewList.size();i++) {
				try {
					sleep(1000);
					TextView textView=newWordsTextViewList.get(i);
					Message message = new Message();
					message.what = 2;
					message.obj=i;
					handler.sendMessage(message);

					MySpeaklistener  mySpeaklistener =new MySpeaklistener();
					BaiduSpeaker.getInstance().speakShotWord(textView.getText().toString(),null,mySpeaklistener);

				Thread.sleep(200);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
	}
	/**
	 * Both callbacks are empty, so the thread never waits for speech to finish; only the two
	 * sleeps set the pace.
	 */
	class MySpeaklistener extends MessageListener {

		@Override
		public void onSpeechFinish(String id) {

		}

		@Override
		public void onError(String id, SpeechError error) {

		}
	}
}
