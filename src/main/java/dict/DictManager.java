/*
 * Holds the process-wide search dictionaries, loaded once through a shared factory and then read
 * from public fields. init loads them in a fixed order: the term dictionary, the NER dictionaries
 * (which may add their keys to the term set), stop words, then the simplified-traditional table.
 * Each null result is replaced with an empty collection, and each step's elapsed time is logged.
 * Term, NER and stop-word data go to cache writers when the factory provides them. init and
 * loadNerDict share this object's lock.
 */
package dict;

import app.dict.cache.AbstractCacheControl;
import app.dict.cache.CacheFileWriter;
import app.search2.CollectionFactory;
import params.DictParams;
import params.SimpleTermDict;
import app.search5.SearchUtils;
import app.sql.SqlUtils;

import com.oplus.dmp.sdk.common.dict.DictConfig;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class DictManager {

    /**
     * Volatile so the double-checked read in getInstance sees a fully configured manager.
     */
    public static volatile DictManager instance;
    /**
     * Set true only at the end of a fully successful init and reset to false if any step throws,
     * so a failed init can be retried.
     */
    public boolean initialized;
    public HashSet stopWords;
    public HashMap synonymDict;
    public SimpleTermDict termDict;
    public HashMap<String, List<String>> nerDict;
    public HashMap errorCorrectDict;
    public HashMap simplifiedTraditionalTable;
    /**
     * Extra NER entries that mergeNerDict unites with the loaded map; null or empty leaves the
     * loaded map unchanged.
     */
    public HashMap nonTimeConfigNerDict;
    /**
     * Extra NER configs that win over local configs of the same dictionary name in
     * mergeNerDictConfigs.
     */
    public List nerDynamicConfigs;
    /**
     * Supplies the loaders; its source, holder and helper fields, when non-null, are the cache
     * writers for terms, NER data and stop words.
     */
    public SearchUtils factory;
    public DictParams params;

    /**
     * The lock is taken only while no instance exists, and the manager gets its factory before it
     * is published, so no caller sees it half built.
     */
    public static DictManager getInstance() {
        if (DictManager.instance == null) {
            synchronized (DictManager.class) {
                if (DictManager.instance == null) {
                    DictManager manager = new DictManager();
                    manager.initialized = false;
                    manager.factory = new SearchUtils();
                    DictManager.instance = manager;
                }
            }
        }
        return DictManager.instance;
    }

    /**
     * Synchronized so the flag is read under the same lock that init holds while loading.
     */
    public synchronized boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Needs params and termDict already set, as init does before calling it; nerDicts goes to the
     * factory loader unchanged, and init passes null.
     */
    public synchronized void loadNerDict(ArrayList<String> nerDicts) {
        List<DictConfig> nerDictConfigs = this.mergeNerDictConfigs(this.params);
        HashMap<String, List<String>> nerMap = this.factory.loadNonTimeNerDicts(nerDicts, nerDictConfigs);
        this.nerDict = this.mergeNerDict(nerMap);
        // With no extra entries, mergeNerDict returns the factory's map as is, so a null from the
        // factory reaches this check.
        if (this.nerDict == null) {
            SqlUtils.logDebug("DictManager", "non time ner dict is null");
            this.nerDict = new HashMap<>();
        }
        // Each NER key joins the term set and may raise maxLength: a three-character key with
        // maxLength 2 makes it 3. tempTermDict is termDict itself, so the change is in place.
        if (this.params.nerAsTermDict) {
            SqlUtils.logDebug("DictManager", "use ner dict as term dict");
            SimpleTermDict tempTermDict = this.termDict;
            for (Map.Entry<String, ?> stringEntry : this.nerDict.entrySet()) {
                String key = (String) stringEntry.getKey();
                tempTermDict.terms.add(key);
                tempTermDict.maxLength = Math.max(tempTermDict.maxLength, key.length());
            }
        }

        SimpleTermDict tempTermDict1 = this.termDict;
        HashMap<String, List<String>> tempNerDict = nerMap;
        final SearchUtils tempFactory = this.factory;
        SqlUtils.logDebug("BraleTraFactory", "entry writeCache");
        // The term cache receives termDict after NER keys were added; the NER cache receives the
        // factory's map from before the merge.
        AbstractCacheControl termCache = (CacheFileWriter) tempFactory.source;
        if (termCache != null) {
            termCache.writeCache(tempTermDict1);
        }
        AbstractCacheControl nerCache = (CacheFileWriter) tempFactory.holder;
        if (nerCache != null) {
            nerCache.writeCache(tempNerDict);
        }
    }

    /**
     * Returns true at once when already initialized. Any Exception from a loader or cache writer
     * is logged and leaves initialized false, while fields assigned before the failure keep their
     * new values.
     */
    public synchronized boolean init(DictParams dictParams) {
        try {
            SqlUtils.logDebug("DictManager", "entry init");
            if (this.initialized) {
                SqlUtils.logDebug("DictManager", "had init");
                return true;
            }
            long startTime = System.currentTimeMillis();
            SqlUtils.logInfo("DictManager", "startTime:" + startTime);
            this.params = dictParams;
            // A null dictionary, or one with null terms, is replaced so loadNerDict can add NER
            // keys to it.
            this.termDict = this.factory.loadSimpleTermDict(dictParams.termDictConfig);
            if (this.termDict == null) {
                SqlUtils.logDebug("DictManager", "get SimpleTermDictEntity is null");
                this.termDict = new SimpleTermDict(new HashSet());
            }
            if (this.termDict.terms == null) {
                SqlUtils.logDebug("DictManager", "term dict is null");
                this.termDict.terms = new HashSet();
            }

            long lastTime = DictManager.logCost("cost time, get term dict cost time:", startTime);
            ArrayList<String> dictNames = null;
            this.loadNerDict(dictNames);
            lastTime = DictManager.logCost("cost time, get non time ner dict cost time:", lastTime);

            this.stopWords = this.factory.loadStopDict(this.params.stopDictConfig);
            if (this.stopWords == null) {
                SqlUtils.logDebug("DictManager", "non stop word dict is null");
                this.stopWords = new HashSet();
            }
            final HashSet tempStopWords = this.stopWords;
            final SearchUtils tempFactory = this.factory;
            SqlUtils.logDebug("BraleTraFactory", "entry writeCache");
            AbstractCacheControl stopCache = (CacheFileWriter) tempFactory.helper;
            if (stopCache != null) {
                stopCache.writeCache(tempStopWords);
            }
            lastTime = DictManager.logCost("cost time, get stop dict cost time:", lastTime);

            // The loader returns null on read failure, and then this field stays null; no empty
            // fallback is applied.
            this.simplifiedTraditionalTable = DictManager.loadSimplifiedTraditionalTable();
            lastTime = DictManager.logCost("cost time,get Simplified-Traditional table:", lastTime);

            // init loads neither this map nor synonymDict; it only swaps a null for an empty map,
            // so a map assigned earlier is kept.
            if (this.errorCorrectDict == null) {
                SqlUtils.logDebug("DictManager", "error correct dict is null");
                this.errorCorrectDict = new HashMap();
            }
            lastTime = DictManager.logCost("cost time, get error_correct dict cost time: ", lastTime);

            if (this.synonymDict == null) {
                SqlUtils.logDebug("DictManager", "synonym dict is null");
                this.synonymDict = new HashMap();
            }
            DictManager.logCost("cost time, get synonym dict cost time: ", lastTime);

            DictManager.logCost("cost time,init cost time:", startTime);
            this.initialized = true;
        } catch (Exception e1) {
            SqlUtils.logError("DictManager", e1.toString());
            this.initialized = false;
        }
        return this.initialized;
    }

    /**
     * When one side is null or empty, returns the other side's own object. Otherwise copies
     * nonTimeConfigNerDict and stores, for each key of dict, the union of both value lists without
     * duplicates in HashSet order: extra {city:[a,b]} with dict {city:[b,c], poi:[d]} gives city
     * a, b, c and poi d. dict must be non-null when extra entries exist.
     */
    public HashMap mergeNerDict(HashMap<String, List<String>> dict) {
        if (this.nonTimeConfigNerDict == null || this.nonTimeConfigNerDict.isEmpty()) {
            SqlUtils.logDebug("DictManager", "when mergeNerDict,mNerDynamicDict is null");
            return dict;
        }
        if (dict.isEmpty()) {
            SqlUtils.logDebug("DictManager", "when mergeNerDict,nonTimeConfigNerDict is null");
            return this.nonTimeConfigNerDict;
        }
        // Copied so the put calls below leave nonTimeConfigNerDict unchanged; keys only in it keep
        // their original lists.
        HashMap<String, List<String>> nerDict = new HashMap<>(this.nonTimeConfigNerDict);
        for (Map.Entry<String, List<String>> entry : dict.entrySet()) {
            HashSet mergeDictValue;
            String dictName = entry.getKey();
            List<String> values = entry.getValue();
            if (values == null || values.isEmpty()) {
                mergeDictValue = new HashSet();
            } else {
                mergeDictValue = new HashSet<>(values);
            }
            if (nerDict.containsKey(dictName)) {
                List<String> oldValues = nerDict.get(dictName);
                if (oldValues != null && !oldValues.isEmpty()) {
                    mergeDictValue.addAll(oldValues);
                }
            }
            nerDict.put(dictName, new ArrayList<>(mergeDictValue));
        }
        return nerDict;
    }

    /**
     * Dynamic configs come first and win: a local config is appended only when no dynamic config
     * has its name, so dynamic [A, B] and local [B, C] give [A, B, C] with the dynamic B. If
     * either list is null or empty, the other list object is returned.
     */
    public List<DictConfig> mergeNerDictConfigs(DictParams params) {
        List<DictConfig> mergeDictConfigs = params.nerConfigs;
        if (this.nerDynamicConfigs == null || this.nerDynamicConfigs.isEmpty()) {
            SqlUtils.logDebug("DictManager", "when mergeNerDictConfigs,mNerDynamicDictConfigs is null");
            return mergeDictConfigs;
        }
        if (mergeDictConfigs == null || mergeDictConfigs.isEmpty()) {
            SqlUtils.logDebug("DictManager", "when mergeNerDictConfigs,localNerDictConfigs is null");
            return this.nerDynamicConfigs;
        }
        List<DictConfig> mergeConfigs = new ArrayList<>(this.nerDynamicConfigs);
        // The set is checked against each local config's getDictName().
        Set<String> existsDictNames = (Set<String>) this.nerDynamicConfigs.stream().map(new CollectionFactory(1)).collect(Collectors.toSet());
        for (DictConfig dictConfig : mergeDictConfigs) {
            if (!existsDictNames.contains(dictConfig.getDictName())) {
                mergeConfigs.add(dictConfig);
                continue;
            }
            SqlUtils.logDebug("DictManager", "when mergeNerDictConfigs,localNerDictConfigs and " +
                    "mNerDynamicDictConfigs all exists,only retain mNerDynamicDictConfigs");
        }
        return mergeConfigs;
    }

    /**
     * Returns the current time so the next call measures from the end of this step; init passes
     * startTime at the end to log the total.
     */
    public static long logCost(String clue, long start) {
        long now = System.currentTimeMillis();
        SqlUtils.logInfo("DictManager", clue + (now - start));
        return now;
    }

    /**
     * Reads a Java-serialized HashMap from the app assets: each traditional character to its
     * simplified form, both as one-character Strings. A missing asset, an IO error or an unknown
     * class yields null.
     */
    public static HashMap loadSimplifiedTraditionalTable() {

        try {
            app.search2.SearchUtils.checkAttached();
            InputStream input = app.search2.SearchUtils.appContext
                    .getAssets().open("zh/zhSimplified.table", 3);

            HashMap<String, Object> table;
            // try-with-resources closes the object and buffered streams; input is also closed
            // explicitly, in the catch below on failure and after the block on success.
            try (BufferedInputStream bis = new BufferedInputStream(input);
                 ObjectInputStream ois = new ObjectInputStream(bis)) {
                table = (HashMap<String, Object>) ois.readObject();
            } catch (Throwable throwable) {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Throwable closeThrowable) {
                        // A close failure is attached as suppressed, so the read error stays the
                        // one thrown.
                        throwable.addSuppressed(closeThrowable);
                    }
                }
                // Checked errors rethrown here reach the catches below; an unchecked one, such as
                // a failed cast, leaves this method and makes init fail.
                throw throwable;
            }
            if (input != null) {
                input.close();
            }
            return table;
        } catch (FileNotFoundException e) {
            SqlUtils.logError("DictManager", "get Simplified-Traditional table failure because FileNotFoundException");
        } catch (IOException e) {
            SqlUtils.logError("DictManager", "get Simplified-Traditional table failure because IOException");
        } catch (ClassNotFoundException e) {
            SqlUtils.logError("DictManager", "get Simplified-Traditional table failure because ClassNotFoundException");
        }
        return null;
    }
}
