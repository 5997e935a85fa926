/*
 * Wraps the platform download service to fetch one update file. Constructing it with a context, a
 * base URL and a file name builds the request, registers a completion receiver and enqueues the
 * download, so the instance runs on its own. The receiver forwards only its own download's
 * completion broadcast to DownloadManagerReceiver, which handles installation.
 */
package com.zenrivan.guniaoteacher.versionupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class DownloadManager {
    private Context context;
    /**
     * Id returned by enqueue; the receiver compares each broadcast's id against it.
     */
    private long mDownloadUniqueId;
    private BroadcastReceiver mBroadcastReceiver;
    private android.app.DownloadManager mDownloadManager;
    private android.app.DownloadManager.Request request;
    private ImageView mShowPic_iv ;
    private TextView mShowInformation_tv ;
    private Button mDownloadManager_btn ;
    private String information;
    private StringBuffer mStringBuffer;

    private String mUrl = "";
    private String mFileName = "";

    /**
     * Leaves every field unset and starts no download.
     */
    public DownloadManager(){
    }
    public DownloadManager(Context ctx, String mUrl, String mFileName) {
        context = ctx;
        this.mUrl = mUrl; this.mFileName = mFileName;
        mDownloadManager = (android.app.DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        mStringBuffer = new StringBuffer();
        initData();

        // The receiver is registered before enqueueing so a completion broadcast cannot arrive
        // before anyone is listening. It handles this download's completion alone, once, and then
        // unregisters, so later updates do not stack receivers.
        mBroadcastReceiver = new DownloadManagerReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Broadcasts for other downloads return here and leave the receiver registered.
                if (intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1) != mDownloadUniqueId) return;
                context.unregisterReceiver(this);
                // Delegates status lookup and installation to DownloadManagerReceiver.
                super.onReceive(c, intent);
            }
        };
        registerReceiverCompleted(mBroadcastReceiver);
        start();
    }

    private void initData() {
        // The URL is plain concatenation, so mUrl must end with "/" for a name like "2.1.apk" to
        // be appended as a path segment.
        request = new android.app.DownloadManager.Request(Uri.parse(mUrl + mFileName));
        // Saves into the public Downloads directory under the same name used in the URL.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mFileName);  //设置下载的项目(文件)存放目录, 以及文件名
        // On mobile data the request stays queued until Wi-Fi is available.
        request.setAllowedNetworkTypes(android.app.DownloadManager.Request.NETWORK_WIFI);  //仅使用wifi
        request.setTitle("正在下载 谷鸟老师");  //设置下载的标题
        request.setDescription("AI家庭老师");  //设置下载的描述
        request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE); //下载时通知栏显示通知
    }

    private void start() {
        mDownloadUniqueId = mDownloadManager.enqueue(request);  //开始下载
    }

    private void registerReceiverCompleted(BroadcastReceiver receiver) {
        // Only the completion action is filtered, so the notification-click branch of the
        // superclass is not reached through this registration.
        IntentFilter filter = new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(receiver, filter);
    }

}
