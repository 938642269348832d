/*
 * Stores and loads whole objects with Java serialization under a file-name key. A caller checks
 * fileExists before readObject and casts the result itself. Writing to the same key replaces the
 * earlier file.
 */
package com.lanmelix.helper;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps one serialized object per key, as a file of that name in the app's private files.
 */
public class CacheJson {

    public static boolean fileExists(Context context, String key) {
        return context.getFileStreamPath(key).exists();
    }

    public static void writeObject(Context context, String key, Object object) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE));
        try {
            // Throws NotSerializableException when the object graph is not Serializable; the
            // finally block still closes the file.
            out.writeObject(object);
        } finally {
            out.close();
        }
    }

    public static Object readObject(Context context, String key) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(context.openFileInput(key));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
