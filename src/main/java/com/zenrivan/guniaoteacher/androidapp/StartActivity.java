/*
 * Splash screen that checks eight runtime permissions on start. If all are held, or all are
 * granted through the request dialog, the handler waits two seconds and getHome initializes the
 * sound player and both speech engines, plays a start sound and replaces this screen with
 * MainActivity. If any is refused, a dialog offers the app's system settings page and nothing
 * further is scheduled.
 */
package com.zenrivan.guniaoteacher.androidapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zenrivan.guniaoteacher.Listeningspeak.BaiduSpeaker;
import com.zenrivan.guniaoteacher.Listeningspeak.BaiduSpeakerChat;
import com.zenrivan.guniaoteacher.Player.Player;
import com.zenrivan.guniaoteacher.R;

public class StartActivity extends Activity {

    /**
     * Checked as a whole: one missing entry triggers a request for the full array.
     */
    private static String[] permissionArray = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.CAMERA};
    /**
     * Matches the result callback to the request made in onCreate.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;
    private int noGrant_count = 0;

    /**
     * Any message ends the splash; the what value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getHome();
        }
    };

    /**
     * Holds the most recently created splash activity, set in onCreate.
     */
    public static Context context;

    public void getHome() {
        // Initialization failures are only logged, so the home screen still opens even if the
        // player or a speech engine cannot start.
        try {
            new Player().init(StartActivity.this);
            BaiduSpeakerChat.init(StartActivity.this);
            BaiduSpeaker.init(StartActivity.this);
            Player.getInstance().sound_buguniaoPlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, com.zenrivan.guniaoteacher.androidapp.MainActivity.class);
        startActivity(intent);
        // Finishing keeps the splash out of the back stack.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;
        if (!checkPermissionAllGranted(permissionArray)) {
            ActivityCompat.requestPermissions(this, permissionArray, MY_PERMISSION_REQUEST_CODE);
        } else {
            // Two-second delay, in milliseconds, before getHome runs.
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    // 检查是否所有权限都已授予
    private boolean checkPermissionAllGranted(String[] permissions) {
        // An empty array returns true, so an empty list would skip the request.
        int len = permissions.length;
        for (int i = 0; i < len; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    //用户权限
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            boolean allGranted = true;
            // 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            // 跳转动作
            if (allGranted) {
                handler.sendEmptyMessageDelayed(0, 2000);
            } else {
                // A single refusal routes to the settings dialog instead of requesting again.
                openAppDetails();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before its delay ends must not open the home screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void openAppDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("程序需要访问一些权限才能正常运行”，请到 “应用信息 -> 权限” 中授予！");
        builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The package URI selects this app's details page.
                intent.setData(Uri.parse("package:" + getPackageName()));
                // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page out of this
                // app's back stack and the recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        // Cancel only closes the dialog; the splash stays open with no pending message.
        builder.setNegativeButton("取消", null);
        builder.show();
    }


}
