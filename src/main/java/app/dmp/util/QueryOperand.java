package app.dmp.util;

import android.text.TextUtils;

import app.search.model.MetaInfoCacheEntry;
import app.search.model.QueryParseData;
import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import kotlin.jvm.functions.Function1;

/**
 * A test of one media entry against the parsed query, one per kind. Kind 1, for identity
 * (scene type 4) queries, is true for an entry that carries no OCR text in the query's lookup
 * table, so a multimodal hit without any text is removed. Without a lookup table nothing is known
 * and the entry stays.
 */
public final class QueryOperand implements Function1 {
    public final int kind;
    public final QueryParseData parseData;

    public QueryOperand(int kind, QueryParseData parseData) {
        this.kind = kind;
        this.parseData = parseData;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 1:
                AndesMediaIdEntry entry = (AndesMediaIdEntry) obj;
                if (this.parseData.lookupTable == null) {
                    return Boolean.FALSE;
                }
                MetaInfoCacheEntry cacheEntry = this.parseData.lookupTable.getGalleryEntry(entry.galleryId);
                return cacheEntry == null || TextUtils.isEmpty(cacheEntry.sourceHint);
            default:
                throw new IllegalStateException("QueryOperand kind " + this.kind);
        }
    }
}
