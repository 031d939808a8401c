package search.response;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.classify.EntityUtil;
import search.EntityQuery;
import kotlin.collections.CollectionsKt;

public final class SqliteResponse extends SqliteBaseData{
    public AndesMediaIdEntry coverEntry;
    public int compositePositionType;
    public int groupId;
    /**
     * Extra payload and highlight data of the response, carried over to the OCR copy; not read.
     */
    public Object extras;
    public Object highlights;
    public int sourceType;

    public SqliteResponse() {
    }

    /**
     * Plain SQLite responses report type 3.
     */
    @Override
    public final int getType() {
        return 3;
    }

    /**
     * The response's own entity type and name, so a copy that has no request (the OCR copy)
     * still reports its type.
     */
    public final EntityQuery getQuery() {
        return new EntityQuery(this.entityType, this.name);
    }

    @Override
    public final String toString() {
        int type = this.entityType;
        String entityDescription = EntityUtil.entityTypeName(this.entityType);
        String nameStr = this.name;
        int groupIdInfo = this.groupId;
        AndesMediaIdEntry coverIdInfo = this.coverEntry;
        int compositePositionTypeInfo = this.compositePositionType;
        int size = this.dataList.size();
        Iterable entries = this.dataList;
        Collection values = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));

        for (Object item : entries) {
            AndesMediaIdEntry it = (AndesMediaIdEntry) item;
            values.add(it.galleryId);
        }

        List dataListInfo = (List) values;
        return "SqliteResponse{entityType=" + type + "(" + entityDescription + "), name='" + nameStr + "', groupId=" + groupIdInfo + ", coverEntry=" + coverIdInfo + ", compositePositionType=" + compositePositionTypeInfo + ", dataList.size=" + size + ", dataList=" + dataListInfo + '}';
    }
}
