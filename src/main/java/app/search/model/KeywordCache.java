package app.search.model;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Serializable holder for the keyword lookup collections used by search. Every field is public and
 * may still be null. mIsKeywordCacheLoaded starts false until something sets it.
 */
public final class KeywordCache implements Serializable {

    public CopyOnWriteArrayList mYearList;
    public CopyOnWriteArrayList mMonthList;
    public CopyOnWriteArrayList mAddressSet;
    public CopyOnWriteArraySet mAddressKeywordSet;
    public ConcurrentHashMap mPersonKeywordMap;
    public ConcurrentHashMap mLabelIdToNameMap;
    public ConcurrentHashMap mMediaIdToLabelIdsMap;
    public ConcurrentHashMap mFestivalMap;
    public CopyOnWriteArrayList mAlbumEntrySet;
    public CopyOnWriteArrayList mMemoriesAlbumSet;
    public boolean mIsKeywordCacheLoaded;

    @Override
    public String toString() {
        // Logs only collection sizes, never their contents. A null collection is reported as size
        // 0, so this is safe to call on a partly filled cache.
        return "AndesKeywordCache{" +
                "mIsKeywordCacheLoaded=" + mIsKeywordCacheLoaded +
                ", mYearList.size=" + (mYearList == null ? 0 : mYearList.size()) +
                ", mMonthList.size=" + (mMonthList == null ? 0 : mMonthList.size()) +
                ", mAddressSet.size=" + (mAddressSet == null ? 0 : mAddressSet.size()) +
                ", mAddressKeywordSet.size=" + (mAddressKeywordSet == null ? 0 : mAddressKeywordSet.size()) +
                ", mPersonKeywordMap.size=" + (mPersonKeywordMap == null ? 0 : mPersonKeywordMap.size()) +
                ", mLabelIdToNameMap.size=" + (mLabelIdToNameMap == null ? 0 : mLabelIdToNameMap.size()) +
                ", mMediaIdToLabelIdsMap.size=" + (mMediaIdToLabelIdsMap == null ? 0 : mMediaIdToLabelIdsMap.size()) +
                ", mFestivalMap.size=" + (mFestivalMap == null ? 0 : mFestivalMap.size()) +
                ", mAlbumEntrySet.size=" + (mAlbumEntrySet == null ? 0 : mAlbumEntrySet.size()) +
                ", mMemoriesAlbumSet.size=" + (mMemoriesAlbumSet == null ? 0 : mMemoriesAlbumSet.size()) +
                '}';
    }
}
