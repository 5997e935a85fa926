/*
 * Menu screen that wires eight tiles and a home icon, each to one target activity. Every click
 * starts its target and then finishes this menu, so pressing back from the target does not return
 * here; the home icon leads to MainActivity the same way.
 */
package com.zenrivan.guniaoteacher.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenrivan.guniaoteacher.R;

/**
 * Holds no fields; all behavior is set up once in onCreate, and each listener is an anonymous
 * class that uses this activity as the Intent context and for finish().
 */
public class PrepareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare);
        // Each id looked up here must exist in activity_prepare, otherwise findViewById returns
        // null and setting the listener throws during onCreate.
        LinearLayout matts = findViewById(R.id.matts);
        matts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PrepareActivity.this is needed because inside the anonymous listener a plain
                // this would be the OnClickListener, not a Context.
                Intent intent = new Intent(PrepareActivity.this, MattsActivity.class);
                startActivity(intent);
                // Finishing after startActivity removes this menu from the back stack; a target
                // reopens it through its own home icon, as ReadingActivity does.
                PrepareActivity.this.finish();
            }
        });

        LinearLayout reading = findViewById(R.id.reading);
        reading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrepareActivity.this, ReadingActivity.class);
                startActivity(intent);
                PrepareActivity.this.finish();
            }
        });

        LinearLayout findWord = findViewById(R.id.findWord);
        findWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The findWord tile opens StudyMainActivity.
                Intent intent = new Intent(PrepareActivity.this, StudyMainActivity.class);
                startActivity(intent);
                PrepareActivity.this.finish();
            }
        });

        LinearLayout tangshi = findViewById(R.id.tangshi);
        tangshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrepareActivity.this, TangshiActivity.class);
                startActivity(intent);
                PrepareActivity.this.finish();
            }
        });

        LinearLayout interview = findViewById(R.id.interview);
        interview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrepareActivity.this, InterviewActivity.class);
                startActivity(intent);
                PrepareActivity.this.finish();
            }
        });
        LinearLayout aoshu = findViewById(R.id.aoshu);
        aoshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrepareActivity.this, AoshuActivity.class);
                startActivity(intent);
                PrepareActivity.this.finish();
            }
        });

        LinearLayout tuya = findViewById(R.id.tuya);
        tuya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrepareActivity.this, TuyaActivity.class);
                startActivity(intent);
                PrepareActivity.this.finish();
            }
        });

        LinearLayout pet = findViewById(R.id.pet);
        pet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrepareActivity.this, PetActivity.class);
                startActivity(intent);
                PrepareActivity.this.finish();
            }
        });

        // The home icon is an ImageView rather than a LinearLayout, but follows the same
        // start-then-finish pattern to return to MainActivity.
        ImageView icon_home = findViewById(R.id.icon_home);
        icon_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrepareActivity.this, MainActivity.class);
                startActivity(intent);
                PrepareActivity.this.finish();
            }
        });


    }
}
