/*
 * Checks where a coin image lands: Mony centres the bitmap on the given point using its scaled
 * half size, adds an offset, and builds a matrix that scales it by 2 and moves it to that corner.
 */
package com.zenrivan.guniaoteacher.game;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MonyTest {

    @Test
    public void coinIsCentredOnThePointScaledAndShifted() {
        Bitmap coin = Bitmap.createBitmap(41, 30, Bitmap.Config.ARGB_8888);
        Mony mony = new Mony(100, 200, 0, 0, 2, coin, 5, -5);

        // half width 41/2 = 20 (integer), scaled by 2: 100 - 40 + 5; 200 - 30 - 5
        assertArrayEquals(new float[]{65, 165}, new float[]{mony.currentX, mony.currentY}, 1e-4F);
        // The bitmap's top-left and bottom-right corners.
        float[] corners = {0, 0, 41, 30};
        mony.matrix.mapPoints(corners);
        // The width is 41 × 2 = 82 and the height 30 × 2 = 60, so the far corner is 65 + 82 = 147
        // and 165 + 60 = 225.
        assertArrayEquals(new float[]{65, 165, 147, 225}, corners, 1e-4F);
    }
}
