/*
 * Runs a spoken interview screen. A tap starts one recognition session, the recognized sentence is
 * shown and sent to the server, and the server's reply is shown and spoken. Results arrive through
 * ReadingStatusRecogListener and the Handler as STATUS_FINISHED, then STATUS_STOPPED. The button
 * stays disabled until STATUS_STOPPED, which follows both results and errors. Each new session
 * releases the previous recognizer, and onDestroy releases the last one.
 */
package com.zenrivan.guniaoteacher.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.Listeningspeak.BaiduSpeaker;
import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.ReadingStatusRecogListener;
import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.control.MyRecognizer;
import com.zenrivan.guniaoteacher.Listeningspeak.baiduasr.SpeechRecog.recognization.IStatus;
import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.framework.GuniaoClient;
import com.zenrivan.guniaoteacher.http.callback.GuniaoCallback;
import com.zenrivan.guniaoteacher.vo.Interview;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 面试：孩子说的话发给服务器，老师读出并显示服务器的回答
 */
public class InterviewActivity extends Activity implements IStatus {

    private Button btnSpeak;
    private TextView question;
    private TextView answer;
    private MyRecognizer myRecognizer;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview);
        btnSpeak = findViewById(R.id.btnSpeak);
        question = findViewById(R.id.question);
        answer = findViewById(R.id.answer);

        // Created on the main thread, so listener messages are handled there and can update views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleMsg(msg);
            }
        };

        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecord();
            }
        });

        ImageView icon_home = findViewById(R.id.icon_home);
        icon_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InterviewActivity.this, PrepareActivity.class);
                startActivity(intent);
                InterviewActivity.this.finish();
            }
        });
    }

    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case STATUS_FINISHED:
                // msg.obj is the top recognized sentence; ReadingStatusRecogListener sends this
                // code only when there is a result.
                String text = msg.obj.toString();
                question.setText(text);
                // The reply arrives later through InterviewCallback; nothing here waits for it.
                GuniaoClient.getInstance().interview(text, new InterviewCallback());
                break;
            case STATUS_STOPPED:
                btnSpeak.setText("我要说");
                btnSpeak.setEnabled(true);
                break;
            default:
                break;
        }
    }

    private void startRecord() {
        // Releasing first keeps only one live recognizer; the new MyRecognizer then replaces the
        // shared instance.
        if (myRecognizer != null) {
            myRecognizer.release();
        }
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        // pid 19361 makes MyRecognizer request zh-CN, and with no accept-audio-volume key no
        // volume messages are sent.
        params.put("pid", 19361);
        myRecognizer = new MyRecognizer(this, new ReadingStatusRecogListener(handler));
        myRecognizer.start(params);
        btnSpeak.setText("请说话");
        // Stays disabled until STATUS_STOPPED, so a second tap cannot start another session
        // mid-recognition.
        btnSpeak.setEnabled(false);
    }

    private void reply(String say) {
        answer.setText(say);
        // Shows and speaks the same text, whether it came from the server or is a fallback line.
        BaiduSpeaker.getInstance().speakShotWord(say, null, null);
    }

    @Override
    protected void onDestroy() {
        if (myRecognizer != null) {
            myRecognizer.release();
        }
        super.onDestroy();
    }

    class InterviewCallback extends GuniaoCallback {

        @Override
        public void execute(Object body) {
            reply(((Interview) body).getSay());
        }

        /**
         * Both failure paths answer with a fixed line, so the child always hears a reply.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            reply("哈，我走神啦，再说一次");
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            reply("我听不清你说什么");
        }
    }
}
