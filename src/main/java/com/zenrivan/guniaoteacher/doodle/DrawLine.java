/*
 * Holds one straight stroke as a mutable list of points that starts empty; the getter returns the
 * list itself.
 */
package com.zenrivan.guniaoteacher.doodle;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * 一笔直线:按下和抬起的点
 */
public class DrawLine {

    private List<Point> point = new ArrayList<>();

    public List<Point> getPoint() {
        return point;
    }

    public void setPoint(List<Point> point) {
        this.point = point;
    }
}
