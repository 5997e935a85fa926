/*
 * Converts between the in-memory drawing list and a JSON string of the form {"drawing":[...]},
 * where each element's "type" is "line", "curven" or "text". Lines and curves carry a "point"
 * array of objects with integer x and y. Text carries "text" plus x and y written as strings.
 * generator and readJson mirror each other for these three types; other item classes are dropped
 * on output, and unknown types are skipped on input.
 */
package com.zenrivan.guniaoteacher.doodle;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将对涂鸦数据转为json格式
 * 将json转课为涂鸦
 */

public class JsonGeneratorUtil {

    /**
     * Items of any other class are skipped without error, and an empty list gives {"drawing":[]}.
     */
    public static String generator(List<Object> drawing) throws JSONException {
        JSONObject obj = new JSONObject();
        JSONArray drawingarr = new JSONArray();
        for (int i = 0; i < drawing.size(); i++) {
            Object d = drawing.get(i);
            if (d instanceof DrawLine) {
                JSONObject json = new JSONObject();
                json.put("type", "line");
                JSONArray pointarr = lineToJson((DrawLine) d);
                json.put("point", pointarr);
                drawingarr.put(json);
            } else if (d instanceof DrawText) {
                JSONObject json = textToJson((DrawText) d);
                drawingarr.put(json);

            }else if (d instanceof DrawCurven) {
                JSONObject json = new JSONObject();
                json.put("type", "curven");
                JSONArray pointarr = curvenToJson((DrawCurven) d);
                json.put("point", pointarr);
                drawingarr.put(json);
            }
        }
        obj.put("drawing", drawingarr);
        String str = obj.toString();
        System.out.println(str);
        return str;
    }

    private static JSONObject textToJson(DrawText drawText) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", "text");
        json.put("text", drawText.getText());
        // Float coordinates are written as strings, for example 12.5 becomes "12.5"; readJson
        // parses them back with Float.valueOf.
        json.put("x", drawText.getCurrentX()+"");
        json.put("y", drawText.getCurrentY()+"");
        return json;

    }

    /**
     * Each Point becomes {"x":..,"y":..} in list order, which the replay in TuYaView follows.
     */
    private static JSONArray lineToJson(DrawLine line) throws JSONException{
        List<Point> point = line.getPoint();
        JSONArray pointarr = new JSONArray();
        for (int i = 0; i < point.size(); i++) {
            Point p = point.get(i);
            JSONObject pointJson = new JSONObject();
            pointJson.put("x", p.x);
            pointJson.put("y", p.y);
            pointarr.put(pointJson);

        }
        return pointarr;

    }
    /**
     * Uses the same point format as lineToJson; only the surrounding "type" differs.
     */
    private static JSONArray curvenToJson(DrawCurven curven) throws JSONException{
        List<Point> point = curven.getPoint();
        JSONArray pointarr = new JSONArray();
        for (int i = 0; i < point.size(); i++) {
            Point p = point.get(i);
            JSONObject pointJson = new JSONObject();
            pointJson.put("x", p.x);
            pointJson.put("y", p.y);
            pointarr.put(pointJson);

        }
        return pointarr;

    }

    /**
     * Throws JSONException if the text is not an object, has no "drawing" array, or an element
     * lacks a field it needs.
     */
    public static List<Object> readJson(String json) throws JSONException{
        JSONObject obj = new JSONObject(json);
        List<Object> result = new ArrayList<>();
        JSONArray drawingarr = obj.getJSONArray("drawing");
        for (int i = 0; i < drawingarr.length(); i++) {
            JSONObject drawingJson = drawingarr.getJSONObject(i);
            String type = drawingJson.getString("type");
            if(type.equals("line")){
                DrawLine d = new DrawLine();
                List<Point> point = new ArrayList<>();
                JSONArray pointarr = drawingJson.getJSONArray("point");
                for (int j = 0; j < pointarr.length(); j++) {
                    JSONObject pointJson = pointarr.getJSONObject(j);
                    Point p = new Point();
                    p.x = pointJson.getInt("x");
                    p.y = pointJson.getInt("y");
                    point.add(p);
                }
                d.setPoint(point);
                result.add(d);
            }else if(type.equals("text")){
                DrawText d = new DrawText();
                // Coordinates are read with getString, matching textToJson; a non-numeric string
                // throws NumberFormatException instead of JSONException.
                d.setCurrentX(Float.valueOf(drawingJson.getString("x")));
                d.setCurrentY(Float.valueOf(drawingJson.getString("y")));
                d.setText(drawingJson.getString("text"));
                result.add(d);
            }else if(type.equals("curven")){
              DrawCurven d = new DrawCurven();
                List<Point> point = new ArrayList<>();
                // Point parsing is the same as in the line branch.
                JSONArray pointarr = drawingJson.getJSONArray("point");
                for (int j = 0; j < pointarr.length(); j++) {
                    JSONObject pointJson = pointarr.getJSONObject(j);
                    Point p = new Point();
                    p.x = pointJson.getInt("x");
                    p.y = pointJson.getInt("y");
                    point.add(p);
                }
                d.setPoint(point);
                result.add(d);
            }
        }

        return result;
    }

    public static void main(String[] args) {
    }
}
