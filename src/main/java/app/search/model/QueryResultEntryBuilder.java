/*
 * Mutable holder that callers fill field by field and hand to the QueryResultEntry constructor,
 * which copies the values into the entry.
 */
package app.search.model;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import java.util.ArrayList;
import java.util.List;

public final class QueryResultEntryBuilder {

    public int type;

    public int totalCount;

    public int listSize;

    public String name;

    public String subtitle;

    public String galleryIdsJoined;

    public String mediaIdsJoined;

    public int groupId;

    public int albumType;

    public int coverId;

    public int coverGalleryId;

    public int coverPersonId;

    public int coverMemoriesId;

    public int sortOrder;

    /**
     * 1 puts the ids ahead of the fused list, 2 after it, 3 into the rank fusion.
     */
    public int positionType;

    public AndesMediaIdEntry coverEntry;

    public final ArrayList mediaIds = new ArrayList();

    /**
     * Null is ignored; otherwise entries are appended in order with duplicates kept.
     */
    public final void addAllMediaIds(List mediaIds) {
        if (mediaIds != null) {
            this.mediaIds.addAll(mediaIds);
        }
    }
}
