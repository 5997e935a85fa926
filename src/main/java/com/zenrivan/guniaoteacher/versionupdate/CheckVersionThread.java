/*
 * Checks whether a newer app build exists and offers to download it. run() reads the installed
 * versionCode and passes it, with a new callback instance, to GuniaoClient. When callback.execute
 * receives the server's VersionInfo, it stores it and posts a message to a main-looper Handler.
 * The Handler shows a dialog only for a newer version, and accepting the dialog starts a
 * DownloadManager. run() must set localVersionCode before execute compares against it.
 */
package com.zenrivan.guniaoteacher.versionupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenrivan.guniaoteacher.framework.GuniaoClient;

/**
 * 检查版本号，并更新下载
 */
public class CheckVersionThread implements Runnable {
    /**
     * Message codes sent by callback; the Handler acts only on HAVE_NEW_VERSION and ignores
     * ALREADY_NEW_VERSION.
     */
    private static final int HAVE_NEW_VERSION = 0;
    private static final int ALREADY_NEW_VERSION = 1;

    private Context context = null;
    private VersionInfo serverVersionInfo;
    /**
     * Stays -1 until run() fills it, so a server code compared before that counts as newer.
     */
    private int localVersionCode = -1;

    public CheckVersionThread(Context ctx) {
        context = ctx;
    }

    /**
     * Bound to the main looper so the dialog is built on the UI thread, whatever thread execute
     * runs on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == HAVE_NEW_VERSION) {
                VersionInfo info = (VersionInfo) msg.obj;
                // The version name is passed as the file-name argument, so it becomes both the URL
                // suffix and the saved file name in DownloadManager.
                openUpdateDialog(info.getUrl(), info.getVersionName());
            }
        }
    };

    private void openUpdateDialog(String url, String fileName) {//显示版本更新的提示
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("版本有更新");
        // Reads the field set in execute rather than the message object.
        builder.setMessage(serverVersionInfo.getDescription());
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                downloadNewVersion(url, fileName);
            }
        });
        builder.setNegativeButton("下次再说", null);
        builder.show();
    }

    private void downloadNewVersion(String url, String fileName) {
        // The constructor itself registers the receiver and enqueues the download, so nothing else
        // is called on the instance.
        new DownloadManager(context, url, fileName);
    }

    @Override
    public void run() {
        try {
            localVersionCode = getLocalVersionCode();
            GuniaoClient.getInstance().checkVersionUpdate(
                    localVersionCode, new callback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取本地版本信息
    int getLocalVersionCode() throws PackageManager.NameNotFoundException{
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        return packageInfo.versionCode;
    }

    public class callback {
        public void execute(VersionInfo info) {
            serverVersionInfo = info;
            // Example: local 5 and server 6 posts HAVE_NEW_VERSION; a server value of 5 or lower
            // posts ALREADY_NEW_VERSION.
            if (info.getVersionCode() > localVersionCode) {
                Message msg = new Message();
                msg.what = HAVE_NEW_VERSION;
                msg.obj = info;
                mHandler.sendMessage(msg);
            }else {
                Message msg = new Message();
                msg.what = ALREADY_NEW_VERSION;
                mHandler.sendMessage(msg);
            }
        }
    };
}
