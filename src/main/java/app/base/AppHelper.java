package app.base;

import android.content.Context;

import app.sql.SqlUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The reader of one dictionary file, handed to the dictionary readers: a file in the app assets
 * when context is set, else a file on the device.
 */
public final class AppHelper extends SqlUtils {
    public final Context context;
    public final String path;

    public AppHelper(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public AppHelper(String path) {
        this(null, path);
    }

    public InputStream open() throws IOException {
        return context != null ? context.getAssets().open(path) : new FileInputStream(path);
    }
}
