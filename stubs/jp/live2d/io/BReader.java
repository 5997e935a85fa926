package jp.live2d.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Stand-in for the model renderer's model file reader: reads ints and objects in stream order
 * (here a Java object stream).
 */
public class BReader {
    private final ObjectInputStream in;

    public BReader(InputStream in) throws IOException {
        this.in = new ObjectInputStream(in);
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public Object readObject() throws IOException {
        try {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }
}
