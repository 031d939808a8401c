package app.search.model;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable staging object that QueryResultEntry copies field by field.
 */
public final class QueryResultEntryBuilder {

    public int type;

    public int count;

    public int localCount;

    public String name;

    public String subtitle;

    public String galleryIdStr;

    public int groupId;

    public int albumType;

    public int coverId;

    public int coverPersonId;

    public int coverMemoriesId;

    public int sortOrder;

    public AndesMediaIdEntry coverEntry;

    public final ArrayList mediaIds = new ArrayList();

    /**
     * Null is ignored. Ids are appended, never replaced.
     */
    public final void addAllMediaIds(List mediaIds) {
        if (mediaIds != null) {
            this.mediaIds.addAll(mediaIds);
        }
    }
}
