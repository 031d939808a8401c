/*
 * A FileProvider that logs its creation and the URI of each openFile request, then leaves the open
 * to FileProvider; onCreate returns true without calling the superclass.
 */
package com.oplus.dmp.sdk.analyzer;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileNotFoundException;

import androidx.core.content.FileProvider;

public class DictFileProvider extends FileProvider {
    private static final String TAG = "DictFileProvider";

    @Override
    public final boolean onCreate() {
        Log.i(TAG, "onCreate");
        return true;
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.d(TAG, "open file:" + uri);
        return super.openFile(uri, mode);
    }
}
