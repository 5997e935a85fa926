/*
 * Shows a completion dialog with a CompletedView whose progress counts up from zero to a given
 * total. A background thread raises the progress one step every 90 ms until it reaches
 * mTotalProgress, or sets it to 0 when the total is zero or negative. For example, a total of 70
 * takes 70 steps, about 6.3 seconds. The study button dismisses the dialog and then starts the
 * daily study through MainActivity's dailyStudyUtil. The close icon only dismisses it.
 */
package com.zenrivan.guniaoteacher.ui.diaolog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenrivan.guniaoteacher.R;
import com.zenrivan.guniaoteacher.androidapp.MainActivity;
import com.zenrivan.guniaoteacher.view.CompletedView;

public class CompletDiaolog extends Dialog {

    private Context mContext;
    private CompletedView mTasksView;
    /**
     * Defaults to 70, but the constructor always overwrites it with the caller's value.
     */
    public int mTotalProgress = 70;
    private int mCurrentProgress = 0;
    private Button btnStudy;

    public CompletDiaolog(Activity activity, int mTotalProgress) {
        super(activity, R.style.gameOver_dialog);
        this.mContext = mContext;
        this.mTotalProgress = mTotalProgress;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_complet);
        btnStudy = findViewById(R.id.btnStudy);
        ImageView iv_close = findViewById(R.id.iv_close);
        // The dialog is dismissed before the daily study starts, so the study screen is not shown
        // beneath it.
        btnStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompletDiaolog.this.dismiss();
               MainActivity.getInstance().dailyStudyUtil.startDailyStudy();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompletDiaolog.this.dismiss();
            }
        });

        mTasksView = findViewById(R.id.tasks_view);
        // The counting loop runs on its own thread, so the 90 ms sleeps do not block onCreate.
        new Thread(new ProgressRunable()).start();
    }

    class ProgressRunable implements Runnable {

        @Override
        public void run() {
            if (mTotalProgress > 0) {
                // mCurrentProgress starts at 0 and grows by one each pass, so the last value set
                // is exactly mTotalProgress.
                while (mCurrentProgress < mTotalProgress) {
                    mCurrentProgress += 1;
                    mTasksView.setProgress(mCurrentProgress);
                    try {
                        Thread.sleep(90);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                mTasksView.setProgress(0);
            }
        }

    }
}
