package com.zenrivan.guniaoteacher.vo;

/**
 * A drawn answer to one exercise, with the drawing as json and the canvas size it was drawn on.
 */
public class ExerUAnswer {
    private Long id;
    private Long exerciseId;
    private String drwaingjson;
    private int canvasWidth;
    private int canvasHeight;
    private String createTime;

    public Long getId() {
        return id;
    }

    public Long getExerciseId() {
        return exerciseId;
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
