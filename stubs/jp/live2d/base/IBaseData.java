package jp.live2d.base;

import java.io.IOException;

import jp.live2d.ModelContext;
import jp.live2d.context.IBaseContext;
import jp.live2d.id.BaseDataID;
import jp.live2d.io.BReader;
import jp.live2d.param.ParamBinding;
import jp.live2d.util.UtInterpolate;

/**
 * Stand-in for the model renderer's deformer base: its id, the id of the parent deformer it
 * follows (none for a root), its keyed opacity, and what each kind of deformer implements.
 */
public abstract class IBaseData {
    private BaseDataID baseDataID;
    private BaseDataID targetBaseDataID;
    private float[] pivotOpacities;

    public abstract IBaseContext createContext(ModelContext mdc);

    public abstract void updateState(ModelContext mdc, IBaseContext iContext);

    public abstract void updateParent(ModelContext mdc, IBaseContext iContext);

    public abstract void transformPoints(ModelContext mdc, IBaseContext iContext, float[] srcPoints,
                                         float[] dstPoints, int pointCount, int srcPointOffset, int srcPointStep);

    public abstract int getType();

    public BaseDataID getBaseDataID() {
        return baseDataID;
    }

    public BaseDataID getTargetBaseDataID() {
        return targetBaseDataID;
    }

    /** Points of a deformer with a parent go through the parent too. */
    public boolean needTransform() {
        return targetBaseDataID != null;
    }

    /** Blends the keyed opacity into the context; a new value counts as a change. */
    protected void interpolateCommon(ModelContext mdc, ParamBinding paramBinding, IBaseContext iContext, boolean[] changed) {
        if (pivotOpacities == null) {
            return;
        }
        float opacity = UtInterpolate.interpolateFloat(paramBinding, pivotOpacities);
        if (opacity != iContext.getInterpolatedOpacity()) {
            changed[0] = true;
            iContext.setChanged(true);
        }
        iContext.setInterpolatedOpacity(opacity);
    }

    /** Reads the deformer's id and its parent's id. */
    public void readV2(BReader br) throws IOException {
        baseDataID = (BaseDataID) br.readObject();
        targetBaseDataID = (BaseDataID) br.readObject();
    }

    /** Reads the keyed opacities, after the subclass's own fields. */
    protected void readV2Common(BReader br) throws IOException {
        pivotOpacities = (float[]) br.readObject();
    }
}
