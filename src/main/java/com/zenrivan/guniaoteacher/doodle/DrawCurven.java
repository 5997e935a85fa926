/*
 * Holds one freehand stroke as a mutable list of points that starts empty; the getter returns the
 * list itself.
 */
package com.zenrivan.guniaoteacher.doodle;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * 一笔曲线:按下、移动和抬起的每个点
 */
public class DrawCurven {

    private List<Point> point = new ArrayList<>();

    public List<Point> getPoint() {
        return point;
    }

    public void setPoint(List<Point> point) {
        this.point = point;
    }
}
