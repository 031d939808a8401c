/*
 * Collects static helpers for a search module. The DMP, SQLite and caption gates read global
 * settings and proxy state, log why a path is on or off, and record that decision as a
 * SearchLogger step. mergeRrfResults fuses several ranked result lists into one list sorted by
 * summed score. String preferences go through one SharedPreferences and one Editor, each created
 * lazily under the class lock and then shared by every caller. The remaining helpers cover version
 * matching, font metadata lookup, hash capacity sizing, background execution, and Kotlin coroutine
 * and Result plumbing; closeFinally and throwOnFailure both raise errors through rethrow.
 */
package app.dmp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;

import app.search.util.SearchUtils;
import app.search3.SearchError;
import app.search3.SearchLogger;
import app.search3.SearchStep;
import app.search3.StepStatus;
import app.sql.SqlUtils;
import app.dict.loader.StringOps;
import app.classify.Logger;
import app.recall.DmpProxy;
import app.recall.SearchSyncHolder;
import app.recall.SyncThresholdMessage;
import app.search.model.QueryParseData;
import app.search.model.QuerySceneData;
import app.search.model.SegmentData;
import kotlin.ranges.IntRange;
import gallery.cache.DefaultSettings;
import coroutines.DispatchedContinuation;
import function.BiMapper;
import kotlinx.coroutines.JobSupportKt;
import kotlinx.coroutines.CompletedExceptionally;
import androidx.emoji2.text.flatbuffer.MetadataList;
import kotlin.Pair;
import kotlin.Result.Failure;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import comparators.ScoreComparator;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;
import com.oplus.dmp.sdk.SearchManager;
import com.oplus.dmp.sdk.search.bean.RecallStrategy;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public abstract class SearchUtilsKt {
    /**
     * Set once by getPrefs under the class lock; volatile so the double-checked read outside the
     * lock sees a fully published reference.
     */
    public static volatile SharedPreferences prefs;
    /**
     * One Editor shared by every setStringPref call; it is created from prefs, so the first call
     * needs a non-null context.
     */
    public static volatile SharedPreferences.Editor prefsEditor;
    public static long lastTime;
    public static Method reflectMethod;

    /**
     * Sets, for each strategy in list, the bit at that strategy's index in list2. With list2 [A,
     * B, C] and list [A, C] the indexes are 0 and 2, giving 1 | 4 = 5; an empty list gives 0, and
     * a strategy repeated in list sets its bit only once.
     */
    public static final int strategiesToBitmask(List list, List list2) {
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(Integer.valueOf(list2.indexOf((RecallStrategy) it.next())));
        }
        int iIntValue = 0;
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            iIntValue |= 1 << ((Number) it2.next()).intValue();
        }
        return iIntValue;
    }

    /**
     * Accepts radixes 2 through 36 inclusive and throws IllegalArgumentException for anything
     * else, e.g. 1 or 37.
     */
    public static void checkRadix(int i) {
        IntRange intRange = new IntRange(2, 36);
        if (2 <= i && i <= intRange.getLast()) {
            return;
        }
        throw new IllegalArgumentException("radix " + i + " was not in valid range " + new IntRange(2, 36));
    }

    /**
     * Closes a possibly null resource after a block that may have failed. With no prior failure,
     * an exception from close propagates. With one, the close exception is added to th as
     * suppressed and dropped, so th stays the primary error.
     */
    public static final void closeFinally(Closeable closeable, Throwable th) {
        try {
            if (closeable != null) {
                if (th == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable th2) {
                    SearchUtils.addSuppressed(th, th2);
                }
            }
        } catch (Throwable th3) {
            // rethrow lets a checked exception such as IOException from close leave this method
            // unwrapped even though no throws clause is declared.
            throw rethrow(th3);
        }
    }

    /**
     * Wraps the exception as a Kotlin Result failure value; throwOnFailure later unwraps it and
     * throws it.
     */
    public static final Failure toFailure(Throwable th) {
        Intrinsics.checkNotNullParameter(th, "exception");
        return new Failure(th);
    }

    public static final EnumEntries enumEntries(Enum[] enumArr) {
        Intrinsics.checkNotNullParameter(enumArr, "entries");
        return EnumEntriesKt.enumEntries(enumArr);
    }

    /**
     * The pool is created on first use with double-checked locking on SearchUtils.class and then
     * shared. It has six threads, so further tasks wait in its queue until a thread is free.
     */
    public static void executeInBackground(Runnable runnable) {
        if (SearchUtils.executor == null) {
            synchronized (SearchUtils.class) {
                if (SearchUtils.executor == null) {
                    SearchUtils.executor = Executors.newFixedThreadPool(6);
                }
            }
        }
        SearchUtils.executor.execute(runnable);
    }

    // Merges the ranked lists by galleryId, sums each entry's RRF score over all lists and sorts the result.
    public static ArrayList mergeRrfResults(ArrayList arrayList) {
        // Each Pair's second holds one ranked list of AndesMediaIdEntry. Its first is not
        // used here.
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        // Only each list is taken here; the lists are flattened next so that every galleryId
        // across all lists is seen.
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add((List) ((Pair) it.next()).getSecond());
        }
        ArrayList arrayList4 = new ArrayList();
        Iterator it2 = arrayList2.iterator();
        while (it2.hasNext()) {
            CollectionsKt.addAll(arrayList4, (Iterable) it2.next());
        }
        // Keeps the first entry seen for each galleryId, in list order, so each id is scored once
        // and that object carries the merged score.
        HashSet hashSet = new HashSet();
        ArrayList arrayList5 = new ArrayList();
        for (Object obj2 : arrayList4) {
            if (hashSet.add(Long.valueOf(((AndesMediaIdEntry) obj2).galleryId))) {
                arrayList5.add(obj2);
            }
        }
        // Sized from the deduplicated count with a floor of 16, so filling the map does not
        // trigger a rehash.
        int mapCapacity = computeHashCapacity(CollectionsKt.collectionSizeOrDefault(arrayList5, 10));
        if (mapCapacity < 16) {
            mapCapacity = 16;
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap(mapCapacity);
        for (Object obj3 : arrayList5) {
            linkedHashMap.put(Long.valueOf(((AndesMediaIdEntry) obj3).galleryId), obj3);
        }
        Collection<AndesMediaIdEntry> collectionValues = linkedHashMap.values();
        ArrayList arrayList6 = new ArrayList(CollectionsKt.collectionSizeOrDefault(collectionValues, 10));
        for (AndesMediaIdEntry andesMediaIdEntry : collectionValues) {
            float f = 0.0f;
            // For every input list, finds the first position of this galleryId and adds the
            // rrfScore stored there; a list without the id adds 0. E.g. id 7 scored 0.5 in one
            // list and 0.25 in another, and absent from a third, sums to 0.75.
            for (Pair condition : (ArrayList<Pair>) arrayList) {
                List list2 = (List) condition.getSecond();
                Iterator it3 = list2.iterator();
                int i = 0;
                while (true) {
                    if (it3.hasNext()) {
                        if (((AndesMediaIdEntry) it3.next()).galleryId == andesMediaIdEntry.galleryId) {
                            break;
                        }
                        i++;
                    } else {
                        i = -1;
                        break;
                    }
                }
                f += i == -1 ? 0.0f : ((AndesMediaIdEntry) list2.get(i)).rrfScore;
            }
            // The sum overwrites rrfScore on the entry object itself, which is the same instance
            // held in the first input list that contained it, so holders of those lists see the
            // new score.
            andesMediaIdEntry.rrfScore = f;
            arrayList6.add(new Pair(andesMediaIdEntry, Float.valueOf(f)));
        }
        // Orders the (entry, score) pairs with ScoreComparator(3); sortedWith is stable, so
        // entries the comparator treats as equal keep their first-seen order.
        Iterable iterableSortedWith = CollectionsKt.sortedWith(arrayList6, new ScoreComparator(3));
        ArrayList arrayList7 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableSortedWith, 10));
        Iterator it4 = iterableSortedWith.iterator();
        while (it4.hasNext()) {
            arrayList7.add((AndesMediaIdEntry) ((Pair) it4.next()).getFirst());
        }
        return arrayList7;
    }

    /**
     * The library caches each inflated list per resources and theme, and falls back to the
     * framework for plain colors.
     */
    public static ColorStateList getColorStateList(Context context, int i) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        return ResourcesCompat.getColorStateList(resources, i, theme);
    }

    public static Drawable getDrawable(Context context, int i) {
        return AppCompatResources.getDrawable(context, i);
    }

    /**
     * Later calls return the cached editor without touching context; the first call goes through
     * getPrefs, which throws NullPointerException for a null context.
     */
    public static SharedPreferences.Editor getPrefsEditor(Context context) {
        if (prefsEditor == null) {
            synchronized (SearchUtilsKt.class) {
                if (prefsEditor == null) {
                    prefsEditor = getPrefs(context).edit();
                }
            }
        }
        return prefsEditor;
    }

    /**
     * The file "DmpSDKSettings" is opened in private mode (0) from the first caller's application
     * context. After that every call returns the same instance, but a null context still throws
     * before the cache is checked.
     */
    public static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            throw new NullPointerException("when getSharedPreferences context is null");
        }
        if (prefs == null) {
            synchronized (SearchUtilsKt.class) {
                if (prefs == null) {
                    prefs = context.getApplicationContext().getSharedPreferences("DmpSDKSettings", 0);
                }
            }
        }
        return prefs;
    }

    /**
     * Returns "" for a null context, for an empty or null key, and for a key that was never
     * stored, so callers cannot tell these cases apart; only the first two cases are logged.
     */
    public static String getStringPref(Context context, String str) {
        if (context == null) {
            SqlUtils.logError("PrefsUtil", "getString error: context is not null");
            return "";
        }
        if (!TextUtils.isEmpty(str)) {
            return getPrefs(context).getString(str, "");
        }
        SqlUtils.logError("PrefsUtil", "getString error: key can not be empty or null");
        return "";
    }

    /**
     * Returns the largest version present in all three lists: the supported array, the DMP array
     * and the SDK indexes. E.g. supported [1, 2, 3], DMP [2, 3, 4] and SDK [3, 5] intersect to [3]
     * and give 3. An empty supported or DMP array, or an empty intersection, gives -1.
     */
    public static int findMaxCommonVersion(int[] iArr, int[] iArr2) {
        if (iArr == null || iArr.length == 0) {
            SqlUtils.logError("VersionUtil", "supportVersionArray is empty!");
            return -1;
        }
        if (iArr2.length == 0) {
            SqlUtils.logError("VersionUtil", "dmpVersionArray is empty!");
            return -1;
        }
        SqlUtils.logDebug("VersionUtil", "supportVersions: " + Arrays.toString(iArr));
        SqlUtils.logDebug("VersionUtil", "dmpVersions: " + Arrays.toString(iArr2));
        int[] iArr3 = app.search2.SearchUtils.indexes;
        SqlUtils.logDebug("VersionUtil", "sdkVersions: " + Arrays.toString(iArr3));
        ArrayList arrayList = new ArrayList(Arrays.stream(iArr).boxed().collect(Collectors.toList()));
        ArrayList arrayList2 = new ArrayList(Arrays.stream(iArr2).boxed().collect(Collectors.toList()));
        ArrayList arrayList3 = new ArrayList(Arrays.stream(iArr3).boxed().collect(Collectors.toList()));
        // retainAll keeps only supported versions also found in the other list, in supported
        // order, and keeps any duplicates from the supported array.
        arrayList.retainAll(arrayList2);
        arrayList.retainAll(arrayList3);
        SqlUtils.logDebug("VersionUtil", "supportList & dmpVersions & sdkVersions: " + arrayList);
        int iIntValue = ((Integer) arrayList.stream().max(Comparator.naturalOrder()).orElse(-1)).intValue();
        SqlUtils.logInfo("VersionUtil", StringOps.appendInt(iIntValue, "最终版本 resultVersion: "));
        return iIntValue;
    }

    /**
     * Returns true once any term that contains a digit has no entity types, or has only types
     * whose low four bits are all zero. E.g. types [16] give 16 & 15 = 0 and count, while [3] does
     * not. Segments with null terms, null types or lists of unequal length are skipped.
     */
    public static final boolean hasDigitTokenMatch(QueryParseData queryParseData) {
        Intrinsics.checkNotNullParameter(queryParseData, "queryParseData");
        ArrayList arrayList = queryParseData.segments;
        if (arrayList == null || arrayList.isEmpty()) {
            return false;
        }
        Iterator it = queryParseData.segments.iterator();
        while (it.hasNext()) {
            SegmentData segmentData = (SegmentData) it.next();
            if (segmentData.terms != null) {
                ArrayList arrayList2 = segmentData.termEntityTypes;
                if (arrayList2 != null && segmentData.terms.size() == arrayList2.size()) {
                    int size = segmentData.terms.size();
                    for (int i = 0; i < size; i++) {
                        String term = (String) segmentData.terms.get(i);
                        List entityTypes = (List) arrayList2.get(i);
                        Intrinsics.checkNotNull(term);
                        for (int i2 = 0; i2 < term.length(); i2++) {
                            if (Character.isDigit(term.charAt(i2))) {
                                Intrinsics.checkNotNull(entityTypes);
                                if (entityTypes.isEmpty()) {
                                    return true;
                                }
                                // The digit counts only when no entity type of the term has one of its low four bits set.
                                boolean hasTypedEntity = false;
                                Iterator it2 = entityTypes.iterator();
                                while (it2.hasNext()) {
                                    if ((((Integer) it2.next()).intValue() & 15) > 0) {
                                        hasTypedEntity = true;
                                        break;
                                    }
                                }
                                if (!hasTypedEntity) {
                                    return true;
                                }
                                // Only the first digit of a term decides it; after a typed term
                                // the scan moves on to the next term.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Enabled exactly when the caption flag in DefaultSettings.DEFAULT_OPTIONS is set. The same
     * message is written to the debug log and recorded as the ANALYZE_CAPTION step, with SUCCESS
     * or FAILED.
     */
    public static final boolean checkCaptionSearchEnabled(QueryParseData queryParseData) {
        String strConcatThree = "[isCaptionSearchEnable] true, query: " + queryParseData.rawQuery;
        System.currentTimeMillis();
        boolean enabled = true;
        if (!DefaultSettings.DEFAULT_OPTIONS.isCaptionSearchEnabled) {
            strConcatThree = StringOps.concatThree("[isCaptionSearchEnable] false, query: ", queryParseData.rawQuery, ", isCaptionSearchEnabled() == false");
            enabled = false;
        }
        Logger.logDebug("AccessManager", strConcatThree);
        Object obj = SearchLogger.SYNC_LOCK;
        app.search2.SearchUtils.getLazyValue();
        System.currentTimeMillis();
        SearchLogger.log(SearchStep.ANALYZE_CAPTION, enabled ? StepStatus.SUCCESS : StepStatus.FAILED, SearchError.NONE, strConcatThree);
        return enabled;
    }

    /**
     * Combines five checks on the shared sync state: analyzer ready, remote search service
     * reachable, index engine enabled, synced data at or above the retrieval threshold, and a
     * "media_index" provider present. Each failing check overwrites message, so only the last
     * failure is logged. E.g. analyzer not ready plus index engine disabled logs only the index
     * message.
     */
    public static final boolean isDmpSearchEnable() {
        DmpProxy dmpProxy = SearchSyncHolder.syncState;
        boolean analyzerReady = dmpProxy.analyzerReady;
        boolean enabled = false;
        boolean reachesThreshold = true;
        String message;
        boolean available;
        if (!analyzerReady) {
            message = "[isDmpSearchEnable] false, temporaryDmpEnable==false.";
            available = false;
        } else {
            message = null;
            available = true;
        }
        SearchManager searchManager = dmpProxy.searchManager;
        if (searchManager == null) {
            Logger.logWarn("DmpProxy", "[isRemoteServiceAvailable] mSearchManager == null.");
            message = "[isDmpSearchEnable] false, RemoteService unavailable.";
            available = false;
        } else if (searchManager.isRemoteServiceAvailable()) {
            Logger.logDebug("DmpProxy", "[isRemoteServiceAvailable] isRemoteServiceAvailable == true.");
        } else {
            Logger.logWarn("DmpProxy", "[isRemoteServiceAvailable] mSearchManager.isRemoteServiceAvailable() == false.");
            message = "[isDmpSearchEnable] false, RemoteService unavailable.";
            available = false;
        }
        if (!DefaultSettings.DEFAULT_OPTIONS.isIndexEngineEnabled) {
            message = "[isDmpSearchEnable] false, ConfigProvider.isIndexSearchEnabled==false.";
            available = false;
        }
        // Equal values count as reached; only a sync threshold strictly below the default
        // retrieval threshold fails this check.
        if (Float.compare(dmpProxy.threshold, dmpProxy.defaultRetrieval.getThreshold()) < 0) {
            reachesThreshold = false;
        }
        Logger.logLazyDebug("DmpProxy", new SyncThresholdMessage(dmpProxy, reachesThreshold));
        if (!reachesThreshold) {
            message = "[isDmpSearchEnable] false, isSyncDataReachesThreshold==false.";
            available = false;
        }
        // A missing provider forces false whatever the earlier checks found; otherwise the result
        // is the value those checks left in available.
        if (dmpProxy.getIndexProvider("media_index") == null) {
            message = "[isDmpSearchEnable] false, IndexProvider == null.";
        } else {
            enabled = available;
        }
        // Nothing is recorded when all checks pass, so an ANALYZE_DMP entry appears only on
        // failure, unlike the caption and SQLite gates.
        if (message != null) {
            Logger.logDebug("AccessManager", message);
            Object obj = SearchLogger.SYNC_LOCK;
            app.search2.SearchUtils.getLazyValue();
            SearchLogger.log(SearchStep.ANALYZE_DMP, StepStatus.FAILED, SearchError.NONE, message);
        }
        return enabled;
    }

    /**
     * Looks the query up in the shared scene-word index and returns true when any code in its list
     * equals 5; an unknown query or an empty list gives false.
     */
    public static boolean containsTypeFive(String str) {
        Intrinsics.checkNotNullParameter(str, "query");
        List list = (List) QuerySceneData.sceneWordIndex.getOrDefault(str, null);
        if (list == null || list.isEmpty()) {
            return false;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            if (((Number) it.next()).intValue() == 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Follows the caption gate's pattern, driven by the SQLite flag and recorded as the
     * ANALYZE_SQL step.
     */
    public static final boolean isSqliteSearchEnable() {
        String strConcatThree = "[isSqliteSearchEnable] true.";
        boolean enabled = true;
        if (!DefaultSettings.DEFAULT_OPTIONS.isSqliteSearchEnabled) {
            strConcatThree = "[isSqliteSearchEnable] false(isSqliteSearchEnabled==false).";
            enabled = false;
        }
        Logger.logDebug("AccessManager", strConcatThree);
        Object obj = SearchLogger.SYNC_LOCK;
        app.search2.SearchUtils.getLazyValue();
        SearchLogger.log(SearchStep.ANALYZE_SQL, enabled ? StepStatus.SUCCESS : StepStatus.FAILED, SearchError.NONE, strConcatThree);
        return enabled;
    }

    /**
     * Turns an expected entry count into a hash table capacity that keeps the count under the 0.75
     * load factor. E.g. 12 gives 12 / 0.75 + 1 = 17. Counts below 3 give count + 1, counts at or
     * above 2^30 give Integer.MAX_VALUE, and negatives are returned unchanged.
     */
    public static int computeHashCapacity(int i) {
        if (i < 0) {
            return i;
        }
        if (i >= 3) {
            return i < 1073741824 ? (int) ((i / 0.75f) + 1.0f) : Integer.MAX_VALUE;
        }
        return i + 1;
    }

    /**
     * Keeps argument order; a repeated key keeps its first position but takes the later value. No
     * pairs returns Kotlin's shared empty map, which cannot be modified, while any pairs return a
     * mutable LinkedHashMap.
     */
    public static Map linkedMapOf(Pair... conditionArr) {
        Map map;
        if (conditionArr.length > 0) {
            map = new LinkedHashMap(computeHashCapacity(conditionArr.length));
            for (Pair condition : conditionArr) {
                map.put(condition.getFirst(), condition.getSecond());
            }
        } else {
            map = MapsKt.emptyMap();
        }
        return map;
    }

    /**
     * Adding the empty context changes nothing, so in that case the first context is returned as
     * is instead of a combined one.
     */
    public static CoroutineContext foldContexts(CoroutineContext coroutineContext, CoroutineContext coroutineContext2) {
        Intrinsics.checkNotNullParameter(coroutineContext2, "context");
        return coroutineContext2 != EmptyCoroutineContext.INSTANCE ? coroutineContext.plus(coroutineContext2) : coroutineContext;
    }

    // Finds the 'meta' table of the font, then its 'Emji'/'emji' entry, and reads the table header there.
    public static MetadataList readMetadata(MappedByteBuffer mappedByteBuffer) throws IOException {
        long j;
        // Works on a duplicate so the caller's buffer position and byte order stay unchanged; the
        // font header is read big-endian.
        ByteBuffer byteBufferDuplicate = mappedByteBuffer.duplicate();
        byteBufferDuplicate.order(ByteOrder.BIG_ENDIAN);
        // Skips the first four header bytes, reads the table count as an unsigned 16-bit value,
        // and rejects more than 100 tables before scanning.
        byteBufferDuplicate.position(byteBufferDuplicate.position() + 4);
        int i = byteBufferDuplicate.getShort() & 0xffff;
        if (i > 100) {
            throw new IOException("Cannot read metadata.");
        }
        // Skips the rest of the header so that the buffer sits at the first 16-byte table record.
        byteBufferDuplicate.position(byteBufferDuplicate.position() + 6);
        long j2 = -1;
        int i2 = 0;
        while (true) {
            if (i2 >= i) {
                j = -1;
                break;
            }
            // Each record is read as a tag, four skipped bytes, an unsigned 32-bit offset and four
            // more skipped bytes. The loop stops on the matching tag, leaving j at that table's
            // offset, or ends with j set to -1.
            int i3 = byteBufferDuplicate.getInt();
            byteBufferDuplicate.position(byteBufferDuplicate.position() + 4);
            j = byteBufferDuplicate.getInt() & 4294967295L;
            byteBufferDuplicate.position(byteBufferDuplicate.position() + 4);
            if (1835365473 == i3) {
                break;
            }
            i2++;
        }
        long j3 = j;
        if (j3 != -1) {
            // The net effect moves the position to the absolute table offset j3, e.g. 4096.
            byteBufferDuplicate.position(((int) (j3 - byteBufferDuplicate.position())) + byteBufferDuplicate.position());
            // Skips 12 bytes of the table header and reads the number of 12-byte data-map entries
            // that follow.
            byteBufferDuplicate.position(byteBufferDuplicate.position() + 12);
            long unsignedInt = byteBufferDuplicate.getInt() & 4294967295L;
            int i4 = 0;
            while (true) {
                if (i4 >= unsignedInt) {
                    break;
                }
                int i5 = byteBufferDuplicate.getInt();
                long unsignedInt2 = byteBufferDuplicate.getInt() & 4294967295L;
                byteBufferDuplicate.getInt();
                if (1164798569 == i5 || 1701669481 == i5) {
                    // Entry offsets are relative to the table start, so a table at 4096 with data
                    // offset 200 lands at 4296; j2 records that an entry was found.
                    byteBufferDuplicate.position((int) (unsignedInt2 + j3));
                    j2 = j3;
                    break;
                }
                i4++;
            }
            if (j2 != -1) {
                MetadataList metadataTable = new MetadataList();
                // The metadata payload is little-endian, unlike the big-endian font structures
                // read before it.
                byteBufferDuplicate.order(ByteOrder.LITTLE_ENDIAN);
                // The first int at the data start is an offset relative to that start. E.g. data
                // at 1000 holding 12 gives offset 1012, where the table starts.
                int i6 = byteBufferDuplicate.getInt(byteBufferDuplicate.position());
                int iPosition = byteBufferDuplicate.position() + i6;
                return metadataTable.__assign(iPosition, byteBufferDuplicate);
            }
        }
        // Reached when either the table or its entry is missing.
        throw new IOException("Cannot read metadata.");
    }

    /**
     * Writes through the shared editor with commit, which saves to disk before returning. A null
     * context, or an empty or null key, only logs and writes nothing.
     */
    public static void setStringPref(Context context, String str, String str2) {
        if (context == null) {
            SqlUtils.logError("PrefsUtil", "setString error: context is not null");
        } else if (TextUtils.isEmpty(str)) {
            SqlUtils.logError("PrefsUtil", "setString error: key can not be empty or null");
        } else {
            SharedPreferences.Editor prefsEditor2 = getPrefsEditor(context);
            prefsEditor2.putString(str, str2);
            prefsEditor2.commit();
        }
    }

    /**
     * Runs the block synchronously on the calling thread and turns its outcome into the caller's
     * result. A thrown exception becomes a CompletedExceptionally state, so it passes through the
     * same completion path as a normal value.
     */
    public static final Object runSuspendingBlock(DispatchedContinuation dispatchedContinuation, DispatchedContinuation dispatchedContinuation2, BiMapper biMapper) throws Throwable {
        Object objCombine;
        try {
            DebugProbesKt.probeCoroutineCreated((Continuation) biMapper);
            objCombine = biMapper.combine(dispatchedContinuation2, dispatchedContinuation);
        } catch (Throwable th) {
            objCombine = new CompletedExceptionally(th, false);
        }
        Object obj = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Suspension, or a completion still waiting for children, returns the suspended marker
        // instead of a value.
        if (objCombine == obj || (objCombine = dispatchedContinuation.makeCompletingOnce$kotlinx_coroutines_core(objCombine)) == JobSupportKt.COMPLETING_WAITING_CHILDREN) {
            return obj;
        }
        // An exceptional final state is thrown as its cause; otherwise unboxState removes any
        // wrapper around an incomplete state value.
        if (objCombine instanceof CompletedExceptionally) {
            throw ((CompletedExceptionally) objCombine).cause;
        }
        return JobSupportKt.unboxState(objCombine);
    }

    /**
     * Any value other than a Failure passes silently. A Failure's stored throwable is thrown
     * through rethrow, so checked exceptions leave unwrapped.
     */
    public static final void throwOnFailure(Object obj) {
        try {
            if (obj instanceof Failure) {
                throw ((Failure) obj).exception;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
