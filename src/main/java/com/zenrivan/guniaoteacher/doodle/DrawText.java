/*
 * Describes text placed on the canvas by its string, x and y position, and font size, all mutable
 * through setters.
 */
package com.zenrivan.guniaoteacher.doodle;

/**
 * 写在画布上的文字及其位置
 */
public class DrawText {

    private String text;
    /**
     * Coordinates default to 0 until set, so a new DrawText sits at 0,0.
     */
    private float currentX, currentY;
    /**字号*/
    private float size;

    public DrawText() {
    }

    public DrawText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getCurrentX() {
        return currentX;
    }

    public void setCurrentX(float currentX) {
        this.currentX = currentX;
    }

    public float getCurrentY() {
        return currentY;
    }

    public void setCurrentY(float currentY) {
        this.currentY = currentY;
    }

    public void setSize(float size) {
        this.size = size;
    }
}
