/*
 * Post-filters a search response in one of three ways, chosen by classId when invoke runs. Branch
 * 0 narrows a MultiModalResponse by score threshold and OCR text length. Branch 1 hands an
 * OcrSemanticResponse to a MediaScoreFilter through SearchEventLogger, with thresholds derived
 * from the OCR engine's threshold. Any other classId aggregates a SqliteResponse's entries by
 * mediaId and keeps those that hit enough query labels. Each branch casts response to the type it
 * expects, so classId and the response's runtime type must agree; context supplies scene types,
 * segments, the raw query and the per-gallery lookupTable.
 */
package app.search.filter;

import android.text.TextUtils;

import app.classify.EntityUtil;
import app.classify.Logger;
import app.classify.SqliteRetrieval;
import app.dict.loader.StringOps;
import app.recall.AndesSearchConfig;
import app.recall.OcrSemanticEngineProxy;
import app.recall.MultiModalEngineProxy;
import app.retrieval.MultiModalRequest;
import app.search.model.MetaInfoCacheEntry;
import app.search.model.QueryParseData;
import app.search.model.SegmentData;
import app.search.retrieval.EntryPredicate;
import app.search.util.SearchUtils;
import app.search3.QueryEntry;
import app.search3.SearchEventLogger;
import app.sql.SqlUtils;
import search.response.MultiModalResponse;
import search.response.OcrSemanticResponse;
import search.response.SqliteBaseData;
import search.response.SqliteResponse;
import gallery.cache.DefaultSettings;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Runs as a no-argument Kotlin function returning Unit. Only branch 1 passes the filter instance
 * on; branch 0 uses ResponseFilter's static passesThreshold instead.
 */
public final class MultiModalResponseFilter extends Lambda implements Function0 {
    public final int classId;
    public final ResponseFilter filter;
    public final SqliteBaseData response;
    public final QueryParseData context;

    public MultiModalResponseFilter(ResponseFilter filter, SqliteBaseData sqliteBaseData, QueryParseData queryParseData, int id) {
        super(0);
        this.classId = id;
        this.filter = filter;
        this.response = sqliteBaseData;
        this.context = queryParseData;
    }

    @Override
    public final Object invoke() {
        int i = 0;
        SqliteBaseData sqliteBaseData = this.response;
        ResponseFilter responseFilter = this.filter;
        switch (this.classId) {
            case 0: {
                // Dereferences filter so that a null filter fails here with a NullPointerException
                // before any work is done.
                responseFilter.getClass();
                MultiModalResponse multiModalResponse = (MultiModalResponse) sqliteBaseData;
                // Without a sqliteAbility, the branch only logs and leaves dataList exactly as it
                // was.
                if (multiModalResponse.sqliteAbility == null) {
                    Logger.logWarn("MultiModalResponseFilter", "[filterByThresholdAndOcrTextLen] SqliteAbility should not be null.");
                } else {
                    // Picks the strategy. With caption search off, one global score threshold is
                    // applied and then an SQL filter on OCR text length. With it on, entries are
                    // bucketed by cached text length and each bucket gets its own threshold.
                    boolean captionEnabled = DefaultSettings.DEFAULT_OPTIONS.isCaptionSearchEnabled;
                    QueryParseData queryParseData = this.context;
                    String sql = "";
                    if (!captionEnabled) {
                        boolean cardScene = queryParseData != null && (queryParseData.hasSceneType(3) || queryParseData.hasSceneType(-1) || queryParseData.hasSceneType(8));
                        AndesSearchConfig andesSearchConfig = DefaultSettings.DEFAULT_OPTIONS;
                        boolean captionSearchEnabled = andesSearchConfig.isCaptionSearchEnabled;
                        Float threshold;
                        if (cardScene && captionSearchEnabled) {
                            float computeBaseThreshold = EntityUtil.computeBaseThreshold();
                            Logger.logDebug("MultiModalResponseFilter", "[filterByRecallThreshold] TYPE_CARD scene detected with caption enabled, using threshold " + computeBaseThreshold);
                            threshold = computeBaseThreshold;
                        } else if (andesSearchConfig.mmUseDynamicThreshold) {
                            ArrayList scores = new ArrayList(CollectionsKt.collectionSizeOrDefault(multiModalResponse.dataList, 10));
                            Iterator it = multiModalResponse.dataList.iterator();
                            while (it.hasNext()) {
                                scores.add(Float.valueOf(((AndesMediaIdEntry) it.next()).searchScore));
                            }
                            List cityNames = EntityUtil.cityNames;
                            int scoreCount = 0;
                            double scoreSum = 0.0;
                            for (Object score : scores) {
                                scoreSum += (double) ((Number) score).floatValue();
                                // The count turns negative only after passing Integer.MAX_VALUE,
                                // so this check guards against int overflow and not against normal
                                // input.
                                if (++scoreCount < 0) {
                                    throw new ArithmeticException("Count overflow has happened.");
                                }
                            }
                            double mean;
                            // An empty dataList gives a NaN mean and deviation. NaN fails both
                            // clamp comparisons below, so the threshold becomes NaN, and the
                            // removal step then removes nothing because any comparison with NaN is
                            // false.
                            if (scoreCount == 0) {
                                mean = Double.NaN;
                            } else {
                                mean = scoreSum / scoreCount;
                            }
                            ArrayList squaredDeviations = new ArrayList(CollectionsKt.collectionSizeOrDefault(scores, 10));
                            for (Object score : scores) {
                                squaredDeviations.add(Double.valueOf(Math.pow(((Number) score).floatValue() - mean, 2)));
                            }
                            int deviationCount = 0;
                            double deviationSum = 0.0;
                            for (Object deviation : squaredDeviations) {
                                deviationSum += ((Number) deviation).doubleValue();
                                if (++deviationCount < 0) {
                                    throw new ArithmeticException("Count overflow has happened.");
                                }
                            }
                            double sqrt = Math.sqrt(deviationCount == 0 ? Double.NaN : deviationSum / deviationCount);
                            // Shift the mean by half a standard deviation depending on how many results there are.
                            if (scores.size() > 100) {
                                mean += sqrt / 2;
                            } else if (scores.size() <= 50) {
                                mean -= sqrt / 2;
                            }
                            // Clamps the shifted mean into 0.08 to 0.15: a mean of 0.2 becomes
                            // 0.15, and 0.05 becomes 0.08. The comparison is in double, with the
                            // float constants widened.
                            threshold = !(mean > 0.15f)
                                    ? (mean < 0.08f ? (Number) Float.valueOf(0.08f) : Double.valueOf(mean)).floatValue()
                                    : 0.15f;
                        } else {
                            // Without the card-scene case or a dynamic threshold, the engine
                            // proxy's fixed threshold applies.
                            threshold = MultiModalEngineProxy.INSTANCE.getThreshold();
                        }
                        // Copied into an effectively final local so the removal lambda can capture
                        // it.
                        float minScore = threshold;
                        // Only entries strictly below the threshold are removed; an entry that
                        // scores exactly the threshold stays.
                        multiModalResponse.dataList.removeIf(new EntryPredicate(14, (Function1<Object, Boolean>) entry -> ((AndesMediaIdEntry) entry).searchScore < minScore));
                        ArrayList galleryIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(multiModalResponse.dataList, 10));
                        Iterator it3 = multiModalResponse.dataList.iterator();
                        while (it3.hasNext()) {
                            galleryIds.add(Integer.valueOf(((AndesMediaIdEntry) it3.next()).galleryId));
                        }
                        if (galleryIds.isEmpty()) {
                            Logger.logDebug("MultiModalResponse", "[getOcrTextLenFilterSql] galleryIds isEmpty.");
                        } else {
                            // Assumes the response's request is a MultiModalRequest; its parsed
                            // query must have at least one segment for the length filter SQL to be
                            // built.
                            QueryParseData requestQuery = ((MultiModalRequest) multiModalResponse.getRequest()).query;
                            if (requestQuery == null || requestQuery.segments.isEmpty()) {
                                Logger.logDebug("MultiModalResponse", "[getOcrTextLenFilterSql] Segments isEmpty.");
                            } else {
                                int maxOcrTextLen = DefaultSettings.DEFAULT_OPTIONS.mmMaxOcrTextLenLimit;
                                Map resultMap = SqliteRetrieval.resultMap;
                                // Selects the surviving ids whose joined OCR content is absent or
                                // no longer than the configured limit, and which are not trashed
                                // and have invalid set to 0 or 4. The ids are integers joined with
                                // ", ", and a limit of -1 means the list is never truncated.
                                sql = " SELECT  local_media.media_id,local_media._id,local_media.media_type,local_media.datetaken  FROM  local_media  LEFT JOIN  ocr_pages_v2_content  ON  local_media._data = ocr_pages_v2_content.c0_data  WHERE  local_media._id  IN ("
                                        + CollectionsKt.joinToString(galleryIds.size() > Integer.MAX_VALUE
                                        ? CollectionsKt.take(galleryIds, Integer.MAX_VALUE) : galleryIds, ", ", "", "", -1, "...", null)
                                        + ")  AND  (c3content  IS NULL  OR  length(c3content) <= " + maxOcrTextLen
                                        + ")  AND  (local_media.is_trashed = 0 ) AND (local_media.invalid IN (0,4))";
                            }
                        }
                        // An empty sql here means there were no survivors or no query segments; in
                        // that case SqlUtils.buildMediaQuery builds a query over the current ids
                        // instead.
                        if (sql.length() == 0) {
                            ArrayList fallbackIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(multiModalResponse.dataList, 10));
                            Iterator it4 = multiModalResponse.dataList.iterator();
                            while (it4.hasNext()) {
                                fallbackIds.add(Integer.valueOf(((AndesMediaIdEntry) it4.next()).galleryId));
                            }
                            sql = SqlUtils.buildMediaQuery(fallbackIds);
                        }
                        // The SQL filter is skipped entirely when even the fallback query is
                        // empty.
                        if (TextUtils.isEmpty(sql)) {
                            Logger.logInfo("MultiModalResponseFilter", "[filterByThresholdAndOcrTextLen] No need OCR text length filter.");
                        } else {
                            Logger.logDebug("MultiModalResponseFilter", "[filterByThresholdAndOcrTextLen] filterSql: ".concat(sql));
                            SearchUtils.filterBySql(multiModalResponse, sql);
                        }
                    } else {
                        ArrayList galleryIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(multiModalResponse.dataList, 10));
                        Iterator it5 = multiModalResponse.dataList.iterator();
                        while (it5.hasNext()) {
                            galleryIds.add(Integer.valueOf(((AndesMediaIdEntry) it5.next()).galleryId));
                        }
                        if (galleryIds.isEmpty()) {
                            Logger.logDebug("MultiModalResponseFilter", "[filterOcrTextLenWithCaptionEnabled] galleryIds isEmpty.");
                        } else {
                            // Maps each galleryId to the length of its cached sourceHint. The
                            // length is 0 when context, lookupTable, the cache entry or the hint
                            // is missing. Duplicate galleryIds simply overwrite the same key with
                            // the same value.
                            LinkedHashMap ocrLengthMap = new LinkedHashMap();
                            for (AndesMediaIdEntry andesMediaIdEntry : (List<AndesMediaIdEntry>) multiModalResponse.dataList) {
                                Integer galleryId = andesMediaIdEntry.galleryId;
                                app.search5.SearchUtils galleryCache;
                                MetaInfoCacheEntry metaInfoCacheEntry;
                                String sourceHint;
                                int length;
                                if (queryParseData != null && (galleryCache = queryParseData.lookupTable) != null
                                        && (metaInfoCacheEntry = galleryCache.getGalleryEntry(andesMediaIdEntry.galleryId)) != null
                                        && (sourceHint = metaInfoCacheEntry.sourceHint) != null) {
                                    length = sourceHint.length();
                                } else {
                                    length = 0;
                                }
                                ocrLengthMap.put(galleryId, length);
                            }
                            if (ocrLengthMap.isEmpty()) {
                                Logger.logDebug("MultiModalResponseFilter", "[filterOcrTextLenWithCaptionEnabled] ocrLengthMap isEmpty, no OCR data available.");
                            } else {
                                List<AndesMediaIdEntry> dataList = multiModalResponse.dataList;
                                ArrayList under100 = new ArrayList();
                                ArrayList from100To200 = new ArrayList();
                                ArrayList over200 = new ArrayList();
                                // Buckets by that length: under 100, 100 to 199, and 200 or more.
                                // A length of 150 goes to the middle bucket, and a missing map
                                // value counts as 0.
                                for (AndesMediaIdEntry andesMediaIdEntry : dataList) {
                                    Integer num = (Integer) ocrLengthMap.get(andesMediaIdEntry.galleryId);
                                    int ocrLength = num != null ? num.intValue() : 0;
                                    if (ocrLength < 100) {
                                        under100.add(andesMediaIdEntry);
                                    } else if (ocrLength < 200) {
                                        from100To200.add(andesMediaIdEntry);
                                    } else {
                                        over200.add(andesMediaIdEntry);
                                    }
                                }
                                boolean cardScene = queryParseData != null && (queryParseData.hasSceneType(3) || queryParseData.hasSceneType(-1) || queryParseData.hasSceneType(8));
                                boolean captionSearchEnabled = DefaultSettings.DEFAULT_OPTIONS.isCaptionSearchEnabled;
                                float baseThreshold;
                                if (cardScene && captionSearchEnabled) {
                                    baseThreshold = EntityUtil.computeBaseThreshold();
                                } else {
                                    baseThreshold = MultiModalEngineProxy.INSTANCE.getThreshold().floatValue();
                                }
                                float captionThreshold = SearchUtils.getInstance().getThreshold();
                                // Longer texts need higher scores: with a base of 0.2, the middle
                                // bucket uses 0.2154 and the long bucket uses 0.2308.
                                float midThreshold = baseThreshold * 1.077f;
                                float longThreshold = 1.154f * baseThreshold;
                                ArrayList keptMid = new ArrayList();
                                for (Object obj : from100To200) {
                                    // The middle and long buckets call the same check and differ
                                    // only in the fifth argument (2.0 versus 2.05) and in the
                                    // final threshold.
                                    if (ResponseFilter.passesThreshold(queryParseData, (AndesMediaIdEntry) obj, baseThreshold, captionThreshold, 2.0f, midThreshold)) {
                                        keptMid.add(obj);
                                    }
                                }
                                ArrayList keptLong = new ArrayList();
                                for (Object obj2 : over200) {
                                    if (ResponseFilter.passesThreshold(queryParseData, (AndesMediaIdEntry) obj2, baseThreshold, captionThreshold, 2.05f, longThreshold)) {
                                        keptLong.add(obj2);
                                    }
                                }
                                // The short bucket uses the engine's default threshold, not
                                // baseThreshold, so the card-scene base does not apply to it. The
                                // relaxed cut is the default divided by 1.038; for example, 0.2
                                // becomes about 0.1927.
                                Float defaultThreshold = MultiModalEngineProxy.INSTANCE.getThreshold();
                                float relaxedThreshold = defaultThreshold / 1.038f;
                                String rawQuery;
                                if (queryParseData != null) {
                                    rawQuery = queryParseData.rawQuery;
                                } else {
                                    rawQuery = null;
                                }
                                // A null raw query is counted as an empty string; a query counts
                                // as short when it has fewer than 5 tokens.
                                boolean shortQuery = EntityUtil.countTokens(rawQuery == null ? "" : rawQuery) < 5;
                                ArrayList keptShort = new ArrayList();
                                for (Object obj3 : under100) {
                                    AndesMediaIdEntry andesMediaIdEntry3 = (AndesMediaIdEntry) obj3;
                                    app.search5.SearchUtils galleryCache;
                                    MetaInfoCacheEntry metaInfoCacheEntry;
                                    if (queryParseData != null && (galleryCache = queryParseData.lookupTable) != null) {
                                        metaInfoCacheEntry = galleryCache.getGalleryEntry(andesMediaIdEntry3.galleryId);
                                    } else {
                                        metaInfoCacheEntry = null;
                                    }
                                    // Only short entries whose metadata has flag 256 or 512 can
                                    // use the relaxed cut. With a default of 0.2 and a score of
                                    // 0.195, such an entry is kept for a 3-token query and dropped
                                    // for a 6-token query. Entries without such metadata always
                                    // need the default threshold.
                                    if (metaInfoCacheEntry != null && (metaInfoCacheEntry.hasFlag(256) || metaInfoCacheEntry.hasFlag(512))) {
                                        Float scoreThreshold = shortQuery ? Float.valueOf(relaxedThreshold) : defaultThreshold;
                                        if (!(andesMediaIdEntry3.searchScore >= scoreThreshold)) {
                                            continue;
                                        }
                                    } else if (!(andesMediaIdEntry3.searchScore >= defaultThreshold)) {
                                        continue;
                                    }
                                    keptShort.add(obj3);
                                }
                                // The list is refilled bucket by bucket (short, then middle, then
                                // long). Each bucket keeps its internal order, but the original
                                // interleaving across buckets is lost.
                                multiModalResponse.dataList.clear();
                                multiModalResponse.dataList.addAll(keptShort);
                                multiModalResponse.dataList.addAll(keptMid);
                                multiModalResponse.dataList.addAll(keptLong);
                                Logger.logDebug("MultiModalResponseFilter", StringOps.buildKey(under100.size(), keptShort.size(), "[filterOcrTextLenWithCaptionEnabled] 优化后过滤结果: 100字以下: ", " -> ", ", 100-200字: ")
                                        .append(from100To200.size()).append(" -> ").append(keptMid.size())
                                        .append(", 200字以上: ").append(over200.size()).append(" -> ")
                                        .append(keptLong.size()).toString());
                            }
                        }
                    }
                }
                break;
            }
            case 1: {
                responseFilter.getClass();
                List cityNames = EntityUtil.cityNames;
                Object engineLock = OcrSemanticEngineProxy.LOCK;
                // Both derived cuts scale the OCR engine's threshold, which is read from the
                // lazily created instance: a base of 0.3 gives a threshold of 0.42 and an
                // extraThreshold of 0.63.
                float threshold = ((OcrSemanticEngineProxy) ((Lazy) engineLock).getValue()).getThreshold() * 1.4f;
                float captionThreshold = SearchUtils.getInstance().getThreshold();
                float ocrThreshold = ((OcrSemanticEngineProxy) ((Lazy) engineLock).getValue()).getThreshold();
                float extraThreshold = ocrThreshold * 2.1f;
                int logLevel = SearchEventLogger.version;
                QueryEntry eventType = QueryEntry.FILTER;
                OcrSemanticResponse ocrSemanticResponse = (OcrSemanticResponse) sqliteBaseData;
                String source = StringOps.concatFour(OcrSemanticResponse.class.getSimpleName(), "(", ocrSemanticResponse.name, ")");
                String detail = "threshold = " + threshold + ",captionThreshold = " + captionThreshold + ",ocrThreshold = " + ocrThreshold
                        + ",extraThreshold = " + extraThreshold;
                QueryParseData queryParseData = this.context;
                // The filtering work is the MediaScoreFilter handed to logEvent together with the
                // FILTER event type, a source label and the threshold summary; this branch never
                // touches dataList directly.
                SearchEventLogger.logEvent(eventType, source, detail, new MediaScoreFilter(ocrSemanticResponse, queryParseData, captionThreshold, ocrThreshold, responseFilter, threshold, extraThreshold, 1));
                break;
            }
            default: {
                responseFilter.getClass();
                QueryParseData queryParseData3 = this.context;
                // Requires a non-null context with at least one segment, because the first segment
                // is read unconditionally.
                int labelCount = ((SegmentData) queryParseData3.segments.get(0)).labelCount;
                SqliteResponse sqliteResponse = (SqliteResponse) sqliteBaseData;
                Logger.logDebug("SqliteResponseFilter", "[filterSqliteResults] labelCount: " + labelCount + ", entityType: " + EntityUtil.entityTypeToString(sqliteResponse.entityType));
                if (labelCount > 1) {
                    Iterator it6 = queryParseData3.segments.iterator();
                    int tagCount;
                    // If any segment carries tdfData, the first segment's otherCount is used;
                    // otherwise its tagCount is used.
                    while (true) {
                        if (!it6.hasNext()) {
                            tagCount = ((SegmentData) queryParseData3.segments.get(0)).tagCount;
                            break;
                        }
                        if (((SegmentData) it6.next()).tdfData != null) {
                            tagCount = ((SegmentData) queryParseData3.segments.get(0)).otherCount;
                            break;
                        }
                    }
                    Iterator it7 = queryParseData3.segments.iterator();
                    int requiredFrequency;
                    // The same tdfData test chooses requiredFrequency. Without tdfData it is
                    // labelCount plus the first segment's abnormalCount; for example, labelCount 2
                    // and abnormalCount 1 give 3.
                    while (true) {
                        if (!it7.hasNext()) {
                            requiredFrequency = labelCount + ((SegmentData) queryParseData3.segments.get(0)).abnormalCount;
                            break;
                        }
                        if (((SegmentData) it7.next()).tdfData != null) {
                            requiredFrequency = ((SegmentData) queryParseData3.segments.get(0)).otherCount;
                            break;
                        }
                    }
                    queryParseData3.hasIncompatibleLabel();
                    List input = sqliteResponse.dataList;
                    Intrinsics.checkNotNullParameter(input, "input");
                    LinkedHashMap frequencyMap = new LinkedHashMap();
                    LinkedHashMap firstEntryMap = new LinkedHashMap();
                    int size = input.size();
                    LinkedHashMap scoreMap = new LinkedHashMap();
                    Integer zero = 0;
                    int maxFrequency = 0;
                    // Sums frequency and score per mediaId and keeps the first entry seen for
                    // each; the LinkedHashMaps preserve first-seen order. The counter starts from
                    // the 0 set at the top of invoke().
                    for (; i < size; i++) {
                        AndesMediaIdEntry andesMediaIdEntry4 = (AndesMediaIdEntry) input.get(i);
                        int mediaId = andesMediaIdEntry4.mediaId;
                        // Entries that share a mediaId are merged: one entry with frequency 1 and
                        // score 0.3 plus another with frequency 2 and score 0.4 give frequency 3
                        // and a score sum of 0.7, and the first entry stands for both.
                        int frequency = ((Number) frequencyMap.getOrDefault(mediaId, zero)).intValue() + andesMediaIdEntry4.frequency;
                        frequencyMap.put(mediaId, frequency);
                        float scoreSum = ((Number) scoreMap.getOrDefault(mediaId, 0.0f)).floatValue() + andesMediaIdEntry4.searchScore;
                        scoreMap.put(mediaId, scoreSum);
                        if (!firstEntryMap.containsKey(mediaId)) {
                            firstEntryMap.put(mediaId, andesMediaIdEntry4);
                        }
                        if (maxFrequency < frequency) {
                            maxFrequency = frequency;
                        }
                    }
                    // Guards the division below against a zero or negative requiredFrequency.
                    int divisor = requiredFrequency > 0 ? requiredFrequency : 1;
                    for (Map.Entry entry : (Set<Map.Entry>) firstEntryMap.entrySet()) {
                        int mediaId = ((Number) entry.getKey()).intValue();
                        AndesMediaIdEntry andesMediaIdEntry5 = (AndesMediaIdEntry) entry.getValue();
                        float ratio = (float) ((Number) frequencyMap.getOrDefault(mediaId, zero)).intValue() / divisor;
                        // Scales the summed score by the share of required hits. With
                        // requiredFrequency 3, frequency 3 and a sum of 0.7, the relevance is 0.7;
                        // with requiredFrequency 6 the ratio is 0.5 and the relevance is 0.35.
                        // Only each mediaId's first entry gets this value.
                        andesMediaIdEntry5.relevanceScore = ((Number) scoreMap.getOrDefault(mediaId, 0.0f)).floatValue() * ratio;
                    }
                    // Built by EntityUtil.groupEntitiesByScore from the two maps, this list is the
                    // pool that the frequency checks below draw from.
                    ArrayList sortedEntries = EntityUtil.groupEntitiesByScore(frequencyMap, firstEntryMap);
                    // With more than two tags, the configured hit ratio loosens the cut. For
                    // example, requiredFrequency 3 with a ratio of 0.67 needs at least 2.01, so
                    // frequency 2 fails and frequency 3 passes.
                    float hitRatio = tagCount <= 2 ? 1.0f : DefaultSettings.DEFAULT_OPTIONS.mkLabelHitRatio;
                    ArrayList configFiltered = new ArrayList();
                    List candidates = configFiltered;
                    for (Object obj4 : sortedEntries) {
                        Integer frequency = (Integer) frequencyMap.get(((AndesMediaIdEntry) obj4).mediaId);
                        if ((frequency != null ? frequency.intValue() : 0) >= requiredFrequency * hitRatio) {
                            configFiltered.add(obj4);
                        }
                    }
                    int configuredSubstituteSize = DefaultSettings.DEFAULT_OPTIONS.mmSubstituteSize;
                    Integer validSubstituteSize = configuredSubstituteSize;
                    // A negative configured size is treated as 0.
                    if (configuredSubstituteSize < 0) {
                        validSubstituteSize = null;
                    }
                    int substituteSize;
                    if (validSubstituteSize != null) {
                        substituteSize = validSubstituteSize;
                    } else {
                        substituteSize = 0;
                    }
                    Logger.logDebug("AndesEntityUtil", "[frequencyFilter] configFilterResult size: " + configFiltered.size() + ", substituteSize: " + substituteSize);
                    // Only when no entry passes the ratio check does the list fall back to the
                    // first substituteSize entries of the pool; a size of 0 leaves no candidates.
                    if (configFiltered.isEmpty()) {
                        candidates = CollectionsKt.take(sortedEntries, substituteSize);
                    }
                    // Holds the same mediaId-to-frequency pairs as frequencyMap and is used only
                    // for the lookups in the partition below.
                    int frequencyCount = frequencyMap.size();
                    Map frequencySnapshot;
                    if (frequencyCount != 0) {
                        if (frequencyCount != 1) {
                            frequencySnapshot = new LinkedHashMap(frequencyMap);
                        } else {
                            Map.Entry first = (Map.Entry) frequencyMap.entrySet().iterator().next();
                            frequencySnapshot = Collections.singletonMap(first.getKey(), first.getValue());
                            Intrinsics.checkNotNullExpressionValue(frequencySnapshot, "with(...)");
                        }
                    } else {
                        frequencySnapshot = MapsKt.emptyMap();
                    }
                    // The floor of 1 applies only from here on. When requiredFrequency is 0, every
                    // entry passed the ratio check above, but only entries with a summed frequency
                    // of at least 1 count as fully matched.
                    if (requiredFrequency < 1) {
                        requiredFrequency = 1;
                    }
                    ArrayList fullMatched = new ArrayList();
                    ArrayList partialNeedVerify = new ArrayList();
                    // Candidates that passed the looser ratio check but fall short of the full
                    // requiredFrequency must pass the metadata check below.
                    for (Object obj6 : candidates) {
                        Integer frequency = (Integer) frequencySnapshot.get(((AndesMediaIdEntry) obj6).mediaId);
                        if ((frequency != null ? frequency.intValue() : 0) >= requiredFrequency) {
                            fullMatched.add(obj6);
                            continue;
                        }
                        partialNeedVerify.add(obj6);
                    }
                    app.search5.SearchUtils galleryCache = queryParseData3.lookupTable;
                    List verifiedPartial;
                    // Without a lookupTable, no partial match can be verified, so all of them are
                    // dropped.
                    if (galleryCache == null) {
                        verifiedPartial = EmptyList.INSTANCE;
                    } else {
                        Float defaultThreshold = MultiModalEngineProxy.INSTANCE.getThreshold();
                        float captionThreshold = SearchUtils.getInstance().getThreshold();
                        // With a default of 0.2, a partial entry is kept if it has flag 240 and a
                        // flag-16 score of at least 0.18. It is also kept if it has flags 256 and
                        // 240, a flag-256 score of at least captionThreshold, and a flag-16 score
                        // of at least 0.16. Entries with no cached metadata are dropped.
                        float tagThreshold = defaultThreshold * 0.9f;
                        float combinedTagThreshold = defaultThreshold * 0.8f;
                        ArrayList verified = new ArrayList();
                        for (Object obj7 : partialNeedVerify) {
                            MetaInfoCacheEntry metaInfoCacheEntry3 = galleryCache.getGalleryEntry(((AndesMediaIdEntry) obj7).galleryId);
                            if (metaInfoCacheEntry3 != null) {
                                boolean tagMatched = metaInfoCacheEntry3.hasFlag(240) && metaInfoCacheEntry3.getScore(16, 0.0f) >= tagThreshold;
                                boolean captionMatched = metaInfoCacheEntry3.hasFlag(256) && metaInfoCacheEntry3.hasFlag(240)
                                        && metaInfoCacheEntry3.getScore(256, 0.0f) >= captionThreshold
                                        && metaInfoCacheEntry3.getScore(16, 0.0f) >= combinedTagThreshold;
                                if (tagMatched || captionMatched) {
                                    verified.add(obj7);
                                }
                            }
                        }
                        Logger.logDebug("SqliteResponseFilter", "[verifyPartialMultiLabelResults] candidates: " + partialNeedVerify.size() + " -> " + verified.size());
                        verifiedPartial = verified;
                    }
                    int fullMatchedSize = fullMatched.size();
                    ArrayList merged = new ArrayList(verifiedPartial.size() + fullMatchedSize);
                    merged.addAll(fullMatched);
                    merged.addAll(verifiedPartial);
                    // Full matches come before verified partials. distinct drops repeated elements
                    // and keeps the first occurrence, and the result replaces dataList as a new
                    // list.
                    sqliteResponse.dataList = CollectionsKt.toMutableList(CollectionsKt.distinct(merged));
                    Logger.logDebug("SqliteResponseFilter", StringOps.buildKey(fullMatched.size(), partialNeedVerify.size(), "[filterSqliteResults] multi label partition => fullMatched: ", ", partialNeedVerify: ", ", verifiedPartial: ").append(verifiedPartial.size()).toString());
                } else {
                    List dataList = sqliteResponse.dataList;
                    Intrinsics.checkNotNullParameter(dataList, "<this>");
                    // Lists with zero or one entry are left untouched; longer lists are sorted in
                    // place by the entries' natural ordering.
                    if (dataList.size() > 1) {
                        Collections.sort(dataList);
                    }
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
