/*
 * Loads dictionary text files from the app assets into collections. loadTabDict and loadSetDict
 * stream each line of a file to a per-line consumer that fills a caller's map or set, then close
 * the reader and log. loadEntityDict parses the entity dictionary, three tab-separated fields per
 * line, into PrivateData records. It uses entityTypeCode to turn each type name into a code and
 * keeps the records in entityCache, so later calls return the same list. Failures from the asset
 * reads are rethrown unchanged through rethrow.
 */
package app.classify;

import android.content.Context;

import app.entity.filter.EntityMatcher;
import app.entity.filter.ValueMatchPredicate;
import app.search.filter.EntryLabelFilter;
import app.search.model.PrivateData;
import app.sql.SqlUtils;
import gallery.cache.DefaultSettings;
import gallery.cache.DispatchConsumer;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import search.dmp.DictLogMessage;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Process-wide dictionary state read from the app assets, through the context attached to SqlUtils
 * at the time of each read.
 */
public abstract class EntityDictLoader {
    public static final LinkedHashSet entityKeys = new LinkedHashSet();
    public static boolean loaded;

    /**
     * loadEntityDict checks and fills this list under a lock on the list itself, adds to it only
     * while it is empty, and returns the list itself to callers rather than a copy.
     */
    public static final ArrayList entityCache = new ArrayList();
    public static final HashMap entityTypes = new HashMap();

    public static final HashSet dictNames = new HashSet();
    public static final HashSet dictLabels = new HashSet();

    /**
     * Words dropped from a query before parsing (the negative filter). Nothing in the kit fills it.
     */
    public static final HashSet filterWords = new HashSet();

    /**
     * With aliasEnabled set, a lower-case alias in aliasMap stands for its entity index key. Nothing
     * in the kit fills the map or sets the flag.
     */
    public static boolean aliasEnabled;
    public static final HashMap aliasMap = new HashMap();

    /**
     * The context the assets are read through. Asked on each read, so touching this class before the
     * kit's context is attached leaves it usable; a read before then throws.
     */
    public static Context getContext() {
        Context appContext = SqlUtils.getContext();
        Intrinsics.checkNotNullExpressionValue(appContext, "getContext(...)");
        return appContext;
    }

    /**
     * Maps an entity type name to its numeric code, matching exactly and case-sensitively. Any
     * other name, including an empty one, gets the default code. Whitespace is not trimmed here;
     * loadEntityDict trims the name before calling.
     */
    public static final int entityTypeCode(String str) {
        Intrinsics.checkNotNullParameter(str, "entityStr");
        switch (str) {
            case "ENTITY_FESTIVAL": return 10;
            case "ENTITY_DISTRICT": return 1280;
            case "ENTITY_POI": return 1792;
            case "ENTITY_CITY": return 1024;
            case "ENTITY_ALBUM": return 16;
            case "ENTITY_LABEL": return 4096;
            case "ENTITY_MONTH_RANGE": return 7;
            case "ENTITY_HOUR_RANGE": return 9;
            case "ENTITY_STREET": return 1536;
            case "ENTITY_MEDIA_TYPE": return 3145728;
            case "ENTITY_COUNTRY": return 512;
            case "ENTITY_PROVINCE": return 768;
            case "ENTITY_RESOLUTION": return 2097152;
            case "ENTITY_RELATION": return 393216;
            case "ENTITY_ILLEGAL": return 589824;
            default: return 16711680;
        }
    }

    /**
     * Stores each tab-separated key and value line of the named asset into target through
     * DictLineLoader kind 0. target is not cleared first, so repeated loads merge and a repeated
     * key keeps its last value. The reader uses the platform default charset, unlike
     * loadEntityDict.
     */
    public static final void loadTabDict(String fileName, HashMap target) {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(getContext().getAssets().open(fileName)));
            try {
                Stream filter = br.lines();
                filter.forEach(new DispatchConsumer(4, new DictLineLoader(target, 0)));
            } catch (Throwable e) {
                try {
                    throw e;
                } catch (Throwable e2) {
                    CloseableKt.closeFinally(br, e);
                    throw e2;
                }
            }
            CloseableKt.closeFinally(br, null);
            Logger.logLazyDebug("AndesDictUtil", new DictLogMessage(fileName, target, 1));
        } catch (Throwable thrown) {
            // A missing asset or a read error surfaces here as the original exception, checked or
            // not, without a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Follows the same read, close and log sequence as loadTabDict, but each line goes to an
     * EntryLabelFilter built from primaryDivTag and target. target is not cleared first.
     */
    public static final void loadSetDict(String fileName, HashSet target, String primaryDivTag) {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(getContext().getAssets().open(fileName)));
            try {
                Stream filter = br.lines();
                filter.forEach(new DispatchConsumer(5, new EntryLabelFilter(primaryDivTag, target, 4)));
            } catch (Throwable e) {
                try {
                    throw e;
                } catch (Throwable e2) {
                    CloseableKt.closeFinally(br, e);
                    throw e2;
                }
            }
            CloseableKt.closeFinally(br, null);
            Logger.logLazyDebug("AndesDictUtil", new DictLogMessage(fileName, target, 2));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static final List loadEntityDict() {
        try {
            Logger.logLazyDebug("AndesDictUtil", DictLoadLog.START);
            // In export mode the entity dictionary is never read and entityCache is left
            // untouched.
            if (DefaultSettings.DEFAULT_OPTIONS.isExport) {
                Logger.logLazyDebug("AndesDictUtil", DictLoadLog.EXPORT_UNSUPPORTED);
                return EmptyList.INSTANCE;
            }
            ArrayList cached = entityCache;
            boolean ready;
            // The lock covers only the emptiness check, and the file is parsed outside it. Two
            // first callers may therefore both parse, and only the first to reach the fill below
            // stores its list.
            synchronized (cached) {
                ready = !cached.isEmpty();
            }
            if (ready) {
                Logger.logLazyDebug("AndesDictUtil", DictLoadLog.DICT_LIST);
                return cached;
            }
            ArrayList newEntityList = new ArrayList();
            InputStream is = getContext().getAssets().open("andes_entity_dict.txt");
            Intrinsics.checkNotNullExpressionValue(is, "open(...)");
            // The file is read as UTF-8 with an 8192-char buffer. Each whole line is trimmed
            // before it is split on tabs, and trailing empty fields are dropped.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charsets.UTF_8), 8192);
            try {
                for (Iterator lines = TextStreamsKt.lineSequence(reader).iterator(); lines.hasNext(); ) {
                    String line = (String) lines.next();
                    List parts = new Regex("\t").split(line.trim(), 0);
                    // Drop trailing empty fields
                    Collection fields = EmptyList.INSTANCE;
                    if (!parts.isEmpty()) {
                        ListIterator partIterator = parts.listIterator(parts.size());
                        while (partIterator.hasPrevious()) {
                            if (((String) partIterator.previous()).length() != 0) {
                                fields = CollectionsKt.take(parts, partIterator.nextIndex() + 1);
                                break;
                            }
                        }
                    }
                    String[] strArr = (String[]) fields.toArray(new String[0]);
                    // Only lines with exactly a key, a type name and a value are used. For
                    // example, "k, tab, ENTITY_CITY, tab, A,B" has three fields. Lines with two or
                    // four fields are skipped without a log.
                    if (strArr.length == 3) {
                        ArrayList privateData = new ArrayList();
                        int entityCode = entityTypeCode(strArr[1].trim());
                        Optional findFirst = EntityMatcher.typeCodes.entrySet().stream().filter(new ValueMatchPredicate(entityCode, 0)).findFirst();
                        // When no typeCodes entry passes the ValueMatchPredicate built from this
                        // code, the records carry the key unknown.
                        String key = findFirst.isPresent() ? (String)((Map.Entry) findFirst.get()).getKey() : "unknown";
                        // replace removes every U+FEFF byte-order mark in the field, not only a
                        // leading one.
                        String entityValue = StringsKt.replace(strArr[2].trim(), "\ufeff", "", false);
                        String entityKey = StringsKt.replace(strArr[0].trim(), "\ufeff", "", false);
                        // These are the codes entityTypeCode gives the month range, hour range and
                        // resolution types. Their value is kept as one record even when it
                        // contains commas.
                        if (entityCode == 7 || entityCode == 9 || entityCode == 2097152) {
                            privateData.add(new PrivateData(entityCode, key, entityValue, entityKey));
                        } else {
                            // Other types split the value on ASCII, fullwidth and ideographic
                            // commas, and trailing empty items are dropped. So "A、B，" gives
                            // records A and B with the same key and code, while "A,,B" also yields
                            // a record with an empty value between them.
                            List list = new Regex("[,\uff0c\u3001]").split(entityValue, 0);
                            Collection tempEntList = EmptyList.INSTANCE;
                            if (!list.isEmpty()) {
                                ListIterator valueIterator = list.listIterator(list.size());
                                while (valueIterator.hasPrevious()) {
                                    if (((String) valueIterator.previous()).length() != 0) {
                                        tempEntList = CollectionsKt.take(list, valueIterator.nextIndex() + 1);
                                        break;
                                    }
                                }
                            }
                            for (String st : (String[]) tempEntList.toArray(new String[0])) {
                                privateData.add(new PrivateData(entityCode, key, st, entityKey));
                            }
                        }
                        newEntityList.addAll(privateData);
                    }
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } catch (Throwable th) {
                    CloseableKt.closeFinally(reader, e);
                    throw th;
                }
            }
            CloseableKt.closeFinally(reader, null);
            synchronized (cached) {
                // The emptiness is checked again under the lock, so a list parsed by a slower
                // concurrent caller is discarded and every caller returns the same cached list.
                if (cached.isEmpty()) {
                    cached.addAll(newEntityList);
                }
            }
            Logger.logLazyDebug("AndesDictUtil", DictLoadLog.ENTITY_LIST);
            return cached;
        } catch (Throwable thrown) {
            // On failure entityCache stays empty, so a later call reads the file again.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
