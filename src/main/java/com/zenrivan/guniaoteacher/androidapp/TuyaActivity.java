/*
 * Doodle screen that sends button taps to one TuyaDrawing view: play, clear, three drawing models
 * and save. Saving reports back through a Handler that shows a toast. Other buttons leave for the
 * home screen or the works list, and both finish this activity.
 */
package com.zenrivan.guniaoteacher.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.doodle.TuyaDrawing;

public class TuyaActivity extends Activity {


    private ListView listView;
    private TuyaDrawing tuyaDrawing;

    /**
     * The works tab opens TuyaZuopinActivity without finishing this one; the doodle tab is already
     * showing, so it only returns true.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_tuya:
                    return true;
                case R.id.navigation_zuopin:
                    Intent intent = new Intent(TuyaActivity.this,TuyaZuopinActivity.class);
                    startActivity(intent);
                    return true;
            }
            return false;
        }
    };

    /**
     * Handed to tuyaDrawing.save. A message with what 1 shows 保存成功, and other values are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(getApplicationContext(),"保存成功",Toast.LENGTH_SHORT).show();
                    break;

            }
        }


    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuya);
        // Every drawing action below goes to this single view from the layout.
        tuyaDrawing =  findViewById(R.id.tuyaDrawing);
        Button bt_play = findViewById(R.id.bt_play);
        bt_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                tuyaDrawing.start();

            }
        });

        Button bt_clear = findViewById(R.id.bt_clear);


        bt_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                tuyaDrawing.reset();

            }
        });
        Button bt_quxian = findViewById(R.id.bt_quxian);
        bt_quxian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // bt_quxian, bt_line and bt_text each set a different model value (2, 0 and 1) on
                // the same drawing view.
                tuyaDrawing.setModel(2);
            }
        });

        Button bt_line = findViewById(R.id.bt_line);
        bt_line.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tuyaDrawing.setModel(0);
            }
        });

        Button bt_text = findViewById(R.id.bt_text);
        bt_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tuyaDrawing.setModel(1);
            }
        });


        Button bt_save = findViewById(R.id.bt_save);
        bt_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Save gets the handler so its result can be shown as a toast on the main thread.
                tuyaDrawing.save(handler);
            }
        });


        ImageView iconHome = findViewById(R.id.icon_home);
        iconHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home returns to PrepareActivity and finishes this screen.
                Intent intent = new Intent(TuyaActivity.this,PrepareActivity.class);
                startActivity(intent);
                finish();
            }
        });

        Button btnTuya = findViewById(R.id.btnTuya);
        btnTuya.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        Button btnZupin = findViewById(R.id.btnZupin);
        btnZupin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the tab listener, this button finishes the doodle screen after opening
                // the works list.
                Intent intent = new Intent(TuyaActivity.this,TuyaZuopinActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }

}
