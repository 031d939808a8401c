/*
 * Caches dictionary data that subclasses store and index, with static helpers for dictionary
 * files. getCache returns the in-memory object or, when the subclass hooks allow, deserializes one
 * object from the file at getCachePath and keeps it; writeCache passes an object off to
 * SearchUtilsKt.executeInBackground. checkFileDigest fills a config's missing digest, hashDictName
 * yields the hex name that buildCacheFile uses, and toArray copies entries out through count and
 * getItem.
 */
package app.dict.cache;

import codec.HexCodec;
import app.dict.error.DictException;
import app.dict.loader.StringOps;
import app.search.receiver.DictHelper;
import app.search.util.SearchUtils;
import app.sql.SqlUtils;
import app.dmp.util.SearchUtilsKt;
import app.search2.DispatchTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.dmp.sdk.common.dict.DictConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;

public abstract class AbstractCacheControl {
    /**
     * Result of getCache, returned directly on later calls; a failed read stores null, so the next
     * call reads again.
     */
    public Object cache;

    public Object callback;

    /**
     * Application Context held as Object and cast back by getCache and getCacheDirPath.
     */
    public Object context;

    /**
     * A null Context throws DictException code 10; the application Context is kept instead of
     * mContext itself.
     */
    public AbstractCacheControl(Context mContext, DictHelper dictHelper) {
        if (mContext == null) {
            throw new DictException("when create AbstractCacheControl,context is Empty", 10);
        }
        this.callback = dictHelper;
        this.context = mContext.getApplicationContext();
    }

    /**
     * Works only when the digest is blank. FileLocationSwitchMap turns the location ordinal into a
     * case: ordinal 1 gives case 1, a file on disk that is hashed; ordinal 0 gives case 2, which
     * is skipped; any other ordinal maps to 0 and logs an error.
     */
    public static void checkFileDigest(DictConfig dictConfig) {
        Log.d("AbstractCacheControl", "entry checkFileDigest");
        if (SqlUtils.isBlank(dictConfig.getDigest())) {
            String fileFullName = dictConfig.getFullFilePath();
            switch (FileLocationSwitchMap.localFileLocationSwitchMap[dictConfig.getFileLocationType().ordinal()]) {
                case 1:
                    File fd = new File(fileFullName);
                    // A missing, unreadable or non-regular file logs a warning and returns with
                    // the digest still blank.
                    if (!fd.exists()) {
                        SqlUtils.logWarn("AbstractCacheControl", StringOps.concatThree("dict file ", fileFullName, " not exist"));
                        return;
                    } else if (!fd.canRead()) {
                        SqlUtils.logWarn("AbstractCacheControl", StringOps.concatPair("can not read dict file from ", fileFullName));
                        return;
                    } else if (!fd.isFile()) {
                        SqlUtils.logWarn("AbstractCacheControl", StringOps.concatPair("dict file is not file,filename ", fileFullName));
                        return;
                    } else {
                        try (FileInputStream fis = new FileInputStream(fileFullName);
                             BufferedInputStream bis = new BufferedInputStream(fis)) {
                            // Hex-encodes what SearchUtils.computeMd5 returns for the file bytes;
                            // an IOException is logged and the digest stays blank.
                            dictConfig.setDigest(new String(HexCodec.encode(SearchUtils.computeMd5(bis))));
                        } catch (IOException e) {
                            SqlUtils.logException("AbstractCacheControl", "read file digest of system file ", e);
                        }
                        break;
                    }
                case 2:
                    SqlUtils.logDebug("AbstractCacheControl", StringOps.concatPair("export version don't need read assets file: ", fileFullName));
                    break;
                default:
                    SqlUtils.logError("AbstractCacheControl", "read file digest, no such type: " + dictConfig.getFileLocationType());
                    break;
            }
        } else {
            Log.d("AbstractCacheControl", "DictConfig has digest");
        }
    }

    /**
     * Equal when both are the same reference, or when object is a Set of the same size all of
     * whose elements s contains: {a,b} against {b,a} is true, while {a} against {a,b} fails on
     * size. A NullPointerException or ClassCastException, as when s is null and object is a Set,
     * gives false.
     */
    public static boolean setsEqual(Set<?> s, Object object) {
        if (s == object) {
            return true;
        }
        if (!(object instanceof Set)) {
            return false;
        }
        Set<?> set = (Set) object;
        try {
            if (s.size() != set.size() || !s.containsAll(set)) {
                return false;
            }
            return true;
        } catch (NullPointerException e) {
            return false;
        } catch (ClassCastException e2) {
            return false;
        }
    }

    /**
     * Null or empty names give null, and names over 10485760 characters throw DictException code
     * 6. Other names are digested as UTF-8 with the SHA256 MessageDigest; if that algorithm is
     * missing, the error is logged and null is returned.
     */
    public static String hashDictName(DictConfig dictConfig) {
        String inputStr = dictConfig.getDictName();
        String hashValue = null;
        if (inputStr != null && inputStr.length() != 0) {
            if (inputStr.length() > 10485760) {
                throw new DictException("input more than 10485760", 6);
            }
            try {
                MessageDigest md = MessageDigest.getInstance("SHA256");
                md.update(inputStr.getBytes(StandardCharsets.UTF_8));
                byte[] hash = md.digest();
                if (!(hash == null || hash.length == 0)) {
                    StringBuilder hex = new StringBuilder();
                    for (byte b : hash) {
                        // Two lowercase hex digits per byte, so byte -1 becomes ff and 10 becomes
                        // 0a.
                        hex.append(String.format("%02x", new Object[]{Byte.valueOf(b)}));
                    }
                    hashValue = hex.toString();
                }
            } catch (NoSuchAlgorithmException e) {
                SqlUtils.logException("StringUtils", "getHash exception", e);
            }
        }
        return hashValue;
    }

    public abstract void clear();

    public abstract Object getItem(int index, int startIndex);

    public abstract Map getMap();

    public abstract int count();

    public abstract int indexOfKey(Object key);

    public abstract int indexOfValue(Object value);

    public abstract void put(Object key, Object value);

    public abstract void removeAt(int index);

    public abstract Object setValueAt(int index, Object value);

    /**
     * Each gate returns null without reading: the cached copy, needsCache, a non-null context, a
     * regular cache file, then isFileChanged returning true.
     */
    public Object getCache() {
        Log.d("AbstractCacheControl", "entry getCache");
        if (this.cache != null) {
            Log.d("AbstractCacheControl", "cache not empty");
            return this.cache;
        } else if (!needsCache()) {
            Log.d("AbstractCacheControl", "do not need cache");
            return null;
        } else if (this.context == null) {
            Log.d("AbstractCacheControl", "context is not null");
            return null;
        } else {
            Context mContext = (Context) this.context;
            File cacheFile = new File(getCachePath(mContext));
            if (!cacheFile.exists() || !cacheFile.isFile()) {
                Log.d("AbstractCacheControl", "cache file does not exists or cache file is not file");
                return null;
            } else if (!isFileChanged(mContext)) {
                Log.d("AbstractCacheControl", "dict file has changed");
                return null;
            } else {
                String pathName = getCachePath(mContext);
                Object cacheArray = null;
                try (FileInputStream fis = new FileInputStream(pathName);
                     BufferedInputStream bis = new BufferedInputStream(fis);
                     ObjectInputStream ois = new ObjectInputStream(bis)) {
                    // Open, read and class-lookup failures are logged and leave cacheArray null,
                    // which is stored and returned.
                    cacheArray = ois.readObject();
                } catch (FileNotFoundException e) {
                    SqlUtils.logError("SerializableCacheHelper", "get cache from cache failure because FileNotFoundException");
                } catch (IOException e) {
                    SqlUtils.logError("SerializableCacheHelper", "get cache from cache failure because IOException");
                } catch (ClassNotFoundException e) {
                    SqlUtils.logError("SerializableCacheHelper", "get cache from cache failure because ClassNotFoundException");
                }
                this.cache = cacheArray;
                return cacheArray;
            }
        }
    }

    /**
     * Throws DictException code 13 when there is no cache directory and code 14 when its path is
     * empty.
     */
    public String getCacheDirPath() {
        File cacheDir = ((Context) this.context).getApplicationContext().getCacheDir();
        if (cacheDir == null) {
            throw new DictException("when create MoreFileCacheControl,dictConfigs is Empty", 13);
        }
        String cachePath = cacheDir.getAbsolutePath();
        if (!TextUtils.isEmpty(cachePath)) {
            return cachePath;
        }
        throw new DictException("when create MoreFileCacheControl,dictConfigs is Empty", 14);
    }

    public abstract String getCachePath(Context context);

    /**
     * An empty fileName is replaced by hashDictName(dictConfig); fileName abc gives <cache
     * dir>/abc_cache.cache.
     */
    public String buildCacheFile(DictConfig dictConfig, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            fileName = hashDictName(dictConfig);
        }
        return getCacheDirPath() + File.separator + fileName + "_cache" + ".cache";
    }

    public abstract boolean isFileChanged(Context context);

    public abstract boolean needsCache();

    public abstract void reset();

    /**
     * Follows the Collection.toArray contract: a too-small array is replaced by one of the same
     * component type sized count(), and in a larger one the slot after the last entry is set to
     * null. Length 5 with count() 3 fills slots 0 to 2, nulls slot 3 and leaves slot 4 as it was.
     */
    public Object[] toArray(Object[] result, int startIndex) {
        int size = count();
        if (result.length < size) {
            result = (Object[]) Array.newInstance(result.getClass().getComponentType(), size);
        }
        for (int i = 0; i < size; i++) {
            result[i] = getItem(i, startIndex);
        }
        if (result.length > size) {
            result[size] = null;
        }
        return result;
    }

    /**
     * Does not touch cache; it hands this control, the object and code 2 to an
     * app.search2.DispatchTask for SearchUtilsKt.executeInBackground.
     */
    public void writeCache(Object object) {
        Log.d("AbstractCacheControl", "entry writeCache");
        SearchUtilsKt.executeInBackground(new DispatchTask(this, object, 2));
    }

    /**
     * Leaves context null, so getCache on such an instance returns null unless cache is already
     * set.
     */
    public AbstractCacheControl() {
    }
}
