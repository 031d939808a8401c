/*
 * Works as a predicate over AndesMediaIdEntry values. It looks up each entry's MetaInfoCacheEntry
 * through SearchUtils.getGalleryEntry and returns a Boolean. The untyped fields change type with
 * mode: in mode 0, first is a QueryParseData and second a String; in every other mode both are
 * Sets checked against the cached entries list. In every mode, a null lookup result returns TRUE,
 * so a missing cache record never rejects an entry.
 */
package app.search.filter;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import java.util.List;
import java.util.Set;

import app.search.model.MetaInfoCacheEntry;
import app.search.model.QueryParseData;

import app.search5.SearchUtils;

import function.Mapper;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class EntryFieldMatcher extends Lambda implements Mapper {
    public final int mode;
    public final SearchUtils gallery;
    /**
     * In map this value lands in the local pathString, while second lands in queryData, so the
     * locals do not match the field names.
     */
    public final Object first;
    public final Object second;

    public EntryFieldMatcher(SearchUtils gallery, Object first, Object second, int mode) {
        super(1);
        this.mode = mode;
        this.gallery = gallery;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object map(Object arg) {
        Object queryData = this.second;
        Object pathString = this.first;
        SearchUtils gallery = this.gallery;

        switch (this.mode) {
            case 0: {
                AndesMediaIdEntry mediaEntry = (AndesMediaIdEntry) arg;
                Intrinsics.checkNotNullParameter(mediaEntry, "it");
                MetaInfoCacheEntry metaEntry = gallery.getGalleryEntry(mediaEntry.galleryId);
                if (metaEntry == null) {
                    return Boolean.TRUE;
                }
                QueryParseData queryData2 = (QueryParseData) pathString;
                String sceneStr = (String) queryData;
                // For scene type 9, "·" is removed from both the tag and the scene string before
                // StringsKt.contains. Otherwise they are compared raw. A null tag keeps the entry in
                // both cases.
                if (queryData2.hasSceneType(9)) {
                    String originalTag = metaEntry.sourceTag;
                    if (originalTag != null) {
                        List words = GeneralSceneFilter.singlePersonQueries;
                        if (StringsKt.contains(StringsKt.replace(originalTag, "·", "", false), StringsKt.replace(sceneStr, "·", "", false), true)) {
                            return Boolean.FALSE;
                        }
                    }
                } else {
                    String tagStr = metaEntry.sourceTag;
                    // Here the match ignores case: a tag "Sunset Beach" with sceneStr "sunset"
                    // returns FALSE, while a null or non-matching tag falls through to TRUE.
                    if (tagStr != null && StringsKt.contains(tagStr, sceneStr, true)) {
                        return Boolean.FALSE;
                    }
                }
                return Boolean.TRUE;
            }
            default: {
                AndesMediaIdEntry mediaEntry = (AndesMediaIdEntry) arg;
                Intrinsics.checkNotNullParameter(mediaEntry, "it");
                MetaInfoCacheEntry metaEntry = gallery.getGalleryEntry(mediaEntry.galleryId);
                if (metaEntry == null) {
                    return Boolean.TRUE;
                }
                // Any overlap with first rejects the entry even if second also overlaps; otherwise
                // only an overlap with second keeps it. For example, with entries [3, 5]: first
                // {5} and second {3} gives FALSE, first {7} and second {3} gives TRUE, and first
                // {7} and second {9} gives FALSE.
                Set objList = CollectionsKt.toSet(metaEntry.entries);
                Set list1 = (Set) pathString;
                if (!CollectionsKt.intersect(objList, list1).isEmpty()) {
                    return Boolean.FALSE;
                }
                Set list2 = (Set) queryData;
                return Boolean.valueOf(!CollectionsKt.intersect(objList, list2).isEmpty());
            }
        }
    }
}
