/*
 * Converts caption-embedding search hits into SqliteBaseData responses, and reads a similarity
 * threshold from a model ability and caches it. addEmbeddingResult reduces each hit's id and pairs
 * it with its scores. It then sorts the hits, drops duplicate ids and wraps the rest as media
 * entries in a CaptionEmbeddingResponse appended to the caller's list. The shared instance comes
 * from lazyInstance, whose factory seeds the threshold with 1.0, the value getThreshold treats as
 * not yet loaded.
 */
package app.recall;

import app.ability.ModelAbilityWrapper;
import app.classify.EntityUtil;
import app.classify.Logger;
import app.dict.loader.StringOps;
import app.retrieval.CaptionEmbeddingRequest;
import app.search3.SearchEventLogger;
import detection.ResultComparator;
import function.Mapper;
import gallery.cache.DefaultSettings;
import com.oplus.andes.photos.kit.search.ability.ISqliteAbility;
import com.oplus.andes.search.kit.api.common.SearchResult;
import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;
import search.response.CaptionEmbeddingResponse;
import search.response.SqliteBaseData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

public final class CaptionEngineProxy {
    /**
     * Built once, on first access, under a synchronized lazy, so concurrent first callers share
     * one CaptionEngineProxy.
     */
    public static final Object lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, EngineFactory.PROXY_FACTORY);
    /**
     * May be null; getThreshold then keeps the 1.0 threshold.
     */
    public ModelAbilityWrapper modelAbility;
    public ISqliteAbility sqliteAbility;
    /**
     * 1.0 doubles as the unloaded marker, so a model that really reports 1.0 is queried again on
     * every getThreshold call.
     */
    public float embeddingThreshold;
    public boolean initialized;

    /**
     * Turns a list of (id, score, extraScore) triples into one CaptionEmbeddingResponse and appends it to
     * arrayList. It is appended even when no entries were added. contentType 1 names it with the
     * "_original" suffix, and any other value with "_location_time".
     */
    public final void addEmbeddingResult(CaptionEmbeddingRequest captionEmbeddingRequest, SearchResult searchResult, List list, ArrayList arrayList, int contentType) {
        String str;
        SqliteBaseData sqliteBaseData = new CaptionEmbeddingResponse();
        sqliteBaseData.request = captionEmbeddingRequest;
        if (contentType == 1) {
            str = StringOps.concatTwo(captionEmbeddingRequest.completedQuery, "_original");
        } else {
            str = StringOps.concatTwo(captionEmbeddingRequest.completedQuery, "_location_time");
        }
        sqliteBaseData.name = str;
        sqliteBaseData.entityType = captionEmbeddingRequest.entityType;
        sqliteBaseData.sqliteAbility = this.sqliteAbility;
        ArrayList idList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Keeps only the last eight decimal digits of each id, e.g. 1200000345 becomes 345, so
            // the later cast to int for galleryId cannot overflow.
            idList.add(Long.valueOf(((Long) ((Triple) it.next()).getFirst()).longValue() % 100000000));
        }
        long[] ids = new long[idList.size()];
        Iterator it2 = idList.iterator();
        int index = 0;
        while (it2.hasNext()) {
            ids[index] = ((Number) it2.next()).longValue();
            index++;
        }
        ArrayList scoreList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator it3 = list.iterator();
        while (it3.hasNext()) {
            scoreList.add(Float.valueOf(((Float) ((Triple) it3.next()).getSecond()).floatValue()));
        }
        float[] scores = CollectionsKt.toFloatArray(scoreList);
        ArrayList extraScoreList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator it4 = list.iterator();
        while (it4.hasNext()) {
            extraScoreList.add(Float.valueOf(((Float) ((Triple) it4.next()).getThird()).floatValue()));
        }
        float[] extraScores = CollectionsKt.toFloatArray(extraScoreList);
        // The rebuilt SearchResult keeps the original code and text embedding but carries the
        // reduced ids and both score arrays, all of equal length since they come from the same
        // list.
        SearchResult searchResult2 = new SearchResult(searchResult.getCode(), ids, scores, searchResult.getTextEmbedding(), extraScores);
        long[] idArray = searchResult2.getIdArray();
        float[] scoreArray = searchResult2.getScoreArray();
        float[] extraScoreArray = searchResult2.getExtraScoreArray();
        // On a size mismatch only the sizes are logged; dataList stays empty and the response is
        // still appended below.
        if (idArray == null || scoreArray == null || extraScoreArray == null || idArray.length != scoreArray.length || idArray.length != extraScoreArray.length) {
            int length = idArray.length;
            int length1 = scoreArray.length;
            int length2 = extraScoreArray.length;
            Logger.logError("CaptionEngineProxy", StringOps.buildKey(length, length1, "[convertEmbeddingResult] Array size mismatch - imgIds: ", ", imgScore: ", ", extraScore: ").append(length2).toString());
        } else {
            // An empty hit list gives the empty range 0..-1, so no entries are built.
            IntRange range = new IntRange(0, idArray.length - 1);
            ArrayList triples = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
            Iterator it5 = range.iterator();
            while (((IntIterator) it5).hasNext()) {
                int nextInt = ((IntIterator) it5).nextInt();
                triples.add(new Triple(Long.valueOf(idArray[nextInt]), Float.valueOf(scoreArray[nextInt]), Float.valueOf(extraScoreArray[nextInt])));
            }
            // Selectors are applied in order, negated score and then id, so higher scores come
            // first and equal scores fall back to the id.
            Mapper[] selectors = {ScoreSelector.NEGATED_SCORE, ScoreSelector.ID_SELECTOR};
            Iterable sorted = CollectionsKt.sortedWith(triples, new ResultComparator(1, selectors));
            // Keeps the best-scored entry for each id.
            HashSet hashSet = new HashSet();
            ArrayList distinct = new ArrayList();
            for (Object t : sorted) {
                // Set.add returns false for an id already seen, so after sorting the lower-scored
                // duplicates drop out; (7, 0.9) and (7, 0.4) leave only (7, 0.9).
                if (hashSet.add(Long.valueOf(((Long) ((Triple) t).getFirst()).longValue()))) {
                    distinct.add(t);
                }
            }
            ArrayList entries = new ArrayList(CollectionsKt.collectionSizeOrDefault(distinct, 10));
            Iterator it6 = distinct.iterator();
            while (it6.hasNext()) {
                Triple triple = (Triple) it6.next();
                long longValue = ((Long) triple.getFirst()).longValue();
                float floatValue = ((Float) triple.getSecond()).floatValue();
                float floatValue2 = ((Float) triple.getThird()).floatValue();
                // Starts from an all-default entry and sets only the id, media type 1, both scores
                // and a relevance score derived from searchScore by EntityUtil.adjustScoreWeight.
                AndesMediaIdEntry andesMediaIdEntry = new AndesMediaIdEntry(0, 0, 0, 0L, 0, null, null, 0.0f, 0.0f, 0.0f, 0.0f, 0, 0, 8191, null);
                andesMediaIdEntry.galleryId = (int) longValue;
                andesMediaIdEntry.mediaType = 1;
                andesMediaIdEntry.searchScore = floatValue;
                andesMediaIdEntry.embeddingExtraScore = floatValue2;
                andesMediaIdEntry.relevanceScore = EntityUtil.adjustScoreWeight(262144, floatValue);
                entries.add(andesMediaIdEntry);
            }
            searchResult2.getTextEmbedding();
            String modelVersion = DefaultSettings.DEFAULT_OPTIONS.mmModelVersion;
            sqliteBaseData.dataList.addAll(entries);
        }
        SearchEventLogger.requireValidArgs(CaptionEmbeddingRequest.class.getSimpleName(), "query = " + captionEmbeddingRequest.requestQuery + ",contentType = " + contentType, sqliteBaseData.dataList);
        arrayList.add(sqliteBaseData);
    }

    /**
     * Returns the cached threshold unless it still holds the 1.0 marker, in which case it asks
     * modelAbility's delegate. A null wrapper or a null answer leaves 1.0, so the lookup repeats
     * on the next call. Every call logs the threshold and the time spent.
     */
    public final float getThreshold() {
        long currentTimeMillis = System.currentTimeMillis();
        if (this.embeddingThreshold == 1.0f) {
            ModelAbilityWrapper wrapper = this.modelAbility;
            Float threshold = wrapper != null ? wrapper.delegate.getThreshold() : null;
            this.embeddingThreshold = threshold != null ? threshold.floatValue() : 1.0f;
        }
        Logger.logDebug("CaptionEngineProxy", "[getThreshold] embeddingThreshold: " + this.embeddingThreshold + ", cost time: " + Logger.elapsedCostTime(currentTimeMillis));
        return this.embeddingThreshold;
    }
}
