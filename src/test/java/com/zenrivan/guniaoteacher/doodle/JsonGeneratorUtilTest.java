/*
 * Round-trips a drawing through JsonGeneratorUtil.generator and readJson under Robolectric, which
 * supplies android.graphics.Point. The test then checks each stroke's concrete type, its point
 * list and the text's position. The drawing holds one curve with three points, one straight line
 * with two end points and one text item placed at a set x and y.
 */
package com.zenrivan.guniaoteacher.doodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A saved drawing (curve, line, text) reads back as the same strokes in the same order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonGeneratorUtilTest {

    @Test
    public void curveLineAndTextSurviveSaveAndReplay() throws Exception {
        DrawCurven curve = new DrawCurven();
        curve.setPoint(Arrays.asList(new Point(1, 2), new Point(5, 9), new Point(40, 33)));
        DrawLine line = new DrawLine();
        line.setPoint(Arrays.asList(new Point(10, 10), new Point(200, 150)));
        DrawText text = new DrawText("小狗");
        text.setCurrentX(12.5f);
        text.setCurrentY(300f);
        List<Object> drawing = new ArrayList<>(Arrays.asList(curve, line, text));

        // The JSON text from generator is fed straight back into readJson, so the test covers only
        // the two together and fixes no JSON shape.
        List<Object> back = JsonGeneratorUtil.readJson(JsonGeneratorUtil.generator(drawing));

        assertEquals(3, back.size());
        assertTrue(back.get(0) instanceof DrawCurven);
        // The point lists are compared with equals, so every coordinate must match in the same
        // order.
        assertEquals(curve.getPoint(), ((DrawCurven) back.get(0)).getPoint());
        assertTrue(back.get(1) instanceof DrawLine);
        assertEquals(line.getPoint(), ((DrawLine) back.get(1)).getPoint());
        DrawText backText = (DrawText) back.get(2);
        assertEquals("小狗", backText.getText());
        // A delta of 0 requires exact floats; 12.5 and 300 are exactly representable in binary.
        assertEquals(12.5f, backText.getCurrentX(), 0f);
        assertEquals(300f, backText.getCurrentY(), 0f);
    }
}
