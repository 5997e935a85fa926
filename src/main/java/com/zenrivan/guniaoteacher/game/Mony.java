package com.zenrivan.guniaoteacher.game;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class Mony extends DrawableAdapter {
    /**
     * 金币的图片
     */
    private Bitmap effect;
    public float offX;
    public float offY;
    public Matrix matrix = new Matrix();
    public float currentX;
    public float currentY;
    public float scale;
    public Mony(float x, float y, float offX, float offY, float scale, Bitmap effect, float shiftX, float shiftY) {
        this.offX = offX;
        this.offY = offY;
        this.scale = scale;
        // Centres the scaled bitmap on x, then shifts it by shiftX. Example: width 40, scale 2,
        // x 100, shiftX 0 gives 100 - 20*2 = 60. The half width is integer-divided first, so width
        // 41 also gives 20.
        this.currentX = (x - (((effect.getWidth() / 2) * scale)) + shiftX);
        this.currentY = (y - (((effect.getHeight() / 2) * scale)) + shiftY);
        this.matrix.setTranslate(this.currentX,
                this.currentY);
        // Pre-scaling applies the scale before the translation, so the top-left corner stays at
        // currentX, currentY.
        this.matrix.preScale(scale, scale);
        this.effect = effect;
    }
    /*
    * 获取金币的图片
    * */
    public Bitmap getEffect() {
        return this.effect;
    }
    /*
    * 得到渲染的图片
    * */
    @Override
    public Bitmap getCurrentPic() {
        return null;
    }

    public void setCurrentPic(Bitmap bitmap) {
        this.effect = bitmap;
    }

    public int getPicWidth() {
        return this.effect.getWidth();
    }

    public int getPicHeight() {
        return this.effect.getHeight();
    }

    public int getAmmoPicLenght() {
        return 100;
    }

}
