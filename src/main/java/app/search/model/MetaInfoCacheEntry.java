/*
 * Collects recall results for one gallery item from several recall models, each identified by a
 * bit mask. addScore ORs the mask into recallMask and stores the score and rank under that same
 * mask key. getScore and hasFlag then read those values back. equals and hashCode cover every
 * field, including the entries list. toString prints the mask as hex, with names for the known
 * bits, followed by both maps.
 */
package app.search.model;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public final class MetaInfoCacheEntry {
    /**
     * Keyed by the Integer mask passed to addScore and holding Float scores, which getScore casts
     * back. Insertion order is kept for printing.
     */
    public final Map scoreMap;
    /**
     * Same keys as scoreMap, holding the Integer rank from each addScore call.
     */
    public final Map rankMap;
    public final List entries;
    public final int galleryId;
    /**
     * Union of every mask passed to addScore. It only gains bits and never loses them.
     */
    public int recallMask;
    public String sourceTag;
    public String sourceHint;

    {
        // The instance initializer runs before the constructor body, so the maps and the list
        // already exist once galleryId is set.
        this.scoreMap = new LinkedHashMap();
        this.rankMap = new LinkedHashMap();
        this.sourceTag = null;
        this.sourceHint = null;
        this.entries = new ArrayList();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MetaInfoCacheEntry)) {
            return false;
        }
        MetaInfoCacheEntry other = (MetaInfoCacheEntry) o;
        return galleryId == other.galleryId
                && recallMask == other.recallMask
                && Objects.equals(scoreMap, other.scoreMap)
                && Objects.equals(rankMap, other.rankMap)
                && Objects.equals(sourceTag, other.sourceTag)
                && Objects.equals(sourceHint, other.sourceHint)
                && Objects.equals(entries, other.entries);
    }

    @Override
    public int hashCode() {
        // Each field is folded in with a factor of 31 in the same order equals compares them. Null
        // strings count as 0.
        int result = Integer.hashCode(galleryId) * 31;
        result = (Integer.hashCode(recallMask) + result) * 31;
        result = (scoreMap.hashCode() + result) * 31;
        result = (rankMap.hashCode() + result) * 31;
        result = (result + (sourceTag == null ? 0 : sourceTag.hashCode())) * 31;
        result = (result + (sourceHint != null ? sourceHint.hashCode() : 0)) * 31;
        return entries.hashCode() + result;
    }

    @Override
    public String toString() {
        List<String> m = new ArrayList<>();
        // Recall model bits
        if ((recallMask & 0x1) != 0) {
            m.add("SQLITE");
        }
        if ((recallMask & 0x10) != 0) {
            m.add("MULTIMODAL_ORIGIN");
        }
        if ((recallMask & 0x20) != 0) {
            m.add("MULTIMODAL_TFIDF");
        }
        if ((recallMask & 0x100) != 0) {
            m.add("CAPTION_EMBEDDING");
        }
        if ((recallMask & 0x200) != 0) {
            m.add("CAPTION_EMBEDDING_LOCATION_TIME");
        }
        if ((recallMask & 0x1000) != 0) {
            m.add("OCR_EMBEDDING");
        }
        String result = "MetaInfoCacheEntry {\n" +
                "  galleryId: " + galleryId + "\n" +
                "  recallMask: 0x" + Integer.toString(recallMask, 16).toUpperCase(Locale.ROOT) +
                " (" + CollectionsKt.joinToString(m, ", ", "", "", -1, "...", null) + ")\n" +
                "  scoreMap: { " +
                CollectionsKt.joinToString(scoreMap.entrySet(), ", ", "", "", -1, "...", MapEntryFormatter.MAP_ENTRY_FORMATTER) + " }\n" +
                "  rankMap: { " +
                CollectionsKt.joinToString(rankMap.entrySet(), ", ", "", "", -1, "...", MapEntryFormatter.MAP_ENTRY_FORMATTER_ALT) + " }\n" +
                "}";
        return result;
    }

    public MetaInfoCacheEntry(int galleryId) {
        this.galleryId = galleryId;
        this.recallMask = 0;
    }

    /**
     * Calling this again with the same mask overwrites that mask's score and rank, while
     * recallMask stays the same. A mask with several bits is stored as a single key.
     */
    public void addScore(int mask, float score, int rank) {
        recallMask |= mask;
        scoreMap.put(mask, score);
        rankMap.put(mask, rank);
    }

    public float getScore(int mask, float defValue) {
        // Looked up by the exact mask key, so a combined mask like 0x30 does not find scores
        // stored under 0x10 or 0x20.
        Float score = (Float) scoreMap.get(mask);
        return score != null ? score : defValue;
    }

    public boolean hasFlag(int mask) {
        // True if any bit of the mask is set. With recallMask 0x21, hasFlag(0x30) is true because
        // 0x20 overlaps.
        return (recallMask & mask) != 0;
    }
}
