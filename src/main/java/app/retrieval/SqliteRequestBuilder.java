/*
 * Builds SQLite search requests from a parsed query. Each request is a SqliteRequest holding SQL
 * text, the raw, request and completed query strings, and a composite position type.
 * buildSqliteRequests is the main instance entry point. It turns each completion entry into a
 * single-word request, then builds multi-keyword requests per segment from the segment's NER
 * entities, and finally may add a person-name request whose SQL is not already present.
 * buildRequestFromEntities vets an entity list and then hands it to buildMultiKeywordRequest,
 * which writes the joins and WHERE clause from SqliteRetrieval field info. Separate static
 * builders handle file-name, OCR, last-30-days and gif queries, with modes and thresholds read
 * from DefaultSettings.DEFAULT_OPTIONS.
 */
package app.retrieval;

import app.classify.EntityUtil;
import app.classify.LikeEscape;
import app.classify.Logger;
import app.classify.DocTypeLabels;
import app.classify.MediaIdMapper;
import app.classify.SqliteRetrieval;
import app.dmp.util.SearchUtilsKt;
import app.entity.filter.KindPredicate;
import app.search.filter.GeneralSceneFilter;
import app.search.model.DateLocationType;
import app.search.model.NerEntity;
import app.search.model.QueryCompletionEntry2;
import app.search.model.QueryParseData;
import app.search.model.QuerySceneData;
import app.search.model.SegmentData;
import app.search.model.SeparatorJoiner;
import app.search.model.SqlPart;
import app.search.model.TfidfData;
import app.search.model.TfidfTermWord;
import app.search3.SearchError;
import app.search3.SearchLogger;
import app.search3.SearchStep;
import app.search3.StepStatus;
import gallery.cache.DefaultSettings;
import app.search2.SearchUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * The class keeps no per-instance state. Apart from the constant mask list, every member reads
 * only its arguments and the global settings and lookup tables it calls into.
 */
public final class SqliteRequestBuilder implements RequestBuilder {
    // Entity type masks whose namesake types are split out of entities that also carry type 4096.
    public static final List<Integer> ENTITY_TYPE_MASKS = CollectionsKt.listOf(new Integer[]{3840, 15, 240, 144});

    /**
     * Builds one request of entity type 131072 whose SQL comes from SqliteRequest.buildSqlByEntity
     * over the raw query. The raw, request and completed query fields all hold the raw query, and
     * the position type is fixed at 2. A null raw query makes the Kotlin not-null check throw
     * before any SQL is built.
     */
    public static SqliteRequest buildFileNameRequest(QueryParseData queryParseData) {
        SqliteRequest sqliteRequest = new SqliteRequest();
        sqliteRequest.entityType = 131072;
        String rawQuery = queryParseData.rawQuery;
        Intrinsics.checkNotNullExpressionValue(rawQuery, "mRawQuery");
        sqliteRequest.querySql = SqliteRequest.buildSqlByEntity(131072, rawQuery);
        String requestQuery = queryParseData.rawQuery;
        sqliteRequest.rawQuery = requestQuery;
        Intrinsics.checkNotNullExpressionValue(requestQuery, "mRawQuery");
        sqliteRequest.requestQuery = requestQuery;
        String completedQuery = queryParseData.rawQuery;
        Intrinsics.checkNotNullExpressionValue(completedQuery, "mRawQuery");
        sqliteRequest.completedQuery = completedQuery;
        sqliteRequest.compositePositionType = 2;
        Logger.logDebug("SqliteRequestBuilder", "[buildFileNameRequest] " + EntityUtil.entityTypeToString(sqliteRequest.entityType) + ", SQL:" + sqliteRequest.querySql);
        return sqliteRequest;
    }

    /**
     * Produces one OCR request through one of two SQL paths. A keyword path is tried first for
     * scene type 3. Otherwise, or if it finds no keywords, a full-text MATCH and/or LIKE query is
     * used, selected by ocrMatchMode. The query fields mirror the raw query, and the position type
     * depends on segment dictionaries.
     */
    public static SqliteRequest buildOcrRequest(QueryParseData queryParseData) {
        SqliteRequest sqliteRequest = new SqliteRequest();
        sqliteRequest.entityType = 65536;
        String querySql = null;
        // querySql stays null unless this branch yields keywords, and a null querySql sends
        // control to the MATCH/LIKE path below.
        if (queryParseData.hasSceneType(3)) {
            // Keywords of the first segment that has tf-idf term words.
            ArrayList keywords = null;
            ArrayList segments = queryParseData.segments;
            if (segments != null) {
                for (Object segmentObject : segments) {
                    SegmentData segmentData = (SegmentData) segmentObject;
                    TfidfData tfidfData = segmentData.tdfData;
                    // A segment without tf-idf words resets keywords to null so the scan moves on.
                    // A segment whose word list is present but empty sets an empty list and stops
                    // the scan, and the isEmpty test below then sends control to the fallback
                    // path.
                    if (tfidfData != null && tfidfData.getSegWords() != null) {
                        keywords = new ArrayList<>();
                        for (Object termWord : segmentData.tdfData.getSegWords()) {
                            keywords.add(((TfidfTermWord) termWord).word);
                        }
                    } else {
                        keywords = null;
                    }
                    if (keywords != null) {
                        break;
                    }
                }
            }
            // Keywords carrying label 4 are dropped, and when scene type 4 is present one fixed
            // keyword is appended instead. The LinkedHashSet keeps first-seen order and removes
            // repeats, so the words [a, b, a, c], none labelled, become {a, b, c}.
            if (keywords != null && !keywords.isEmpty()) {
                LinkedHashSet<String> keywordSet = new LinkedHashSet<>();
                boolean hasIdentity = queryParseData.hasSceneType(4);
                for (String keyword : (ArrayList<String>) keywords) {
                    if (!queryParseData.wordHasLabel(4, keyword)) {
                        keywordSet.add(keyword);
                    }
                }
                if (hasIdentity) {
                    keywordSet.add("\u8eab\u4efd");
                }
                List keywordList = CollectionsKt.toList(keywordSet);
                // At most the first three distinct keywords are used. Each is rendered through
                // MediaIdMapper.LIKE_CLAUSE and the results are joined with AND, so five keywords
                // give three clauses. A limit of -1 means joinToString never truncates, so the
                // "..." marker is never emitted.
                String whereClause = CollectionsKt.joinToString(keywordList.subList(0, Math.min(keywordList.size(), 3)), " AND ", "", "", -1, "...", MediaIdMapper.LIKE_CLAUSE);
                // The format call only joins the four pieces with spaces. It yields the
                // OCR-content join filtered to untrashed rows with invalid 0 or 4, sorted by
                // datetaken newest first.
                querySql = String.format("%s %s %s %s", Arrays.copyOf(new Object[]{" SELECT " + SqliteRetrieval.generatedArgs + " FROM ocr_pages_v2_content INNER JOIN local_media ON local_media._data = ocr_pages_v2_content.c0_data WHERE " + whereClause + " AND (local_media.is_trashed = 0 ) AND (local_media.invalid IN (0,4))", " ORDER BY ", "datetaken", " DESC "}, 4));
            }
        }
        if (querySql == null) {
            String ocrMatchSearchQuery;
            ArrayList segments = queryParseData.segments;
            // The MATCH text defaults to the first segment's original text. In ocrMatchMode 1 it
            // becomes the segment's terms reduced with SeparatorJoiner(1); an empty term list
            // gives an empty Optional, and the original text is used instead.
            if (segments != null && !segments.isEmpty()) {
                SegmentData segmentData = (SegmentData) queryParseData.segments.get(0);
                ocrMatchSearchQuery = segmentData.originalText;
                if (DefaultSettings.DEFAULT_OPTIONS.ocrMatchMode == 1) {
                    ocrMatchSearchQuery = (String) segmentData.terms.stream().reduce(new SeparatorJoiner(1)).orElse(segmentData.originalText);
                }
                Logger.logDebug("SegmentData", "[getOcrMatchSearchQuery] ocrMatchMode: " + DefaultSettings.DEFAULT_OPTIONS.ocrMatchMode + ", rawQuery: " + segmentData.originalText + ", ocrMatchSearchQuery: " + ocrMatchSearchQuery);
                Logger.logDebug("QueryParseData", "[getOcrMatchSearchQuery] ocrMatchSearchQuery:" + queryParseData.rawQuery);
            } else {
                // With no segments at all, the whole raw query is used as the MATCH text.
                Logger.logDebug("QueryParseData", "[getOcrMatchSearchQuery] mSegments == null || mSegments.isEmpty(), ocrMatchSearchQuery:" + queryParseData.rawQuery);
                ocrMatchSearchQuery = queryParseData.rawQuery;
            }
            Intrinsics.checkNotNullExpressionValue(ocrMatchSearchQuery, "getOcrMatchSearchQuery(...)");
            // The text is escaped because it is embedded directly inside single quotes in the
            // MATCH clause below.
            String escapedMatchQuery = LikeEscape.escapeLike(ocrMatchSearchQuery);
            Intrinsics.checkNotNullParameter(escapedMatchQuery, "entityValue");
            // The SqlPart registered for type 65536 supplies the table, the join columns and the
            // MATCH column. Without it, matchSql is left empty.
            SqlPart fieldInfo = SqliteRetrieval.getResult(65536);
            String matchSql;
            if (fieldInfo == null) {
                Logger.logWarn("SqlGenerator", "[buildOcrSql] fieldInfo == null.");
                matchSql = "";
            } else {
                String tableName = fieldInfo.joinTableName;
                StringBuilder sb = new StringBuilder(" SELECT ");
                sb.append(SqliteRetrieval.generatedArgs);
                sb.append(" FROM ");
                sb.append(tableName);
                sb.append(" INNER JOIN local_media ON local_media.");
                sb.append(fieldInfo.joinLeftField).append(" = ").append(tableName).append(".");
                matchSql = sb.append(fieldInfo.joinRightField).append(" WHERE ").append(fieldInfo.whereField).append(" MATCH '").append(escapedMatchQuery).append("' AND (local_media.is_trashed = 0 ) AND (local_media.invalid IN (0,4))").toString();
            }
            String rawQuery = queryParseData.rawQuery;
            Intrinsics.checkNotNullExpressionValue(rawQuery, "mRawQuery");
            String escapedRawQuery = LikeEscape.escapeLike(rawQuery);
            // This is a substring search on c3content for the escaped raw query wrapped in %, with
            // '/' declared as the LIKE escape character.
            String likeSql = " SELECT " + SqliteRetrieval.generatedArgs + " FROM ocr_pages_v2_content INNER JOIN local_media ON local_media._data = ocr_pages_v2_content.c0_data WHERE c3content LIKE '%" + escapedRawQuery + "%' ESCAPE '/' AND (local_media.is_trashed = 0 ) AND (local_media.invalid IN (0,4))";
            // Mode 2 keeps only the MATCH query and mode 3 keeps only the LIKE query. Any other
            // mode unions both; UNION removes duplicate rows, so a page found by both searches
            // appears once. Every variant sorts by datetaken descending.
            int ocrMatchMode = DefaultSettings.DEFAULT_OPTIONS.ocrMatchMode;
            querySql = ocrMatchMode == 2 ? String.format("%s %s %s %s", Arrays.copyOf(new Object[]{matchSql, " ORDER BY ", "datetaken", " DESC "}, 4)) : ocrMatchMode == 3 ? String.format("%s %s %s %s", Arrays.copyOf(new Object[]{likeSql, " ORDER BY ", "datetaken", " DESC "}, 4)) : String.format("%s\n%s\n%s %s %s %s", Arrays.copyOf(new Object[]{matchSql, " UNION ", likeSql, " ORDER BY ", "datetaken", " DESC "}, 6));
        }
        sqliteRequest.querySql = querySql;
        String requestQuery = queryParseData.rawQuery;
        sqliteRequest.rawQuery = requestQuery;
        Intrinsics.checkNotNullExpressionValue(requestQuery, "mRawQuery");
        sqliteRequest.requestQuery = requestQuery;
        String completedQuery = queryParseData.rawQuery;
        Intrinsics.checkNotNullExpressionValue(completedQuery, "mRawQuery");
        sqliteRequest.completedQuery = completedQuery;
        // Exact position only when some segment has a dictionary entry and the query is an OCR scene.
        sqliteRequest.compositePositionType = 2;
        ArrayList segments = queryParseData.segments;
        if (segments != null) {
            for (Object segmentObject : segments) {
                // The scene check does not depend on the segment, so the loop effectively asks
                // whether any segment has a non-null dictionary while scene type 3 is set.
                if (((SegmentData) segmentObject).dictionary != null && queryParseData.hasSceneType(3)) {
                    sqliteRequest.compositePositionType = 1;
                    break;
                }
            }
        }
        Logger.logDebug("SqliteRequestBuilder", "[buildOcrRequest] request: " + EntityUtil.entityTypeToString(sqliteRequest.entityType) + ", SQL:" + sqliteRequest.querySql);
        return sqliteRequest;
    }

    /**
     * Returns an empty list unless the raw query occurs inside the last-30-days label;
     * StringsKt.contains tests whether the first argument contains the second. A matching query
     * yields a one-element list.
     */
    public static ArrayList buildRecentlyRequest(String rawQuery) {
        Intrinsics.checkNotNullParameter(rawQuery, "rawQuery");
        ArrayList requestList = new ArrayList<>();
        String recentlyThirtyDays = DocTypeLabels.last30DaysLabel;
        Intrinsics.checkNotNullExpressionValue(recentlyThirtyDays, "RECENTLY_THIRTY_DAYS");
        if (!StringsKt.contains(recentlyThirtyDays, rawQuery, false)) {
            return requestList;
        }
        SqliteRequest sqliteRequest = new SqliteRequest();
        // The request is tagged with entity type 8, while its SQL below is generated for entity
        // type 11 from the millisecond range string.
        sqliteRequest.entityType = 8;
        sqliteRequest.rawQuery = rawQuery;
        sqliteRequest.completedQuery = recentlyThirtyDays;
        // Last 30 days, as "start,end" in milliseconds, the unit of the datetaken column.
        long startMillis = System.currentTimeMillis() - 2592000000L;
        long currentTimeMillis = System.currentTimeMillis();
        Locale locale = Locale.getDefault();
        // The window is 30 × 86,400,000 = 2,592,000,000 ms wide, ending at a second clock read.
        // The string is the two millisecond values separated by a comma.
        sqliteRequest.requestQuery = String.format(locale, "%d,%d", Arrays.copyOf(new Object[]{startMillis, currentTimeMillis}, 2));
        sqliteRequest.querySql = SqliteRequest.buildSqlByEntity(11, sqliteRequest.requestQuery);
        // Typing the whole label gives position type 1, and typing only part of it gives 2.
        if (recentlyThirtyDays.equals(rawQuery)) {
            sqliteRequest.compositePositionType = 1;
        } else {
            sqliteRequest.compositePositionType = 2;
        }
        Logger.logDebug("SqliteRequestBuilder", "[buildRecentlyRequest] " + EntityUtil.entityTypeToString(sqliteRequest.entityType) + ", SQL:" + sqliteRequest.querySql);
        requestList.add(sqliteRequest);
        return requestList;
    }

    /**
     * Vets an entity list for one segment and returns null when it should produce no request.
     * Otherwise it filters the entities, picks a position type from the query's date/location
     * type, and delegates to buildMultiKeywordRequest with useSegmentEntity false.
     */
    public static SqliteRequest buildRequestFromEntities(ArrayList<NerEntity> entities, float matchScore, QueryParseData queryParseData, SegmentData segmentData, boolean multiCandidate) {
        int compositePositionType = 1;
        boolean hasSceneType = queryParseData.hasSceneType(1);
        boolean captionSearchEnabled = SearchUtilsKt.checkCaptionSearchEnabled(queryParseData);
        int specialCount = 0;
        // This check applies only when scene type 1 is set and caption search is enabled. A list
        // is then rejected if some entity has a bit of mask 61440 but no entity string is indexed
        // under scene type 1 in QuerySceneData.sceneWordIndex.
        if (hasSceneType && captionSearchEnabled) {
            boolean hasColorEntity = false;
            if (!entities.isEmpty()) {
                entityLoop:
                for (NerEntity nerEntity : entities) {
                    HashMap map = QuerySceneData.sceneWordIndex;
                    String entityStr = nerEntity.entityStr;
                    Intrinsics.checkNotNullExpressionValue(entityStr, "entityStr");
                    // getOrDefault returns null for strings missing from the index, and such
                    // entities are skipped.
                    List sceneTypes = (List) QuerySceneData.sceneWordIndex.getOrDefault(entityStr, null);
                    if (sceneTypes != null && !sceneTypes.isEmpty()) {
                        for (Object sceneType : sceneTypes) {
                            if (((Number) sceneType).intValue() == 1) {
                                hasColorEntity = true;
                                break entityLoop;
                            }
                        }
                    }
                }
            }
            boolean hasLabelEntity = false;
            if (!entities.isEmpty()) {
                for (NerEntity nerEntity : entities) {
                    if ((nerEntity.entityType & 61440) > 0) {
                        hasLabelEntity = true;
                        break;
                    }
                }
            }
            if (!hasColorEntity && hasLabelEntity) {
                Logger.logDebug("SqliteRequestBuilder", "[buildRequest] fail, hasColorEntity=false, hasLabelEntity=true");
                return null;
            }
        }
        int imageCount;
        // Counts entities whose value is exactly "image". The overflow branch follows Kotlin count
        // semantics and throws only if the count wraps past Integer.MAX_VALUE.
        if (entities.isEmpty()) {
            imageCount = 0;
        } else {
            imageCount = 0;
            for (NerEntity nerEntity : entities) {
                if (Intrinsics.areEqual(nerEntity.entityValue, "image") && ++imageCount < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                }
            }
        }
        int resolutionCount;
        if (entities.isEmpty()) {
            resolutionCount = 0;
        } else {
            resolutionCount = 0;
            for (NerEntity nerEntity : entities) {
                // Counts entities whose primary type is 2097152.
                if (nerEntity.entityType == 2097152 && ++resolutionCount < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                }
            }
        }
        // Counts the namesake types across all entities that have a SqlPart in
        // SqliteRetrieval.resultMap. Types 3145728 and 2097152 go to specialCount and all others
        // go to otherCount.
        int otherCount = 0;
        for (NerEntity nerEntity : entities) {
            Iterable namesakeTypes = nerEntity.namesakeEntityTypes;
            Intrinsics.checkNotNullExpressionValue(namesakeTypes, "namesakeEntityTypes");
            for (Integer type : (Iterable<Integer>) namesakeTypes) {
                Intrinsics.checkNotNull(type);
                if ((SqlPart) SqliteRetrieval.resultMap.get(type) != null) {
                    if (type.intValue() != 3145728 && type.intValue() != 2097152) {
                        otherCount++;
                        continue;
                    }
                    specialCount++;
                }
            }
        }
        // A list with no queryable namesake type gets no request.
        if (specialCount == 0 && otherCount == 0) {
            return null;
        }
        int totalCount = specialCount + otherCount;
        // These rejections compare entity counts with namesake-type counts. For example, one
        // entity valued "image" with one registered namesake type gives 1 == 1 and returns null,
        // while adding a second queryable entity makes the total 2 and lets it through.
        if (imageCount == totalCount) {
            return null;
        }
        if (resolutionCount == totalCount) {
            return null;
        }
        ArrayList filteredEntities;
        // Unless scene type 6 or 7 is present, entities of primary type 3145728 and entities
        // listing namesake type 32 are removed. This matches buildMultiKeywordRequest, which
        // writes type 3145728 conditions only under those scenes. Otherwise the caller's list is
        // passed on as is.
        if (!queryParseData.hasSceneType(6) && !queryParseData.hasSceneType(7)) {
            filteredEntities = new ArrayList<>();
            for (NerEntity nerEntity : entities) {
                if (nerEntity.entityType != 3145728 && !nerEntity.namesakeEntityTypes.contains(32)) {
                    filteredEntities.add(nerEntity);
                }
            }
        } else {
            filteredEntities = entities;
        }
        // The position type starts at 1. NOT_ONLY_DATE_AND_LOCATION raises it to 3, the two
        // special-label date/location kinds set it to 2, and every other kind keeps 1.
        DateLocationType dateLocationType = queryParseData.getDateLocationType();
        if (dateLocationType == DateLocationType.NOT_ONLY_DATE_AND_LOCATION) {
            compositePositionType = 3;
        } else if (dateLocationType == DateLocationType.ONLY_LOCATION_SPECIAL_LABEL || dateLocationType == DateLocationType.DATE_AND_LOCATION_SPECIAL_LABEL) {
            compositePositionType = 2;
        }
        return buildMultiKeywordRequest(false, filteredEntities, matchScore, segmentData, compositePositionType, queryParseData, multiCandidate);
    }

    /**
     * Returns a request every time and never null. The first half chooses entityType and
     * requestQuery. The second half builds one SELECT over local_media, with an inner join per
     * field table and one parenthesised condition group per entity. querySql stays empty when the
     * list is empty, when a value fails to parse, or when no condition was written.
     */
    public static SqliteRequest buildMultiKeywordRequest(boolean useSegmentEntity, List entities, float matchScore, SegmentData segmentData, int compositePositionType, QueryParseData queryParseData, boolean multiCandidate) {
        int entityType = 16384;
        String requestQuery;
        if (!useSegmentEntity) {
            boolean hasLabelEntity = false;
            // hasLabelEntity is set when any entity has a namesake type with a bit in mask 61440,
            // and it is used only for the multi-entity segment case below.
            if (entities == null || !entities.isEmpty()) {
                entityLoop:
                for (Object entityObject : entities) {
                    List namesakeTypes = ((NerEntity) entityObject).namesakeEntityTypes;
                    Intrinsics.checkNotNullExpressionValue(namesakeTypes, "namesakeEntityTypes");
                    if (namesakeTypes.isEmpty()) {
                        continue;
                    }
                    for (Object type : namesakeTypes) {
                        if ((((Integer) type).intValue() & 61440) > 0) {
                            hasLabelEntity = true;
                            break entityLoop;
                        }
                    }
                }
            }
            int segmentEntityCount = segmentData.nerEntities.size();
            // 16711680 is the default for this path and is replaced in the single-entity segment
            // case.
            entityType = 16711680;
            // When the segment has exactly one NER entity, a passed list of one entity with one
            // namesake type supplies that type and value. Otherwise the segment's first entity
            // supplies its primary type and value.
            if (segmentEntityCount == 1) {
                if (entities.size() == 1 && ((NerEntity) entities.get(0)).namesakeEntityTypes.size() == 1) {
                    Object type = ((NerEntity) entities.get(0)).namesakeEntityTypes.get(0);
                    Intrinsics.checkNotNullExpressionValue(type, "get(...)");
                    entityType = ((Number) type).intValue();
                    Object value = ((NerEntity) entities.get(0)).namesakeEntityValues.get(0);
                    Intrinsics.checkNotNullExpressionValue(value, "get(...)");
                    requestQuery = (String) value;
                } else {
                    entityType = ((NerEntity) segmentData.nerEntities.get(0)).entityType;
                    requestQuery = ((NerEntity) segmentData.nerEntities.get(0)).entityValue;
                    Intrinsics.checkNotNullExpressionValue(requestQuery, "entityValue");
                }
                // A type with any bit of mask 240 switches the position type to 2.
                if ((entityType & 240) > 0 || entityType == 16711680) {
                    compositePositionType = 2;
                }
            } else {
                // For a segment with several entities, the query text is the segment's original
                // text. With no label entity and no multiple candidates, the type stays 16711680
                // with position 2; otherwise the type becomes 16384 and the caller's position type
                // is kept.
                if (!hasLabelEntity && !multiCandidate) {
                    compositePositionType = 2;
                } else {
                    entityType = 16384;
                }
                requestQuery = segmentData.originalText;
                Intrinsics.checkNotNullExpressionValue(requestQuery, "rawQuery");
            }
        } else if (entities.size() == 1) {
            entityType = ((NerEntity) entities.get(0)).entityType;
            requestQuery = ((NerEntity) entities.get(0)).entityValue;
            Intrinsics.checkNotNullExpressionValue(requestQuery, "entityValue");
        } else {
            requestQuery = segmentData.originalText;
            Intrinsics.checkNotNullExpressionValue(requestQuery, "rawQuery");
        }
        SqliteRequest sqliteRequest = new SqliteRequest();
        sqliteRequest.entityType = entityType;
        sqliteRequest.rawQuery = segmentData.originalText;
        String querySql = "";
        if (!entities.isEmpty()) {
            StringBuilder sqlBuilder = new StringBuilder();
            String selectClause = " SELECT " + SqliteRetrieval.generatedArgs;
            sqlBuilder.append(selectClause);
            // Records which tables are already joined; HashSet.add below returns true only on a
            // table's first appearance, and local_media is the base table.
            HashSet<String> joinedTables = new HashSet<>();
            joinedTables.add("local_media");
            sqlBuilder.append(" FROM local_media");
            StringBuilder whereBuilder = new StringBuilder();
            // Only scenes 6 and 7 let types 3145728 and 2097152 write conditions.
            boolean filterMediaType = queryParseData.hasSceneType(6) || queryParseData.hasSceneType(7);
            // The alias counter is shared across the whole statement, so the second and third
            // extra joins of any table become <table>_1 and <table>_2 and never collide.
            int aliasIndex = 1;
            boolean hasTimeEntity = false;
            boolean hasLocationEntity = false;
            boolean hasScanLabel = false;
            boolean failed = false;
            // Each entity becomes one parenthesised group, and groups are joined with AND. Inside
            // a group, the namesake alternatives are joined with AND when the entity is resolved
            // and with OR when it is not. A parse failure sets failed and abandons the statement.
            entityLoop:
            for (Object entityObject : entities) {
                NerEntity nerEntity = (NerEntity) entityObject;
                StringBuilder conditionBuilder = new StringBuilder();
                boolean firstCondition = true;
                // namesakeEntityTypes and namesakeEntityValues are parallel lists read with the
                // same index.
                for (int index = 0; index < nerEntity.namesakeEntityTypes.size(); index++) {
                    int type = (Integer) nerEntity.namesakeEntityTypes.get(index);
                    String value = (String) nerEntity.namesakeEntityValues.get(index);
                    SqlPart fieldInfo = SqliteRetrieval.getResult(type);
                    // The time and location flags are set before the field-info check and grow as
                    // the loop advances. The label-id test further down therefore sees only
                    // entries already visited.
                    int timeBits = type & 15;
                    if (timeBits > 0) {
                        hasTimeEntity = true;
                    }
                    if ((type & 3840) > 0) {
                        hasLocationEntity = true;
                    }
                    // A type without a SqlPart adds no join, no connector and no parentheses.
                    if (fieldInfo == null) {
                        continue;
                    }
                    String tableName = fieldInfo.joinTableName;
                    if (!hasScanLabel && Objects.equals(tableName, "scan_label")) {
                        hasScanLabel = true;
                    }
                    // The table name recorded for hasScanLabel is taken before any aliasing, so
                    // the first scan_label join keeps its plain name, which the score column
                    // inserted later refers to.
                    boolean firstJoin = joinedTables.add(tableName);
                    String linkColumn = fieldInfo.joinRightField;
                    String joinColumn = fieldInfo.joinLeftField;
                    // Types other than the five listed here reuse the table's existing join, so
                    // their condition tests the same joined row as earlier conditions on that
                    // table.
                    if (firstJoin) {
                        sqlBuilder.append(" INNER JOIN ").append(tableName).append(" ON local_media.").append(joinColumn);
                        sqlBuilder.append(" = ").append(tableName).append(".").append(linkColumn);
                    } else if (type == 4096 || type == 10 || type == 144 || type == 160 || type == 8192) {
                        // Join the same table again under an alias so each value gets its own row.
                        String alias = tableName + "_" + aliasIndex;
                        aliasIndex++;
                        sqlBuilder.append(" INNER JOIN ");
                        sqlBuilder.append(tableName);
                        sqlBuilder.append(" AS ").append(alias).append(" ON local_media.").append(joinColumn);
                        sqlBuilder.append(" = ").append(alias).append(".").append(linkColumn);
                        tableName = alias;
                    }
                    // The connector goes before every entry except the first, so a group with
                    // entries x, y, z reads (x) OR (y) OR (z) for an unresolved entity.
                    if (!firstCondition) {
                        if (nerEntity.resolved) {
                            conditionBuilder.append(" AND ");
                        } else {
                            conditionBuilder.append(" OR ");
                        }
                    } else {
                        firstCondition = false;
                    }
                    conditionBuilder.append("(");
                    // Type 4 writes nothing between its parentheses.
                    if (type != 4) {
                        String columnName = fieldInfo.whereField;
                        // A type 7 value must be "a,b". SqliteRequest turns it into month/time
                        // pairs and a month condition on the qualified column, and any other piece
                        // count aborts the whole statement.
                        if (type == 7) {
                            String[] monthRange = value.split(",");
                            if (monthRange.length != 2) {
                                Logger.logWarn("SqliteRequest", "[buildMultiKeywordSql] month_range.length != 2.");
                                failed = true;
                                break entityLoop;
                            }
                            String monthRangesClause = SqliteRequest.buildMonthCondition(tableName + "." + columnName, SqliteRequest.getMonthTimePairs(monthRange));
                            Logger.logDebug("SqliteRequest", "[buildMultiKeywordSql] monthRangesClause: " + monthRangesClause);
                            conditionBuilder.append(monthRangesClause);
                        } else if (type == 9) {
                            String[] hourRange = value.split(",");
                            if (hourRange.length != 2) {
                                Logger.logWarn("SqliteRequest", "[buildMultiKeywordSql] hour_range.length != 2.");
                                failed = true;
                                break entityLoop;
                            }
                            String column = tableName + "." + columnName;
                            // The column holds milliseconds; drop the last three digits for unixepoch.
                            conditionBuilder.append("strftime('%H',substr(" + column + ",1,length(" + column + ")-3),'unixepoch','localtime')");
                            conditionBuilder.append(" BETWEEN ");
                            conditionBuilder.append("'");
                            conditionBuilder.append(escapeQuotes(hourRange[0])).append("'").append(" AND ").append("'");
                            conditionBuilder.append(escapeQuotes(hourRange[1]));
                            conditionBuilder.append("'");
                        } else if (type != 5 && type != 11) {
                            // Other types with bits in mask 15 use LIKE with a leading % only, so
                            // they match column values that end with the given value.
                            if (timeBits > 0) {
                                conditionBuilder.append(tableName).append(".").append(columnName).append(" LIKE '%");
                                conditionBuilder.append(escapeQuotes(value));
                                conditionBuilder.append("'");
                            } else if (DefaultSettings.DEFAULT_OPTIONS.labelIdSearchEnabled && (type & 61440) > 0 && SqliteRetrieval.mediaIds.contains(value)) {
                                if (!hasTimeEntity || !hasLocationEntity) {
                                    Logger.logDebug("SqliteRequest", "[buildMultiKeywordSql] !hasTimeEntity || !hasLocationEntity");
                                    conditionBuilder.append(tableName);
                                    conditionBuilder.append(".");
                                    conditionBuilder.append(columnName).append(" IN (").append(value).append(")");
                                }
                            } else {
                                List fieldList = fieldInfo.whereFieldList;
                                // Type 3145728 compares the first listed column with the media
                                // type mapped from the value. The value "live" also requires bit
                                // 8388608 in the second column. Outside scenes 6 and 7 it writes
                                // nothing.
                                if (type == 3145728) {
                                    if (filterMediaType) {
                                        if (fieldList == null || fieldList.size() != 2) {
                                            Logger.logWarn("SqliteRequest", "[buildMultiKeywordSql] fieldList.size != 2.");
                                            failed = true;
                                            break entityLoop;
                                        }
                                        conditionBuilder.append(tableName);
                                        conditionBuilder.append(".");
                                        conditionBuilder.append((String) fieldList.get(0));
                                        conditionBuilder.append(" = '");
                                        conditionBuilder.append(EntityUtil.mimeTypeToMediaType(value));
                                        conditionBuilder.append("'");
                                        if (value.equals("live")) {
                                            conditionBuilder.append(" AND ");
                                            conditionBuilder.append(tableName);
                                            conditionBuilder.append(".");
                                            conditionBuilder.append((String) fieldList.get(1));
                                            conditionBuilder.append("&");
                                            conditionBuilder.append(8388608);
                                            conditionBuilder.append(" > 0 ");
                                        }
                                    }
                                } else if (type == 2097152) {
                                    if (filterMediaType) {
                                        if (fieldList == null || fieldList.size() != 2) {
                                            Logger.logWarn("SqliteRequest", "[buildMultiKeywordSql] fieldList.size != 2.");
                                            failed = true;
                                            break entityLoop;
                                        }
                                        // "WxH" or "WxH,WxH": lower bound and optional upper bound.
                                        String[] resolution = value.split(",");
                                        if (resolution.length < 1 || resolution.length > 2) {
                                            Logger.logWarn("SqliteRequest", "[buildMultiKeywordSql] resolution.length < 1 || resolution.length > 2");
                                            failed = true;
                                            break entityLoop;
                                        }
                                        // For the value "1920x1080,3840x2160" on columns c0 and
                                        // c1, this writes MAX(c0,c1) >= 1920 AND MIN(c0,c1) >=
                                        // 1080 AND MAX(c0,c1) < 3840 AND MIN(c0,c1) < 2160. The
                                        // bounds are orientation-independent, because the longer
                                        // side is tested against the first number and the shorter
                                        // side against the second.
                                        String[] minSize = resolution[0].split("x");
                                        conditionBuilder.append(" MAX ");
                                        conditionBuilder.append("(");
                                        conditionBuilder.append(tableName);
                                        conditionBuilder.append(".");
                                        conditionBuilder.append((String) fieldList.get(0)).append(",").append(tableName).append(".");
                                        conditionBuilder.append((String) fieldList.get(1));
                                        conditionBuilder.append(")");
                                        conditionBuilder.append(" >= ");
                                        conditionBuilder.append(minSize[0]).append(" AND ").append(" MIN ").append("(");
                                        conditionBuilder.append(tableName);
                                        conditionBuilder.append(".");
                                        conditionBuilder.append((String) fieldList.get(0)).append(",").append(tableName).append(".");
                                        conditionBuilder.append((String) fieldList.get(1));
                                        conditionBuilder.append(")");
                                        conditionBuilder.append(" >= ");
                                        conditionBuilder.append(minSize[1]);
                                        if (resolution.length == 2) {
                                            String[] maxSize = resolution[1].split("x");
                                            conditionBuilder.append(" AND ");
                                            conditionBuilder.append(" MAX ");
                                            conditionBuilder.append("(");
                                            conditionBuilder.append(tableName);
                                            conditionBuilder.append(".");
                                            conditionBuilder.append((String) fieldList.get(0)).append(",").append(tableName).append(".");
                                            conditionBuilder.append((String) fieldList.get(1));
                                            conditionBuilder.append(")");
                                            conditionBuilder.append(" < ");
                                            conditionBuilder.append(maxSize[0]).append(" AND ").append(" MIN ").append("(");
                                            conditionBuilder.append(tableName);
                                            conditionBuilder.append(".");
                                            conditionBuilder.append((String) fieldList.get(0)).append(",").append(tableName).append(".");
                                            conditionBuilder.append((String) fieldList.get(1));
                                            conditionBuilder.append(")");
                                            conditionBuilder.append(" < ");
                                            conditionBuilder.append(maxSize[1]);
                                        }
                                    }
                                } else if (SqliteRetrieval.isMediaType(type)) {
                                    conditionBuilder.append(tableName).append(".").append(columnName).append(" IN (");
                                    conditionBuilder.append(value);
                                    conditionBuilder.append(")");
                                } else if (type != 65536 && type != 131072) {
                                    conditionBuilder.append(tableName).append(".").append(columnName).append(" = '");
                                    conditionBuilder.append(escapeQuotes(value));
                                    conditionBuilder.append("'");
                                } else {
                                    conditionBuilder.append(tableName).append(".").append(columnName).append(" LIKE '%");
                                    conditionBuilder.append(escapeQuotes(value));
                                    conditionBuilder.append("%");
                                    conditionBuilder.append("'");
                                }
                            }
                        } else {
                            // A range for types 5 and 11 becomes BETWEEN with both bounds quoted.
                            // A value that does not split into two pieces aborts the statement
                            // without logging.
                            String[] range = value.split(",");
                            if (range.length != 2) {
                                failed = true;
                                break entityLoop;
                            }
                            conditionBuilder.append(tableName).append(".").append(columnName).append(" BETWEEN ");
                            conditionBuilder.append("'");
                            conditionBuilder.append(escapeQuotes(range[0])).append("'").append(" AND ").append("'");
                            conditionBuilder.append(escapeQuotes(range[1]));
                            conditionBuilder.append("'");
                        }
                    }
                    conditionBuilder.append(")");
                }
                // A group made of a single empty "()" has length 2 and is left out of the WHERE
                // clause.
                if (conditionBuilder.length() > 2) {
                    if (whereBuilder.length() > 0) {
                        whereBuilder.append(" AND ");
                    }
                    whereBuilder.append("(");
                    whereBuilder.append(conditionBuilder);
                    whereBuilder.append(")");
                }
            }
            // On failure, querySql stays empty but the request is still returned with its other
            // fields filled in.
            if (!failed) {
                if (hasScanLabel) {
                    // selectClause was the first text appended, so inserting at its length puts
                    // the score column directly after the generated select list.
                    sqlBuilder.insert(selectClause.length(), ",scan_label.score");
                }
                if (whereBuilder.length() > 0) {
                    // Every query also excludes trashed rows and keeps only invalid values 0 or 4.
                    // Burst groups with a non-zero cshot_id are reduced to the member with the
                    // smallest _data. GROUP BY media_id then collapses the rows multiplied by the
                    // joins, and results are ordered newest first.
                    whereBuilder.append(" AND ").append("(local_media.is_trashed = 0 ) AND (local_media.invalid IN (0,4))").append(" AND ").append("((cshot_id = 0 ) OR local_media._id IN ( SELECT _id FROM local_media WHERE (cshot_id != 0 ) GROUP BY cshot_id HAVING _data =  MIN (_data)))");
                    querySql = sqlBuilder.append(" WHERE ").append(whereBuilder).append(" GROUP BY ").append("media_id").append(" ORDER BY ").append("datetaken").append(" DESC ").toString();
                } else {
                    Logger.logWarn("SqliteRequest", "[buildMultiKeywordSql] empty where condition");
                }
            }
        } else {
            Logger.logInfo("SqliteRequest", "[buildMultiKeywordSql] nerEntities is empty.");
        }
        sqliteRequest.querySql = querySql;
        sqliteRequest.requestQuery = requestQuery;
        String showName = segmentData.showName;
        Intrinsics.checkNotNullExpressionValue(showName, "showName");
        // The completed query is the segment's display name, not the SQL value.
        sqliteRequest.completedQuery = showName;
        sqliteRequest.matchScore = matchScore;
        sqliteRequest.compositePositionType = compositePositionType;
        Logger.logDebug("SqliteRequestBuilder", "[buildRequest] " + EntityUtil.entityTypeToString(entityType) + ", SQL:" + sqliteRequest.querySql);
        return sqliteRequest;
    }

    /**
     * Doubles single quotes so a value can sit inside a SQL string literal; for example, O'Neil
     * becomes O''Neil. A null value is returned unchanged.
     */
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Wraps one entity value in a request whose SQL comes from SqliteRequest.buildSqlByEntity for
     * the given type. The three string arguments must be non-null, or the Kotlin checks throw.
     */
    public static SqliteRequest buildSingleWordRequest(int entityType, int compositePositionType, String query, String entityValue, String completedQuery) {
        Intrinsics.checkNotNullParameter(query, "query");
        Intrinsics.checkNotNullParameter(entityValue, "entityValue");
        Intrinsics.checkNotNullParameter(completedQuery, "completedQuery");
        SqliteRequest sqliteRequest = new SqliteRequest();
        sqliteRequest.rawQuery = query;
        sqliteRequest.entityType = entityType;
        sqliteRequest.requestQuery = entityValue;
        sqliteRequest.completedQuery = completedQuery;
        sqliteRequest.querySql = SqliteRequest.buildSqlByEntity(entityType, entityValue);
        sqliteRequest.compositePositionType = compositePositionType;
        Logger.logDebug("SqliteRequestBuilder", "[buildSingleWordSqlRequest] " + EntityUtil.entityTypeToString(entityType) + ", SQL:" + sqliteRequest.querySql);
        return sqliteRequest;
    }

    /**
     * Returns a one-element gif request when the lowercased raw query is a substring of "gif". The
     * check runs in that direction, so "GI" matches but "gifs" does not. Otherwise it returns an
     * empty list.
     */
    public static ArrayList buildSpecialLabelRequest(QueryParseData queryParseData) {
        String rawQuery = queryParseData.rawQuery;
        Intrinsics.checkNotNullExpressionValue(rawQuery, "mRawQuery");
        String lowerCase = rawQuery.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        boolean canSearchGif = StringsKt.contains("gif", lowerCase, false);
        ArrayList requestList = new ArrayList<>();
        if (!canSearchGif) {
            Logger.logDebug("SqliteRequestBuilder", "[buildSpecialLabelRequest] canSearchGif: false.");
            return new ArrayList<>();
        }
        SqliteRequest sqliteRequest = new SqliteRequest();
        sqliteRequest.entityType = 20480;
        sqliteRequest.completedQuery = "gif";
        sqliteRequest.rawQuery = queryParseData.rawQuery;
        sqliteRequest.requestQuery = "image/gif";
        // The request searches for the MIME value image/gif under entity type 20480.
        sqliteRequest.querySql = SqliteRequest.buildSqlByEntity(20480, "image/gif");
        // Only a whole-word "gif" in any letter case gives position type 1, and any partial match
        // gives 2.
        if ("gif".equalsIgnoreCase(queryParseData.rawQuery)) {
            sqliteRequest.compositePositionType = 1;
        } else {
            sqliteRequest.compositePositionType = 2;
        }
        Logger.logDebug("SqliteRequestBuilder", "[buildSpecialLabelRequest]" + EntityUtil.entityTypeToString(sqliteRequest.entityType) + ", SQL:" + sqliteRequest.querySql);
        requestList.add(sqliteRequest);
        return requestList;
    }

    /**
     * Decides whether a segment is clear enough for a multi-keyword request. With tf-idf data, the
     * semantic count is otherCount minus the excluded terms and the clear count is unknownCount
     * minus the excluded labels. The clarity ratio is clear / semantic, or 1 when the semantic
     * count is 0 or less. For example, otherCount 5, unknownCount 4 and one exclusion each give 3
     * / 4 = 0.75.
     */
    public static boolean canBuildMultiRequestByIdf(SegmentData segmentData, int excludedTermCount, int excludedKeyLabelCount) {
        TfidfData tfidfData = segmentData.tdfData;
        if (tfidfData != null) {
            int semanticTermCount = segmentData.otherCount - excludedTermCount;
            int keyLabelNerCount = segmentData.unknownCount;
            int clearCount = keyLabelNerCount - excludedKeyLabelCount;
            float clarityRatio = semanticTermCount <= 0 ? 1.0f : (float) clearCount / semanticTermCount;
            float clarityThreshold = DefaultSettings.DEFAULT_OPTIONS.mkSemanticClarityThreshold;
            Logger.logDebug("SqliteRequestBuilder", "[buildMultiWordSqlRequest2] sensitiveCount: " + segmentData.sensitiveCount + ", keyLabelNerCount: " + keyLabelNerCount + ", semanticTermCount: " + semanticTermCount + ", semanticClarityRatio: " + clarityRatio + ", semanticClarityThreshold: " + clarityThreshold);
            Logger.logDebug("SqliteRequestBuilder", "[canBuildMultiRequestByIdf] semanticTermCount=" + semanticTermCount + ", semanticClarityRatio=" + clarityRatio + ", semanticClarityThreshold=" + clarityThreshold);
            // Two or fewer semantic terms need a ratio of at least 1. More terms need the
            // configured clarity threshold.
            if (semanticTermCount <= 2) {
                return clarityRatio >= 1.0f;
            }
            return clarityRatio >= clarityThreshold;
        }
        // Without tf-idf data, the ambiguity ratio is abnormalCount / tagCount, or 0 when there
        // are no tags. For example, 1 abnormal out of 4 tags gives 0.25.
        int tagCount = segmentData.tagCount;
        float ambiguityRatio = 0.0f;
        if (tagCount > 0) {
            ambiguityRatio = (float) segmentData.abnormalCount / tagCount;
        }
        float ambiguityThreshold = DefaultSettings.DEFAULT_OPTIONS.mkSemanticAmbiguityThreshold;
        Logger.logDebug("SqliteRequestBuilder", "[buildMultiWordSqlRequest2] sensitiveCount: " + segmentData.sensitiveCount + ", abnormalCount: " + segmentData.abnormalCount + ", semanticTermCount: " + tagCount + ", semanticAmbiguityRatio: " + ambiguityRatio + ", semanticAmbiguityThreshold: " + ambiguityThreshold);
        // Two or fewer tags pass only with no ambiguity at all. More tags pass while the ratio
        // does not exceed the configured ambiguity threshold.
        if (tagCount <= 2) {
            if (!(ambiguityRatio > 0.0f)) {
                return true;
            }
            Logger.logDebug("SqliteRequestBuilder", "[canBuildMultiRequest] false: semanticTermCount(" + tagCount + ") <= 2 && semanticAmbiguityRatio(" + ambiguityRatio + ") > 0f.");
        } else {
            if (!(ambiguityRatio > ambiguityThreshold)) {
                return true;
            }
            Logger.logDebug("SqliteRequestBuilder", "[canBuildMultiRequest] false: semanticTermCount(" + tagCount + ") > 2 && semanticAmbiguityRatio(" + ambiguityRatio + ") > semanticAmbiguityThreshold(" + ambiguityThreshold + ").");
        }
        return false;
    }

    /**
     * Returns the completion requests first, then the segment requests, then possibly one person
     * request. Segment requests take one of two paths, chosen by whether the ambiguity threshold
     * lies in [0, 1].
     */
    public final List buildSqliteRequests(QueryParseData queryParseData) {
        ArrayList completionRequests = new ArrayList<>();
        ArrayList completeQueries = queryParseData.completeQueries;
        int size = completeQueries.size();
        for (int i = 0; i < size; i++) {
            QueryCompletionEntry2 completionEntry = (QueryCompletionEntry2) completeQueries.get(i);
            // The base position type is 1 for a completion that matches the query and 2 otherwise.
            // Types with bits in mask 3840 get 1, or 2 under scene type 5, when they match and are
            // not 1792; otherwise they get 0. Types with bits in mask 15 override this with 1 when
            // matching and 0 when not. For example, a matching type 256 without scene 5 gets 1,
            // and type 1792 gets 0.
            int compositePositionType = completionEntry.matchesQuery() ? 1 : 2;
            int entityType = completionEntry.entityType;
            if ((entityType & 3840) > 0) {
                compositePositionType = completionEntry.matchesQuery() && entityType != 1792 ? queryParseData.hasSceneType(5) ? 2 : 1 : 0;
            }
            if ((entityType & 15) > 0) {
                compositePositionType = completionEntry.matchesQuery() ? 1 : 0;
            }
            String rawQuery = completionEntry.rawQuery;
            Intrinsics.checkNotNullExpressionValue(rawQuery, "mRawQuery");
            String entityValue = completionEntry.entityValue;
            Intrinsics.checkNotNullExpressionValue(entityValue, "mEntityValue");
            String completedQuery = completionEntry.completedQuery;
            Intrinsics.checkNotNullExpressionValue(completedQuery, "mCompletedQuery");
            SqliteRequest singleWordRequest = buildSingleWordRequest(entityType, compositePositionType, rawQuery, entityValue, completedQuery);
            String querySql = singleWordRequest.querySql;
            Intrinsics.checkNotNullExpressionValue(querySql, "mQuerySql");
            // Completions whose type yields no SQL are dropped.
            if (querySql.length() > 0) {
                completionRequests.add(singleWordRequest);
            }
        }
        String completionLog = "[buildSqliteRequest] completionRequests: " + completionRequests;
        Logger.logDebug("SqliteRequestBuilder", completionLog);
        Object syncLock = SearchLogger.SYNC_LOCK;
        SearchLogger searchLogger = SearchUtils.getLazyValue();
        SearchStep step = SearchStep.REQUEST_SQL_BUILD;
        StepStatus status = StepStatus.SUCCESS;
        SearchError error = SearchError.NONE;
        searchLogger.getClass();
        // Records the completion requests as a successful REQUEST_SQL_BUILD step in the search
        // log.
        SearchLogger.log(step, status, error, completionLog);
        // A threshold inside [0, 1] selects the person-splitting path. Any other value selects the
        // simpler per-segment path further down.
        double thresholdValue = DefaultSettings.DEFAULT_OPTIONS.mkSemanticAmbiguityThreshold;
        ArrayList multiSegmentsRequests;
        if (0.0 <= thresholdValue && thresholdValue <= 1.0) {
            multiSegmentsRequests = new ArrayList<>();
            ArrayList segments = queryParseData.segments;
            if (segments != null) {
                int segmentCount = segments.size();
                for (int i = 0; i < segmentCount; i++) {
                    SegmentData segmentData = (SegmentData) queryParseData.segments.get(i);
                    // isSingleSegmentMatch is a query-level test, so when it is true every segment
                    // is skipped.
                    if (queryParseData.isSingleSegmentMatch()) {
                        Logger.logDebug("SqliteRequestBuilder", "[buildMultiWordSqlRequest2] segment and Completion are repeated");
                        continue;
                    }
                    segmentData.getClass();
                    // Segments with sensitive words are skipped unless sensitiveAccess is enabled.
                    if (!DefaultSettings.DEFAULT_OPTIONS.sensitiveAccess && segmentData.sensitiveCount > 0) {
                        Logger.logDebug("SqliteRequestBuilder", "[buildMultiWordSqlRequest2] segmentData.disableWithSensitiveWord() == true");
                        continue;
                    }
                    ArrayList otherEntities = new ArrayList<>();
                    ArrayList personEntities = new ArrayList<>();
                    ArrayList splitEntities = new ArrayList<>();
                    // Entities whose namesake types include 4096 go to personEntities, and all
                    // others go to otherEntities. Type 4096 has no bit in any mask, so it is never
                    // split off itself. Each masked namesake type of a person entity is copied
                    // into its own single-type entity and removed from the original lists, which
                    // edits the segment's NerEntity objects in place.
                    for (NerEntity nerEntity : (List<NerEntity>) segmentData.nerEntities) {
                        boolean containsPerson = nerEntity.namesakeEntityTypes.contains(4096);
                        ArrayList removedIndexes = new ArrayList<>();
                        int typeCount = nerEntity.namesakeEntityTypes.size();
                        for (int index = 0; index < typeCount; index++) {
                            Integer type = (Integer) nerEntity.namesakeEntityTypes.get(index);
                            String value = (String) nerEntity.namesakeEntityValues.get(index);
                            boolean masked = false;
                            for (Integer mask : ENTITY_TYPE_MASKS) {
                                int maskValue = ((Number) mask).intValue();
                                Intrinsics.checkNotNull(type);
                                if ((maskValue & type.intValue()) > 0) {
                                    masked = true;
                                    break;
                                }
                            }
                            // Move masked namesake types of a person entity into their own single-type entity.
                            if (containsPerson && masked) {
                                removedIndexes.add(Integer.valueOf(index));
                                // The copy keeps the source entity's primary type, value and
                                // string, and its namesake lists are then replaced by one-element
                                // lists holding only the split type and value.
                                NerEntity splitEntity = new NerEntity();
                                splitEntity.namesakeEntityTypes = new ArrayList<>();
                                splitEntity.namesakeEntityValues = new ArrayList<>();
                                splitEntity.resolved = false;
                                splitEntity.entityType = nerEntity.entityType;
                                splitEntity.entityValue = nerEntity.entityValue;
                                splitEntity.entityStr = nerEntity.entityStr;
                                splitEntity.dateEntries = nerEntity.dateEntries;
                                splitEntity.namesakeEntityTypes = nerEntity.namesakeEntityTypes;
                                splitEntity.namesakeEntityValues = nerEntity.namesakeEntityValues;
                                splitEntity.termOffset = nerEntity.termOffset;
                                splitEntity.termCount = nerEntity.termCount;
                                splitEntity.resolved = nerEntity.resolved;
                                splitEntity.namesakeEntityTypes = CollectionsKt.mutableListOf(type);
                                splitEntity.namesakeEntityValues = CollectionsKt.mutableListOf(value);
                                splitEntities.add(splitEntity);
                            }
                        }
                        // Indexes are removed from highest to lowest so earlier positions stay
                        // valid. For example, removing [1, 3] deletes index 3 first and then index
                        // 1.
                        if (!removedIndexes.isEmpty()) {
                            Comparator comparator = Collections.reverseOrder();
                            Intrinsics.checkNotNullExpressionValue(comparator, "reverseOrder(...)");
                            if (removedIndexes.size() > 1) {
                                Collections.sort(removedIndexes, comparator);
                            }
                            for (Integer removedIndex : (ArrayList<Integer>) removedIndexes) {
                                Intrinsics.checkNotNull(removedIndex);
                                if (removedIndex.intValue() >= 0 && removedIndex.intValue() < nerEntity.namesakeEntityTypes.size()) {
                                    nerEntity.namesakeEntityTypes.remove(removedIndex.intValue());
                                    nerEntity.namesakeEntityValues.remove(removedIndex.intValue());
                                }
                            }
                        }
                        if (!containsPerson) {
                            otherEntities.add(nerEntity);
                        } else {
                            personEntities.add(nerEntity);
                        }
                    }
                    splitEntities.size();
                    int splitCount = splitEntities.size();
                    // Alternate requests are built when splits exist and the segment passes with
                    // the split count excluded. Each split entity copies its source person's
                    // entityStr, so only persons that had nothing split off pass the repeat test.
                    // Each such person gets a request with the other entities, itself and all
                    // splits, scored index*0.001 - n*0.0005 + 1; with n = 2 that is 0.999 and 1.0.
                    // These requests are marked buildType 2.
                    if (canBuildMultiRequestByIdf(segmentData, splitCount, splitCount) && !splitEntities.isEmpty()) {
                        Logger.logDebug("SqliteRequestBuilder", "[buildMultiWordSqlRequest2] canBuildMultiAlterRequest == true");
                        int personCount = personEntities.size();
                        for (int index = 0; index < personCount; index++) {
                            Object personObject = personEntities.get(index);
                            Intrinsics.checkNotNullExpressionValue(personObject, "get(...)");
                            NerEntity personEntity = (NerEntity) personObject;
                            boolean repeated = false;
                            for (Object splitObject : splitEntities) {
                                if (Intrinsics.areEqual(((NerEntity) splitObject).entityStr, personEntity.entityStr)) {
                                    repeated = true;
                                    break;
                                }
                            }
                            if (!repeated) {
                                ArrayList requestEntities = new ArrayList<>(otherEntities);
                                requestEntities.add(personEntity);
                                requestEntities.addAll(splitEntities);
                                SqliteRequest alterRequest = buildRequestFromEntities(requestEntities, (float) (index * 0.001 - personEntities.size() * 0.0005 + 1), queryParseData, segmentData, false);
                                if (alterRequest != null) {
                                    alterRequest.buildType = 2;
                                    multiSegmentsRequests.add(alterRequest);
                                }
                            }
                        }
                    }
                    // This main gate uses no exclusions. A segment that fails it contributes only
                    // the alternates above.
                    if (!canBuildMultiRequestByIdf(segmentData, 0, 0)) {
                        Logger.logDebug("SqliteRequestBuilder", "[buildMultiWordSqlRequest2] canBuildMultiRequest == false");
                        continue;
                    }
                    ArrayList segmentRequests = new ArrayList<>();
                    int personCount = personEntities.size();
                    // With no persons, the other and split entities form one request scored 0.5
                    // and marked buildType 1.
                    if (personCount == 0) {
                        otherEntities.addAll(splitEntities);
                        SqliteRequest request = buildRequestFromEntities(otherEntities, 0.5F, queryParseData, segmentData, false);
                        if (request != null) {
                            request.buildType = 1;
                            segmentRequests.add(request);
                        }
                    } else if (personCount == 1) {
                        Object personObject = personEntities.get(0);
                        Intrinsics.checkNotNullExpressionValue(personObject, "get(...)");
                        NerEntity personEntity = (NerEntity) personObject;
                        HashMap map = QuerySceneData.sceneWordIndex;
                        String entityStr = personEntity.entityStr;
                        Intrinsics.checkNotNullExpressionValue(entityStr, "entityStr");
                        if (SearchUtilsKt.containsTypeFive(entityStr)) {
                            ArrayList requestEntities = new ArrayList<>(otherEntities);
                            requestEntities.add(personEntity);
                            // The first request holds the others plus the person at position type
                            // 3. The person is then removed and the splits are added one by one
                            // without removal, so with splits A and B the next requests hold
                            // others+A and others+A+B. A split carrying type 11 gets position type
                            // 2; the others get 1.
                            SqliteRequest request = buildMultiKeywordRequest(true, requestEntities, 0.5F, segmentData, 3, queryParseData, false);
                            request.buildType = 1;
                            segmentRequests.add(request);
                            requestEntities.remove(personEntity);
                            ArrayList addedEntities = new ArrayList<>();
                            for (NerEntity splitEntity : (ArrayList<NerEntity>) splitEntities) {
                                Intrinsics.checkNotNull(splitEntity);
                                requestEntities.add(splitEntity);
                                SqliteRequest splitRequest;
                                if (splitEntity.namesakeEntityTypes.stream().anyMatch(new KindPredicate(11))) {
                                    splitRequest = buildMultiKeywordRequest(true, requestEntities, 0.5F, segmentData, 2, queryParseData, false);
                                } else {
                                    splitRequest = buildMultiKeywordRequest(true, requestEntities, 0.5F, segmentData, 1, queryParseData, false);
                                }
                                splitRequest.buildType = 1;
                                segmentRequests.add(splitRequest);
                                addedEntities.add(splitEntity);
                            }
                            requestEntities.removeAll(addedEntities);
                        } else {
                            ArrayList requestEntities = new ArrayList<>(otherEntities);
                            requestEntities.add(personEntity);
                            SqliteRequest request = buildRequestFromEntities(requestEntities, 0.5F, queryParseData, segmentData, false);
                            if (request != null) {
                                request.buildType = 1;
                                segmentRequests.add(request);
                            }
                            if (!splitEntities.isEmpty()) {
                                ArrayList alterEntities = new ArrayList<>(otherEntities);
                                alterEntities.addAll(splitEntities);
                                SqliteRequest alterRequest = buildRequestFromEntities(alterEntities, 0.5F, queryParseData, segmentData, false);
                                if (alterRequest != null) {
                                    segmentRequests.add(alterRequest);
                                }
                            }
                        }
                    } else {
                        // With several persons, each gets its own request of the others plus that
                        // person, built with multiCandidate true and scored index*0.001 -
                        // n*0.0005. With n = 3 the scores are -0.0015, -0.0005 and 0.0005. Split
                        // entities are left out of this branch.
                        int personTotal = personEntities.size();
                        for (int index = 0; index < personTotal; index++) {
                            Object personObject = personEntities.get(index);
                            Intrinsics.checkNotNullExpressionValue(personObject, "get(...)");
                            NerEntity personEntity = (NerEntity) personObject;
                            ArrayList requestEntities = new ArrayList<>(otherEntities);
                            requestEntities.add(personEntity);
                            SqliteRequest request = buildRequestFromEntities(requestEntities, (float) (index * 0.001 - personEntities.size() * 0.0005), queryParseData, segmentData, true);
                            if (request != null) {
                                request.buildType = 1;
                                segmentRequests.add(request);
                            }
                        }
                    }
                    multiSegmentsRequests.addAll(segmentRequests);
                }
                Logger.logDebug("SqliteRequestBuilder", "[buildMultiWordSqlRequest2] sqliteRequestList: " + multiSegmentsRequests);
            }
        } else {
            // In this path, each segment not already covered by a single-segment match is checked
            // for sensitivity and for an ambiguity ratio of abnormalCount over its term count, or
            // 1 with no terms. A segment that passes sends all of its NER entities to
            // buildMultiKeywordRequest with useSegmentEntity true. The position type is 3 for
            // NOT_ONLY_DATE_AND_LOCATION and 1 otherwise.
            multiSegmentsRequests = new ArrayList<>();
            ArrayList segments = queryParseData.segments;
            if (segments != null) {
                int segmentCount = segments.size();
                for (int i = 0; i < segmentCount; i++) {
                    SegmentData segmentData = (SegmentData) queryParseData.segments.get(i);
                    int termsCount = segmentData.terms.size();
                    if (queryParseData.isSingleSegmentMatch()) {
                        Logger.logDebug("SqliteRequestBuilder", "[buildMultiWordSqlRequest] segment and Completion are repeated");
                    } else {
                        float ambiguityRatio = termsCount == 0 ? 1.0f : (float) segmentData.abnormalCount / termsCount;
                        float ambiguityThreshold = DefaultSettings.DEFAULT_OPTIONS.mkSemanticAmbiguityThreshold;
                        Logger.logDebug("SqliteRequestBuilder", "[buildMultiWordSqlRequest] sensitiveCount: " + segmentData.sensitiveCount + ", abnormalCount: " + segmentData.abnormalCount + ", termsCount: " + termsCount + ", semanticAmbiguityRatio: " + ambiguityRatio + ", SemanticAmbiguityThreshold: " + ambiguityThreshold);
                        if ((DefaultSettings.DEFAULT_OPTIONS.sensitiveAccess || segmentData.sensitiveCount <= 0) && !(ambiguityRatio > ambiguityThreshold)) {
                            List nerEntities = segmentData.nerEntities;
                            Intrinsics.checkNotNullExpressionValue(nerEntities, "nerEntities");
                            SqliteRequest multiKeywordRequest = buildMultiKeywordRequest(true, nerEntities, 0.5f, segmentData, queryParseData.getDateLocationType() == DateLocationType.NOT_ONLY_DATE_AND_LOCATION ? 3 : 1, queryParseData, false);
                            Logger.logDebug("SqliteRequestBuilder", "[buildMultiWordSqlRequest] " + EntityUtil.entityTypeToString(multiKeywordRequest.entityType) + ", SQL:" + multiKeywordRequest.querySql);
                            multiSegmentsRequests.add(multiKeywordRequest);
                        } else {
                            Logger.logDebug("SqliteRequestBuilder", "[buildMultiWordSqlRequest] segmentData.disableWithSensitiveWord || semanticAmbiguityRatio > semanticAmbiguityThreshold");
                        }
                    }
                }
                Logger.logDebug("SqliteRequestBuilder", "[buildMultiWordSqlRequest] sqliteRequestList: " + multiSegmentsRequests);
            }
        }
        String multiSegmentsLog = "[buildSqliteRequest] multiSegmentsRequests: " + multiSegmentsRequests;
        Logger.logDebug("SqliteRequestBuilder", multiSegmentsLog);
        Object syncLock2 = SearchLogger.SYNC_LOCK;
        SearchUtils.getLazyValue().getClass();
        SearchLogger.log(step, status, error, multiSegmentsLog);
        ArrayList allRequests = new ArrayList<>();
        allRequests.addAll(completionRequests);
        allRequests.addAll(multiSegmentsRequests);
        // A person name found by GeneralSceneFilter adds one more request; without a name, the
        // list is returned as is.
        String personName = GeneralSceneFilter.findPersonName(queryParseData);
        if (personName == null) {
            return allRequests;
        }
        // The request is tagged with entity type 16384, while its SQL is generated for type 4096
        // with the name. It uses position type 3 and the raw query as its completed query.
        SqliteRequest personRequest = new SqliteRequest();
        personRequest.entityType = 16384;
        personRequest.rawQuery = queryParseData.rawQuery;
        personRequest.querySql = SqliteRequest.buildSqlByEntity(4096, personName);
        personRequest.requestQuery = personName;
        String rawQuery = queryParseData.rawQuery;
        Intrinsics.checkNotNullExpressionValue(rawQuery, "mRawQuery");
        personRequest.completedQuery = rawQuery;
        personRequest.compositePositionType = 3;
        // Skip the person request when another request already has the same SQL.
        ArrayList requestSqls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(allRequests, 10));
        for (SqliteRequest existingRequest : (ArrayList<SqliteRequest>) allRequests) {
            requestSqls.add(existingRequest.querySql);
        }
        // The comparison is a linear scan of exact SQL strings, so an earlier request with the
        // same SQL text returns the list without the person request.
        if (!requestSqls.isEmpty()) {
            Iterator iterator = requestSqls.iterator();
            while (iterator.hasNext()) {
                if (Intrinsics.areEqual((String) iterator.next(), personRequest.querySql)) {
                    return allRequests;
                }
            }
        }
        allRequests.add(personRequest);
        return allRequests;
    }
}
