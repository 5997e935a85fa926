package jp.live2d;

import jp.live2d.base.IBaseData;
import jp.live2d.context.IBaseContext;
import jp.live2d.id.BaseDataID;

/**
 * Stand-in for the model renderer's runtime state of one model. The renderer that would register
 * the model's deformers and set its parameters is not here: the model has no deformers, and every
 * parameter reads 0.
 */
public class ModelContext {

    /** Index of the deformer with this id: -1, as the model has none. */
    public int getBaseDataIndex(BaseDataID id) {
        return -1;
    }

    /** No index is valid: the model has no deformers. */
    public IBaseData getBaseData(int index) {
        throw new IndexOutOfBoundsException("no deformer " + index);
    }

    /** No index is valid: the model has no deformers. */
    public IBaseContext getBaseContext(int index) {
        throw new IndexOutOfBoundsException("no deformer " + index);
    }

    public float getParamFloat(String id) {
        return 0;
    }
}
