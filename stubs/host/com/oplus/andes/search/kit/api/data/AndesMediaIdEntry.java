// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.data;

/**
 * One media item in a result list. Equal when the gallery ids are equal (the kit intersects and
 * subtracts lists of entries from different sources); sorted newest first.
 */
public class AndesMediaIdEntry extends AndesSearchEntry implements Comparable<AndesMediaIdEntry> {
    public int mediaId;
    public int galleryId;
    public int mediaType;
    public long dateTaken;
    public int groupId;
    public String year;
    public String month;
    public float searchScore;
    public float relevanceScore;
    public float embeddingExtraScore;
    public float rrfScore;
    public int matchType;
    public int frequency;

    public AndesMediaIdEntry() {
    }

    public AndesMediaIdEntry(int mediaId, int galleryId, int mediaType, long dateTaken, int groupId, String year,
            String month, float searchScore, float relevanceScore, float embeddingExtraScore, float rrfScore,
            int matchType, int frequency) {
        this.mediaId = mediaId;
        this.galleryId = galleryId;
        this.mediaType = mediaType;
        this.dateTaken = dateTaken;
        this.groupId = groupId;
        this.year = year;
        this.month = month;
        this.searchScore = searchScore;
        this.relevanceScore = relevanceScore;
        this.embeddingExtraScore = embeddingExtraScore;
        this.rrfScore = rrfScore;
        this.matchType = matchType;
        this.frequency = frequency;
    }

    /** Kotlin-style defaults constructor: bit i of mask set means parameter i takes its default (0/null). */
    public AndesMediaIdEntry(int mediaId, int galleryId, int mediaType, long dateTaken, int groupId, String year,
            String month, float searchScore, float relevanceScore, float embeddingExtraScore, float rrfScore,
            int matchType, int frequency, int mask, Object marker) {
        this((mask & 1) != 0 ? 0 : mediaId, (mask & 2) != 0 ? 0 : galleryId, (mask & 4) != 0 ? 0 : mediaType,
                (mask & 8) != 0 ? 0L : dateTaken, (mask & 16) != 0 ? 0 : groupId, (mask & 32) != 0 ? null : year,
                (mask & 64) != 0 ? null : month, (mask & 128) != 0 ? 0f : searchScore,
                (mask & 256) != 0 ? 0f : relevanceScore, (mask & 512) != 0 ? 0f : embeddingExtraScore,
                (mask & 1024) != 0 ? 0f : rrfScore, (mask & 2048) != 0 ? 0 : matchType,
                (mask & 4096) != 0 ? 0 : frequency);
    }

    /** Newest first; equal dates by gallery id, higher first. */
    @Override
    public int compareTo(AndesMediaIdEntry other) {
        int byDate = Long.compare(other.dateTaken, dateTaken);
        return byDate != 0 ? byDate : Integer.compare(other.galleryId, galleryId);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AndesMediaIdEntry && ((AndesMediaIdEntry) obj).galleryId == galleryId;
    }

    @Override
    public int hashCode() {
        return galleryId;
    }

    @Override
    public String toString() {
        return "AndesMediaIdEntry(galleryId=" + galleryId + ", mediaId=" + mediaId + ", mediaType=" + mediaType
                + ", dateTaken=" + dateTaken + ", groupId=" + groupId + ", searchScore=" + searchScore
                + ", relevanceScore=" + relevanceScore + ", embeddingExtraScore=" + embeddingExtraScore
                + ", rrfScore=" + rrfScore + ", matchType=" + matchType + ", frequency=" + frequency + ")";
    }
}
