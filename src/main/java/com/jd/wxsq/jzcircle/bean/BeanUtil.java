/*
 * Makes a deep copy by serializing an object into an in-memory byte array and reading it back. The
 * object and everything it references must implement Serializable, or the copy fails.
 */
package com.jd.wxsq.jzcircle.bean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class BeanUtil {
    /**
     * Any failure, such as NotSerializableException or ClassNotFoundException, comes back wrapped
     * in a RuntimeException; a null input round-trips to null.
     */
    public static <T> T cloneTo(T object) throws RuntimeException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        T copy = null;
        ObjectOutputStream oos = null;
        ObjectInputStream ois = null;
        try {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            // The flush pushes buffered bytes into bos before toByteArray reads them, so the
            // reader sees the whole stream.
            oos.flush();

            ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            // The cast is unchecked; the copy has the original's runtime class, and every
            // reachable field is copied as well.
            copy = (T) ois.readObject();
            return copy;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Both streams are closed in finally; a failing close throws a new RuntimeException
            // that replaces any result or exception from the try block.
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
