package jp.live2d.id;

import java.io.Serializable;

/**
 * Stand-in for the model renderer's deformer id: a name, equal by name.
 */
public class BaseDataID implements Serializable {
    private final String id;

    public BaseDataID(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BaseDataID && id.equals(((BaseDataID) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
