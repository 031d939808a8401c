/*
 * Formats a caption-embedding result for logs: entity type with its name, response name, result
 * count, then dataList's gallery ids, search scores and relevance scores as three lists in the
 * same order, each made by its own pass. Its type, 5, comes from CaptionResponseBase.
 */
package search.response;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.classify.EntityUtil;
import kotlin.collections.CollectionsKt;

public final class CaptionEmbeddingResponse extends CaptionResponseBase {
    public CaptionEmbeddingResponse() {
    }

    @Override
    public final String toString() {
        int type = this.entityType;
        String entityDescription = EntityUtil.entityTypeName(this.entityType);
        String nameStr = this.name;
        int size = this.dataList.size();
        Iterable entries = this.dataList;
        // collectionSizeOrDefault uses dataList's own size, falling back to 10 only for an
        // iterable that isn't a Collection.
        Collection values = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));

        for (Object item : entries) {
            // Every dataList item must be an AndesMediaIdEntry; any other element makes this cast
            // throw ClassCastException.
            AndesMediaIdEntry it = (AndesMediaIdEntry) item;
            values.add(it.galleryId);
        }

        List dataListInfo = (List) values;
        entries = this.dataList;
        values = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));

        for (Object item : entries) {
            AndesMediaIdEntry entry = (AndesMediaIdEntry) item;
            values.add(entry.searchScore);
        }

        List searchScoreListInfo = (List) values;
        entries = this.dataList;
        values = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));

        for (Object item : entries) {
            AndesMediaIdEntry entry = (AndesMediaIdEntry) item;
            values.add(entry.relevanceScore);
        }

        List relevanceScoreListInfo = (List) values;
        return "CaptionEmbeddingResponse{entityType=" + type + "(" + entityDescription + "), name='" + nameStr + "', dataList.size=" + size + ", dataList.galleryIds=" + dataListInfo + ", dataList.searchScore=" + searchScoreListInfo + ", dataList.relevanceScoreList=" + relevanceScoreListInfo + '}';
    }
}
