/*
 * Groups the keyword lookup collections that search reads. They are built on copy-on-write lists
 * and sets and ConcurrentHashMap, so readers iterate a stable snapshot or a concurrent map while
 * others write. toString reports only the loaded flag and each collection's size.
 */
package app.search.model;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Serializable holder for the keyword lookup collections used by search. Every field is public and
 * may still be null. keywordCacheLoaded starts false until something sets it.
 */
public final class KeywordCache implements Serializable {

    public CopyOnWriteArrayList yearList;
    public CopyOnWriteArrayList monthList;
    /**
     * addressSet, albumEntrySet and memoriesAlbumSet are lists, so they keep insertion order and
     * allow duplicates, unlike the real set addressKeywordSet.
     */
    public CopyOnWriteArrayList addressSet;
    public CopyOnWriteArraySet addressKeywordSet;
    /**
     * The maps are ConcurrentHashMap, which rejects null keys and null values by throwing
     * NullPointerException.
     */
    public ConcurrentHashMap personKeywordMap;
    public ConcurrentHashMap labelIdToNameMap;
    public ConcurrentHashMap mediaIdToLabelIdsMap;
    public ConcurrentHashMap festivalMap;
    public CopyOnWriteArrayList albumEntrySet;
    public CopyOnWriteArrayList memoriesAlbumSet;
    public boolean keywordCacheLoaded;

    @Override
    public String toString() {
        // A null collection prints as size 0, the same as an empty one, so this output cannot tell
        // the two apart.
        return "AndesKeywordCache{" +
                "mIsKeywordCacheLoaded=" + keywordCacheLoaded +
                ", mYearList.size=" + (yearList == null ? 0 : yearList.size()) +
                ", mMonthList.size=" + (monthList == null ? 0 : monthList.size()) +
                ", mAddressSet.size=" + (addressSet == null ? 0 : addressSet.size()) +
                ", mAddressKeywordSet.size=" + (addressKeywordSet == null ? 0 : addressKeywordSet.size()) +
                ", mPersonKeywordMap.size=" + (personKeywordMap == null ? 0 : personKeywordMap.size()) +
                ", mLabelIdToNameMap.size=" + (labelIdToNameMap == null ? 0 : labelIdToNameMap.size()) +
                ", mMediaIdToLabelIdsMap.size=" + (mediaIdToLabelIdsMap == null ? 0 : mediaIdToLabelIdsMap.size()) +
                ", mFestivalMap.size=" + (festivalMap == null ? 0 : festivalMap.size()) +
                ", mAlbumEntrySet.size=" + (albumEntrySet == null ? 0 : albumEntrySet.size()) +
                ", mMemoriesAlbumSet.size=" + (memoriesAlbumSet == null ? 0 : memoriesAlbumSet.size()) +
                '}';
    }
}
