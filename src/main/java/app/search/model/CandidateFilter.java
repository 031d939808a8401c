/*
 * Predicate over AndesMediaIdEntry whose test returns false for a gallery id outside galleryIdSet
 * or inside excludedIdSet. For the remaining ids it reads the id's cached gallery metadata through
 * the context's lookup table. The result is true when the query data, the lookup table or the
 * metadata entry is missing. With metadata, the result is false when any of flags 256, 512, 16 or
 * 32 is set with a score above 70% of its limit.
 */
package app.search.model;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import app.search5.SearchUtils;

import java.util.HashSet;
import java.util.function.Predicate;

/**
 * Returns true for a low-score candidate, which the caller removes. The gallery id must be in
 * galleryIdSet and not in excludedIdSet. The entry is then no candidate if any flagged score passes
 * 70% of its threshold.
 */
public final class CandidateFilter implements Predicate {

    public final MultiQueryResult context;
    public final HashSet galleryIdSet;
    public final HashSet excludedIdSet;
    public final float scoreThreshold;
    public final float sizeThreshold;

    public CandidateFilter(MultiQueryResult context, HashSet set, HashSet set2, float score, float sizeRatio) {
        this.context = context;
        this.galleryIdSet = set;
        this.excludedIdSet = set2;
        this.scoreThreshold = score;
        this.sizeThreshold = sizeRatio;
    }

    @Override
    public boolean test(Object obj) {
        // Any object that is not an AndesMediaIdEntry makes this cast throw ClassCastException.
        AndesMediaIdEntry entry = (AndesMediaIdEntry)obj;
        if (!this.galleryIdSet.contains(entry.galleryId)) {
            return false;
        }
        if (this.excludedIdSet.contains(entry.galleryId)) {
            return false;
        }
        int galleryId = entry.galleryId;
        boolean shouldKeep = true;
        QueryParseData data = this.context.queryParseData;
        if (data == null) {
            return shouldKeep;
        }
        SearchUtils searchUtils = data.lookupTable;
        if (searchUtils == null) {
            return shouldKeep;
        }
        MetaInfoCacheEntry galleryEntry = searchUtils.getGalleryEntry(galleryId);
        if (galleryEntry == null) {
            return shouldKeep;
        }
        // Flags 256 and 512 are measured against 70% of sizeThreshold, and flags 16 and 32 against
        // 70% of scoreThreshold. For example, scoreThreshold 0.5 gives 0.35, so a flag-16 score of
        // 0.4 makes test return false. The ORs below stop at the first flag that passes its limit.
        float baseScore = this.scoreThreshold * 0.7f;
        float baseSize = this.sizeThreshold * 0.7f;
        if (galleryEntry.hasFlag(256) && galleryEntry.getScore(256, 0.0f) > baseSize
                || galleryEntry.hasFlag(512) && galleryEntry.getScore(512, 0.0f) > baseSize
                || galleryEntry.hasFlag(16) && galleryEntry.getScore(16, 0.0f) > baseScore
                || galleryEntry.hasFlag(32) && galleryEntry.getScore(32, 0.0f) > baseScore) {
            shouldKeep = false;
        }
        return shouldKeep;
    }
}
