/*
 * Resolves, once at class load, the app-private files directory and the path of the
 * performance-test query file inside it.
 */
package app.search3;

import android.content.Context;

import app.sql.SqlUtils;

public abstract class CachePaths {

    public static String cacheDir = "/data/data/com.coloros.gallery3d/";

    public static String perfTestQueryFile = "/data/data/com.coloros.gallery3d/perfTestQuerys.txt";

    static {
        // This block runs after the field initializers and overwrites both defaults, so a context
        // set on SqlUtils after this class loads is never picked up. With package a.b, cacheDir
        // becomes /data/data/a.b/files/.
        Context globalContext;
        synchronized (SqlUtils.class) {
            globalContext = SqlUtils.baseContext;
        }
        String packageName = null;
        if (globalContext != null) {
            packageName = globalContext.getPackageName();
        }
        // When there is no context, or its package name is null, the fixed package name is used
        // instead.
        if (packageName == null) {
            packageName = "com.coloros.gallery3d";
        }
        cacheDir = "/data/data/" + packageName + "/files/";
        perfTestQueryFile = cacheDir + "perfTestQuerys.txt";
    }
}
