/*
 * OCR-semantic result whose getType returns responseType 4. semanticType 3 is a separate fixed
 * value that the class itself never reads, and coverEntry is held but left out of toString. The
 * log string carries entity type and name, count, and dataList's gallery ids, search scores and
 * relevance scores in matching order.
 */
package search.response;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.classify.EntityUtil;
import kotlin.collections.CollectionsKt;

public final class OcrSemanticResponse extends SqliteBaseData implements TypedResponse {
    /**
     * Both fixed values are final, so every instance reports semanticType 3 and responseType 4.
     */
    public final int semanticType = 3;
    public final int responseType = 4;
    public AndesMediaIdEntry coverEntry;

    public OcrSemanticResponse() {
    }

    @Override
    public final int getType() {
        return this.responseType;
    }

    @Override
    public final String toString() {
        int type = this.entityType;
        String entityDescription = EntityUtil.entityTypeName(this.entityType);
        String nameStr = this.name;
        int dataSize = this.dataList.size();
        Iterable entries = this.dataList;
        Collection values = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));

        // Items are cast to AndesMediaIdEntry, so any other element in dataList makes toString
        // throw ClassCastException.
        for (Object item : entries) {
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

        // Each of the three lists is as long as dataList, and index i in each refers to the same
        // entry.
        List relevanceScoreListInfo = (List) values;
        return "OcrSemanticResponse{entityType=" + type + "(" + entityDescription + "), name='" + nameStr + "', dataList.size=" + dataSize + ", dataList.galleryIds=" + dataListInfo + ", dataList.searchScoreList=" + searchScoreListInfo + ", dataList.relevanceScoreList=" + relevanceScoreListInfo + '}';
    }
}
