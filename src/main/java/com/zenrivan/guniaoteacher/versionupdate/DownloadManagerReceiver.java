/*
 * Reacts to download-service broadcasts and installs a finished update. For a completion broadcast
 * it queries the download by id and maps its status to a log label. Only on success does it
 * resolve the local file, check that the file exists and is signed like the running app, and then
 * launch the package installer. On Android N and newer the installer gets a FileProvider content
 * URI with read permission; before N it gets a file URI. Notification clicks are only logged.
 */
package com.zenrivan.guniaoteacher.versionupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.Arrays;

public class DownloadManagerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (android.app.DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            // The extra may be absent; Arrays.toString then prints "null" instead of throwing.
            long ids[] = intent.getLongArrayExtra(android.app.DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            System.out.println("ids: " + Arrays.toString(ids));
        } else if (android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {

            android.app.DownloadManager downloadManager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            //获取下载任务的唯一id
            long downloadId = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // -1 is the default read when the broadcast carries no id.
            if (downloadId == -1) return; //下载任务Id错误, 则直接返回
            android.app.DownloadManager.Query query = new android.app.DownloadManager.Query();
            query.setFilterById(downloadId); //查询下载唯一编号
            Cursor cursor = downloadManager.query(query);
            // A null cursor means the query could not run, so there is nothing to inspect.
            if (cursor == null) return;
            try {
                // An empty cursor, as when the download was removed, skips all handling.
                if (cursor.moveToFirst()) {
                    String statusMsg ;
                    int status = cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS));
                    // Pending, paused and running share one label; statusMsg is used only for
                    // logging.
                    switch (status) {
                        case android.app.DownloadManager.STATUS_PENDING:
                        case android.app.DownloadManager.STATUS_PAUSED:
                        case android.app.DownloadManager.STATUS_RUNNING:
                            statusMsg = "STATUS_RUNNING";  //下载状态还在继续
                            break;
                        case android.app.DownloadManager.STATUS_FAILED:
                            statusMsg = "STATUS_FAILED";
                            break;
                        case android.app.DownloadManager.STATUS_SUCCESSFUL:
                            statusMsg = "STATUS_SUCCESSFUL";
                            break;
                        default:
                            statusMsg = "未知状态";
                    }
                    System.out.println("下载完成 status   statusMsg " + statusMsg);

                    if (status == android.app.DownloadManager.STATUS_SUCCESSFUL) {
                        //下载成功, 打开安装文件
                        String path = cursor.getString(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_LOCAL_URI));
                        System.out.println("下载成功, 打开文件, 文件路径: " + path);
                        final File file = new File(Uri.parse(path).getPath());
                        if (!file.exists()) return;
                        // Installation is refused when the archive's package name or signatures
                        // differ from the running app's.
                        if (!hasSameSigner(context, file)) return;
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The authority must match the FileProvider declared for the app, or
                            // getUriForFile throws.
                            Uri apkUri = FileProvider.getUriForFile(context, "com.zenrivan.guniaoteacher.fileprovider", file);
                            // Starting an activity from a receiver context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            context.startActivity(install);
                        } else {
                            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            Uri uri = Uri.parse("file://" + file);
                            install.setDataAndType(uri, "application/vnd.android.package-archive");
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(install);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Parses the archive's signatures and returns false if it cannot be parsed, names another
     * package, or has no signatures. Otherwise it returns whether Arrays.equals finds both
     * signature arrays equal element by element in the same order.
     */
    private static boolean hasSameSigner(Context context, File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName)) return false;
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // The running package not being found also counts as a mismatch.
            return false;
        }
    }
}
