package jp.live2d.util;

import java.util.ArrayList;

import jp.live2d.ModelContext;
import jp.live2d.param.ParamBinding;

/**
 * Stand-in for the model renderer's interpolation over parameter keys: blends the keyed values
 * with the weights the binding found in its last update.
 */
public class UtInterpolate {

    /**
     * Writes pointCount x,y points, blended from the keyed point arrays (x,y interleaved), into
     * dst at offset with the given step; sets changed[0] when any point moved.
     */
    public static void interpolatePoints(ModelContext mdc, ParamBinding paramBinding, boolean[] changed,
                                         int pointCount, ArrayList pointBindings,
                                         float[] dst, int offset, int step) {
        int[] keys = paramBinding.getKeyIndices();
        float[] weights = paramBinding.getKeyWeights();
        for (int j = 0; j < pointCount; j++) {
            float x = 0;
            float y = 0;
            for (int c = 0; c < keys.length; c++) {
                float[] points = (float[]) pointBindings.get(keys[c]);
                x += points[j * 2] * weights[c];
                y += points[j * 2 + 1] * weights[c];
            }
            int d = offset + j * step;
            if (dst[d] != x || dst[d + 1] != y) {
                changed[0] = true;
                dst[d] = x;
                dst[d + 1] = y;
            }
        }
    }

    /** One value blended from the keyed values. */
    public static float interpolateFloat(ParamBinding paramBinding, float[] values) {
        int[] keys = paramBinding.getKeyIndices();
        float[] weights = paramBinding.getKeyWeights();
        float value = 0;
        for (int c = 0; c < keys.length; c++) {
            value += values[keys[c]] * weights[c];
        }
        return value;
    }
}
