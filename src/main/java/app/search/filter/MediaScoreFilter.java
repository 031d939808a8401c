/*
 * Filters a search response's dataList in place. invoke walks each AndesMediaIdEntry, looks up its
 * cached record through the QueryParseData's lookupTable, and keeps the entry when its scores pass
 * thresholds. It then stores the kept entries back on the response. Mode 0 treats source as a
 * CaptionEmbeddingResponse and scales cached scores through ResponseFilter.boostForScene; other
 * modes treat it as an OcrSemanticResponse and use ResponseFilter.boostForRecall. baseWidth and
 * baseHeight divide cached scores, and a zero divisor yields infinite or NaN ratios rather than an
 * exception.
 */
package app.search.filter;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import java.util.ArrayList;

import app.search.model.MetaInfoCacheEntry;
import app.search.model.QueryParseData;

import search.response.CaptionEmbeddingResponse;
import search.response.OcrSemanticResponse;
import search.response.SqliteBaseData;

import app.search5.SearchUtils;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class MediaScoreFilter extends Lambda implements Function0 {
    public final int mode;
    public final SqliteBaseData source;
    /**
     * May be null; a null value, or a null lookupTable, leaves cacheEntry null for every entry.
     */
    public final QueryParseData gallery;
    public final float baseWidth;
    public final float baseHeight;
    public final ResponseFilter curve;
    public final float minSearchScore;
    public final float minEmbeddingScore;

    public MediaScoreFilter(SqliteBaseData source, QueryParseData gallery, float baseWidth, float baseHeight, ResponseFilter curve, float minSearchScore, float minEmbeddingScore, int mode) {
        super(0);
        this.mode = mode;
        this.source = source;
        this.gallery = gallery;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        this.curve = curve;
        this.minSearchScore = minSearchScore;
        this.minEmbeddingScore = minEmbeddingScore;
    }

    @Override
    public final Object invoke() {
        // Both branches replace dataList with the entries they keep, in input order, and return
        // Unit.INSTANCE. An empty dataList gives an empty list.
        switch (this.mode) {
            case 0:
                CaptionEmbeddingResponse captionResponse = (CaptionEmbeddingResponse) this.source;
                Iterable dataList = captionResponse.dataList;
                ArrayList list = new ArrayList();
                for (Object lambda : dataList) {
                    AndesMediaIdEntry entry = (AndesMediaIdEntry) lambda;
                    SearchUtils util = this.gallery != null ? this.gallery.lookupTable : null;
                    MetaInfoCacheEntry cacheEntry = null;
                    if (util != null) {
                        cacheEntry = util.getGalleryEntry(entry.galleryId);
                    }
                    float minSearch = this.minSearchScore;
                    // Entries that have neither flag 256 nor flag 512, including cache misses, are
                    // judged only by searchScore. With minSearchScore 0.5, a searchScore of 0.5 is
                    // kept and 0.49 is dropped.
                    if (!((cacheEntry != null && cacheEntry.hasFlag(256)) || (cacheEntry != null && cacheEntry.hasFlag(512)))) {
                        if (entry.searchScore >= minSearch) {
                            list.add(lambda);
                        }
                        continue;
                    }

                    float recallVal = cacheEntry.getScore(16, 0f);
                    float baseWidthVal = this.baseWidth;
                    float sceneScore = recallVal / baseWidthVal;

                    // Scale factor depends on whether the scene ratio is zero
                    boolean isSceneScoreZero = (sceneScore == 0f);
                    // For example, with baseWidth 10 and score 16 equal to 0, sceneScore is 0, the
                    // factor is 1.2 and scaledThreshold is 12. Score 32 of 24 then gives 2.0, so
                    // maxScore is 2.0. With score 16 of 15, sceneScore is 1.5, the factor is 1.07
                    // and the threshold is 10.7.
                    float scaleFactor = isSceneScoreZero ? 1.2f : 1.07f;

                    float scaledThreshold = baseWidthVal * scaleFactor;
                    float ocrScore = cacheEntry.getScore(32, 0f);
                    float ocrScaledRatio = ocrScore / scaledThreshold;

                    float maxScore = Math.max(sceneScore, ocrScaledRatio);

                    // The StringsKt.endsWith result on the response name decides whether score 512
                    // or score 256 feeds the location term.
                    boolean isLocConfig = StringsKt.endsWith(captionResponse.name, "_location_time", false);
                    float timeScore = isLocConfig
                            ? cacheEntry.getScore(512, 0f)
                            : cacheEntry.getScore(256, 0f);
                    float baseHeightVal = this.baseHeight;
                    float locScore = timeScore / baseHeightVal;

                    ResponseFilter currentCurve = this.curve;
                    // Each boost call receives the ratio minus 1, so a ratio of exactly 1 passes
                    // 0, and each term is its ratio multiplied by the returned factor.
                    float scoreA = maxScore * ResponseFilter.boostForScene(currentCurve, maxScore - 1f);
                    float scoreB = locScore * ResponseFilter.boostForScene(currentCurve, locScore - 1f);
                    float combinedScore = scoreA + scoreB;

                    // A strong search or embedding score lowers the required combined score
                    boolean highScore = false;
                    boolean actuallySearchTerm = (entry.searchScore >= minSearch);
                    boolean actuallyEmbeddingTerm = (entry.embeddingExtraScore >= this.minEmbeddingScore);

                    if (actuallySearchTerm || actuallyEmbeddingTerm) {
                        // A combinedScore of 2.05 passes only when searchScore or
                        // embeddingExtraScore reaches its minimum; without either, at least 2.1 is
                        // needed.
                        highScore = combinedScore >= 2.0f;
                    } else {
                        highScore = combinedScore >= 2.1f;
                    }

                    if (highScore) {
                        list.add(lambda);
                    }
                }
                // Replaces the field with a new mutable list and leaves the earlier list object
                // unchanged.
                captionResponse.dataList = CollectionsKt.toMutableList(list);
                return Unit.INSTANCE;
            default:
                // source must be an OcrSemanticResponse on this path; any other type fails the
                // cast.
                SqliteBaseData response = (OcrSemanticResponse) this.source;
                dataList = response.dataList;
                list = new ArrayList();
                for (Object lambda : dataList) {
                    AndesMediaIdEntry entry = (AndesMediaIdEntry) lambda;
                    SearchUtils util = this.gallery != null ? this.gallery.lookupTable : null;
                    MetaInfoCacheEntry cacheEntry = null;
                    if (util != null) {
                        cacheEntry = util.getGalleryEntry(entry.galleryId);
                    }
                    ResponseFilter currentCurve = this.curve;
                    float minSearch = this.minSearchScore;
                    boolean isSatisfied = false;

                    // Needs both flag 4096 and flag 256. A cache miss, or only one of the two
                    // flags, goes to the plain score branch.
                    boolean hasTargetFlag = (cacheEntry != null && cacheEntry.hasFlag(4096)) && cacheEntry.hasFlag(256);

                    if (hasTargetFlag) {
                        float flag1024Val = cacheEntry.getScore(256, 0f);
                        float baseWidthVal = this.baseWidth;
                        // scaleA comes from score 256 over baseWidth and scaleB from score 4096
                        // over baseHeight, whatever the local names suggest.
                        float scaleA = flag1024Val / baseWidthVal;

                        float flag256Val = cacheEntry.getScore(4096, 0f);
                        float baseHeightVal = this.baseHeight;
                        float scaleB = flag256Val / baseHeightVal;

                        float boostA = scaleA * ResponseFilter.boostForRecall(currentCurve, scaleA - 1f);
                        float boostB = scaleB * ResponseFilter.boostForRecall(currentCurve, scaleB - 1f);
                        float totalBoost = boostA + boostB;

                        if (entry.searchScore >= minSearch) {
                            // A totalBoost of 1.9 keeps the entry only when searchScore reaches
                            // minSearchScore.
                            isSatisfied = totalBoost >= 1.8f;
                        } else {
                            isSatisfied = totalBoost >= 2.0f;
                        }
                    } else {
                        float extraScore = entry.embeddingExtraScore;
                        float searchScore = entry.searchScore;

                        // When the embedding score differs from the search score, both thresholds must be met
                        float diff = extraScore - searchScore;
                        // Scores within 0.001 count as equal. Extra 0.7005 against search 0.7
                        // checks searchScore alone, while extra 0.8 against search 0.6 must pass
                        // both minimums.
                        boolean maybeCompare = Math.abs(diff) > 0.001f;
                        if (maybeCompare) {
                            isSatisfied = entry.embeddingExtraScore >= this.minEmbeddingScore && entry.searchScore >= minSearch;
                        } else {
                            isSatisfied = entry.searchScore >= minSearch;
                        }
                    }

                    if (isSatisfied) {
                        list.add(lambda);
                    }
                }
                // Writes back a new mutable list, as in mode 0.
                response.dataList = CollectionsKt.toMutableList(list);
                return Unit.INSTANCE;
        }
    }
}
