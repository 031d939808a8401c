/*
 * Result of type 2 carrying a group id and a cover entry alongside its media list. toString prints
 * the count, the cover entry's own string and dataList's gallery ids, and writes
 * compositePositionType as a fixed 0.
 */
package search.response;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.classify.EntityUtil;
import kotlin.collections.CollectionsKt;

public final class IndexResponse extends SqliteBaseData {
    public int groupId;

    public AndesMediaIdEntry coverEntry;

    public IndexResponse() {
    }

    @Override
    public final int getType() {
        return 2;
    }

    @Override
    public final String toString() {
        int type = this.entityType;
        String entityDescription = EntityUtil.entityTypeName(this.entityType);
        String nameStr = this.name;
        int groupIdInfo = this.groupId;
        int size = this.dataList.size();
        AndesMediaIdEntry coverIdInfo = this.coverEntry;
        Iterable entries = this.dataList;
        Collection values = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));

        for (Object item : entries) {
            // Items are cast to AndesMediaIdEntry, so a dataList holding anything else throws
            // ClassCastException here.
            AndesMediaIdEntry it = (AndesMediaIdEntry) item;
            values.add(it.galleryId);
        }

        List dataListInfo = (List) values;
        return "IndexResponse{entityType=" + type + "(" + entityDescription + "), name='" + nameStr + "', groupId=" + groupIdInfo + ", dataList.size=" + size + ", coverEntry=" + coverIdInfo + ", compositePositionType=0, galleryIdList=" + dataListInfo + '}';
    }
}
