/*
 * Rebuilds a SqliteResponse's entry list from per-gallery confidence data. invoke walks dataList
 * once and looks up each entry's cached gallery metadata through the context's lookupTable by
 * galleryId. It then tests that metadata against two fixed score cutoffs, and the kept entries
 * stay in their original order.
 */
package app.search.filter;

import app.search.model.MetaInfoCacheEntry;
import app.search.model.QueryParseData;
import app.search5.SearchUtils;
import search.response.SqliteResponse;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Keeps an entry when its tag check or its caption check passes, and replaces the response's
 * dataList with the kept entries. The context must not be null, since its lookupTable is read for
 * every entry.
 */
public final class EntityConfidenceFilter extends Lambda implements Function0 {
    public final SqliteResponse response;
    public final QueryParseData context;
    /**
     * Result of the tag check for every entry that has no cached metadata or whose metadata lacks
     * flag 240.
     */
    public final boolean hasDigitOcrTag;

    public EntityConfidenceFilter(SqliteResponse sqliteResponse, QueryParseData queryParseData, boolean hasDigitOcrTag) {
        super(0);
        this.response = sqliteResponse;
        this.context = queryParseData;
        this.hasDigitOcrTag = hasDigitOcrTag;
    }

    @Override
    public final Object invoke() {
        Iterable iterable = this.response.dataList;
        ArrayList filtered = new ArrayList();
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            AndesMediaIdEntry andesMediaIdEntry = (AndesMediaIdEntry) next;
            // A null lookupTable leaves every entry without metadata, so the caption check fails
            // for all of them and hasDigitOcrTag alone either keeps every entry or drops every
            // entry.
            SearchUtils galleryCache = this.context.lookupTable;
            MetaInfoCacheEntry metaInfoCacheEntry;
            if (galleryCache != null) {
                metaInfoCacheEntry = galleryCache.getGalleryEntry(andesMediaIdEntry.galleryId);
            } else {
                metaInfoCacheEntry = null;
            }
            // Without tag information the query's digit OCR tag decides.
            boolean tagMatched = metaInfoCacheEntry != null && metaInfoCacheEntry.hasFlag(240)
                    ? metaInfoCacheEntry.getScore(16, 0.0f) >= 0.1f
                    : this.hasDigitOcrTag;
            boolean captionMatched = metaInfoCacheEntry != null && metaInfoCacheEntry.hasFlag(256)
                    && metaInfoCacheEntry.getScore(256, 0.0f) >= 0.25f;
            if (!tagMatched && !captionMatched) {
                continue;
            }
            filtered.add(next);
        }
        // The kept entries go into a fresh list that is assigned to dataList, so the list that was
        // iterated is not modified.
        this.response.dataList = CollectionsKt.toMutableList((Iterable) filtered);
        return Unit.INSTANCE;
    }
}
