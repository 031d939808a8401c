package app.dict.cache;

import android.content.Context;
import android.util.Log;

import app.dict.error.DictException;
import app.search.receiver.DictHelper;

import com.oplus.dmp.sdk.common.dict.DictConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The cache of one dictionary (built from a DictConfig) or of several merged ones (built from a
 * DictHelper, with dictConfigs set before use). Next to the cache file it keeps the digests of
 * the dictionaries it was built from; the cache is used only while they still match.
 */
public class CacheFileWriter extends AbstractCacheControl {
    public List<DictConfig> dictConfigs;

    public CacheFileWriter(Context context, DictConfig dictConfig) {
        super(context, new DictHelper(9));
        this.dictConfigs = Collections.singletonList(dictConfig);
    }

    public CacheFileWriter(Context context, DictHelper dictHelper) {
        super(context, dictHelper);
    }

    /**
     * One dictionary caches under its own name; several under the name of the first, joined by
     * "_more". Throws DictException code 15 when no dictConfigs are set.
     */
    @Override
    public String getCachePath(Context context) {
        if (this.dictConfigs == null || this.dictConfigs.isEmpty()) {
            throw new DictException("when create MoreFileCacheControl,dictConfigs is Empty", 15);
        }
        DictConfig first = this.dictConfigs.get(0);
        if (this.dictConfigs.size() == 1) {
            return buildCacheFile(first, null);
        }
        return buildCacheFile(first, AbstractCacheControl.hashDictName(first) + "_more");
    }

    private String digestRecordPath(Context context) {
        return getCachePath(context) + ".digest";
    }

    /** The digests of the dictionaries, one per line; a missing one is filled first. */
    private String currentDigests() {
        StringBuilder builder = new StringBuilder();
        for (DictConfig dictConfig : this.dictConfigs) {
            AbstractCacheControl.checkFileDigest(dictConfig);
            builder.append(dictConfig.getDictName()).append('=').append(dictConfig.getDigest()).append('\n');
        }
        return builder.toString();
    }

    /**
     * True when the dictionaries are unchanged since the cache was written (the caller reads
     * false as "dict file has changed").
     */
    @Override
    public boolean isFileChanged(Context context) {
        File record = new File(digestRecordPath(context));
        if (!record.isFile()) {
            return false;
        }
        try {
            String stored = new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8);
            return stored.equals(currentDigests());
        } catch (IOException e) {
            Log.w("CacheFileWriter", "read digest record failure: " + e.getMessage());
            return false;
        }
    }

    /** Only dictionaries that all ask for a cache are cached. */
    @Override
    public boolean needsCache() {
        if (this.dictConfigs == null || this.dictConfigs.isEmpty()) {
            return false;
        }
        for (DictConfig dictConfig : this.dictConfigs) {
            if (!dictConfig.isCache()) {
                return false;
            }
        }
        return true;
    }

    /** Runs after the cache file is written: records the digests it was built from. */
    @Override
    public void reset() {
        Context context = (Context) this.context;
        try {
            Files.write(new File(digestRecordPath(context)).toPath(), currentDigests().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("CacheFileWriter", "write digest record failure: " + e.getMessage());
        }
    }

    // The map-view members below come from the collection class merged into AbstractCacheControl;
    // a dictionary cache has no map view.

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getItem(int index, int startIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map getMap() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int count() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int indexOfKey(Object key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int indexOfValue(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void put(Object key, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeAt(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object setValueAt(int index, Object value) {
        throw new UnsupportedOperationException();
    }
}
