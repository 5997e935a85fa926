/*
 * Gives Drawable implementations an onDraw that paints getCurrentPic through one Matrix per
 * object. Moving or scaling the picture means changing the matrix returned by getPicMatrix. A null
 * picture draws nothing.
 */
package com.zenrivan.guniaoteacher.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/*
* 可绘制接口的默认实现：用图片矩阵绘制当前图片
*/
public abstract class DrawableAdapter implements Drawable {

    private final Matrix picMatrix = new Matrix();

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        Bitmap pic = getCurrentPic();
        if (pic != null) {
            canvas.drawBitmap(pic, getPicMatrix(), paint);
        }
    }

    @Override
    public Matrix getPicMatrix() {
        return picMatrix;
    }
}
