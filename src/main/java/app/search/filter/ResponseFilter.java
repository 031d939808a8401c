/*
 * Filters the result list of one search response, with the kind of filtering chosen by the
 * responseType fixed at construction. Caption embedding, caption text, multimodal, OCR semantic
 * and SQLite responses each get their own chain, while index responses pass through unchanged.
 * Each chain runs its steps in a fixed order and reads the parsed query and its per-gallery
 * metadata lookup table from QueryParseData. Each step either clears or prunes the response's
 * dataList or replaces it with a newly built list. Several steps hand a filter object to
 * SearchEventLogger.logEvent and measure the list before and after that call. The static boost
 * helpers compute one shared curve, which passesThreshold uses to combine two metadata scores.
 */
package app.search.filter;

import app.classify.DocTypeLabels;
import app.classify.EntityUtil;
import app.classify.EntrySortKeys;
import app.classify.Logger;
import app.dict.loader.StringOps;
import app.dmp.util.QueryOperand;
import app.dmp.util.SearchUtilsKt;
import app.recall.MultiModalEngineProxy;
import app.recall.OcrSemanticEngineProxy;
import app.retrieval.CaptionEmbeddingRequest;
import app.search.model.MetaInfoCacheEntry;
import app.search.model.QueryParseData;
import app.search.model.QuerySceneData;
import app.search.retrieval.EntryPredicate;
import app.search.util.SearchUtils;
import app.search3.QueryEntry;
import app.search3.SearchError;
import app.search3.SearchEventLogger;
import app.search3.SearchLogger;
import app.search3.SearchStep;
import app.search3.StepStatus;
import app.sql.SqlUtils;
import detection.ResultComparator;
import function.Mapper;
import gallery.cache.DefaultSettings;
import search.response.CaptionEmbeddingResponse;
import search.response.CaptionResponseBase;
import search.response.CaptionTextResponse;
import search.response.IndexResponse;
import search.response.MultiModalResponse;
import search.response.OcrSemanticResponse;
import search.response.SqliteBaseData;
import search.response.SqliteResponse;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Holds no state besides responseType, so one instance serves any number of responses of the
 * matching kind.
 */
public final class ResponseFilter {

    /**
     * Selects the branch in applyFilter: 0 caption, 1 index, 2 multimodal, 3 OCR semantic, and any
     * other value is treated as a SQLite response. The value must match the runtime class of the
     * response passed in, because each branch casts without checking and a mismatch throws
     * ClassCastException.
     */
    public final int responseType;

    /**
     * Any int is accepted; values outside 0 to 3 all end up in the SQLite branch of applyFilter.
     */
    public ResponseFilter(int responseType) {
        this.responseType = responseType;
    }

    /**
     * Returns 1 for ratios at or below 0.05; otherwise it returns 1 + min(2·ratio, 1)^1.585, after
     * first clamping ratio to 1. Example: a ratio of 0.25 gives 0.5^1.585 ≈ 0.333, so about 1.333.
     * Any ratio of 0.5 or more reaches the ceiling of 2.
     */
    public static final float boostForScene(ResponseFilter filter, float ratio) {
        float boostScale = 2.0f;
        float gamma = 1.585f;

        if (ratio > 1.0f) {
            ratio = 1.0f;
        }

        if (ratio <= 0.05f) {
            return 1.0f;
        }

        float boost = 1.0f + (float) Math.pow(Math.min(boostScale * ratio, 1.0f), (double) gamma);

        return boost;
    }

    /**
     * Same curve as boostForScene. A ratio of 0.1 gives min(0.2, 1)^1.585 ≈ 0.078, so about 1.078.
     * Negative ratios fall under the 0.05 cut and return exactly 1.
     */
    public static final float boostForRecall(ResponseFilter filter, float ratio) {
        float f = 2.0f;
        float gamma = 1.585f;

        if (ratio > 1.0f) {
            ratio = 1.0f;
        }

        if (ratio <= 0.05f) {
            return 1.0f;
        }

        float boost = 1.0f + (float) Math.pow(Math.min(f * ratio, 1.0f), (double) gamma);
        return boost;
    }

    /**
     * Maps a ratio to a multiplier in [1, 2]. At or below 0.05 it returns exactly 1, and just
     * above that the result barely exceeds 1 (0.06 gives about 1.035). From 0.5 upward it is 2,
     * because 2·ratio is capped at 1 before the power is taken.
     */
    public static float boostCurve(float ratio) {
        float scale = 2.0f;
        float gamma = 1.585f;

        if (ratio > 1.0f) {
            ratio = 1.0f;
        }

        if (ratio <= 0.05f) {
            return 1.0f;
        }

        float boost = 1.0f + (float) Math.pow(Math.min(scale * ratio, 1.0f), (double) gamma);
        return boost;
    }

    /**
     * Decides whether one entry survives a score threshold. Without metadata for its galleryId, or
     * when that metadata lacks flag 256, it compares the entry's own searchScore with
     * minSearchScore. Otherwise it compares threshold with a blend of two metadata scores, each
     * divided by its base. entry must be non-null, and both bases must be non-zero for the ratios
     * to be finite.
     */
    public static boolean passesThreshold(
            QueryParseData parseData,
            AndesMediaIdEntry entry,
            float score16Base,
            float score256Base,
            float threshold,
            float minSearchScore) {

        // A null parseData or a null lookupTable leaves cacheEntry null, which takes the
        // searchScore fallback below.
        MetaInfoCacheEntry cacheEntry = null;
        if (parseData != null && parseData.lookupTable != null) {
            cacheEntry = parseData.lookupTable.getGalleryEntry(entry.galleryId);
        }

        if (cacheEntry == null || !cacheEntry.hasFlag(256)) {
            return entry.searchScore >= minSearchScore;
        }

        // A missing score defaults to 0, giving a ratio of 0. Its boost is then 1 and the whole
        // term contributes nothing to the sum.
        float s16 = cacheEntry.getScore(16, 0.0f);
        float s256 = cacheEntry.getScore(256, 0.0f);
        float ratio16 = s16 / score16Base;
        float ratio256 = s256 / score256Base;
        // Each ratio is boosted only by how far it exceeds 1, and the slot-256 term is weighted by
        // 1.1. Example: s16 0.3 over base 0.2 gives ratio 1.5 and boost 2, so 3.0. s256 0.25 over
        // base 0.25 gives ratio 1 and boost 1, so 1.1. The sum 4.1 is compared with threshold.
        float boosted = ratio16 * boostCurve(ratio16 - 1.0f) + boostCurve(ratio256 - 1.0f) * ratio256 * 1.1f;

        return boosted >= threshold;
    }

    /**
     * Mutates response according to responseType and returns nothing, so callers read the result
     * from response.dataList afterwards. parseData may be null: every step that reads it directly
     * checks for null first, while the filter objects given to the event logger receive it as is.
     */
    public final void applyFilter(SqliteBaseData response, QueryParseData parseData) {
        switch (responseType) {
            case 0: {
                // Both caption kinds share type 0, and the runtime class picks the chain. Anything
                // that is not a CaptionEmbeddingResponse is cast to CaptionTextResponse.
                CaptionResponseBase base = (CaptionResponseBase) response;
                if (base instanceof CaptionEmbeddingResponse) {
                    CaptionEmbeddingResponse embeddingResponse = (CaptionEmbeddingResponse) base;

                    // A festival or location query (category match or label type 11) drops
                    // responses whose name ends in _original. A query with neither drops responses
                    // whose name ends in _location_time. Every other combination keeps the
                    // response. A dropped response skips all later steps of this chain, including
                    // the threshold and sensitivity steps.
                    boolean shouldFilterByScene;
                    // Without parseData no scene filtering happens and the later steps still run;
                    // the color and sensitivity steps then skip themselves.
                    if (parseData == null) {
                        Logger.logDebug("CaptionResponseFilter", "[filterByQuerySceneType] parseData is null, no scene filtering");
                        shouldFilterByScene = false;
                    } else {
                        boolean querySceneFestivalAndLocation = parseData.hasCategoryMatch() || parseData.hasLabelType11();
                        // Both suffix tests are case-sensitive because ignoreCase is false.
                        boolean isContentOriginal = StringsKt.endsWith(embeddingResponse.name, "_original", false);
                        boolean isContentLocationTime = StringsKt.endsWith(embeddingResponse.name, "_location_time", false);

                        if (querySceneFestivalAndLocation && isContentOriginal) {
                            Logger.logDebug("CaptionResponseFilter", "[filterByQuerySceneType] Query has festival or location, filtering original content response: " + embeddingResponse.name);
                            shouldFilterByScene = true;
                        } else if (querySceneFestivalAndLocation || !isContentLocationTime) {
                            shouldFilterByScene = false;
                        } else {
                            Logger.logDebug("CaptionResponseFilter", "[filterByQuerySceneType] Query has no festival or location, filtering location_time content response: " + embeddingResponse.name);
                            shouldFilterByScene = true;
                        }

                        if (shouldFilterByScene) {
                            // Clearing in place keeps the list object the response already holds,
                            // now empty.
                            embeddingResponse.dataList.clear();
                            StringOps.logError("[filterByQuerySceneType] Response ", embeddingResponse.name, " filtered by scene type, dataList cleared", "CaptionResponseFilter");
                        }
                    }

                    if (!shouldFilterByScene) {
                        // The token count comes from the request's rawQuery, not from
                        // parseData.rawQuery, and a null query counts as the empty string. Fewer
                        // than 5 tokens marks a short query, which selects the caption threshold
                        // further down.
                        String requestQuery = ((CaptionEmbeddingRequest) embeddingResponse.getRequest()).rawQuery;
                        int mDataListSize = EntityUtil.countTokens(requestQuery == null ? "" : requestQuery);
                        boolean isShortQuery = mDataListSize < 5;

                        Logger.logDebug("CaptionResponseFilter", "[filter][filterCaptionEmbeddingResponse]" + " queryLength: " + mDataListSize + ", isShortQuery: " + isShortQuery + ", rawQuery: " + ((CaptionEmbeddingRequest) embeddingResponse.getRequest()).rawQuery);

                        // Size and time are taken whether or not the color step runs. The log
                        // after it therefore shows an unchanged size when parseData is null or no
                        // color word is found.
                        int filterCaptionEmbeddingResponseByColorSceneStartSize = embeddingResponse.dataList.size();
                        long filterCaptionEmbeddingResponseByColorSceneStartTime = System.currentTimeMillis();
                        if (parseData != null) {
                            String rawQuery = parseData.rawQuery;
                            String longestColorWordInQuery;
                            // parseData.rawQuery is dereferenced here, so it must be non-null
                            // whenever parseData is. An empty query yields no color word and skips
                            // the color step.
                            if (rawQuery.length() == 0) {
                                longestColorWordInQuery = "";
                            } else {
                                // Only scene words tagged with 1 are color words
                                HashMap sceneWordIndex = QuerySceneData.sceneWordIndex;
                                LinkedHashMap colorWordIndex = new LinkedHashMap<>();
                                // The filtered copy leaves sceneWordIndex unchanged and is rebuilt
                                // on every call.
                                for (Map.Entry entry : (Set<Map.Entry>) sceneWordIndex.entrySet()) {
                                    if (((List) entry.getValue()).contains(1)) {
                                        colorWordIndex.put(entry.getKey(), entry.getValue());
                                    }
                                }
                                // The strict greater-than keeps the first of two equally long
                                // matches in the iteration order of sceneWordIndex. Example: if
                                // both "ab" and "abc" are color words found in the query, "abc"
                                // wins.
                                Iterator colorIterator = CollectionsKt.toList(colorWordIndex.keySet()).iterator();
                                longestColorWordInQuery = "";
                                while (colorIterator.hasNext()) {
                                    String color = (String) colorIterator.next();
                                    if (StringsKt.contains(rawQuery, color, false) && color.length() > longestColorWordInQuery.length()) {
                                        Logger.logDebug("CaptionResponseFilter", "[findLongestColorWordInQuery] Found color word: " + color);
                                        longestColorWordInQuery = color;
                                    }
                                }
                                Logger.logDebug("CaptionResponseFilter", "[findLongestColorWordInQuery] Longest color word found: " + longestColorWordInQuery);
                            }

                            // The trailing 的 is removed before the colorNameMap lookup. A word
                            // consisting only of 的 becomes empty and skips the color step.
                            if (StringsKt.endsWith(longestColorWordInQuery, "的", false)) {
                                longestColorWordInQuery = StringsKt.dropLast(longestColorWordInQuery, 1);
                            }

                            if (longestColorWordInQuery.length() != 0) {

                                Logger.logDebug("CaptionResponseFilter", "[filterByColorScene] longestColorWord after removing 'de': " + longestColorWordInQuery);

                                // A word missing from colorNameMap is used as its own base color.
                                String mappedColorWord = (String) DocTypeLabels.colorNameMap.get(longestColorWordInQuery);
                                String baseColorWord = mappedColorWord != null ? mappedColorWord : longestColorWordInQuery;

                                Logger.logDebug("CaptionResponseFilter", "[filterByColorScene] baseColorWord: " + baseColorWord);

                                // A hyphenated base color stands for several alternatives, and an
                                // entry matching any one is kept. Example: "x-y" becomes ["x",
                                // "y"]. Each piece is then stripped of a trailing 的 and empty
                                // pieces are removed.
                                List<String> contentColorWords = StringsKt.contains(baseColorWord, "-", false)
                                        ? StringsKt.split(baseColorWord, new String[]{"-"}, false, 0)
                                        : SqlUtils.singletonList2(baseColorWord);

                                ArrayList<String> baseColorWords = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(contentColorWords, 10));
                                for (String color : contentColorWords) {
                                    baseColorWords.add(StringsKt.endsWith(color, "的", false) ? StringsKt.dropLast(color, 1) : color);
                                }
                                List<String> finalBaseColorWords;

                                finalBaseColorWords = new ArrayList<>();
                                Iterator<String> iterator = baseColorWords.iterator();
                                while (iterator.hasNext()) {
                                    String next = iterator.next();
                                    if (((String) next).length() > 0) {
                                        finalBaseColorWords.add(next);
                                    }
                                }

                                Logger.logDebug("CaptionResponseFilter", "[filterByColorScene] finalBaseColorWords: " + finalBaseColorWords);

                                int dataListSizeBeforeColor = embeddingResponse.dataList.size();
                                ArrayList<AndesMediaIdEntry> colorMatchedEntries = new ArrayList<>();
                                // An entry is kept only when the sourceTag in its metadata
                                // contains one of the base color words. Entries without metadata
                                // or sourceTag are tested against the empty string and are
                                // dropped. If every piece was removed as empty, no entry is kept.
                                for (AndesMediaIdEntry entry : (List<AndesMediaIdEntry>) embeddingResponse.dataList) {
                                    MetaInfoCacheEntry cacheEntry = parseData.lookupTable != null ? parseData.lookupTable.getGalleryEntry(entry.galleryId) : null;
                                    String sceneType = cacheEntry != null ? cacheEntry.sourceTag : null;
                                    if (sceneType == null) {
                                        sceneType = "";
                                    }
                                    if (finalBaseColorWords.isEmpty()) {
                                        continue;
                                    }
                                    for (String colorWord : finalBaseColorWords) {
                                        if (StringsKt.contains(sceneType, colorWord, false)) {
                                            colorMatchedEntries.add(entry);
                                            break;
                                        }
                                    }
                                }
                                // The kept entries keep their original order in a new mutable
                                // list, which replaces the response's previous list.
                                embeddingResponse.dataList = CollectionsKt.toMutableList(colorMatchedEntries);

                                Logger.logDebug("CaptionResponseFilter", "[filterByColorScene] dataListSize: " + dataListSizeBeforeColor + " -> " + embeddingResponse.dataList.size());
                            }
                        }

                        // These figures cover the color step only, from the size taken before it.
                        long filterCaptionEmbeddingResponseByColorSceneCostTime = System.currentTimeMillis() - filterCaptionEmbeddingResponseByColorSceneStartTime;
                        int filterCaptionEmbeddingResponseByColorSceneEndSize = embeddingResponse.dataList.size();

                        Logger.logDebug("CaptionResponseFilter", "[filter][filterCaptionEmbeddingResponseByColorScene]" + " dataListSize: " + filterCaptionEmbeddingResponseByColorSceneStartSize + " -> " + filterCaptionEmbeddingResponseByColorSceneEndSize + ", " + Logger.formatCostTime(filterCaptionEmbeddingResponseByColorSceneCostTime));

                        int filterCaptionEmbeddingResponseByRecallThresholdStartSize = embeddingResponse.dataList.size();
                        long filterCaptionEmbeddingResponseByRecallThresholdStartTime = System.currentTimeMillis();
                        // Four thresholds go into the MediaScoreFilter and are also written into
                        // the event text: the caption threshold chosen by query length, the
                        // multimodal engine threshold, the SearchUtils threshold, and 2.2 times
                        // the caption threshold. Example: a caption threshold of 0.3 gives 0.66.
                        float recallThreshold = EntityUtil.getBetterCaptionThreshold(isShortQuery);
                        float clipThreshold = MultiModalEngineProxy.INSTANCE.getThreshold();
                        float rangeTermScore = SearchUtils.getInstance().getThreshold();
                        float scoreThreshold = recallThreshold * 2.2f;
                        SearchEventLogger.logEvent(
                                QueryEntry.FILTER,
                                CaptionEmbeddingResponse.class.getSimpleName() + "(" + embeddingResponse.name + ")",
                                "threshold = " + recallThreshold
                                        + ",clipThreshold = " + clipThreshold
                                        + ",captionThreshold = " + rangeTermScore
                                        + ",extraThreshold = " + scoreThreshold,
                                new MediaScoreFilter(embeddingResponse, parseData, clipThreshold, rangeTermScore, this, recallThreshold, scoreThreshold, 0)
                        );
                        // The size is read after logEvent returns, so any change the filter makes
                        // to dataList during that call shows up in this log.
                        long filterCaptionEmbeddingResponseByRecallThresholdCostTime = System.currentTimeMillis() - filterCaptionEmbeddingResponseByRecallThresholdStartTime;
                        int filterCaptionEmbeddingResponseByRecallThresholdEndSize = embeddingResponse.dataList.size();

                        Logger.logDebug("CaptionResponseFilter", "[filter][filterCaptionEmbeddingResponseByRecallThreshold]" + " dataListSize: " + filterCaptionEmbeddingResponseByRecallThresholdStartSize + " -> " + filterCaptionEmbeddingResponseByRecallThresholdEndSize + ", " + Logger.formatCostTime(filterCaptionEmbeddingResponseByRecallThresholdCostTime));

                        Logger.logDebug(
                                "CaptionResponseFilter",
                                "[filter][filterCaptionEmbeddingResponseByRecallThreshold] betterCaptionEmbeddingThreshold = " + EntityUtil.getBetterCaptionThreshold(isShortQuery));

                        int filterBySensitiveStartSize = embeddingResponse.dataList.size();
                        long filterBySensitiveStartTime = System.currentTimeMillis();
                        // An invalid parse empties whatever the earlier steps left. With null
                        // parseData the list is kept.
                        if (parseData != null && !parseData.isValid.get()) {
                            embeddingResponse.dataList.clear();
                        }
                        long filterBySensitiveCostTime = System.currentTimeMillis() - filterBySensitiveStartTime;
                        int filterBySensitiveEndSize = embeddingResponse.dataList.size();

                        Logger.logDebug(
                                "CaptionResponseFilter",
                                "[filter][filterCaptionEmbedBySensitive]" + " mDataList.size: " + filterBySensitiveStartSize + " -> " + filterBySensitiveEndSize + ", " + Logger.formatCostTime(filterBySensitiveCostTime));
                    }
                } else {
                    CaptionTextResponse textResponse = (CaptionTextResponse) base;
                    // The text chain runs only when parseData is non-null and has segments.
                    // Otherwise the list is left untouched and only an info line is logged.
                    if (parseData != null && !parseData.segments.isEmpty()) {
                        int filterCaptionTextBySensitiveStartSize = textResponse.dataList.size();
                        long filterCaptionTextBySensitiveStartTime = System.currentTimeMillis();
                        // The sensitivity clear comes first here, so an invalid parse reaches the
                        // later filters with an empty list.
                        if (!parseData.isValid.get()) {
                            textResponse.dataList.clear();
                        }
                        long filterCaptionTextBySensitiveCostTime = System.currentTimeMillis() - filterCaptionTextBySensitiveStartTime;
                        int filterCaptionTextBySensitiveEndSize = textResponse.dataList.size();

                        Logger.logDebug(
                                "CaptionResponseFilter",
                                "[filter][filterCaptionTextBySensitive]" + " mDataList.size: " + filterCaptionTextBySensitiveStartSize + " -> " + filterCaptionTextBySensitiveEndSize + ", " + Logger.formatCostTime(filterCaptionTextBySensitiveCostTime));

                        // Start size and time for the combined frequency, clip and caption steps,
                        // which are reported together at the end of this branch.
                        final int captionTextResultFilterStartSize = textResponse.dataList.size();
                        final long captionTextResultFilterStartTime = System.currentTimeMillis();

                        // The keyword count is stored on the response. Zero or a negative value
                        // skips both the frequency filter and the sort, leaving the list order as
                        // is.
                        int captionTextKeywordCount = textResponse.captionTextKeywordCount;

                        Logger.logDebug("CaptionResponseFilter", "[filterCaptionTextResults] captionTextKeywordCount: " + captionTextKeywordCount);

                        // The frequency filter applies only when more than one caption keyword was
                        // searched. With one keyword, the list is sorted by descending searchScore,
                        // then galleryId, before the clip filter.
                        if (captionTextKeywordCount > 0) {

                            final boolean isNeedIncompatibleFilter = parseData.hasIncompatibleLabel();
                            // captionHitRatio comes from DefaultSettings.DEFAULT_OPTIONS and sets
                            // the share of keywords an item must match.
                            float captionHitRatio = DefaultSettings.DEFAULT_OPTIONS.captionHitRatio;
                            List<AndesMediaIdEntry> dataList = textResponse.dataList;

                            List<AndesMediaIdEntry> resultList;
                            if (captionTextKeywordCount > 1) {

                                // 使用 LinkedHashMap 保持顺序
                                Map<Integer, Integer> scoreMap = new java.util.LinkedHashMap<>();      // 保留 mediaId 和评分次数
                                Map<Integer, Float> totalScoreMap = new java.util.LinkedHashMap<>();    // 保留 mediaId 和总得分
                                Map<Integer, AndesMediaIdEntry> entryMap = new java.util.LinkedHashMap<>(); // 保留 mediaId 和对应 `AndesMediaIdEntry`

                                // 遍历数据列表
                                for (AndesMediaIdEntry entry : dataList) {
                                    int mediaId = entry.mediaId;

                                    // 累加命中次数
                                    int newScoreCount = (Integer) scoreMap.getOrDefault(mediaId, 0) + 1;
                                    scoreMap.put(mediaId, newScoreCount);

                                    // 累加总得分
                                    float newTotalScore = (Float) totalScoreMap.getOrDefault(mediaId, 0.0f) + entry.searchScore;
                                    totalScoreMap.put(mediaId, newTotalScore);

                                    // 记录 `AndesMediaIdEntry` 并保留最大分数
                                    if (!entryMap.containsKey(mediaId)) {
                                        entryMap.put(mediaId, entry);
                                    } else {
                                        AndesMediaIdEntry existingEntry = (AndesMediaIdEntry) entryMap.get(mediaId);
                                        // Ties keep the first entry seen, since only a strictly
                                        // higher searchScore replaces it.
                                        if (existingEntry != null && entry.searchScore > existingEntry.searchScore) {
                                            entryMap.put(mediaId, entry);
                                        }
                                    }
                                }
                                // Each kept entry gets the average searchScore across its hits as
                                // relevanceScore; this writes into the entry objects themselves.
                                // Example: mediaId 7 listed twice, with 0.4 and 0.6, keeps the 0.6
                                // entry and sets its relevanceScore to 0.5.
                                for (Map.Entry<Integer, AndesMediaIdEntry> entry : entryMap.entrySet()) {

                                    int mediaId = entry.getKey();
                                    AndesMediaIdEntry mediaIdEntry = entry.getValue();

                                    float totalScore = (Float) totalScoreMap.getOrDefault(mediaId, 0.0f);
                                    int scoreCount = (Integer) scoreMap.getOrDefault(mediaId, 0);

                                    // Every mediaId in entryMap was counted at least once in
                                    // scoreMap, so the division branch is the one taken.
                                    float avgScore = scoreCount > 0 ? totalScore / (float) scoreCount : totalScore;

                                    mediaIdEntry.relevanceScore = avgScore;
                                }
                                // 计算需要的命中次数
                                float hitKeywordCount = (float) captionTextKeywordCount;
                                // Example: 3 keywords with a ratio of 0.5 give ceil(1.5) = 2, so
                                // an item must appear at least twice. A ratio of 0 gives 0 and
                                // keeps everything.
                                int requiredHitCount = (int) (float) Math.ceil(hitKeywordCount * captionHitRatio);

                                List<AndesMediaIdEntry> groupedEntries = EntityUtil.groupEntitiesByScore((LinkedHashMap) scoreMap, (LinkedHashMap) entryMap);
                                List<AndesMediaIdEntry> filteredEntries = new ArrayList<>();

                                // The loop keeps the order of the list groupEntitiesByScore
                                // returns and only drops items whose hit count is below
                                // requiredHitCount. A mediaId absent from scoreMap counts as 0
                                // hits.
                                for (AndesMediaIdEntry entry : groupedEntries) {
                                    int mediaId = entry.mediaId;
                                    Integer count = (Integer) scoreMap.get(mediaId);
                                    int hitCount = count != null ? count : 0;
                                    if (hitCount >= requiredHitCount) {
                                        filteredEntries.add(entry);
                                    }
                                }

                                Logger.logDebug("AndesEntityUtil", "[frequencyFilterForCaption] captionTextKeywordCount: " + captionTextKeywordCount + ", hitRatio: " + captionHitRatio + ", requiredHitCount: " + requiredHitCount + ", before: " + dataList.size() + ", after: " + filteredEntries.size());
                                resultList = filteredEntries;
                            } else {
                                Mapper[] sortKeys = {EntrySortKeys.primaryKey, EntrySortKeys.secondaryKey};
                                resultList = CollectionsKt.sortedWith(dataList, new ResultComparator(1, sortKeys));
                            }

                            Logger.logDebug("CaptionResponseFilter", "[filterCaptionTextResults] captionTextKeywordCount: " + captionTextKeywordCount + ", captionHitRatio: " + captionHitRatio + ", isNeedIncompatibleFilter: " + isNeedIncompatibleFilter + ", configFilterResultSize: " + resultList.size());

                            // A mutable copy replaces dataList, so the following filters start
                            // from the frequency-filtered or sorted order.
                            textResponse.dataList = CollectionsKt.toMutableList(resultList);
                        }

                        final int clipDataListSizeBefore = textResponse.dataList.size();
                        // This is the digit fallback for the next filter. A query with a digit
                        // token match, whose longest digit word has more than one character, lets
                        // entries without qualifying metadata through.
                        final boolean digitTokenMatched = SearchUtilsKt.hasDigitTokenMatch(parseData);
                        final String longestDigitWord = digitTokenMatched ? EntityUtil.findLongestDigitWord(parseData) : "";
                        final boolean hasDigitOcrTag = digitTokenMatched && longestDigitWord.length() > 1;

                        final Iterable clipDataListFilter = textResponse.dataList;
                        final Collection clipDataListFilterTo = new ArrayList();

                        for (final Object element : clipDataListFilter) {
                            final AndesMediaIdEntry mediaEntry = (AndesMediaIdEntry) element;
                            final MetaInfoCacheEntry mediaMeta = parseData.lookupTable != null ? parseData.lookupTable.getGalleryEntry(mediaEntry.galleryId) : null;

                            // When the metadata reports flag 240, the entry is kept only if score
                            // slot 16 is at least 0.1, whatever the digits. All other entries,
                            // including those without metadata or when lookupTable is null, depend
                            // solely on hasDigitOcrTag. Example: a slot-16 score of 0.08 drops the
                            // entry even for a digit query.
                            final boolean keep = mediaMeta != null && mediaMeta.hasFlag(240) ? mediaMeta.getScore(16, 0.0f) >= 0.1f : hasDigitOcrTag;

                            if (keep) {
                                clipDataListFilterTo.add(element);
                            }
                        }

                        textResponse.dataList = CollectionsKt.toMutableList(clipDataListFilterTo);

                        Logger.logDebug("CaptionResponseFilter", "[filter][filterCaptionTextResults][clipFilter] dataListSize: " + clipDataListSizeBefore + " -> " + textResponse.dataList.size());

                        // Runs on the output of the clip filter, so an entry must pass both.
                        final int captionDataListSizeBefore = textResponse.dataList.size();
                        final Iterable captionDataListFilter = textResponse.dataList;
                        final Collection captionDataListFilterTo = new ArrayList();

                        for (final Object element : captionDataListFilter) {
                            final AndesMediaIdEntry mediaEntry = (AndesMediaIdEntry) element;
                            final MetaInfoCacheEntry mediaMeta = parseData.lookupTable != null ? parseData.lookupTable.getGalleryEntry(mediaEntry.galleryId) : null;

                            final boolean hasCaptionScore = mediaMeta != null && mediaMeta.hasFlag(256);
                            // Only entries whose metadata has flag 256 and a slot-256 score of at
                            // least 0.25 remain. Entries without metadata are always dropped here,
                            // digit query or not.
                            final boolean keep = hasCaptionScore && mediaMeta.getScore(256, 0.0f) >= 0.25f;

                            if (keep) {
                                captionDataListFilterTo.add(element);
                            }
                        }

                        textResponse.dataList = CollectionsKt.toMutableList(captionDataListFilterTo);

                        Logger.logDebug("CaptionResponseFilter", "[filter][filterCaptionTextResults][captionEmbeddingFilter] dataListSize: " + captionDataListSizeBefore + " -> " + textResponse.dataList.size());

                        final long captionTextResultFilterCostTime = System.currentTimeMillis() - captionTextResultFilterStartTime;
                        final int captionTextResultFilterEndSize = textResponse.dataList.size();

                        // Gallery ids are gathered only for the summary log line.
                        final List<AndesMediaIdEntry> mapGalleryIds = textResponse.dataList;
                        final Collection<Integer> mapGalleryIdsTo = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(mapGalleryIds, 10));

                        for (final AndesMediaIdEntry item : mapGalleryIds) {
                            mapGalleryIdsTo.add(Integer.valueOf(item.galleryId));
                        }

                        Logger.logDebug(
                                "CaptionResponseFilter",
                                "[filter][filterCaptionTextResponse] size: " + captionTextResultFilterStartSize + " -> " + captionTextResultFilterEndSize + ", " + Logger.formatCostTime(captionTextResultFilterCostTime) + ", galleryIds: " + mapGalleryIdsTo);
                    } else {
                        // Reached when parseData is null or has no segments.
                        Logger.logInfo("CaptionResponseFilter", "[filter][filterCaptionTextResponse] parseData != null && parseData.mSegments.isNotEmpty()");
                    }
                }
                return;
            }
            case 1: {
                // Index responses are left unchanged. The cast still throws ClassCastException if
                // responseType 1 is paired with another response class.
                IndexResponse indexResponse = (IndexResponse) response;
                return;
            }
            case 2: {
                MultiModalResponse mmResponse = (MultiModalResponse) response;
                // Start time for the whole multimodal chain, reported by elapsedCostTime at its
                // end.
                long multimodalFilterStartTime = System.currentTimeMillis();

                int filterByThresholdStartSize = mmResponse.dataList.size();
                long filterByThresholdStartTime = System.currentTimeMillis();
                // The event is labelled filterByThresholdAndOcrTextLen and carries a
                // MultiModalResponseFilter built with mode 0. The same class is built with mode 1
                // for OCR semantic responses and mode 2 for SQLite responses.
                SearchEventLogger.logEvent(
                        QueryEntry.FILTER,
                        MultiModalResponse.class.getSimpleName() + "(" + mmResponse.name + ")",
                        "filterByThresholdAndOcrTextLen",
                        new MultiModalResponseFilter(this, mmResponse, parseData, 0)
                );
                long filterByThresholdCostTime = System.currentTimeMillis() - filterByThresholdStartTime;
                int filterByThresholdEndSize = mmResponse.dataList.size();

                Logger.logDebug(
                        "MultiModalResponseFilter",
                        "[filter][filterByThresholdAndOcrTextLen]" + " mDataList.size: " + filterByThresholdStartSize + " -> " + filterByThresholdEndSize + ", " + Logger.formatCostTime(filterByThresholdCostTime));

                int filterByQuerySceneStartSize = mmResponse.dataList.size();
                long filterByQuerySceneStartTime = System.currentTimeMillis();

                if (parseData == null) {
                    Logger.logWarn("MultiModalResponseFilter", "[filterByQueryScene] No need filter: parseData == null.");
                } else {
                    // Only queries with scene type 4 prune here. removeIf removes, in place, every
                    // entry for which the EntryPredicate returns true.
                    if (parseData.hasSceneType(4)) {
                        Collection entries = mmResponse.dataList;
                        QueryOperand queryOperand = new QueryOperand(1, parseData);
                        entries.removeIf(new EntryPredicate(15, queryOperand));
                    }
                }

                long filterByQuerySceneCostTime = System.currentTimeMillis() - filterByQuerySceneStartTime;
                int filterByQuerySceneEndSize = mmResponse.dataList.size();

                Logger.logDebug(
                        "MultiModalResponseFilter",
                        "[filter][filterByQueryScene]" + " mDataList.size: " + filterByQuerySceneStartSize + " -> " + filterByQuerySceneEndSize + ", " + Logger.formatCostTime(filterByQuerySceneCostTime));

                int filterBySensitiveStartSize = mmResponse.dataList.size();
                long filterBySensitiveStartTime = System.currentTimeMillis();
                // Same invalid-parse rule as the caption chain. It runs after the scene pruning,
                // so its before count is the pruned size.
                if (parseData != null && !parseData.isValid.get()) {
                    mmResponse.dataList.clear();
                }

                long filterBySensitiveCostTime = System.currentTimeMillis() - filterBySensitiveStartTime;
                int filterBySensitiveEndSize = mmResponse.dataList.size();

                Logger.logDebug(
                        "MultiModalResponseFilter",
                        "[filter][filterBySensitive] mDataList.size: " + filterBySensitiveStartSize + " -> " + filterBySensitiveEndSize + ", " + Logger.formatCostTime(filterBySensitiveCostTime));

                // The elapsed time here spans all three multimodal steps, not just the last one.
                Logger.logDebug("MultiModalResponseFilter", "[filter] " + Logger.elapsedCostTime(multimodalFilterStartTime) + ", response: " + mmResponse);

                // The final response is recorded as a successful RESULT_MULTIMODAL_FILTER step in
                // the logger supplied by app.search2.SearchUtils.
                SearchLogger searchLogger = app.search2.SearchUtils.getLazyValue();
                searchLogger.log(
                        SearchStep.RESULT_MULTIMODAL_FILTER,
                        StepStatus.SUCCESS,
                        SearchError.NONE,
                        "[filter] response: " + mmResponse
                );
                return;
            }
            case 3: {
                OcrSemanticResponse ocrSemanticResponse = (OcrSemanticResponse) response;
                int filterBySqlStartSize = ocrSemanticResponse.dataList.size();
                long filterBySqlStartTime = System.currentTimeMillis();
                // Gallery ids are collected in list order and turned into one query by
                // SqlUtils.buildMediaQuery. SearchUtils.filterBySql then filters the response
                // against that query.
                List<AndesMediaIdEntry> entries = ocrSemanticResponse.dataList;

                ArrayList<Integer> galleryIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));

                for (AndesMediaIdEntry entry : entries) {
                    galleryIds.add(Integer.valueOf(entry.galleryId));
                }

                String filterBySql = SqlUtils.buildMediaQuery(galleryIds);
                SearchUtils.filterBySql(ocrSemanticResponse, filterBySql);

                long filterBySqlCostTime = System.currentTimeMillis() - filterBySqlStartTime;
                int filterBySqlEndSize = ocrSemanticResponse.dataList.size();

                Logger.logDebug("OcrSemanticResponseFilter", "[filter][filterBySql]" + " dataList.size: " + filterBySqlStartSize + " -> " + filterBySqlEndSize + ", " + Logger.formatCostTime(filterBySqlCostTime));

                int filterByRecallThresholdStartSize = ocrSemanticResponse.dataList.size();
                long filterByRecallThresholdStartTime = System.currentTimeMillis();

                String eventName = OcrSemanticResponse.class.getSimpleName() + "(" + ocrSemanticResponse.name + ")";
                // LOCK is read as a kotlin Lazy that holds the OCR semantic engine proxy. Its
                // threshold is read twice, once for the event text and once for the log line
                // below.
                Object engineHolder = OcrSemanticEngineProxy.LOCK;
                SearchEventLogger.logEvent(QueryEntry.FILTER, eventName, "filterByRecallThreshold threshold = " + ((OcrSemanticEngineProxy) ((Lazy) engineHolder).getValue()).getThreshold(),
                        new MultiModalResponseFilter(this, ocrSemanticResponse, parseData, 1));

                long filterByRecallThresholdCostTime = System.currentTimeMillis() - filterByRecallThresholdStartTime;
                int filterByRecallThresholdEndSize = ocrSemanticResponse.dataList.size();
                float ocrSemanticThreshold = ((OcrSemanticEngineProxy) ((Lazy) engineHolder).getValue()).getThreshold();

                Logger.logDebug("OcrSemanticResponseFilter", "[filter][filterByRecallThreshold]" + " dataList.size: " + filterByRecallThresholdStartSize + " -> " + filterByRecallThresholdEndSize + ", ocrSemanticThreshold: " + ocrSemanticThreshold + ", " + Logger.formatCostTime(filterByRecallThresholdCostTime));

                int filterBySensitiveStartSize = ocrSemanticResponse.dataList.size();
                long filterBySensitiveStartTime = System.currentTimeMillis();

                // The sensitivity step runs after both the SQL and threshold steps, on whatever
                // they left.
                if (parseData != null && !parseData.isValid.get()) {
                    ocrSemanticResponse.dataList.clear();
                }

                long filterBySensitiveCostTime = System.currentTimeMillis() - filterBySensitiveStartTime;
                int filterBySensitiveEndSize = ocrSemanticResponse.dataList.size();

                Logger.logDebug("OcrSemanticResponseFilter", "[filter][filterBySensitive]" + " mDataList.size: " + filterBySensitiveStartSize + " -> " + filterBySensitiveEndSize + ", " + Logger.formatCostTime(filterBySensitiveCostTime));
                return;
            }
            default: {
                // Every responseType outside 0 to 3 lands here, so the response must be a
                // SqliteResponse.
                SqliteResponse sqliteResponse = (SqliteResponse) response;
                int filterSqliteResultsStartSize = sqliteResponse.dataList.size();
                long filterSqliteResultsStartTime = System.currentTimeMillis();

                // The three entity checks in this branch compare against different values: 16384,
                // 10 and 4194304.
                int entityType = sqliteResponse.entityType;
                // For entity type 16384, the mode-2 MultiModalResponseFilter runs only when
                // parseData has segments.
                if (entityType == 16384 && parseData != null) {
                    ArrayList segments = parseData.segments;
                    if (!segments.isEmpty()) {
                        String eventName = SqliteResponse.class.getSimpleName() + "(" + sqliteResponse.name + ")";
                        SearchEventLogger.logEvent(QueryEntry.FILTER, eventName, "filterSqliteResults",
                                new MultiModalResponseFilter(this, sqliteResponse, parseData, 2));
                    }
                }

                // The timing covers only the 16384 step, so for other entity types it logs an
                // unchanged size.
                long filterSqliteResultsCostTime = System.currentTimeMillis() - filterSqliteResultsStartTime;
                int filterSqliteResultsEndSize = sqliteResponse.dataList.size();

                Logger.logDebug("SqliteResponseFilter", "[filter][filterSqliteResults]" + " mDataList.size: " + filterSqliteResultsStartSize + " -> " + filterSqliteResultsEndSize + ", " + Logger.formatCostTime(filterSqliteResultsCostTime));

                // Entity type 10 uses the same SQL gallery-id filter as the OCR semantic branch,
                // without any parseData check.
                if (sqliteResponse.entityType == 10) {
                    int filterBySqlStartSize = sqliteResponse.dataList.size();
                    long filterBySqlStartTime = System.currentTimeMillis();

                    List<AndesMediaIdEntry> entries = sqliteResponse.dataList;
                    ArrayList<Integer> galleryIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                    for (AndesMediaIdEntry entry : entries) {
                        galleryIds.add(Integer.valueOf(entry.galleryId));
                    }

                    String filterBySql = SqlUtils.buildMediaQuery(galleryIds);
                    SearchUtils.filterBySql(sqliteResponse, filterBySql);

                    long filterBySqlCostTime = System.currentTimeMillis() - filterBySqlStartTime;
                    int filterBySqlEndSize = sqliteResponse.dataList.size();

                    Logger.logDebug("SqliteResponseFilter", "[filter][filterBySql] entityType is ENTITY_FESTIVAL," + " mDataList.size: " + filterBySqlStartSize + " -> " + filterBySqlEndSize + ", " + Logger.formatCostTime(filterBySqlCostTime));
                }

                // Entity type 4194304 needs parseData. With scene words present, an
                // EntityConfidenceFilter receives the digit flag. Without them, the same clip and
                // caption score filters as the caption text chain run in sequence.
                if (sqliteResponse.entityType == 4194304 && parseData != null) {
                    long filterSemanticIrrelevantOcrResultsStartTime = System.currentTimeMillis();

                    final boolean digitTokenMatched = SearchUtilsKt.hasDigitTokenMatch(parseData);
                    final String longestDigitWord = digitTokenMatched ? EntityUtil.findLongestDigitWord(parseData) : "";
                    final boolean hasDigitOcrTag = digitTokenMatched && longestDigitWord.length() > 1;

                    // A null or empty result from getSceneWords both take the metadata-based
                    // filters instead of the EntityConfidenceFilter.
                    final ArrayList segments = parseData.getSceneWords();
                    if (segments != null && !segments.isEmpty()) {
                        final int before = sqliteResponse.dataList.size();
                        String eventName = SqliteResponse.class.getSimpleName() + "(" + sqliteResponse.name + ")";
                        SearchEventLogger.logEvent(
                                QueryEntry.FILTER,
                                eventName,
                                "filterSemanticIrrelevantOcrResultsForLicencesPlate",
                                new EntityConfidenceFilter(sqliteResponse, parseData, hasDigitOcrTag)
                        );
                        Logger.logDebug("SqliteResponseFilter", "[filterSemanticIrrelevantOcrResultsForLicencesPlate] dataListSize: " + before + " -> " + sqliteResponse.dataList.size());
                    } else {
                        final int clipDataListSizeBefore = sqliteResponse.dataList.size();
                        final Iterable clipDataListFilter = sqliteResponse.dataList;
                        final Collection clipDataListFilterTo = new ArrayList();

                        for (final Object element : clipDataListFilter) {
                            final AndesMediaIdEntry mediaEntry = (AndesMediaIdEntry) element;
                            final MetaInfoCacheEntry mediaMeta = parseData.lookupTable != null ? parseData.lookupTable.getGalleryEntry(mediaEntry.galleryId) : null;

                            // Same rule as the caption text clip filter: flag-240 metadata needs a
                            // slot-16 score of at least 0.1, and everything else passes only with
                            // hasDigitOcrTag.
                            final boolean keep = mediaMeta != null && mediaMeta.hasFlag(240) ? mediaMeta.getScore(16, 0.0f) >= 0.1f : hasDigitOcrTag;

                            if (keep) {
                                clipDataListFilterTo.add(element);
                            }
                        }

                        sqliteResponse.dataList = CollectionsKt.toMutableList(clipDataListFilterTo);

                        Logger.logDebug("SqliteResponseFilter", "[filterSemanticIrrelevantOcrResults][clipFilter] dataListSize: " + clipDataListSizeBefore + " -> " + sqliteResponse.dataList.size());

                        final int captionDataListSizeBefore = sqliteResponse.dataList.size();
                        final Iterable captionDataListFilter = sqliteResponse.dataList;
                        final Collection captionDataListFilterTo = new ArrayList();

                        for (final Object element : captionDataListFilter) {
                            final AndesMediaIdEntry mediaEntry = (AndesMediaIdEntry) element;
                            final MetaInfoCacheEntry mediaMeta = parseData.lookupTable != null ? parseData.lookupTable.getGalleryEntry(mediaEntry.galleryId) : null;

                            // Runs on the clip filter's output; only entries with flag-256
                            // metadata scoring at least 0.25 in slot 256 remain.
                            final boolean hasCaptionScore = mediaMeta != null && mediaMeta.hasFlag(256);
                            final boolean keep = hasCaptionScore && mediaMeta.getScore(256, 0.0f) >= 0.25f;

                            if (keep) {
                                captionDataListFilterTo.add(element);
                            }
                        }

                        sqliteResponse.dataList = CollectionsKt.toMutableList(captionDataListFilterTo);

                        Logger.logDebug("SqliteResponseFilter", "[filterSemanticIrrelevantOcrResults][captionEmbeddingFilter] dataListSize: " + captionDataListSizeBefore + " -> " + sqliteResponse.dataList.size());
                    }

                    long filterSemanticIrrelevantOcrResultsCostTime = System.currentTimeMillis() - filterSemanticIrrelevantOcrResultsStartTime;
                    // Only the final size is logged here; the step logs above carry the before
                    // counts.
                    Logger.logDebug("SqliteResponseFilter", "[filter][filterSemanticIrrelevantOcrResults]" + " entityType is ENTITY_OCR_COPY, mDataList.size: " + sqliteResponse.dataList.size() + ", " + Logger.formatCostTime(filterSemanticIrrelevantOcrResultsCostTime));
                }
                return;
            }
        }
    }
}
