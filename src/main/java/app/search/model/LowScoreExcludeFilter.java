package app.search.model;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import app.search5.SearchUtils;

import java.util.Set;
import java.util.function.Predicate;

/**
 * Runs under removeIf, so true removes an entry. An id in the reference set is kept. Any other id
 * is kept only when its gallery metadata carries flag 256 or 512 and its scores pass both tests
 * below.
 */
public final class LowScoreExcludeFilter implements Predicate {

    public final MultiQueryResult context;
    public final Set referenceIds;
    public final float minScore;
    public final float scale;

    public LowScoreExcludeFilter(MultiQueryResult context, Set set, float score, float scale) {
        this.context = context;
        this.referenceIds = set;
        this.minScore = score;
        this.scale = scale;
    }

    @Override
    public boolean test(Object obj) {
        boolean shouldExclude = false;
        AndesMediaIdEntry entry = (AndesMediaIdEntry)obj;
        if (this.referenceIds.contains(entry.galleryId)) {
            return false;
        }
        QueryParseData queryParseData = this.context.queryParseData;
        if (queryParseData != null) {
            SearchUtils searchUtils = queryParseData.lookupTable;
            // Without lookup data or a gallery entry there are no scores to rescue the id, so it
            // is removed, as the set-only pruning would.
            if (searchUtils == null) {
                return true;
            }
            MetaInfoCacheEntry galleryEntry = searchUtils.getGalleryEntry(entry.galleryId);
            if (galleryEntry == null) {
                return true;
            }
            if (galleryEntry.hasFlag(256) || galleryEntry.hasFlag(512)) {
                float entry32Score = galleryEntry.getScore(32, 0.0f);
                float entry16Score = galleryEntry.getScore(16, 0.0f);
                // Threshold is scale times 1.038. For example, scale 0.5 gives 0.519.
                float inverseScale = this.scale * 1.038f;
                
                boolean highScore16 = entry16Score > inverseScale;
                // With a flag-16 score of 0.5 and a flag-32 score of 0.6, the average is 0.55,
                // which passes a threshold of 0.519 even though 0.5 alone does not.
                boolean averageHighScore = ((entry16Score + entry32Score) / 2.0f) > inverseScale;
                boolean hasHighScore = highScore16 || averageHighScore;
                
                // Both conditions must hold to keep the id: the flag-32 score above minScore, and
                // one of the high-score tests.
                if (entry32Score > this.minScore && hasHighScore) {
                    shouldExclude = true;
                }
                return !shouldExclude;
            }
        }
        return true;
    }
}
