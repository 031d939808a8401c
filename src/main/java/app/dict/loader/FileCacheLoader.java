/*
 * Holds the executor and callback that report the results of loading a dictionary cache file.
 * notifyAsync wraps a state and payload in a DispatchTask and submits it to the executor, which
 * ends in callback.onResult. openStream opens an asset through its file descriptor and signals
 * callback.onError for compressed assets, and the constructor fixes keyBytes from the running SDK
 * level.
 */
package app.dict.loader;

import android.content.res.AssetManager;
import android.os.Build;

import androidx.profileinstaller.DexProfileData;
import androidx.profileinstaller.ProfileVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class FileCacheLoader {
    public byte[] buffer;
    public boolean loaded;
    public final File cacheFile;
    public final Executor executor;
    public final LoadCallback callback;
    public final String dictName;
    public DexProfileData[] callbacks;
    public final byte[] keyBytes;

    public FileCacheLoader(AssetManager assetManager, Executor executor, LoadCallback callback, String dictName, File cacheFile) {
        this.loaded = false;
        this.executor = executor;
        this.callback = callback;
        this.dictName = dictName;
        this.cacheFile = cacheFile;
        int sdk = Build.VERSION.SDK_INT;
        // keyBytes is ProfileVersion.V015_S only for SDK levels 31 to 34; every other level,
        // higher or lower, gets null.
        if (sdk > 34) {
            this.keyBytes = null;
        } else {
            switch (sdk) {
                case 31:
                case 32:
                case 33:
                case 34:
                    this.keyBytes = ProfileVersion.V015_S;
                    break;
                default:
                    this.keyBytes = null;
                    break;
            }
        }
    }

    public final FileInputStream openStream(AssetManager assetManager, String fileName) throws IOException {
        FileInputStream fis = null;
        try {
            fis = assetManager.openFd(fileName).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message != null && message.contains("compressed")) {
                this.callback.onError();
            }
        }
        return fis;
    }

    public final void notifyAsync(int state, Serializable payload) {
        DispatchTask task = new DispatchTask(this, state, payload);
        this.executor.execute(task);
    }
}
