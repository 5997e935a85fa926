package com.zenrivan.guniaoteacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenrivan.guniaoteacher.androidapp.StartActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

/**
 * The start: runs the app in its host, Robolectric, against the stand-in server on this machine,
 * from the launcher intent to the home screen, whose picture goes to target/screens/main.png.
 * Not a test: `mvn -B test -Dtest=AppStart` runs it (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer server = AppServer.start();
        System.setProperty("guniao.host", server.url());
        System.out.println("server: " + server.url());
    }

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        Activity splash = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();

        // The user taps allow on the permission request.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Granted before the callback, so any permission check inside the callback sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A zero-filled array reads as all granted, since PERMISSION_GRANTED is 0.
        int[] granted = new int[request.requestedPermissions.length];
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // Takes the permission screen off the started-activity queue so that the next read returns
        // the app's own next screen.
        shadowOf(splash).getNextStartedActivity(); // the platform's permission screen
        // Two seconds of main-looper time let the splash's posted work start its next screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built from the class in the intent, so whichever screen the splash starts is the one
        // pictured.
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // A quiet minute at home: the teacher starts the chat.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // Real sleeps between short idles let background replies arrive and their posted callbacks
        // run: 30 × 100 ms, about 3 s of wall time.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        View decor = home.getWindow().getDecorView();
        // Sized from the decor as laid out by setup(); native graphics mode makes the drawn pixels
        // real.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        File file = new File("target/screens/main.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(home.getClass().getSimpleName() + " shown: " + file.getAbsolutePath());
    }
}
