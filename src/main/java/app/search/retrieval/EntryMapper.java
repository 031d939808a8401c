/*
 * Maps a value to another in one of two ways chosen by kind. Kind 0 turns an AndesAlbumEntry into
 * a SqliteResponse whose request, name, entity type and position type come from the SqliteRequest
 * operand, and whose items are the album's media entries. Any other kind looks a label name up in
 * QueryParseData.labelNameToId.
 */
package app.search.retrieval;

import com.oplus.andes.search.kit.api.data.AndesAlbumEntry;
import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import app.retrieval.SqliteRequest;
import app.search.model.QueryParseData;
import app.search3.SearchEventLogger;
import search.response.SqliteResponse;

import java.util.function.Function;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class EntryMapper implements Function {
    public final int kind;
    public final Object operand;

    public EntryMapper(int kind, Object operand) {
        this.kind = kind;
        this.operand = operand;
    }

    public final Object apply(Object arg) {
        switch (kind) {
        case 0:
            final AndesAlbumEntry album = (AndesAlbumEntry) arg;
            SqliteResponse response = new SqliteResponse();
            response.request = ((SqliteRequest) operand);
            response.name = ((SqliteRequest) operand).completedQuery;
            response.entityType =  ((SqliteRequest) operand).entityType;
            response.dataList.addAll(album.mMediaIdEntries);
            response.compositePositionType = ((SqliteRequest) this.operand).compositePositionType;
            // The first media entry becomes the cover; an empty album leaves coverEntry unset.
            if (response.dataList.size() > 0) {
                response.coverEntry =
                        (AndesMediaIdEntry) response.dataList.get(0);
            }
            SearchEventLogger.requireValidArgs(SqliteRequest.class.getSimpleName(),
                    "VirtualAlbum type = " + album.mType,
                    response.dataList);
            return response;
        default:
            // A name missing from the map yields -1 rather than null.
            Integer labelId = (Integer) QueryParseData.labelNameToId.get((String) arg);
            return labelId == null ? -1 : labelId.intValue();
        }
    }
}
