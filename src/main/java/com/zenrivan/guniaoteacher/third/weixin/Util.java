/*
 * Writes a bitmap into memory as JPEG at quality 85 and returns the bytes, for use as a share
 * thumbnail.
 */
package com.zenrivan.guniaoteacher.third.weixin;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的工具
 */
public class Util {

    /**
     * 图片转为字节数组(缩略图用jpeg)
     * @param needRecycle 转换后是否回收图片
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
        // Recycling happens after compress has written the bytes, but the bitmap cannot be drawn
        // again after this.
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
