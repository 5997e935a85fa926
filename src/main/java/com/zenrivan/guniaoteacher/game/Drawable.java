/*
 * Defines the contract for objects drawn onto an Android Canvas: a draw call, the current bitmap,
 * its size, and the matrix that places it.
 */
package com.zenrivan.guniaoteacher.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/*
* 定义可绘制接口
*/
public interface Drawable {

    /*
    * 绘制
    * */
    void onDraw(Canvas canvas, Paint paint);

    /*
    * 获取绘制的图片
    * */
    Bitmap getCurrentPic();

    int getPicWidth();

    int getPicHeight();

    Matrix getPicMatrix();
}
