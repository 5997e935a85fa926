/*
 * Tests the update check made when home launches. A newer version on the test server is offered in
 * a dialog with its notes, and accepting it queues a download. When the download completes, an
 * installer is opened only if the archive's signature matches the installed app's. The same
 * version offers nothing. Completion is faked by marking the shadow request successful, creating
 * its destination file, registering archive info and broadcasting ACTION_DOWNLOAD_COMPLETE with
 * the download id.
 */
package com.zenrivan.guniaoteacher.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.AppTest;
import com.zenrivan.guniaoteacher.versionupdate.CheckVersionThread;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

public class VersionUpdateTest extends AppTest {

    /** Waits for an update dialog other than the one shown before (null: none yet). */
    private static AlertDialog awaitUpdateDialog(AlertDialog before) throws InterruptedException {
        // The check runs off the main thread, so this polls up to 200 rounds of looper idling and
        // 10 ms sleeps. On timeout it returns the latest dialog, which is then still before.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == before; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // As on a device, the public Downloads folder lies in the external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Version 2 is above 1, the version the other test treats as current.
        server.setVersion(2, "guniaoteacher-2.apk", "新增唐诗课程");
        MainActivity home = launchHome();
        AlertDialog dialog = awaitUpdateDialog(null);
        assertEquals("新增唐诗课程",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        // Accepting the offer queued exactly one download.
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // The download completes with an archive signed as the installed app.
        android.database.Cursor queued = downloads.query(new DownloadManager.Query());
        // The only queued row gives the id that the request and the broadcast refer to.
        queued.moveToFirst();
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        ShadowDownloadManager.ShadowRequest shadowRequest =
                org.robolectric.shadow.api.Shadow.extract(request);
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The file is created at the request's destination so the archive has a real file behind
        // it.
        File apk = new File(shadowRequest.getDestination().getPath());
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        // The installed package and the archive get the same signature, so they match.
        Signature[] signer = {new Signature("0a0b0c")};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signer;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = signer;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer receives the archive through the app's FileProvider under its download
        // path.
        assertEquals("content://com.zenrivan.guniaoteacher.fileprovider/download/guniaoteacher-2.apk",
                install.getDataString());

        // The download's receiver went with it: the same broadcast again opens nothing.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());

        // A second update, from another signer: no installer.
        new CheckVersionThread(home).run();
        // The version check is run again directly, and the test waits for a dialog other than the
        // first.
        awaitUpdateDialog(dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, shadowOf(downloads).getRequestCount());
        queued = downloads.query(new DownloadManager.Query());
        queued.moveToFirst();
        // The second row is the second download.
        queued.moveToNext();
        long second = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        ((ShadowDownloadManager.ShadowRequest) org.robolectric.shadow.api.Shadow.extract(
                shadowOf(downloads).getRequest(second))).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The second archive carries a signature other than the installed app's.
        archive.signatures = new Signature[] {new Signature("0d0e0f")};
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, second));
        ShadowLooper.idleMainLooper();
        // No installer is opened for the archive with the other signer.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theSameVersionOffersNothing() throws Exception {
        server.setVersion(1, "guniaoteacher-1.apk", "当前版本");
        launchHome();
        // awaitUpdateDialog returns null after its full wait when no dialog ever appeared.
        assertNull(awaitUpdateDialog(null));
    }
}
