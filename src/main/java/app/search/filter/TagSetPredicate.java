/*
 * Acts as a predicate over AndesMediaIdEntry values. It looks up the cached gallery record and
 * reports whether any integer id in that record's entries list belongs to a GeneralSceneFilter id
 * collection, chosen by mode. A cache miss returns TRUE in both modes. A record whose entries list
 * is null or empty returns FALSE.
 */
package app.search.filter;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import java.util.Iterator;
import java.util.List;

import app.search.model.MetaInfoCacheEntry;

import app.search5.SearchUtils;

import function.Mapper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Mode 0 returns TRUE when any cached id is in GeneralSceneFilter.multiPersonSceneIds. Other
 * modes test singlePersonSceneIds instead.
 */
public final class TagSetPredicate extends Lambda implements Mapper {
    /**
     * Only 0 selects the first collection; every other value selects the second.
     */
    public final int mode;
    public final SearchUtils gallery;

    public TagSetPredicate(SearchUtils gallery, int mode) {
        super(1);
        this.mode = mode;
        this.gallery = gallery;
    }

    @Override
    public final Object map(Object arg) {
        AndesMediaIdEntry resultEntry = (AndesMediaIdEntry) arg;
        SearchUtils searchUtils = this.gallery;
        switch (this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(resultEntry, "it");
                MetaInfoCacheEntry cacheEntry = searchUtils.getGalleryEntry(resultEntry.galleryId);
                if (cacheEntry == null) {
                    return Boolean.TRUE;
                }
                boolean hasMatch = false;
                // A null or empty list skips the scan and leaves hasMatch false.
                List intArray = cacheEntry.entries;
                if (intArray != null && !intArray.isEmpty()) {
                    Iterator iterItem = intArray.iterator();
                    while (iterItem.hasNext()) {
                        // Each element must be a Number; it is unboxed to int, then boxed again as
                        // an Integer for the contains check.
                        int targetNum = ((Number) iterItem.next()).intValue();
                        // The scan stops at the first hit. For entries [4, 12, 30] where only 12
                        // is in the collection, TRUE comes after two checks.
                        if (GeneralSceneFilter.multiPersonSceneIds.contains(targetNum)) {
                            hasMatch = true;
                            break;
                        }
                    }
                }
                return Boolean.valueOf(hasMatch);
            }
            default: {
                Intrinsics.checkNotNullParameter(resultEntry, "it");
                MetaInfoCacheEntry cacheEntry = searchUtils.getGalleryEntry(resultEntry.galleryId);
                if (cacheEntry == null) {
                    return Boolean.TRUE;
                }
                boolean hasMatch = false;
                List intArray = cacheEntry.entries;
                if (intArray != null && !intArray.isEmpty()) {
                    Iterator iterItem = intArray.iterator();
                    // Same scan as mode 0, against singlePersonSceneIds.
                    while (iterItem.hasNext()) {
                        int targetNum = ((Number) iterItem.next()).intValue();
                        if (GeneralSceneFilter.singlePersonSceneIds.contains(targetNum)) {
                            hasMatch = true;
                            break;
                        }
                    }
                }
                return Boolean.valueOf(hasMatch);
            }
        }
    }
}
