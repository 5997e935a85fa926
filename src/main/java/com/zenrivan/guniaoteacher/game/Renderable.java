/*
 * Defines the contract for objects rendered through OpenGL ES, each with an alpha value that can
 * be read and set.
 */
package com.zenrivan.guniaoteacher.game;

import javax.microedition.khronos.opengles.GL10;

public interface Renderable {
    void render(GL10 gl);

    float getAlpha();

    void setAlpha(float alpha);
}
