package com.zenrivan.guniaoteacher.vo;

/**
 * A saved doodle: the drawing as json and the canvas size it was drawn on.
 */
public class Tuya {
    private Long id;
    private String title;
    private String drwaingjson;
    private int canvasWidth;
    private int canvasHeight;
    private String createTime;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDrwaingjson() {
        return drwaingjson;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public String getCreateTime() {
        return createTime;
    }
}
