/*
 * Runs a word-learning round in two phases, switched by the start button through status. In the
 * preview phase the five words of the current task are shown and read one by one by an AsyncTask
 * while a 15-second countdown runs. A second click or the end of the countdown calls startGame,
 * which hides them. Each word is then spoken by a SpeakSubjectThread and shown among five random
 * distractors animated by BezierUtil. Messages with what 1 on the handler given to BezierUtil move
 * play to the next word. After five words, finishGame credits the coins and, at 40 or more,
 * advances and saves the task number.
 */
package com.zenrivan.guniaoteacher.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.tts.client.SpeechError;
import com.zenrivan.guniaoteacher.Listeningspeak.BaiduSpeaker;
import com.zenrivan.guniaoteacher.Listeningspeak.baidutts.listener.MessageListener;
import com.zenrivan.guniaoteacher.Player.Player;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.study.AnswerClickListener;
import com.zenrivan.guniaoteacher.study.SpeakSubjectThread;
import com.zenrivan.guniaoteacher.study.StudyTaskUtil;
import com.zenrivan.guniaoteacher.study.bezier.BezierUtil;
import com.zenrivan.guniaoteacher.ui.study.GameOverDiaolog;
import com.zenrivan.guniaoteacher.ui.study.GameTaskPassDialog;
import com.zenrivan.guniaoteacher.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 游戏界面
 */
public class StudyMainActivity extends Activity {
	public static final String TAG = StudyMainActivity.class.getSimpleName();
	/**
	 * Each constructor call overwrites this, so getInstance returns the most recently constructed
	 * activity.
	 */
	private static StudyMainActivity instance = null;
	public static int totalWord = 6;
	private LinearLayout bottomMenuLayout;
	private List<String> newWordsList = new ArrayList<String>();
	private List<TextView> newWordsTextViewList = new ArrayList<>();
	List<String> wordsList = new ArrayList<String>();
	public List<TextView> textViewList = new ArrayList<TextView>();
	private LinearLayout.LayoutParams layoutParams;
	private int width, height;
	private BezierUtil bezierUtil;
	private RelativeLayout studyLabelLayout;
	/**
	 * -1 means no word has been asked yet. playNextWord increments before use, so the first word
	 * asked is index 0.
	 */
	private int currenWordOrder = -1;
	public int curFininshedWordCount = 0;

	private TextView countDownTimerTextView;
	private MyCountDownTimer timer;
	private Button btnStartGame;
	public boolean gameStatus = false;
	private long TIME = 15000;// 倒计时时长
	private long INTERVAL = 1000;
	public int gamemonyCount = 0;
	private SpeakSubjectThread speakSubjectThread;
	/**
	 * 0 means the next click previews words; 1 means the next click skips straight to answering.
	 */
	private int status = 0;
	private AsyncTask readTaks ;

	private ImageView imageView;

	public static int monycountPerSubject = 10;

	/**
	 * Static, so it keeps counting passed rounds across activity instances within the process.
	 */
	public static int sucessCount = 0;


	/**
	 * Built during construction on the main thread, so both cases may update views. Case 2 carries
	 * a preview word from the reading task, which cannot touch views from its background thread.
	 */
	private Handler handler = new Handler() {
		// 重写handleMessage()方法，此方法在UI线程运行
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				curFininshedWordCount++;
				// With one answer view and five distractors, the sixth message calls startGame.
				// That resets the count and asks the next word.
				if (curFininshedWordCount > 0
						&& curFininshedWordCount >= textViewList.size()) {
					startGame();
				}
				break;
			case 2:
				TextView wordView = (TextView) msg.obj;
				SpeakWordChangeColor(wordView);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Volatile because the reading task's background thread polls both flags, while speech
	 * callbacks and onDestroy write them.
	 */
	volatile boolean speakFinish = false;
	volatile boolean isSpeakSubjectThreadCancel = false;

	/**
	 * 得到当前学习的单位
	 * 
	 * @return
	 */
	public int getStudyTaskNO() {
		return studyTaskNO;
	}

	private int studyTaskNO;

	public static StudyMainActivity getInstance() {
		return instance;
	}

	public StudyMainActivity() {
		instance = this;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_study);
		bottomMenuLayout = findViewById(R.id.bottomMenuLayout);
		countDownTimerTextView = findViewById(R.id.countDownTimer);
		btnStartGame = findViewById(R.id.btnStartGame);
		ClickListener l = new ClickListener();
		btnStartGame.setOnClickListener(l);

		ImageView imageView = findViewById(R.id.icon_home);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StudyMainActivity.this,PrepareActivity.class);
				startActivity(intent);
				finish();

			}
		});

		init();
	}


	private RelativeLayout relativeLayout;

	private void init() {
		// Every TextView from createTextView gets this same object. The margins written there
		// therefore apply to all option views at once.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		relativeLayout = findViewById(R.id.study_label);
		WindowManager wm = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		layoutParams.setMargins(10, 10, 10, 10);

		// Same view as relativeLayout; both fields look up R.id.study_label.
		studyLabelLayout = findViewById(R.id.study_label);
		bezierUtil = new BezierUtil(this, studyLabelLayout);
		// The saved task number picks which group of five words is previewed.
		studyTaskNO = PreferenceHelper.getStudyTaskNO();

		// 读取新词汇
		newWordsList = StudyTaskUtil.ReadTxtFile(getAssets(),
				"studyresource/chinesewords.txt");

	}

	/**
	 * 开始游戏
	 */
	public void startGame() {
		curFininshedWordCount = 0;

		// Stops preview reading if it is still going. cancel(true) interrupts its sleep, and the
		// caught exception ends its loop.
		if(readTaks!=null && readTaks.getStatus().equals(AsyncTask.Status.RUNNING) && !readTaks.isCancelled() ){
			readTaks.cancel(true);
		}

		for (int i = 0; i < newWordsTextViewList.size(); i++) {
			TextView textView = newWordsTextViewList.get(i);
			textView.setVisibility(View.GONE);
		}


			bottomMenuLayout.setVisibility(View.GONE);
		



		// 游戏开始标志
		gameStatus = true;
		// startGame runs once per word, so the previous speaking thread is stopped before a new
		// one is started for this word.
		if (speakSubjectThread != null) {
			speakSubjectThread.setStatus(false);
		}
		speakSubjectThread = new SpeakSubjectThread();
		speakSubjectThread.setStatus(true);
		speakSubjectThread.start();
		playNextWord();// 朗读单词
	}

	/**
	 * 结束游戏
	 */
	public void finishGame() {
		gameStatus = false;
		speakSubjectThread.setStatus(false);

		currenWordOrder = -1;

		btnStartGame.setText("下一局");
		btnStartGame.setVisibility(View.VISIBLE);
		bottomMenuLayout.setVisibility(View.VISIBLE);

		Player.getInstance().sound_awardPlay();
		// 结束后判断是否过关
		GuniaoApplication.getInstance().getCurrentUser()
				.updateMony(GuniaoApplication.getInstance().getCurrentUser().getMony() + gamemonyCount);
		boolean reward = false;
		// Only here does the task advance. The new number is saved, so the next preview starts at
		// the following group of five words.
		if (gamemonyCount >= 40) {
			studyTaskNO++;
			PreferenceHelper.putStudyTaskNO(studyTaskNO);
			sucessCount++;
			reward = true;
		} else {
			reward = false;
		}

		if (reward) {
			// 完成学习任务，升级对话框
			GameTaskPassDialog dialog = new GameTaskPassDialog(this,
					studyTaskNO);
			dialog.show();
		}

		try {
			// The coin text is built before gamemonyCount is reset below, so the dialog shows this
			// round's total.
			String monystr = StudyMainActivity.getInstance().gamemonyCount
					+ " 个";
			// 提示奖励信息
			GameOverDiaolog awardDialog = new GameOverDiaolog(this, "获得金币", "领取",
					monystr, null);
			awardDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		gamemonyCount = 0;

	}

	/**
	 * 播放下一个单词、并显示单词选择对话框
	 */
	public void playNextWord() {
		currenWordOrder++;
		// Indexes 0 to 4 match the five preview views. The sixth call ends the round instead of
		// reading past the list.
		if (currenWordOrder >= 5) {
			finishGame();
			return;
		}

		String str = newWordsTextViewList.get(currenWordOrder).getText()
				.toString();
		textViewList.clear();

		TextView textView = createTextView(str);
		AnswerClickListener answerClickListener = new AnswerClickListener(this,
				relativeLayout, width, height);
		// The correct view and every distractor get a listener that holds the correct view, so any
		// click can be judged. The shuffle then moves the correct view to a random place.
		answerClickListener.setRightAnswerTextView(textView);
		textView.setOnClickListener(answerClickListener);
		textViewList.add(textView);

		getRamdonWordslist();

		for (int i = 0; i < wordsList.size(); i++) {
			TextView optionTextView = createTextView(wordsList.get(i));
			AnswerClickListener optionClickListener = new AnswerClickListener(
					this, relativeLayout, width, height);
			optionClickListener.setRightAnswerTextView(textView);
			optionTextView.setOnClickListener(optionClickListener);
			textViewList.add(optionTextView);
		}
		Collections.shuffle(textViewList);

		int textViewHeight = textViewList.get(0).getHeight();
		int textViewWidth = textViewList.get(0).getWidth();
		// The previous word's animation is cancelled before the cancel flag is cleared for the new
		// one.
		bezierUtil.cancelHeart();
		bezierUtil.setIsCancel(false);
		bezierUtil.addHeart(width, height, textViewWidth, textViewHeight,
				textViewList, handler);

		// 朗读当前单词
		if (speakSubjectThread != null) {
			speakSubjectThread.speak(str);
		}
	}

	// 创建行的TextView
	private TextView createTextView(String text) {

		TextView textView = new TextView(this);
		textView.setPadding(10, 10, 10, 10);
		textView.setTextSize(26f);
		textView.setBackgroundResource(R.drawable.gn_textview_shape);
		textView.setCompoundDrawablePadding(5);
		textView.setText(text);
		// Each view starts centred horizontally at the bottom edge; on a 1080x1920 screen that is
		// (540, 1920).
		textView.setX(width / 2);
		textView.setY(height);
		layoutParams.leftMargin = width / 2;
		layoutParams.topMargin = height / 2;
		textView.setLayoutParams(layoutParams);
		return textView;
	}

	/**
	 * With order = taskNO * 5, task 3 reads entries 15 to 19; past the last whole group of five the
	 * tasks start again at the first.
	 */
	public void initNewWordsTextViewList(int order) {
		// With 23 words the modulus is 20, so order 20 wraps to 0 and the last three words are
		// never previewed. With fewer than five words the modulus is 0, and the remainder throws
		// ArithmeticException.
		order = order % (newWordsList.size() / 5 * 5);
		newWordsTextViewList.clear();

		TextView newword1 = findViewById(R.id.newword1);
		newword1.setText(newWordsList.get(order + 0));
		newWordsTextViewList.add(newword1);

		TextView newword2 = findViewById(R.id.newword2);
		newword2.setText(newWordsList.get(order + 1));
		newWordsTextViewList.add(newword2);

		TextView newword3 = findViewById(R.id.newword3);
		newword3.setText(newWordsList.get(order + 2));
		newWordsTextViewList.add(newword3);

		TextView newword4 = findViewById(R.id.newword4);
		newword4.setText(newWordsList.get(order + 3));
		newWordsTextViewList.add(newword4);

		TextView newword5 = findViewById(R.id.newword5);
		newword5.setText(newWordsList.get(order + 4));
		newWordsTextViewList.add(newword5);

	}

	// 准备5道干扰题
	public void getRamdonWordslist() {
		wordsList.clear();
		Random random = new Random();
		// 随机获取5个索引
		int index = random.nextInt(newWordsList.size());
		wordsList.add(newWordsList.get(index));
		index = random.nextInt(newWordsList.size());
		wordsList.add(newWordsList.get(index));
		index = random.nextInt(newWordsList.size());
		wordsList.add(newWordsList.get(index));
		index = random.nextInt(newWordsList.size());
		wordsList.add(newWordsList.get(index));
		index = random.nextInt(newWordsList.size());
		wordsList.add(newWordsList.get(index));
	}

	/**
	 * 按词汇此序朗读
	 */
	private void startReadWords() {

		// Cleared so reading can run again after onDestroy or an earlier round set it.
		isSpeakSubjectThreadCancel = false;
		if (bezierUtil != null) {
			bezierUtil.cancelHeart();
		}
		for (int i = 0; i < newWordsTextViewList.size(); i++) {
			TextView textView = newWordsTextViewList.get(i);
			textView.setVisibility(View.VISIBLE);
			textView.setPressed(false);
		}

		readTaks = new AsyncTask() {
			protected Object doInBackground(Object[] params) {
				try {
					// For each word the task waits 500 ms and posts what 2 so the main thread
					// highlights it. It then starts speech and polls every 100 ms until
					// MySpeaklistener sets speakFinish. speakFinish is cleared first so an earlier
					// word's flag cannot skip the wait.
					for (int i = 0; i < newWordsTextViewList.size()
							&& !isSpeakSubjectThreadCancel; i++) {
						Thread.sleep(500);
						speakFinish = false;
						final TextView textView = newWordsTextViewList.get(i);
						Message msg = new Message();
						msg.what = 2;
						msg.obj = textView;
						handler.sendMessage(msg);
						MessageListener mlistener = new MySpeaklistener();
						BaiduSpeaker.getInstance().speakShotWord(
								textView.getText().toString(), null, mlistener);
						// 轮询
						while (!speakFinish) {
							Thread.sleep(100);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
	}

	/**
	 * 改变字体颜色
	 * 
	 * @param textView
	 */
	public void SpeakWordChangeColor(TextView textView) {
		textView.setPressed(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BaiduSpeaker.getInstance().stopSpeaker();

		gameStatus = false;
		currenWordOrder = -1;
		gamemonyCount = 0;
		// These flags release the polling loop and stop the word loop of a reading task that is
		// still running.
		speakFinish = true;
		isSpeakSubjectThreadCancel = true;
		if (speakSubjectThread != null) {
			speakSubjectThread.setStatus(false);
		}
		if (bezierUtil != null) {
			bezierUtil.cancelHeart();
		}
		cancelTimer();
		
		if (readTaks != null) {
			readTaks.cancel(true);
		}
	}

	/**
	 * 开始倒计时
	 */
	private void startTimer() {
		// cancelTimer nulls the field, so after a cancel or a finish a new timer is built.
		// Otherwise the existing one is restarted.
		if (timer == null) {
			timer = new MyCountDownTimer(TIME, INTERVAL);
		}
		countDownTimerTextView.setVisibility(View.VISIBLE);
		timer.start();
	}

	/**
	 * 取消倒计时
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 继承 CountDownTimer 方法
	 * 
	 * 重写 父类的方法 onTick() 、 onFinish()
	 */
	class MyCountDownTimer extends CountDownTimer {
		/**
		 * 
		 * @param millisInFuture
		 *            表示以毫秒为单位 倒计时的总数
		 * 
		 *            例如 millisInFuture=1000 表示1秒
		 * 
		 * @param countDownInterval
		 *            表示 间隔 多少毫秒 调用一次 onTick 方法
		 * 
		 *            例如: countDownInterval =100; 表示每100毫秒调用一次 onTick
		 * 
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Player.getInstance().sound_timerPlay();
			// Whole seconds, rounded down: 9500 ms gives 9 and shows " 00:09". 15000 ms gives 15,
			// takes the second branch and shows " 00:15". Below 60 seconds both formats agree.
			long second = millisUntilFinished / 1000;
			if (second <= 10) {
				String s = String.format(" 00:%02d", second);
				countDownTimerTextView.setText(s);
			} else {
				String s = String.format(" %02d:%02d", second / 60, second % 60);
				countDownTimerTextView.setText(s);
			}
		}

		@Override
		public void onFinish() {
			countDownTimerTextView.setVisibility(View.GONE);
			cancelTimer();
			// Expiry starts answering as the second click does, using the words loaded when the
			// preview began.
			startGame();
			// As after the answer button, the next round shows and reads its words first.
			status = 0;
		}
	}

	class MySpeaklistener extends MessageListener {

		public MySpeaklistener() {
			super();

		}

		public void onSpeechFinish(String utteranceId) {
			// Both finish and error end the wait, so a failed utterance does not stall the reading
			// loop.
			speakFinish = true;
		}

		public void onError(String utteranceId, SpeechError error) {
			speakFinish = true;
		}

	}

	/**
	 * 下一局或者立即答题
	 */
	class ClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (status) {
			case 0:
				// Loads the current task's five words; for example, task 2 gives order 10, which
				// is words 10 to 14.
				initNewWordsTextViewList(studyTaskNO * 5);
				startTimer();
				startReadWords();
				status = 1;
				btnStartGame.setText("立即答题");
				break;
			case 1:
				countDownTimerTextView.setVisibility(View.GONE);
				cancelTimer();
				// Skips the rest of the preview. The timer is stopped and the word index reset, so
				// answering starts at the first word.
				currenWordOrder = -1;
				initNewWordsTextViewList(studyTaskNO * 5);
				startGame();
				status = 0;
				break;
			}
		}
	}
}
