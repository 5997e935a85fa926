package jp.telvifen;

import java.util.ArrayList;
import java.util.HashMap;

import jp.telvifen.base.IBaseData;
import jp.telvifen.context.IBaseContext;
import jp.telvifen.id.BaseDataID;

/**
 * Stand-in for the model renderer's runtime state of one model: its parameter values and its
 * deformers, each with the context made for it.
 */
public class ModelContext {
    private final ArrayList<IBaseData> baseDataList = new ArrayList<IBaseData>();
    private final ArrayList<IBaseContext> baseContextList = new ArrayList<IBaseContext>();
    private final HashMap<String, Float> params = new HashMap<String, Float>();

    /** Index of the deformer with this id, or -1 when the model has none. */
    public int getBaseDataIndex(BaseDataID id) {
        for (int i = 0; i < baseDataList.size(); i++) {
            if (id != null && id.equals(baseDataList.get(i).getBaseDataID())) {
                return i;
            }
        }
        return -1;
    }

    public IBaseData getBaseData(int index) {
        return baseDataList.get(index);
    }

    public IBaseContext getBaseContext(int index) {
        return baseContextList.get(index);
    }

    /** A parameter never set reads 0. */
    public float getParamFloat(String id) {
        Float value = params.get(id);
        return value == null ? 0 : value;
    }
}
