/*
 * Background thread that repeats the current subject word aloud while the game runs. speak stores
 * a new subject and says it at once, and run keeps repeating it at shrinking intervals.
 */
package com.zenrivan.guniaoteacher.study;

import com.zenrivan.guniaoteacher.Listeningspeak.BaiduSpeaker;
import com.zenrivan.guniaoteacher.androidapp.StudyMainActivity;

public class SpeakSubjectThread extends Thread {
	private boolean status;
	private String subject;
	private int sleepTime=8000;
	/**
	 * status starts false, so setStatus(true) must come before start(), or run returns at once.
	 */
	public SpeakSubjectThread() {
		super();
		this.status = false;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public void speak(String subject){
		this.subject=subject;
		if(subject!=null && !subject.trim().equals("")){
			//朗读单词
			BaiduSpeaker.getInstance().speakShotWord(subject,null,null);
		}
	}

	@Override
	public void run() {
		while (status) {
			try {
				if(StudyMainActivity.getInstance().gameStatus){
					BaiduSpeaker.getInstance().speakShotWord(subject,null,null);
				}
				//每成功答对一题，就缩短0.5秒，最短3秒
				int temSpeakTime = (sleepTime - StudyMainActivity.sucessCount * 500);
				if(temSpeakTime<3000){
					temSpeakTime=3000;
				}
				Thread.sleep(temSpeakTime);
			} catch (Exception e) {
				// An interrupt during the sleep lands here and ends the loop.
				status=false;
				e.printStackTrace();
			}
		}
	}
}
