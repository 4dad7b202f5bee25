package com.app.bfb.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Deep copies of Serializable beans.
 */
public class BeanUtil {

    /**
     * A deep copy made by serialising and reading back; null for null or a failed copy.
     */
    @SuppressWarnings("unchecked")
    public static <T> T cloneTo(T src) {
        // Rejects null and non-Serializable sources before writing, since writeObject would throw
        // for them.
        if (!(src instanceof Serializable)) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(src);
            // Closing flushes the buffered object data before the bytes are read back.
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (T) in.readObject();
        } catch (Exception e) {
            Util.LogUtil.i("cloneTo " + e);
            return null;
        }
    }
}
