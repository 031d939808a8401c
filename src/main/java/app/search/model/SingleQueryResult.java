/*
 * Collects the results of one search keyword into fourteen typed lists of QueryResultEntry.
 * buildQueryResult is the entry point: it maps a response's entityType to a result type code. It
 * then hands the response's name, cover and id list to addMemoriesAlbumResult, addAlbumItem,
 * addPersonResult, addLabelResult or addResultsByType, which fill a QueryResultEntryBuilder and
 * append the built entries. mediaIdsJoined, galleryIdsJoined and createResultItem are shared
 * helpers for these builders. The lists are plain ArrayLists with no locking.
 */
package app.search.model;

import com.oplus.andes.photos.kit.search.ability.ISqliteAbility;
import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import app.classify.LikeEscape;
import app.classify.Logger;
import app.search.retrieval.EntryComparator;
import search.response.CaptionResponseBase;
import search.response.IndexResponse;
import search.response.OcrSemanticResponse;
import search.response.SqliteBaseData;
import search.response.SqliteResponse;

import java.util.ArrayList;
import java.util.List;

public final class SingleQueryResult {

    /**
     * Unmodifiable view over the same fourteen list objects as the fields, so entries added
     * through a field show up here. Its order starts with mDateResult and puts mOcrResult tenth,
     * unlike the field order.
     */
    public final List allResultLists;
    public final String mKeyword;
    public final ArrayList mOcrResult = new ArrayList();
    public final ArrayList mDateResult = new ArrayList();
    public final ArrayList mLabelResult = new ArrayList();
    public final ArrayList mAlbumResult = new ArrayList();
    public final ArrayList mPersonResult = new ArrayList();
    public final ArrayList mLocationResult = new ArrayList();
    public final ArrayList mLabelGuideResult = new ArrayList();
    public final ArrayList mMemoriesAlbumResult = new ArrayList();
    public final ArrayList mSpecialKeywordResult = new ArrayList();
    public final ArrayList mFileNameKeywordResult = new ArrayList();
    public final ArrayList mMultiModalSearchResult = new ArrayList();
    public final ArrayList mIndexSearchResult = new ArrayList();
    public final ArrayList mOcrSemanticResult = new ArrayList();
    public final ArrayList mCaptionResult = new ArrayList();
    public ISqliteAbility sqliteAbility;

    public SingleQueryResult(String keyword) {
        this.allResultLists = List.of(
            this.mDateResult,
            this.mLabelResult,
            this.mAlbumResult,
            this.mPersonResult,
            this.mLocationResult,
            this.mLabelGuideResult,
            this.mMemoriesAlbumResult,
            this.mSpecialKeywordResult,
            this.mFileNameKeywordResult,
            this.mOcrResult,
            this.mMultiModalSearchResult,
            this.mIndexSearchResult,
            this.mOcrSemanticResult,
            this.mCaptionResult
        );
        this.mKeyword = keyword;
    }

    /**
     * Joins each entry's galleryId with commas and no trailing separator: ids 3 and 7 give "3,7",
     * and an empty list gives an empty string. Every element must be an AndesMediaIdEntry or the
     * cast throws ClassCastException.
     */
    public static String galleryIdsJoined(List list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(((AndesMediaIdEntry) list.get(i)).galleryId);
            if (i != list.size() - 1) sb.append(",");
        }
        return sb.toString();
    }

    /**
     * Same join as galleryIdsJoined but over mediaId. Both walk the list in order, so the two
     * strings line up position by position.
     */
    public static String mediaIdsJoined(List list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(((AndesMediaIdEntry) list.get(i)).mediaId);
            if (i != list.size() - 1) sb.append(",");
        }
        return sb.toString();
    }

    /**
     * Builds one entry for addResultsByType with totalCount and listSize both set to ids.size().
     * The cover is kept only as coverEntry; coverId and groupId are not set here.
     */
    public static QueryResultEntry createResultItem(int typeCode, int positionType, AndesMediaIdEntry coverId, String name, List ids) {
        QueryResultEntryBuilder b = new QueryResultEntryBuilder();
        b.name = name;
        b.mediaIdsJoined = mediaIdsJoined(ids);
        b.galleryIdsJoined = galleryIdsJoined(ids);
        b.addAllMediaIds(ids);
        b.totalCount = ids.size();
        b.listSize = ids.size();
        b.coverEntry = coverId;
        b.type = typeCode;
        b.positionType = positionType;
        return new QueryResultEntry(b);
    }

    /**
     * total is passed in separately, so totalCount may differ from listSize. type is always 1024.
     * coverId takes the cover's galleryId, or -1 without a cover. groupId is also copied into
     * coverMemoriesId.
     */
    public void addMemoriesAlbumResult(int groupId, int total, int positionType, AndesMediaIdEntry coverId, String name, List ids) {
        QueryResultEntryBuilder queryResultEntryBuilder = new QueryResultEntryBuilder();
        queryResultEntryBuilder.name = name;
        queryResultEntryBuilder.mediaIdsJoined = mediaIdsJoined(ids);
        queryResultEntryBuilder.galleryIdsJoined = galleryIdsJoined(ids);
        queryResultEntryBuilder.addAllMediaIds(ids);
        // Unlike the other builders, totalCount comes from the caller. buildQueryResult passes
        // dataList.size(), so both counts match on that path.
        queryResultEntryBuilder.totalCount = total;
        queryResultEntryBuilder.listSize = ids.size();
        queryResultEntryBuilder.type = 1024;
        queryResultEntryBuilder.groupId = groupId;
        int coverId2 = -1;
        if (coverId != null) {
            coverId2 = coverId.galleryId;
        }
        queryResultEntryBuilder.coverId = coverId2;
        queryResultEntryBuilder.coverEntry = coverId;
        queryResultEntryBuilder.coverMemoriesId = groupId;
        queryResultEntryBuilder.positionType = positionType;
        this.mMemoriesAlbumResult.add(new QueryResultEntry(queryResultEntryBuilder));
    }

    /**
     * Builds a type 2 entry where coverId holds the cover's mediaId while coverGalleryId holds its
     * galleryId. A null cover sets both to -1.
     */
    public void addPersonResult(int groupId, int positionType, AndesMediaIdEntry coverId, String name, List ids) {
        QueryResultEntryBuilder builder = new QueryResultEntryBuilder();
        builder.addAllMediaIds(ids);
        builder.mediaIdsJoined = mediaIdsJoined(ids);
        builder.galleryIdsJoined = galleryIdsJoined(ids);
        builder.name = name;
        builder.groupId = groupId;
        builder.type = 2;
        builder.coverId = coverId == null ? -1 : coverId.mediaId;
        builder.totalCount = ids.size();
        builder.listSize = ids.size();
        builder.coverGalleryId = coverId != null ? coverId.galleryId : -1;
        builder.coverEntry = coverId;
        builder.positionType = positionType;
        mPersonResult.add(new QueryResultEntry(builder));
    }

    /**
     * type is always 4. The caller's code is kept separately in albumType.
     */
    public void addAlbumItem(int typeCode, int groupId, int positionType, AndesMediaIdEntry coverId, String name, List ids) {
        QueryResultEntryBuilder b = new QueryResultEntryBuilder();
        b.name = name;
        b.mediaIdsJoined = mediaIdsJoined(ids);
        b.galleryIdsJoined = galleryIdsJoined(ids);
        b.addAllMediaIds(ids);
        b.totalCount = ids.size();
        b.listSize = ids.size();
        b.albumType = typeCode;
        b.groupId = groupId;
        b.coverEntry = coverId;
        b.type = 4;
        b.positionType = positionType;
        this.mAlbumResult.add(new QueryResultEntry(b));
    }

    /**
     * Adds an entry only when typeCode carries bit 8 or bit 64; any other code returns without
     * logging. buildQueryResult sends only the codes 8 and 64 here.
     */
    public void addLabelResult(int typeCode, int groupId, AndesMediaIdEntry coverId, String name, List ids) {
        if ((typeCode & 8) != 0 || (typeCode & 64) != 0) {
            // Caps the label list at five entries: once five exist, each further call logs a
            // warning and drops its ids.
            if (mLabelResult.size() >= 5) {
                Logger.logWarn("AndesSingleQueryResult", "[buildLabelQueryResult] mLabelResult.size() >= 5.");
                return;
            }

            // Sorts the caller's list in place before the joins, so the joined strings and stored
            // ids follow EntryComparator(5) order. An unmodifiable list would throw
            // UnsupportedOperationException here.
            ids.sort(new EntryComparator(5));
            QueryResultEntryBuilder builder = new QueryResultEntryBuilder();
            builder.name = name;
            builder.mediaIdsJoined = mediaIdsJoined(ids);
            builder.galleryIdsJoined = galleryIdsJoined(ids);
            builder.addAllMediaIds(ids);
            builder.totalCount = ids.size();
            builder.listSize = ids.size();
            builder.type = typeCode;
            builder.groupId = groupId;
            builder.coverEntry = coverId;
            // Label entries always use position type 3, whatever position the response carried.
            builder.positionType = 3;
            mLabelResult.add(new QueryResultEntry(builder));
        }
    }


    /**
     * Null or empty ids end the call before anything is built, so no list ever gets an empty
     * entry.
     */
    public void addResultsByType(int typeCode, int positionType, AndesMediaIdEntry coverId, String name, List ids) {
        if (ids == null || ids.isEmpty()) {
            Logger.logDebug("AndesSingleQueryResult", "buildQueryResult, ids is empty!");
            return;
        }

        // Each bit is tested on its own, so one code can add a separate entry to several lists.
        // For example, 48 (16 and 32) adds to mDateResult and mLocationResult, and 61440 adds to
        // mFileNameKeywordResult and mMultiModalSearchResult through its 16384 and 32768 bits. A
        // code with none of the tested bits, such as 128 or 4096, adds nothing.
        if ((typeCode & 1) != 0) {
            mOcrResult.add(createResultItem(typeCode, positionType, coverId, name, ids));
        }
        if ((typeCode & 16) != 0) {
            mDateResult.add(createResultItem(typeCode, positionType, coverId, name, ids));
        }
        if ((typeCode & 32) != 0) {
            mLocationResult.add(createResultItem(typeCode, positionType, coverId, name, ids));
        }
        if ((typeCode & 512) != 0) {
            mSpecialKeywordResult.add(createResultItem(typeCode, positionType, coverId, name, ids));
        }
        if ((typeCode & 16384) != 0) {
            mFileNameKeywordResult.add(createResultItem(typeCode, positionType, coverId, name, ids));
        }
        // Bits 256, 524288 and 65536 all land in mIndexSearchResult, one entry per set bit, so a
        // code carrying two of them adds the same ids there twice.
        if ((typeCode & 256) != 0) {
            mIndexSearchResult.add(createResultItem(typeCode, positionType, coverId, name, ids));
        }
        if ((typeCode & 524288) != 0) {
            mIndexSearchResult.add(createResultItem(typeCode, positionType, coverId, name, ids));
        }
        if ((typeCode & 65536) != 0) {
            mIndexSearchResult.add(createResultItem(typeCode, positionType, coverId, name, ids));
        }
        if ((typeCode & 32768) != 0) {
            mMultiModalSearchResult.add(createResultItem(typeCode, positionType, coverId, name, ids));
        }
        if ((typeCode & 131072) != 0) {
            mOcrSemanticResult.add(createResultItem(typeCode, positionType, coverId, name, ids));
        }
        if ((typeCode & 262144) != 0) {
            mCaptionResult.add(createResultItem(typeCode, positionType, coverId, name, ids));
        }
    }

    /**
     * Returns at once for an empty dataList, which also guarantees that the dataList.get(0) calls
     * below find an element. A null response or dataList throws NullPointerException.
     */
    public void buildQueryResult(SqliteBaseData response) {
        if (response.dataList.isEmpty()) {
            Logger.logDebug("AndesSingleQueryResult", "[buildQueryResult], idList is empty!");
            return;
        }

        int entityType = response.entityType;
        // Kept only for entity type 851968, whose case leaves it unchanged; every other path
        // assigns its own value.
        int combinedType = 65536;

        // Maps the entity type of the response to the result type flags
        switch (entityType) {
            case 65536:
                combinedType = 1;
                break;
            case 131072:
                combinedType = 16384;
                break;
            case 262144:
                combinedType = 4096;
                break;
            case 1048576:
                combinedType = 262144;
                break;
            case 327680:
                combinedType = 8192;
                break;
            case 786432:
                combinedType = 32768;
                break;
            case 144:
                combinedType = 2;
                break;
            case 160:
                combinedType = 1024;
                break;
            case 851968:
                break;
            case 983040:
                combinedType = 131072;
                break;
            case 196608:
                combinedType = 2048;
                break;
            // Exact codes are matched first, so 144 maps to 2 even though its 0xf0 nibble is set.
            // Other codes are tested by nibble in the order 0xf0, 0xf000, 0xf, 0xf00. For example,
            // 48 gives 4, 8192 gives 64, 4097 reaches the inner switch and gives 61440, 5 gives
            // 16, 512 gives 32 and 0 gives 524288.
            default:
                if ((entityType & 0xf0) != 0) {
                    combinedType= 4;
                } else if ((entityType & 0xf000) != 0) {
                    // Switches on the whole value, not the nibble, so any bits outside 0xf000 send
                    // the code to the default 61440.
                    switch (entityType) {
                        case 4096:
                            combinedType = 8;
                            break;
                        case 8192:
                            combinedType = 64;
                            break;
                        case 12288:
                            combinedType = 128;
                            break;
                        case 16384:
                            combinedType = 256;
                            break;
                        case 20480:
                            combinedType = 512;
                            break;
                        default:
                            combinedType = 61440;
                            break;
                    }
                } else if ((entityType & 15) != 0) {
                    combinedType = 16;
                } else if ((entityType & 0xf00) != 0) {
                    combinedType = 32;
                } else {
                    combinedType = 524288;
                }
                break;
        }

        // Memories results pass dataList.size() as the total. An IndexResponse always gets
        // position 0 and a SqliteResponse its compositePositionType. A response of neither class
        // adds nothing and logs nothing, as in the album and person branches.
        if (combinedType == 1024) {
            if (response instanceof SqliteResponse sqliteResponse) {
                addMemoriesAlbumResult(
                    sqliteResponse.groupId,
                    sqliteResponse.dataList.size(),
                    sqliteResponse.compositePositionType,
                    sqliteResponse.coverEntry,
                    sqliteResponse.name,
                    sqliteResponse.dataList
                );
                return;
            }

            if (response instanceof IndexResponse indexResponse) {
                addMemoriesAlbumResult(
                    indexResponse.groupId,
                    indexResponse.dataList.size(),
                    0,
                    indexResponse.coverEntry,
                    indexResponse.name,
                    indexResponse.dataList
                );
            }
        } else if (combinedType == 4) {
            // The code stored in albumType comes from LikeEscape.typeToCode on the response's own
            // entityType, not from combinedType, which is always 4 here.
            if (response instanceof IndexResponse indexResponse) {
                addAlbumItem(
                    LikeEscape.typeToCode(indexResponse.entityType),
                    indexResponse.groupId,
                    0,
                    indexResponse.coverEntry,
                    indexResponse.name,
                    indexResponse.dataList
                );
                return;
            }

            if (response instanceof SqliteResponse sqliteResponse) {
                addAlbumItem(
                    LikeEscape.typeToCode(sqliteResponse.entityType),
                    sqliteResponse.groupId,
                    sqliteResponse.compositePositionType,
                    sqliteResponse.coverEntry,
                    sqliteResponse.name,
                    sqliteResponse.dataList
                );
            }
        } else if (combinedType == 2) {
            if (response instanceof IndexResponse indexResponse) {
                addPersonResult(
                    indexResponse.groupId,
                    0,
                    indexResponse.coverEntry,
                    indexResponse.name,
                    indexResponse.dataList
                );
                return;
            }

            if (response instanceof SqliteResponse sqliteResponse) {
                addPersonResult(
                    sqliteResponse.groupId,
                    sqliteResponse.compositePositionType,
                    sqliteResponse.coverEntry,
                    sqliteResponse.name,
                    sqliteResponse.dataList
                );
            }
        } else if (combinedType != 8 && combinedType != 64) {
            // Every code other than 1024, 4, 2, 8 and 64 reaches this branch, including codes that
            // addResultsByType routes to no list. The class checks run in order, so a response
            // matching several classes takes the first branch.
            if (response instanceof IndexResponse indexResponse) {
                addResultsByType(
                    combinedType,
                    0,
                    indexResponse.coverEntry,
                    indexResponse.name,
                    indexResponse.dataList
                );
                return;
            }

            if (response instanceof SqliteResponse sqliteResponse) {
                addResultsByType(
                    combinedType,
                    sqliteResponse.compositePositionType,
                    sqliteResponse.coverEntry,
                    sqliteResponse.name,
                    sqliteResponse.dataList
                );
                return;
            }

            // An OCR semantic response passes its semanticType as the position type.
            if (response instanceof OcrSemanticResponse ocrResponse) {
                addResultsByType(
                    combinedType,
                    ocrResponse.semanticType,
                    ocrResponse.coverEntry,
                    ocrResponse.name,
                    ocrResponse.dataList
                );
                return;
            }

            // Caption responses, and below them any other response class, use position 3 and take
            // the first data entry as the cover. The empty check at the top keeps get(0) from
            // throwing.
            if (response instanceof CaptionResponseBase captionResponse) {
                addResultsByType(
                    combinedType,
                    3,
                    (AndesMediaIdEntry) captionResponse.dataList.get(0),
                    captionResponse.name,
                    captionResponse.dataList
                );
                return;
            }

            addResultsByType(
                combinedType,
                3,
                (AndesMediaIdEntry) response.dataList.get(0),
                response.name,
                response.dataList
            );
        } else {
            // Only index and SQLite responses reach addLabelResult. Name and ids come from the
            // shared base fields, and other response classes add nothing.
            if (response instanceof IndexResponse indexResponse) {
                addLabelResult(
                    combinedType,
                    indexResponse.groupId,
                    indexResponse.coverEntry,
                    response.name,
                    response.dataList
                );
            } else if (response instanceof SqliteResponse sqliteResponse) {
                addLabelResult(
                    combinedType,
                    sqliteResponse.groupId,
                    sqliteResponse.coverEntry,
                    response.name,
                    response.dataList
                );
            }
        }
    }

    @Override
    public String toString() {
        // Always prints the keyword but lists only the non-empty result lists, each through its
        // own toString.
        return "AndesSingleQueryResult{" +
            "mKeyword='" + mKeyword + '\'' +
            (mOcrResult.isEmpty() ? "" : ", mOcrResult=" + mOcrResult) +
            (mDateResult.isEmpty() ? "" : ", mDateResult=" + mDateResult) +
            (mLabelResult.isEmpty() ? "" : ", mLabelResult=" + mLabelResult) +
            (mAlbumResult.isEmpty() ? "" : ", mAlbumResult=" + mAlbumResult) +
            (mPersonResult.isEmpty() ? "" : ", mPersonResult=" + mPersonResult) +
            (mLocationResult.isEmpty() ? "" : ", mLocationResult=" + mLocationResult) +
            (mLabelGuideResult.isEmpty() ? "" : ", mLabelGuideResult=" + mLabelGuideResult) +
            (mMemoriesAlbumResult.isEmpty() ? "" : ", mMemoriesAlbumResult=" + mMemoriesAlbumResult) +
            (mSpecialKeywordResult.isEmpty() ? "" : ", mSpecialKeywordResult=" + mSpecialKeywordResult) +
            (mFileNameKeywordResult.isEmpty() ? "" : ", mFileNameKeywordResult=" + mFileNameKeywordResult) +
            (mMultiModalSearchResult.isEmpty() ? "" : ", mMultiModalSearchResult=" + mMultiModalSearchResult) +
            (mIndexSearchResult.isEmpty() ? "" : ", mIndexSearchResult=" + mIndexSearchResult) +
            (mOcrSemanticResult.isEmpty() ? "" : ", mOcrSemanticResult=" + mOcrSemanticResult) +
            (mCaptionResult.isEmpty() ? "" : ", mCaptionResult=" + mCaptionResult) +
            '}';
    }
}
