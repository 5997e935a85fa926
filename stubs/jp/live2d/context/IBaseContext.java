package jp.live2d.context;

import jp.live2d.base.IBaseData;

/**
 * Stand-in for the model renderer's per-model state of one deformer: whether it can be used this
 * frame, whether it changed, and its opacity.
 */
public class IBaseContext {
    final IBaseData baseData;
    private boolean available = true;
    private boolean changed;
    private float interpolatedOpacity = 1;
    private float totalOpacity = 1;

    public IBaseContext(IBaseData baseData) {
        this.baseData = baseData;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    /** A deformer can carry its children while it is available. */
    public boolean isTransformable() {
        return available;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public float getInterpolatedOpacity() {
        return interpolatedOpacity;
    }

    public void setInterpolatedOpacity(float interpolatedOpacity) {
        this.interpolatedOpacity = interpolatedOpacity;
    }

    public float getTotalOpacity() {
        return totalOpacity;
    }

    public void setTotalOpacity(float totalOpacity) {
        this.totalOpacity = totalOpacity;
    }
}
