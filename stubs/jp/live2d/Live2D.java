package jp.live2d;

/**
 * Stand-in for the model renderer's global switches (the renderer itself cannot be had here).
 */
public class Live2D {
    /** Deformers map points outside their grid too (WarpDeformer.warpPoints). */
    public static final boolean L2D_DEFORMER_EXTEND = true;
    /** Report data errors on stderr. */
    public static final boolean L2D_VERBOSE = true;
    /** Clamp points to the grid when deformers do not extend it. */
    public static final boolean L2D_RANGE_CHECK_POINT = true;
}
