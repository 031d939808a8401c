package app.search.receiver;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Writes a dictionary cache object to its file with Java serialization; AbstractCacheControl
 * reads it back with ObjectInputStream.
 */
public final class DictHelper {
    public final int kind;

    public DictHelper() {
        this.kind = 0;
    }

    public DictHelper(int kind) {
        this.kind = kind;
    }

    /**
     * Returns false when the object or path is null or the write fails; the parent directory is
     * created when missing.
     */
    public boolean writeObjectToFile(Object object, String path) {
        if (object == null || path == null) {
            Log.w("SerializableCacheHelper", "write cache failure because object or path is null");
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Log.w("SerializableCacheHelper", "can not create cache dir " + parent);
            return false;
        }
        try (FileOutputStream fos = new FileOutputStream(file);
             BufferedOutputStream bos = new BufferedOutputStream(fos);
             ObjectOutputStream oos = new ObjectOutputStream(bos)) {
            oos.writeObject(object);
            return true;
        } catch (IOException e) {
            Log.e("SerializableCacheHelper", "write cache failure because IOException: " + e.getMessage());
            return false;
        }
    }
}
