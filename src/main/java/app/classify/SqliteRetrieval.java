package app.classify;

import app.search.model.SqlPart;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SqliteRetrieval {
    public static final List generatedClauses = List.of("112");

    public static final String generatedArgs = "local_media.media_id,local_media._id,local_media.media_type,local_media.datetaken";
    /**
     * A shared, mutable map keyed by the boxed type code. getResult returns null for a code that
     * was never put.
     */
    public static Map resultMap = new HashMap();

    /**
     * Label ids (as text) that multi-keyword SQL may match by id when label-id search is on.
     */
    public static final Set mediaIds = new HashSet();

    public static SqlPart getResult(int type) {
        return (SqlPart) resultMap.get(type);
    }

    public static boolean isMediaType(int type) {
        // True if any bit of 240 (0xF0) is set, or for the four exact codes listed.
        return (type & 240) > 0 || type == 144 || type == 4096 || type == 160 || type == 1792;
    }
}
