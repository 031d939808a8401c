/*
 * Acts as a predicate that keeps a search result when its cached gallery record, found by
 * galleryId through SearchUtils.getGalleryEntry, lists tagId among its entries. A missing record
 * also yields TRUE, so lookup misses are kept.
 */
package app.search.filter;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import app.search.model.MetaInfoCacheEntry;

import app.search5.SearchUtils;

import function.Mapper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class GalleryTagPredicate extends Lambda implements Mapper {
    public final SearchUtils gallery;
    public final int tagId;

    public GalleryTagPredicate(SearchUtils gallery, int tagId) {
        super(1);
        this.gallery = gallery;
        this.tagId = tagId;
    }

    @Override
    public final Object map(Object arg) {
        AndesMediaIdEntry resultEntry = (AndesMediaIdEntry) arg;
        Intrinsics.checkNotNullParameter(resultEntry, "it");
        MetaInfoCacheEntry cacheEntry = this.gallery.getGalleryEntry(resultEntry.galleryId);
        Boolean hasTag = cacheEntry == null
                ? Boolean.TRUE
                : Boolean.valueOf(cacheEntry.entries.contains(Integer.valueOf(tagId)));
        return hasTag;
    }
}
