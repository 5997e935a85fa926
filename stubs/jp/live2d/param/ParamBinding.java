package jp.live2d.param;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import jp.live2d.ModelContext;

/**
 * Stand-in for the model renderer's parameter binding: the parameters a deformer follows, each
 * with its key values (pivots, ascending). Keyed data (grids, opacities) holds one entry per
 * combination of pivots, the first parameter varying fastest. update() finds the keys around the
 * current values and their weights.
 */
public class ParamBinding implements Serializable {
    private final ArrayList<String> paramIds = new ArrayList<String>();
    private final ArrayList<float[]> pivots = new ArrayList<float[]>();

    private transient float[] lastValues;
    private transient int[] keyIndices;
    private transient float[] keyWeights;

    /** Forgets the last values read, so the next update recomputes. */
    public void init() {
        lastValues = null;
    }

    /** Reads the parameters from the model; false when none changed since the last update. */
    public boolean update(ModelContext mdc) {
        int n = paramIds.size();
        float[] values = new float[n];
        for (int i = 0; i < n; i++) {
            values[i] = mdc.getParamFloat(paramIds.get(i));
        }
        if (lastValues != null && Arrays.equals(values, lastValues)) {
            return false;
        }
        lastValues = values;

        // lower pivot of each parameter and the position towards the next one (0..1)
        int[] index = new int[n];
        float[] t = new float[n];
        for (int i = 0; i < n; i++) {
            float[] p = pivots.get(i);
            float v = Math.max(p[0], Math.min(p[p.length - 1], values[i]));
            int k = 0;
            while (k < p.length - 2 && v > p[k + 1]) {
                k++;
            }
            index[i] = k;
            t[i] = p.length == 1 ? 0 : (v - p[k]) / (p[k + 1] - p[k]);
        }

        // every corner of the cell: its key and its multilinear weight
        int corners = 1 << n;
        keyIndices = new int[corners];
        keyWeights = new float[corners];
        for (int c = 0; c < corners; c++) {
            int key = 0;
            int stride = 1;
            float w = 1;
            for (int i = 0; i < n; i++) {
                int length = pivots.get(i).length;
                boolean upper = ((c >> i) & 1) == 1;
                key += (upper ? Math.min(index[i] + 1, length - 1) : index[i]) * stride;
                w *= upper ? t[i] : 1 - t[i];
                stride *= length;
            }
            keyIndices[c] = key;
            keyWeights[c] = w;
        }
        return true;
    }

    public int[] getKeyIndices() {
        return keyIndices;
    }

    public float[] getKeyWeights() {
        return keyWeights;
    }
}
