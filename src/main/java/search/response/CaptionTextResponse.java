/*
 * Formats a caption-text result for logs with entity type and name, response name, keyword count,
 * result count, and dataList's gallery ids and relevance scores in matching order. getType gives 5
 * through CaptionResponseBase.
 */
package search.response;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.classify.EntityUtil;
import kotlin.collections.CollectionsKt;

public final class CaptionTextResponse extends CaptionResponseBase {
    /**
     * Printed by toString; nothing here sets it, so it stays 0 until a caller does.
     */
    public int captionTextKeywordCount;

    public CaptionTextResponse() {
    }

    @Override
    public final String toString() {
        int type = this.entityType;
        String entityDescription = EntityUtil.entityTypeName(this.entityType);
        String nameStr = this.name;
        int keywordCnt = this.captionTextKeywordCount;
        int size = this.dataList.size();
        Iterable entries = this.dataList;
        Collection values = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));

        for (Object item : entries) {
            // Items are cast to AndesMediaIdEntry, so a dataList holding anything else fails when
            // logged.
            AndesMediaIdEntry it = (AndesMediaIdEntry) item;
            values.add(it.galleryId);
        }

        List dataListInfo = (List) values;
        entries = this.dataList;
        values = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));

        for (Object item : entries) {
            AndesMediaIdEntry entry = (AndesMediaIdEntry) item;
            values.add(entry.relevanceScore);
        }

        List relevanceScoreListInfo = (List) values;
        return "CaptionTextResponse{entityType=" + type + "(" + entityDescription + "), name='" + nameStr + "', captionTextKeyordCount=" + keywordCnt + ", dataList.size=" + size + ", dataList.galleryIds=" + dataListInfo + ", dataList.relevanceScoreList=" + relevanceScoreListInfo + '}';
    }
}
