package app.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

import app.search2.SearchUtils;

/**
 * Helpers for writing text files.
 */
public abstract class TextFiles {

    static {
        // The path returned here is not kept; the block runs once, when the class is first loaded.
        Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Writes line to file.
     * @param file   Text file within storage.
     * @param line   Text information.
     * @throws IOException  Exception occurs when writing failed.
     */
    public static void writeLine(File file, String line) throws IOException {
        // A newline is appended, so each call adds exactly one line to the file; line must be
        // non-null.
        SearchUtils.appendText(file, line.concat("\n"));
    }
}
