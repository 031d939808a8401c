/*
 * Prunes the result lists of a search request, removing media entries that do not fit what the
 * parsed query asks for. filter2 is the entry point. It walks every RequestBuffer in
 * searchQueryBuilder.tokens once per stage and prunes each response's dataList in place, so each
 * stage sees only what the earlier stages left. The stages run in a fixed order: a date, location
 * and scene SQL check, a digit-word check, a people-label check, a person-count or same-gender
 * check, then filterIncompatibleLabel, OCR text checks for a derived name and the scene words,
 * filterBankCard and filterTextIntent. Most stages need QueryParseData and its lookupTable, and
 * they log and skip when either is null.
 */
package app.search.filter;

import android.text.TextUtils;

import app.classify.DocTypeLabels;
import app.classify.EntityUtil;
import app.classify.Logger;
import app.classify.SqliteRetrieval;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import app.dict.cache.NonEmptyFilter;

import app.search3.QueryEntry;
import app.search3.SearchEventLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.jvm.functions.Function2;

import app.search5.SearchUtils;

import app.search.model.NerEntity;
import app.search.model.QueryParseData;
import app.search.model.SegmentData;
import app.search.model.SqlPart;

import app.search.retrieval.EntryMapper;
import app.search.retrieval.EntryPredicate;

import text.normalize.SearchQueryBuilder;

import search.response.CaptionEmbeddingResponse;
import search.response.MultiModalResponse;
import search.response.SqliteBaseData;
import search.response.SqliteResponse;
import search.response.TypedResponse;

import app.retrieval.RequestBuffer;

import app.sql.SqlUtils;

import app.dict.loader.StringOps;

import app.dmp.util.SearchUtilsKt;

/**
 * Holds no instance state: every member is static, and the lists and sets below are fixed tables
 * read by filter2 and matchesGender. Nothing here is ever instantiated; callers use the static
 * methods directly, and each public stage method walks the buffers on its own, so it can also be
 * run outside filter2.
 */
public abstract class GeneralSceneFilter {
    /**
     * Whole-query phrases. filter2 treats a query as single-person only when the query, with its
     * ends trimmed, equals one of these entries ignoring case. A query that merely contains one of
     * them, or has a space inside the phrase, does not count.
     */
    public static final List singlePersonQueries = Arrays.asList(new String[]{"单人照", "单人的照片", "一个人", "一个人的照片"});
    /**
     * Scene ids joined into the event argument text that is built before the single-person
     * removal. The LinkedHashSet keeps the written order, so that text lists them as declared.
     */
    public static final Set singlePersonSceneIds = new LinkedHashSet<>(Arrays.asList(new Integer[]{414, 343, 511, 159, 712, 133}));
    /**
     * Scene ids joined into the event argument text of the multi-person stage, in declared order.
     * The id 511 appears in both this set and singlePersonSceneIds.
     */
    public static final Set multiPersonSceneIds = new LinkedHashSet<>(Arrays.asList(new Integer[]{511, 429, 503, 1513}));
    /**
     * Tested with find() against the raw query after all whitespace has been removed, and either
     * pattern matching turns on the multi-person stage. The first pattern needs a count from three
     * to nine, as a digit or Chinese numeral, directly followed by a counter character, as in
     * "5个". The second also accepts a range such as "3到5", where the counter characters are
     * optional, so a bare range with no counter still matches.
     */
    public static final List multiPersonCountPatterns = Arrays.asList(new Pattern[]{
            Pattern.compile("([3-9]|[三四五六七八九])(个|位|人)"),
            Pattern.compile("([3-9]|[三四五六七八九])(个|位|人)?(到|至|-|~)([3-9]|[三四五六七八九])(个|位|人)?")});
    /**
     * Suffixes that matchesGender appends to every phrase. A query must equal a phrase plus
     * exactly one of these suffixes, so any extra word before or after the phrase stops the match.
     */
    public static final List photoGroupId = Arrays.asList(new String[]{"", "的图", "的图片", "的照片", "的相片", "的合影", "的合照"});
    /**
     * Phrases filter2 checks first through matchesGender. A match selects Gender.MALE, and
     * twoWomenPhrases is then not consulted.
     */
    public static final List isVip = Arrays.asList(new String[]{"两个男士", "两个男人", "两个男生", "两个男的"});
    /**
     * Consulted only when no entry of isVip matched. A match selects Gender.FEMALE.
     */
    public static final List twoWomenPhrases = Arrays.asList(new String[]{"两个女士", "两个女人", "两个女生", "两个女的"});

    /**
     * Runs every filtering stage over all responses. Later stages see the lists as earlier stages
     * left them, so reordering the stages can change which entries survive. queryParseData may be
     * null: personName and sceneWords then stay null, the SQL stage falls back to a plain id
     * query, and each stage that needs the parse data logs and skips. personName and sceneWords
     * are computed before any removal, because the SQL stage uses the name to skip entities and
     * the OCR stage near the end uses both.
     */
    public static final void filter2(SearchQueryBuilder searchQueryBuilder, QueryParseData queryParseData) {
        long startTime = System.currentTimeMillis();
        // Despite the variable name, these are RequestBuffer objects, and each one's items list
        // holds the responses. The same list is walked again by every stage below and by the stage
        // methods called at the end.
        ArrayList multiResponses = searchQueryBuilder.tokens;
        Logger.logDebug("GeneralSceneFilter", "[filter] Starting scene filtering, multiResponses count: " + multiResponses.size());
        ArrayList sceneWords;
        String personName;
        if (queryParseData == null) {
            sceneWords = null;
            personName = null;
        } else {
            // findPersonName acts only as a gate here. Its return value is discarded, and the name
            // is rebuilt from the first segment's terms instead.
            if (findPersonName(queryParseData) != null) {
                ArrayList segments = queryParseData.segments;
                // An empty segment list yields no first segment, and a missing terms list is
                // treated as empty, so either case ends with personName null.
                SegmentData firstSegment = segments.isEmpty() ? null : (SegmentData) segments.get(0);
                List terms;
                if (firstSegment != null) {
                    terms = firstSegment.terms;
                } else {
                    terms = null;
                }
                if (terms == null) {
                    terms = Collections.emptyList();
                }
                if (!terms.isEmpty()) {
                    // Join the leading terms up to the first term carrying label 3
                    ArrayList leadingTerms = new ArrayList<>();
                    int termCount = terms.size();
                    // The scan stops at the first term carrying label 3, so terms after it never
                    // take part. With terms [a, b, c], where b carries label 3, only "a" is
                    // joined.
                    for (int i = 0; i < termCount; i++) {
                        String term = (String) terms.get(i);
                        if (queryParseData.wordHasLabel(3, term)) {
                            break;
                        }
                        leadingTerms.add(term);
                    }
                    String joined = TextUtils.join("", leadingTerms);
                    // A single trailing "的" is dropped, so a possessive form of a name still falls
                    // inside the length window checked below.
                    if (joined.endsWith("的")) {
                        joined = joined.substring(0, joined.length() - 1);
                    }
                    ArrayList candidates = new ArrayList<>();
                    // For each surname found in the joined text, the candidate runs from that
                    // surname's first occurrence to the end of the text, and only lengths 2 to 4
                    // are kept. With joined text "wxyz", surname "x" gives "xyz" (length 3, kept)
                    // and surname "w" gives "wxyz" (length 4, kept). A surname at the very end
                    // gives a single character, which is dropped.
                    for (String surname : (List<String>) KeywordTables.surnames) {
                        if (!joined.contains(surname)) {
                            continue;
                        }
                        String candidate = joined.substring(joined.indexOf(surname), joined.length());
                        int length = candidate.length();
                        if (2 <= length && length < 5) {
                            candidates.add(candidate);
                        }
                    }
                    // Picks the longest candidate. The comparison is strict, so on a tie the
                    // earliest candidate wins, and the order of KeywordTables.surnames decides
                    // ties. In the example above, "wxyz" wins. The NoSuchElementException branch
                    // cannot fire here because the list was just checked non-empty.
                    if (!candidates.isEmpty()) {
                        Iterator iterator = candidates.iterator();
                        if (!iterator.hasNext()) {
                            throw new NoSuchElementException();
                        }
                        Object longest = iterator.next();
                        if (iterator.hasNext()) {
                            int longestLength = ((String) longest).length();
                            do {
                                Object next = iterator.next();
                                int nextLength = ((String) next).length();
                                if (longestLength < nextLength) {
                                    longest = next;
                                    longestLength = nextLength;
                                }
                            } while (iterator.hasNext());
                        }
                        personName = (String) longest;
                    } else {
                        personName = null;
                    }
                } else {
                    personName = null;
                }
            } else {
                personName = null;
            }
            // sceneWords is read whenever parse data exists, whether or not a name was found.
            sceneWords = queryParseData.getSceneWords();
        }
        // Stage one. For each TypedResponse, it builds an SQL statement over local_media, limited
        // to the response's gallery ids and constrained by the query's date, location and related
        // entities, and then passes it to filterBySql.
        long metaStartTime = System.currentTimeMillis();
        for (RequestBuffer requestBuffer : (ArrayList<RequestBuffer>) multiResponses) {
            for (SqliteBaseData response : (ArrayList<SqliteBaseData>) requestBuffer.items) {
                // Only TypedResponse instances take part. Other responses pass through this stage
                // untouched and get no size log.
                if (response instanceof TypedResponse) {
                    int size = response.dataList.size();
                    String simpleName = response.getClass().getSimpleName();
                    if (response.dataList.isEmpty()) {
                        StringOps.logError("[filterResponseByMetaInfo][", simpleName, "] Data is empty, skip filtering", "GeneralSceneFilter");
                    } else {
                        // The ids keep dataList order and form the IN list of the statement. A
                        // 50-id form of the same list replaces the full list in the log lines.
                        ArrayList galleryIds = new ArrayList<>(response.dataList.size());
                        for (AndesMediaIdEntry entry : (Iterable<AndesMediaIdEntry>) response.dataList) {
                            galleryIds.add(Integer.valueOf(entry.galleryId));
                        }
                        String filterSql;
                        // The labelled block lets the builder leave with break buildSql once a
                        // statement is complete. Every path that falls out of the block without a
                        // statement sets filterSql to "".
                        buildSql:
                        {
                            // dataList was already checked non-empty and yields one id per entry,
                            // so this branch is not reached from here.
                            if (galleryIds.isEmpty()) {
                                Logger.logDebug("SqlGenerator", "[getDateLocationFilterSql] galleryIds isEmpty.");
                                filterSql = "";
                            } else {
                                // Only the first segment's NER entities are read, both for
                                // deciding whether to build the statement and for its clauses.
                                if (queryParseData != null && !queryParseData.segments.isEmpty()) {
                                    List entities = ((SegmentData) queryParseData.segments.get(0)).nerEntities;
                                    if (!entities.isEmpty()) {
                                        // Scans for the first entity that qualifies, then builds
                                        // the whole statement from all entities of the segment. At
                                        // most one statement is therefore built per response,
                                        // whichever entity triggered it.
                                        for (NerEntity nerEntity : (List<NerEntity>) entities) {
                                            int nerType = nerEntity.entityType;
                                            // Only an entity with a date, location or scene type starts the SQL build
                                            if (!((nerType & 0xf00) > 0 || (nerType & 0xf) > 0)) {
                                                // An entity whose own type fails the bit test above
                                                // still qualifies when any of its namesake types
                                                // carries a bit in 0xf or 0xf00.
                                                List namesakes = nerEntity.namesakeEntityTypes;
                                                boolean namesakeIsDateOrLocation = false;
                                                for (Object namesake : namesakes) {
                                                    int namesakeType = ((Number) namesake).intValue();
                                                    if ((namesakeType & 0xf00) > 0 || (namesakeType & 0xf) > 0) {
                                                        namesakeIsDateOrLocation = true;
                                                        break;
                                                    }
                                                }
                                                // Failing that, the entity qualifies when its own
                                                // type, or any of its namesake types, equals 3145728
                                                // or 2097152. An entity matching none of these tests
                                                // is passed over with continue.
                                                if (!namesakeIsDateOrLocation && nerType != 3145728 && nerType != 2097152) {
                                                    boolean namesakeIsScene = false;
                                                    for (Integer namesakeType : (List<Integer>) namesakes) {
                                                        if ((namesakeType == null || namesakeType.intValue() != 3145728)
                                                                && (namesakeType == null || namesakeType.intValue() != 2097152)) {
                                                            continue;
                                                        }
                                                        namesakeIsScene = true;
                                                        break;
                                                    }
                                                    if (!namesakeIsScene) {
                                                        continue;
                                                    }
                                                }
                                            }
                                            // joinFrom with Integer.MAX_VALUE gives the full id
                                            // list for the statement. The same call with 50 gives
                                            // the shortened form used only in logs.
                                            String idList = SqlUtils.joinFrom(galleryIds, Integer.MAX_VALUE);
                                            ArrayList joinTables = new ArrayList<>();
                                            // local_media is seeded as the base table. The
                                            // de-duplication search below therefore never adds it
                                            // again, and the join step can skip it by name.
                                            joinTables.add(new SqlPart("local_media", "", true, "", ""));
                                            StringBuilder builder = new StringBuilder();
                                            // The second group is opened here and closed only by
                                            // the ")" appended when the statement is finished, so
                                            // every entity clause added below falls inside it. The
                                            // result reads "(local_media.is_trashed = 0 ) AND
                                            // (local_media._id IN (ids) AND clause ...)".
                                            builder.append("(local_media.is_trashed = 0 ) AND (local_media._id IN (");
                                            builder.append(idList);
                                            builder.append(")");
                                            int entityCount = entities.size();
                                            // Visits every entity of the first segment, not only
                                            // the one that qualified above.
                                            for (int i = 0; i < entityCount; i++) {
                                                NerEntity entity = (NerEntity) entities.get(i);
                                                // Entities whose text is part of the derived name
                                                // add no clause, so pieces of the name are not read
                                                // as dates or places. With personName "xyz", an
                                                // entity whose entityStr is "yz" is skipped.
                                                if (personName != null && personName.contains(entity.entityStr)) {
                                                    continue;
                                                }
                                                // Fresh buckets for each entity, so an entity
                                                // contributes clauses only from its own type and
                                                // namesakes.
                                                ArrayList dateTimePairs = new ArrayList<>();
                                                ArrayList locationPairs = new ArrayList<>();
                                                ArrayList typeTenPairs = new ArrayList<>();
                                                ArrayList pairs3145728 = new ArrayList<>();
                                                ArrayList pairs2097152 = new ArrayList<>();
                                                // The two scene-like types are bucketed only when
                                                // the query reports scene type 6 or 7. Otherwise
                                                // such entities add nothing from this block.
                                                if (queryParseData.hasSceneType(6) || queryParseData.hasSceneType(7)) {
                                                    int entityType = entity.entityType;
                                                    if (entityType == 3145728 && entity.entityValue != null) {
                                                        pairs3145728.add(new Pair(Integer.valueOf(entityType), entity.entityValue));
                                                    } else if (entityType == 2097152 && entity.entityValue != null) {
                                                        pairs2097152.add(new Pair(Integer.valueOf(entityType), entity.entityValue));
                                                    } else {
                                                        // namesakeEntityTypes and namesakeEntityValues are
                                                        // read as parallel lists with one shared index, so
                                                        // each value must sit at the same position as its
                                                        // type. Pairs with a null value are skipped.
                                                        List namesakeTypes = entity.namesakeEntityTypes;
                                                        List namesakeValues = entity.namesakeEntityValues;
                                                        int index = 0;
                                                        for (Object typeObject : namesakeTypes) {
                                                            Integer type = (Integer) typeObject;
                                                            String value = (String) namesakeValues.get(index);
                                                            if (value != null) {
                                                                if (type != null && type.intValue() == 3145728) {
                                                                    pairs3145728.add(new Pair(type, value));
                                                                } else if (type != null && type.intValue() == 2097152) {
                                                                    pairs2097152.add(new Pair(type, value));
                                                                }
                                                            }
                                                            index++;
                                                        }
                                                    }
                                                }
                                                int entityType = entity.entityType;
                                                // The entity's own type is tried in this order:
                                                // exactly 10, then date bits 0xf, then location bits
                                                // 0xf00. The first hit with a non-null value wins,
                                                // and the namesakes are then ignored.
                                                if (entityType == 10 && entity.entityValue != null) {
                                                    typeTenPairs.add(new Pair(Integer.valueOf(entityType), entity.entityValue));
                                                } else if ((entityType & 0xf) > 0 && entity.entityValue != null) {
                                                    dateTimePairs.add(new Pair(Integer.valueOf(entityType), entity.entityValue));
                                                } else if ((entityType & 0xf00) > 0 && entity.entityValue != null) {
                                                    locationPairs.add(new Pair(Integer.valueOf(entityType), entity.entityValue));
                                                } else {
                                                    // Without a usable own type, each namesake is
                                                    // bucketed instead. Type 10 goes only to the type-10
                                                    // bucket, while a type carrying both 0xf and 0xf00
                                                    // bits lands in both the date and location buckets.
                                                    List namesakeTypes = entity.namesakeEntityTypes;
                                                    List namesakeValues = entity.namesakeEntityValues;
                                                    int index = 0;
                                                    for (Object typeObject : namesakeTypes) {
                                                        Integer type = (Integer) typeObject;
                                                        String value = (String) namesakeValues.get(index);
                                                        if (value != null) {
                                                            if (type.intValue() == 10) {
                                                                typeTenPairs.add(new Pair(type, value));
                                                            } else if ((type.intValue() & 0xf) > 0) {
                                                                dateTimePairs.add(new Pair(type, value));
                                                            }
                                                            if ((type.intValue() & 0xf00) > 0) {
                                                                locationPairs.add(new Pair(type, value));
                                                            }
                                                        }
                                                        index++;
                                                    }
                                                }
                                                // fieldType picks the table to join, preferring type
                                                // 10, then location, then date, then 3145728, then
                                                // 2097152, and -1 means nothing was bucketed. An
                                                // entity with one location namesake and one date
                                                // namesake yields 1024, yet both clauses are still
                                                // appended below, because every non-empty bucket is
                                                // written out.
                                                int fieldType;
                                                if (!typeTenPairs.isEmpty()) {
                                                    fieldType = 10;
                                                } else if (!locationPairs.isEmpty()) {
                                                    fieldType = 1024;
                                                } else if (!dateTimePairs.isEmpty()) {
                                                    fieldType = 2;
                                                } else if (!pairs3145728.isEmpty()) {
                                                    fieldType = 3145728;
                                                } else if (!pairs2097152.isEmpty()) {
                                                    fieldType = 2097152;
                                                } else {
                                                    fieldType = -1;
                                                }
                                                if (-1 != fieldType) {
                                                    // Looks up the join table for the chosen field type.
                                                    // A null result or an empty joinTableName skips
                                                    // clause writing for this entity.
                                                    SqlPart fieldInfo = SqliteRetrieval.getResult(fieldType);
                                                    if (fieldInfo != null) {
                                                        String joinTableName = fieldInfo.joinTableName;
                                                        if (!Objects.equals(joinTableName, "")) {
                                                            String dateTimeClause = SqlUtils.buildWhereClause(dateTimePairs);
                                                            String locationClause = SqlUtils.buildWhereClause(locationPairs);
                                                            String typeTenClause = SqlUtils.buildWhereClause(typeTenPairs);
                                                            String clause3145728 = SqlUtils.buildWhereClause(pairs3145728);
                                                            String clause2097152 = SqlUtils.buildWhereClause(pairs2097152);
                                                            // builder already holds the id condition at this
                                                            // point, so each non-empty clause is preceded by "
                                                            // AND ". The five clauses are appended in a fixed
                                                            // order: date, location, type 10, then the two
                                                            // scene-like types.
                                                            if (dateTimeClause.length() > 0) {
                                                                if (builder.length() > 0) {
                                                                    builder.append(" AND ");
                                                                }
                                                                builder.append(dateTimeClause);
                                                            }
                                                            if (locationClause.length() > 0) {
                                                                if (builder.length() > 0) {
                                                                    builder.append(" AND ");
                                                                }
                                                                builder.append(locationClause);
                                                            }
                                                            if (typeTenClause.length() > 0) {
                                                                if (builder.length() > 0) {
                                                                    builder.append(" AND ");
                                                                }
                                                                builder.append(typeTenClause);
                                                            }
                                                            if (clause3145728.length() > 0) {
                                                                if (builder.length() > 0) {
                                                                    builder.append(" AND ");
                                                                }
                                                                builder.append(clause3145728);
                                                            }
                                                            if (clause2097152.length() > 0) {
                                                                if (builder.length() > 0) {
                                                                    builder.append(" AND ");
                                                                }
                                                                builder.append(clause2097152);
                                                            }
                                                            Logger.logDebug("SqlGenerator", "[buildWhereClause] dateTimePairs: " + dateTimePairs + ", locationPairs: " + locationPairs);
                                                            // Linear search for a part with the same
                                                            // joinTableName. tableIndex ends at -1 when none
                                                            // matches, and only then is the part added, so each
                                                            // table is joined at most once however many entities
                                                            // map to it.
                                                            int tableCount = joinTables.size();
                                                            int tableIndex = 0;
                                                            while (true) {
                                                                if (tableIndex >= tableCount) {
                                                                    tableIndex = -1;
                                                                    break;
                                                                }
                                                                if (Objects.equals(((SqlPart) joinTables.get(tableIndex)).joinTableName, joinTableName)) {
                                                                    break;
                                                                }
                                                                tableIndex++;
                                                            }
                                                            if (tableIndex == -1) {
                                                                joinTables.add(fieldInfo);
                                                                joinTables.size();
                                                            }
                                                            Objects.equals(joinTableName, "local_media");
                                                            // Moves on to the next entity once its clauses are
                                                            // written.
                                                            continue;
                                                        }
                                                    }
                                                    // When the field info was unusable and resultMap
                                                    // also has no entry for the entity's own type, the
                                                    // loop ends, and the remaining entities add no
                                                    // clauses. If an entry exists, the next entity is
                                                    // processed.
                                                    if (SqliteRetrieval.resultMap.get(entity.entityType) == null) {
                                                        Logger.logWarn("SqlGenerator", "[buildWhereClause] fieldInfo == null || fieldInfo.joinTableName == ''");
                                                        break;
                                                    }
                                                }
                                            }
                                            String whereClause = builder.toString();
                                            Logger.logDebug("SqlGenerator", "[buildEntityFilterSql] whereClause(Only the first 50 ids show): ".concat(whereClause.replace(idList, SqlUtils.joinFrom(galleryIds, 50))));
                                            StringBuilder sqlBuilder = new StringBuilder(" SELECT local_media._id FROM local_media");
                                            // Only parts other than local_media produce joins.
                                            // Each becomes "INNER JOIN table ON
                                            // local_media.<joinLeftField> =
                                            // table.<joinRightField>", so a row survives only with
                                            // a match in every joined table.
                                            if (joinTables.size() > 1) {
                                                for (SqlPart sqlPart : (ArrayList<SqlPart>) joinTables) {
                                                    if (Objects.equals(sqlPart.joinTableName, "local_media")) {
                                                        continue;
                                                    }
                                                    sqlBuilder.append(" INNER JOIN ");
                                                    String tableName = sqlPart.joinTableName;
                                                    sqlBuilder.append(tableName);
                                                    sqlBuilder.append(" ON local_media.");
                                                    StringOps.appendFour(sqlBuilder, sqlPart.joinLeftField, " = ", tableName, ".");
                                                    sqlBuilder.append(sqlPart.joinRightField);
                                                }
                                            } else {
                                                sqlBuilder.append(new char[0]);
                                            }
                                            // The closing ")" ends the group opened with the id
                                            // condition, and results are ordered by datetaken.
                                            filterSql = sqlBuilder.append(" WHERE ").append(builder).append(") ORDER BY datetaken").toString();
                                            Logger.logDebug("SqlGenerator", "[buildEntityFilterSql] SQL(Only the first 50 ids show): \n".concat(filterSql.replace(idList, SqlUtils.joinFrom(galleryIds, 50))));
                                            break buildSql;
                                        }
                                    }
                                    // Reached when no entity in the first segment qualified, or
                                    // when the segment has no entities.
                                    Logger.logDebug("SqlGenerator", "[buildDateLocationFilterSql] haven't TimeAndLocation.");
                                } else {
                                    Logger.logDebug("SqlGenerator", "[getDateLocationFilterSql] Segments isEmpty.");
                                }
                                filterSql = "";
                            }
                        }
                        // When no entity statement was built, a plain query over the same gallery
                        // ids from SqlUtils.buildMediaQuery is used instead. The response
                        // therefore still goes through filterBySql whenever that builder returns
                        // non-empty text.
                        if (filterSql.length() == 0) {
                            ArrayList mediaIds = new ArrayList<>(response.dataList.size());
                            for (AndesMediaIdEntry entry : (Iterable<AndesMediaIdEntry>) response.dataList) {
                                mediaIds.add(Integer.valueOf(entry.galleryId));
                            }
                            filterSql = SqlUtils.buildMediaQuery(mediaIds);
                        }
                        // Filtering is skipped for this response only when both builders produced
                        // empty text.
                        if (TextUtils.isEmpty(filterSql)) {
                            StringOps.logError("[filterResponseByMetaInfo][", simpleName, "] 无需过滤", "GeneralSceneFilter");
                        } else {
                            Logger.logDebug("GeneralSceneFilter", "[filterResponseByMetaInfo][" + simpleName + "] filterSql: " + filterSql);
                            int version = SearchEventLogger.version;
                            QueryEntry queryEntry = QueryEntry.FILTER;
                            String event = StringOps.concatFour(response.getClass().getSimpleName(), "(", response.name, ")");
                            String args = "filterResponseByMetaInfo=".concat(filterSql);
                            // filterBySql receives the response itself, and the size logged next
                            // shows how many entries remain.
                            app.search.util.SearchUtils.filterBySql(response, filterSql);
                        }
                    }
                    // Logged for every TypedResponse, including those skipped as empty.
                    int newSize = response.dataList.size();
                    Logger.logDebug("GeneralSceneFilter", "[filterQualifiedMetaInfo][" + response.getClass().getSimpleName() + "] " + size + " -> " + newSize);
                }
            }
        }
        Logger.logDebug("GeneralSceneFilter", "[filterQualifiedMetaInfo] Location and time filtering completed ".concat(Logger.elapsedCostTime(metaStartTime)));
        // Stage two filters by digit words. It acts only when the parse data reports a digit token
        // match that is not a date.
        long digitStartTime = System.currentTimeMillis();
        for (RequestBuffer requestBuffer : (ArrayList<RequestBuffer>) multiResponses) {
            for (SqliteBaseData response : (ArrayList<SqliteBaseData>) requestBuffer.items) {
                if (response instanceof TypedResponse) {
                    int size = response.dataList.size();
                    String simpleName = response.getClass().getSimpleName();
                    if (response.dataList.isEmpty()) {
                        StringOps.logError("[filterResponseByDigitButNotDate][", simpleName, "] 数据为空，跳过过滤", "GeneralSceneFilter");
                    } else if (queryParseData == null) {
                        StringOps.logError("[filterResponseByDigitButNotDate][", simpleName, "] queryParseData is null, skip filtering", "GeneralSceneFilter");
                    } else if (!SearchUtilsKt.hasDigitTokenMatch(queryParseData)) {
                        StringOps.logError("[filterResponseByDigitButNotDate][", simpleName, "] No digit but not date entity found in query, skip filtering", "GeneralSceneFilter");
                    } else {
                        // An empty longest digit word skips the stage for this response, and so
                        // does a null lookup table.
                        String longestDigitWord = EntityUtil.findLongestDigitWord(queryParseData);
                        if (longestDigitWord.length() == 0) {
                            StringOps.logError("[filterResponseByDigitButNotDate][", simpleName, "] No valid digit word found, skip filtering", "GeneralSceneFilter");
                        } else {
                            SearchUtils lookupTable = queryParseData.lookupTable;
                            if (lookupTable == null) {
                                StringOps.logError("[filterResponseByDigitButNotDate][", simpleName, "] lookupTable is null, skip filtering", "GeneralSceneFilter");
                            } else {
                                Logger.logDebug("GeneralSceneFilter", "[filterResponseByDigitButNotDate][" + simpleName + "] Found longest digit word: " + longestDigitWord);
                                int version = SearchEventLogger.version;
                                QueryEntry queryEntry = QueryEntry.FILTER;
                                String event = StringOps.concatFour(response.getClass().getSimpleName(), "(", response.name, ")");
                                String args = "filterResponseByDigitButNotDate longestDigitWord = ".concat(longestDigitWord);
                                // removeIf drops each entry for which the predicate returns true.
                                // The EntryFieldMatcher receives the lookup table, the parse data
                                // and the digit word.
                                response.dataList.removeIf(new EntryPredicate(8, new EntryFieldMatcher(lookupTable, queryParseData, longestDigitWord, 0)));
                            }
                        }
                    }
                    int newSize = response.dataList.size();
                    Logger.logDebug("GeneralSceneFilter", "[filterDigitButNotDate][" + response.getClass().getSimpleName() + "] " + size + " -> " + newSize);
                }
            }
        }
        Logger.logDebug("GeneralSceneFilter", "[filterDigitButNotDate] Digit but not date word filtering completed ".concat(Logger.elapsedCostTime(digitStartTime)));
        // Stage three is people-label filtering, and only CaptionEmbeddingResponse and
        // MultiModalResponse results are affected.
        long peopleStartTime = System.currentTimeMillis();
        for (RequestBuffer requestBuffer : (ArrayList<RequestBuffer>) multiResponses) {
            for (SqliteBaseData response : (ArrayList<SqliteBaseData>) requestBuffer.items) {
                if (response instanceof TypedResponse) {
                    int size = response.dataList.size();
                    String simpleName = response.getClass().getSimpleName();
                    if (!(response instanceof CaptionEmbeddingResponse) && !(response instanceof MultiModalResponse)) {
                        Logger.logDebug("GeneralSceneFilter", "[filterResponseByPeopleLabel] 不需要人物标签过滤的响应类型: " + response.getType());
                    } else if (response.dataList.isEmpty()) {
                        StringOps.logError("[filterResponseByPeopleLabel][", simpleName, "] 数据为空，跳过过滤", "GeneralSceneFilter");
                    } else {
                        SearchUtils lookupTable;
                        if (queryParseData != null) {
                            lookupTable = queryParseData.lookupTable;
                        } else {
                            lookupTable = null;
                        }
                        if (queryParseData != null && lookupTable != null) {
                            // The query must contain at least one id from primaryLabelIds to
                            // trigger the stage. The removal itself is driven by the separate
                            // extendedLabelIds list.
                            ArrayList peopleLabels = QueryParseData.primaryLabelIds;
                            boolean hasPeopleLabel = false;
                            for (Object label : peopleLabels) {
                                if (queryParseData.containsLabelId((Integer) label)) {
                                    hasPeopleLabel = true;
                                    break;
                                }
                            }
                            ArrayList extendedLabels = QueryParseData.extendedLabelIds;
                            if (!hasPeopleLabel) {
                                StringOps.logError("[filterResponseByPeopleLabel][", simpleName, "] No people label found in query, skip filtering", "GeneralSceneFilter");
                            } else {
                                StringOps.logError("[filterResponseByPeopleLabel][", simpleName, "] Found people label in query, applying people filter", "GeneralSceneFilter");
                                int version = SearchEventLogger.version;
                                QueryEntry queryEntry = QueryEntry.FILTER;
                                String event = response.getClass().getSimpleName() + "(" + response.name + ")";
                                String args = "filterResponseByPeopleLabel，label = ".concat(TextUtils.join(", ", extendedLabels));
                                // EntryLabelFilter mode 2 gets the lookup table and
                                // extendedLabelIds, and entries for which the predicate holds are
                                // dropped.
                                response.dataList.removeIf(new EntryPredicate(11, new EntryLabelFilter(lookupTable, extendedLabels, 2)));
                            }
                        } else {
                            StringOps.logError("[filterResponseByIncompatibleLabel][", simpleName, "] lookupTable is null, skip incompatible label filter", "GeneralSceneFilter");
                        }
                    }
                    int newSize = response.dataList.size();
                    Logger.logDebug("GeneralSceneFilter", "[filterPeopleLabel][" + response.getClass().getSimpleName() + "] " + size + " -> " + newSize);
                }
            }
        }
        Logger.logDebug("GeneralSceneFilter", "[filterPeopleLabel] People label filtering completed ".concat(Logger.elapsedCostTime(peopleStartTime)));
        // Stage four begins by classifying the raw query, either as a same-gender pair from exact
        // phrase matches or as a single-person query.
        String rawQuery;
        if (queryParseData != null) {
            rawQuery = queryParseData.rawQuery;
        } else {
            rawQuery = null;
        }
        Gender gender;
        if (rawQuery != null) {
            // All whitespace is removed first, so a space inside the phrase still matches. trim
            // then strips space characters at the ends, such as no-break spaces, that the regex
            // class does not cover.
            String compactQuery = Pattern.compile("\\s+").matcher(rawQuery).replaceAll("");
            String trimmedQuery = trim(compactQuery);
            if (trimmedQuery.length() != 0) {
                if (matchesGender(trimmedQuery, isVip)) {
                    gender = Gender.MALE;
                } else if (matchesGender(trimmedQuery, twoWomenPhrases)) {
                    gender = Gender.FEMALE;
                } else {
                    gender = null;
                }
            } else {
                gender = null;
            }
        } else {
            gender = null;
        }
        boolean isSinglePersonQuery = false;
        // Unlike the gender check, this check only trims the ends of the query, so a space inside
        // it prevents a single-person match.
        if (queryParseData != null && queryParseData.rawQuery != null) {
            String trimmedQuery = trim(queryParseData.rawQuery);
            if (trimmedQuery.length() != 0) {
                for (Object phrase : singlePersonQueries) {
                    if (trimmedQuery.equalsIgnoreCase((String) phrase)) {
                        isSinglePersonQuery = true;
                        break;
                    }
                }
            }
        }
        // A single-person query runs only the single-person removal. The gender and multi-person
        // checks in the else branch are then skipped entirely, even when they would match.
        if (isSinglePersonQuery) {
            SearchUtils lookupTable = queryParseData.lookupTable;
            if (lookupTable == null) {
                Logger.logDebug("GeneralSceneFilter", "[filterPersonCountScene] lookupTable is null, skip filtering");
            } else {
                long singlePersonStartTime = System.currentTimeMillis();
                for (RequestBuffer requestBuffer : (ArrayList<RequestBuffer>) multiResponses) {
                    for (SqliteBaseData response : (ArrayList<SqliteBaseData>) requestBuffer.items) {
                        // By Java operator precedence, this test reads as: a TypedResponse, or a
                        // SqliteResponse with a bit in 0xf000, or any response whose entityType
                        // has bit 0x10000 or 0x400000. The gender and multi-person loops use the
                        // same test.
                        if (response instanceof TypedResponse || response instanceof SqliteResponse && (response.entityType & 0xf000) > 0
                                || (response.entityType & 0x10000) > 0 || (response.entityType & 0x400000) > 0) {
                            int size = response.dataList.size();
                            String simpleName = response.getClass().getSimpleName();
                            if (response.dataList.isEmpty()) {
                                StringOps.logError("[filterResponseBySinglePersonScene][", simpleName, "] Data is empty, skip filtering", "GeneralSceneFilter");
                            } else {
                                int version = SearchEventLogger.version;
                                QueryEntry queryEntry = QueryEntry.FILTER;
                                String event = StringOps.concatFour(response.getClass().getSimpleName(), "(", response.name, ")");
                                String args = "filterPersonCountScene removeSceneIds=".concat(TextUtils.join(", ", singlePersonSceneIds));
                                // TagSetPredicate in mode 1, backed by the lookup table, decides
                                // which entries are removed.
                                response.dataList.removeIf(new EntryPredicate(12, new TagSetPredicate(lookupTable, 1)));
                            }
                            int newSize = response.dataList.size();
                            Logger.logDebug("GeneralSceneFilter", "[filterPersonCountScene][" + response.getClass().getSimpleName() + "] " + size + " -> " + newSize);
                        }
                    }
                }
                Logger.logDebug("GeneralSceneFilter", "[filterPersonCountScene] Single person scene filtering completed ".concat(Logger.elapsedCostTime(singlePersonStartTime)));
            }
        } else {
            // The same-gender step and the multi-person step below are independent, so a query can
            // trigger both.
            if (gender != null) {
                SearchUtils lookupTable;
                if (queryParseData != null) {
                    lookupTable = queryParseData.lookupTable;
                } else {
                    lookupTable = null;
                }
                if (lookupTable == null) {
                    Logger.logDebug("GeneralSceneFilter", "[filterDoubleSameGenderScene] lookupTable is null, skip filtering");
                } else {
                    // Ordinal 0 selects label 168 and ordinal 1 selects label 207. Any other
                    // ordinal throws NoWhenBranchMatchedException, so adding a Gender constant
                    // requires a new branch here.
                    int ordinal = gender.ordinal();
                    int removeLabelId;
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            throw new NoWhenBranchMatchedException();
                        }
                        removeLabelId = 207;
                    } else {
                        removeLabelId = 168;
                    }
                    long genderStartTime = System.currentTimeMillis();
                    for (RequestBuffer requestBuffer : (ArrayList<RequestBuffer>) multiResponses) {
                        for (SqliteBaseData response : (ArrayList<SqliteBaseData>) requestBuffer.items) {
                            if (response instanceof TypedResponse || response instanceof SqliteResponse && (response.entityType & 0xf000) > 0
                                    || (response.entityType & 0x10000) > 0 || (response.entityType & 0x400000) > 0) {
                                int size = response.dataList.size();
                                int version = SearchEventLogger.version;
                                QueryEntry queryEntry = QueryEntry.FILTER;
                                String event = StringOps.concatFour(response.getClass().getSimpleName(), "(", response.name, ")");
                                String args = "filterDoubleSameGenderScene removeLabelId=" + removeLabelId;
                                // Unlike the other loops, this one does not skip empty lists.
                                // removeIf on an empty list changes nothing, and the sizes are
                                // logged either way.
                                response.dataList.removeIf(new EntryPredicate(5, new GalleryTagPredicate(lookupTable, removeLabelId)));
                                int newSize = response.dataList.size();
                                Logger.logDebug("GeneralSceneFilter", "[filterDoubleSameGenderScene][" + response.getClass().getSimpleName() + "] " + size + " -> " + newSize);
                            }
                        }
                    }
                    Logger.logDebug("GeneralSceneFilter", "[filterDoubleSameGenderScene] Completed ".concat(Logger.elapsedCostTime(genderStartTime)));
                }
            }
            if (queryParseData == null) {
                Logger.logDebug("GeneralSceneFilter", "[filterMultiPersonCountScene] queryParseData is null, skip filtering");
            } else {
                String multiQuery = queryParseData.rawQuery;
                boolean hasMultiPersonCount = false;
                if (multiQuery != null && multiQuery.length() != 0) {
                    // Whitespace is removed before matching, so "3 个" still matches the first
                    // pattern as "3个".
                    String compactQuery = Pattern.compile("\\s+").matcher(multiQuery).replaceAll("");
                    for (Object pattern : multiPersonCountPatterns) {
                        if (((Pattern) pattern).matcher(compactQuery).find()) {
                            hasMultiPersonCount = true;
                            break;
                        }
                    }
                }
                if (hasMultiPersonCount) {
                    SearchUtils lookupTable = queryParseData.lookupTable;
                    if (lookupTable == null) {
                        Logger.logDebug("GeneralSceneFilter", "[filterMultiPersonCountScene] lookupTable is null, skip filtering");
                    } else {
                        long multiPersonStartTime = System.currentTimeMillis();
                        for (RequestBuffer requestBuffer : (ArrayList<RequestBuffer>) multiResponses) {
                            for (SqliteBaseData response : (ArrayList<SqliteBaseData>) requestBuffer.items) {
                                if (response instanceof TypedResponse || response instanceof SqliteResponse && (response.entityType & 0xf000) > 0
                                        || (response.entityType & 0x10000) > 0 || (response.entityType & 0x400000) > 0) {
                                    int size = response.dataList.size();
                                    String simpleName = response.getClass().getSimpleName();
                                    if (response.dataList.isEmpty()) {
                                        StringOps.logError("[filterResponseByMultiPersonCountScene][", simpleName, "] Data is empty, skip filtering", "GeneralSceneFilter");
                                    } else {
                                        int version = SearchEventLogger.version;
                                        QueryEntry queryEntry = QueryEntry.FILTER;
                                        String event = StringOps.concatFour(response.getClass().getSimpleName(), "(", response.name, ")");
                                        String args = "filterMultiPersonCountScene removeSceneIds=".concat(TextUtils.join(", ", multiPersonSceneIds));
                                        // TagSetPredicate here uses mode 0, where the
                                        // single-person stage uses mode 1.
                                        response.dataList.removeIf(new EntryPredicate(10, new TagSetPredicate(lookupTable, 0)));
                                    }
                                    int newSize = response.dataList.size();
                                    Logger.logDebug("GeneralSceneFilter", "[filterMultiPersonCountScene][" + response.getClass().getSimpleName() + "] " + size + " -> " + newSize);
                                }
                            }
                        }
                        Logger.logDebug("GeneralSceneFilter", "[filterMultiPersonCountScene] Multi person count filtering completed ".concat(Logger.elapsedCostTime(multiPersonStartTime)));
                    }
                } else {
                    Logger.logDebug("GeneralSceneFilter", "[filterMultiPersonCountScene] Query does not contain multi-person count keyword, skip");
                }
            }
        }
        // The remaining stages run for every query, whichever person-count branch ran above.
        filterIncompatibleLabel(searchQueryBuilder, queryParseData);
        // OCR filtering by name runs only when a name of 2 to 4 characters was derived from the
        // first segment.
        if (personName != null && personName.length() > 0) {
            filterOcrContent(searchQueryBuilder, queryParseData, personName, new OcrTextMatcher(personName, 0));
        }
        if (sceneWords != null && !sceneWords.isEmpty()) {
            for (String sceneWord : (ArrayList<String>) sceneWords) {
                // The "·" separator is removed for matching, while the original word is passed as
                // content, which filterOcrContent uses only in its logs. A scene word "a·b" is
                // matched as "ab".
                String plainWord = sceneWord.replace("·", "");
                filterOcrContent(searchQueryBuilder, queryParseData, sceneWord, new OcrTextMatcher(plainWord, 1));
            }
        }
        // The bank card and text intent stages run last, over the lists already reduced by every
        // stage above.
        filterBankCard(searchQueryBuilder, queryParseData);
        filterTextIntent(searchQueryBuilder, queryParseData);
        Logger.logDebug("GeneralSceneFilter", "[filter] Scene filtering completed, ".concat(Logger.elapsedCostTime(startTime)));
    }

    /**
     * For each TypedResponse, looks for a DocTypeLabels.bankNames key inside the raw query and
     * removes entries through EntryLabelFilter in mode 1, using the mapped value as the keyword.
     * The keyword is searched again for every response, but it depends only on the query, so each
     * response is filtered with the same keyword.
     */
    public static void filterBankCard(SearchQueryBuilder searchQueryBuilder, QueryParseData queryParseData) {
        long startTime = System.currentTimeMillis();
        for (RequestBuffer requestBuffer : (ArrayList<RequestBuffer>) searchQueryBuilder.tokens) {
            for (SqliteBaseData response : (ArrayList<SqliteBaseData>) requestBuffer.items) {
                if (response instanceof TypedResponse) {
                    int size = response.dataList.size();
                    String simpleName = response.getClass().getSimpleName();
                    if (response.dataList.isEmpty()) {
                        StringOps.logError("[filterResponseByBankCard][", simpleName, "] Data is empty, skip filtering", "GeneralSceneFilter");
                    } else if (queryParseData != null) {
                        String rawQuery = queryParseData.rawQuery;
                        String bankKeyword = "";
                        if (rawQuery == null) {
                            rawQuery = "";
                        }
                        if (rawQuery.length() != 0) {
                            boolean found = false;
                            // The search stops at the first contained key in the map's iteration
                            // order. A query naming two banks is filtered by whichever key comes
                            // first, and its mapped value is what gets used.
                            for (Map.Entry entry : (Set<Map.Entry>) DocTypeLabels.bankNames.entrySet()) {
                                String key = (String) entry.getKey();
                                String value = (String) entry.getValue();
                                if (rawQuery.contains(key)) {
                                    Logger.logDebug("GeneralSceneFilter", "[findBankKeywordInQuery] Found bank keyword: " + key + " -> " + value);
                                    bankKeyword = value;
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                Logger.logDebug("GeneralSceneFilter", "[findBankKeywordInQuery] No bank keyword found in query: ".concat(rawQuery));
                            }
                        }
                        // A null or empty query leaves bankKeyword empty, and this response is
                        // then left unfiltered.
                        if (bankKeyword.length() == 0) {
                            StringOps.logError("[filterResponseByBankCard][", simpleName, "] No bank keyword found in query, skip filtering", "GeneralSceneFilter");
                        } else {
                            SearchUtils lookupTable = queryParseData.lookupTable;
                            if (lookupTable != null) {
                                Logger.logDebug("GeneralSceneFilter", "[filterResponseByBankCard][" + simpleName + "] Found bank keyword: " + bankKeyword);
                                int version = SearchEventLogger.version;
                                QueryEntry queryEntry = QueryEntry.FILTER;
                                String event = StringOps.concatFour(response.getClass().getSimpleName(), "(", response.name, ")");
                                String args = "filterResponseByBankCard bankKeyword = ".concat(bankKeyword);
                                response.dataList.removeIf(new EntryPredicate(7, new EntryLabelFilter(lookupTable, bankKeyword, 1)));
                            } else {
                                StringOps.logError("[filterResponseByBankCard][", simpleName, "] lookupTable is null, skip filtering", "GeneralSceneFilter");
                            }
                        }
                    } else {
                        StringOps.logError("[filterResponseByBankCard][", simpleName, "] queryParseData is null, skip filtering", "GeneralSceneFilter");
                    }
                    int newSize = response.dataList.size();
                    Logger.logDebug("GeneralSceneFilter", "[filterBankCard][" + response.getClass().getSimpleName() + "] " + size + " -> " + newSize);
                }
            }
        }
        Logger.logDebug("GeneralSceneFilter", "[filterBankCard] Bank card scene filtering completed ".concat(Logger.elapsedCostTime(startTime)));
    }

    /**
     * For MultiModalResponse and CaptionEmbeddingResponse results, builds a map from a query
     * word's label id to the ids of labels that the word's table lists but the query does not
     * mention, then removes entries through EntryFieldMatcher in mode 1. The map depends only on
     * the query, but it is rebuilt for each response.
     */
    public static void filterIncompatibleLabel(SearchQueryBuilder searchQueryBuilder, QueryParseData queryParseData) {
        long startTime = System.currentTimeMillis();
        for (RequestBuffer requestBuffer : (ArrayList<RequestBuffer>) searchQueryBuilder.tokens) {
            for (SqliteBaseData response : (ArrayList<SqliteBaseData>) requestBuffer.items) {
                if (response instanceof TypedResponse) {
                    int size = response.dataList.size();
                    String simpleName = response.getClass().getSimpleName();
                    if (!(response instanceof MultiModalResponse) && !(response instanceof CaptionEmbeddingResponse)) {
                        Logger.logDebug("GeneralSceneFilter", "[filterResponseByIncompatibleLabel] 不需要不兼容标签过滤的响应类型: " + response.getType());
                    } else if (response.dataList.isEmpty()) {
                        StringOps.logError("[filterResponseByIncompatibleLabel][", simpleName, "] 数据为空，跳过过滤", "GeneralSceneFilter");
                    } else {
                        SearchUtils lookupTable;
                        if (queryParseData != null) {
                            lookupTable = queryParseData.lookupTable;
                        } else {
                            lookupTable = null;
                        }
                        if (queryParseData != null && lookupTable != null) {
                            HashMap incompatibleMap = new HashMap<>();
                            // For each word in wordToIncompatibleLabels, collects its listed
                            // labels that a segment lacks as an entity term. The test runs per
                            // segment, so a label missing from two segments is added twice, which
                            // the set below absorbs. With word "k" listing [p, q] and a query
                            // holding "k" and "p" as entity terms, only "q" is collected.
                            for (Map.Entry entry : (Set<Map.Entry>) QueryParseData.wordToIncompatibleLabels.entrySet()) {
                                String key = (String) entry.getKey();
                                List labels = (List) entry.getValue();
                                ArrayList segments = queryParseData.segments;
                                ArrayList missingLabels;
                                if (segments != null && !segments.isEmpty()) {
                                    missingLabels = new ArrayList<>();
                                    for (SegmentData segmentData : (ArrayList<SegmentData>) queryParseData.segments) {
                                        for (String label : (List<String>) labels) {
                                            if (!segmentData.hasEntityTerm(label)) {
                                                missingLabels.add(label);
                                            }
                                        }
                                    }
                                } else {
                                    missingLabels = new ArrayList<>();
                                }
                                ArrayList currentSegments = queryParseData.segments;
                                if (currentSegments != null && !currentSegments.isEmpty()) {
                                    boolean hasKey = false;
                                    for (SegmentData segmentData : (ArrayList<SegmentData>) queryParseData.segments) {
                                        if (segmentData.hasEntityTerm(key)) {
                                            hasKey = true;
                                            break;
                                        }
                                    }
                                    // Words that no segment holds as an entity term contribute
                                    // nothing, whatever their listed labels.
                                    if (!hasKey) {
                                        continue;
                                    }
                                    if (!missingLabels.isEmpty()) {
                                        // The word's own id becomes a kept label. A word with no
                                        // id in labelNameToId gets -1 and is dropped below.
                                        Integer labelIdObject = (Integer) QueryParseData.labelNameToId.get(key);
                                        int labelId;
                                        if (labelIdObject == null) {
                                            labelId = -1;
                                        } else {
                                            labelId = labelIdObject;
                                        }
                                        // Missing label names are turned into ids through
                                        // EntryMapper with the parse data, and NonEmptyFilter
                                        // screens them before collection.
                                        List incompatibleIds = (List) missingLabels.stream().map(new EntryMapper(1, queryParseData)).filter(new NonEmptyFilter(10))
                                                .collect(Collectors.toList());
                                        if (labelId != -1 && !incompatibleIds.isEmpty()) {
                                            // Ids from several words that share one label id are
                                            // merged into a single set.
                                            Set set = (Set) incompatibleMap.get(labelId);
                                            if (set == null) {
                                                set = new HashSet<>();
                                            }
                                            set.addAll(incompatibleIds);
                                            incompatibleMap.put(labelId, set);
                                        }
                                    }
                                }
                            }
                            Logger.logDebug("GeneralSceneFilter", "[filterResponseByIncompatibleLabel]incompatibleMap: " + incompatibleMap);
                            if (!incompatibleMap.isEmpty()) {
                                // keepLabels holds the words' ids, and removeLabels merges every
                                // incompatible id in first-seen order. Both go to the predicate,
                                // together with the lookup table.
                                Set keepLabels = new LinkedHashSet<>(incompatibleMap.keySet());
                                ArrayList removeList = new ArrayList<>();
                                for (Set labelSet : (Collection<Set>) incompatibleMap.values()) {
                                    removeList.addAll(new LinkedHashSet<>(labelSet));
                                }
                                Set removeLabels = new LinkedHashSet<>(removeList);
                                int version = SearchEventLogger.version;
                                QueryEntry queryEntry = QueryEntry.FILTER;
                                String event = StringOps.concatFour(response.getClass().getSimpleName(), "(", response.name, ")");
                                String args = "filterResponseByIncompatibleLabel，kep = " + TextUtils.join(", ", keepLabels) + ",remove = "
                                        + TextUtils.join(", ", removeLabels);
                                response.dataList.removeIf(new EntryPredicate(9, new EntryFieldMatcher(lookupTable, keepLabels, removeLabels, 1)));
                            }
                        } else {
                            StringOps.logError("[filterResponseByIncompatibleLabel][", simpleName, "] lookupTable is null, skip incompatible label filter", "GeneralSceneFilter");
                        }
                    }
                    int newSize = response.dataList.size();
                    Logger.logDebug("GeneralSceneFilter", "[filterIncompatibleLabel][" + response.getClass().getSimpleName() + "] " + size + " -> " + newSize);
                }
            }
        }
        Logger.logDebug("GeneralSceneFilter", "[filterIncompatibleLabel] Incompatible label filtering completed, ".concat(Logger.elapsedCostTime(startTime)));
    }

    /**
     * Removes entries from every non-empty response, whatever its type, using the given matcher
     * through EntryLabelFilter. content only appears in logs, so the matcher alone decides
     * removal. The method returns at once when there is no lookup table, before any timing or
     * logging.
     */
    public static void filterOcrContent(SearchQueryBuilder searchQueryBuilder, QueryParseData queryParseData, String content, Function2 matcher) {
        Logger.logDebug("GeneralSceneFilter", "filterOcrContent,content = " + content);
        SearchUtils lookupTable;
        if (queryParseData != null) {
            lookupTable = queryParseData.lookupTable;
        } else {
            lookupTable = null;
        }
        if (lookupTable == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        for (RequestBuffer requestBuffer : (ArrayList<RequestBuffer>) searchQueryBuilder.tokens) {
            for (SqliteBaseData response : (ArrayList<SqliteBaseData>) requestBuffer.items) {
                if (!response.dataList.isEmpty()) {
                    int size = response.dataList.size();
                    int version = SearchEventLogger.version;
                    QueryEntry queryEntry = QueryEntry.FILTER;
                    String event = StringOps.concatFour(response.getClass().getSimpleName(), "(", response.name, ")");
                    String args = StringOps.concatPair("filterOcrContent=", content);
                    response.dataList.removeIf(new EntryPredicate(6, new EntryLabelFilter(lookupTable, matcher)));
                    Logger.logDebug("GeneralSceneFilter", "[filterOcrContent] [" + response.getClass().getSimpleName() + "], " + size + " => " + response.dataList.size());
                }
            }
        }
        Logger.logDebug("GeneralSceneFilter", "[filterOcrContent] filterOcrContent End, ".concat(Logger.elapsedCostTime(startTime)));
    }

    /**
     * Finds document-type keywords named in the raw query and removes entries through
     * EntryLabelFilter in mode 3 with those keywords. Selected responses get a size log even when
     * skipped.
     */
    public static void filterTextIntent(SearchQueryBuilder searchQueryBuilder, QueryParseData queryParseData) {
        long startTime = System.currentTimeMillis();
        for (RequestBuffer requestBuffer : (ArrayList<RequestBuffer>) searchQueryBuilder.tokens) {
            for (SqliteBaseData response : (ArrayList<SqliteBaseData>) requestBuffer.items) {
                // The same selection as the person-count stages, written as its negation. A
                // response is skipped unless it is a TypedResponse, a SqliteResponse with a bit in
                // 0xf000, or has entityType bit 0x10000 or 0x400000.
                if (!(response instanceof TypedResponse) && (!(response instanceof SqliteResponse) || (response.entityType & 0xf000) <= 0)) {
                    int entityType = response.entityType;
                    if ((0x10000 & entityType) <= 0 && (entityType & 0x400000) <= 0) {
                        continue;
                    }
                }
                int size = response.dataList.size();
                String simpleName = response.getClass().getSimpleName();
                if (response.dataList.isEmpty()) {
                    StringOps.logError("[filterResponseByTextIntent][", simpleName, "] Data is empty, skip filtering", "GeneralSceneFilter");
                } else if (queryParseData != null) {
                    String rawQuery = queryParseData.rawQuery;
                    if (rawQuery == null) {
                        rawQuery = "";
                    }
                    List keywords;
                    if (rawQuery.length() == 0) {
                        keywords = Collections.emptyList();
                    } else {
                        ArrayList matched = new ArrayList<>();
                        // The entries are copied so they can be sorted with KeyLengthComparator.
                        // Because the query text is rewritten as each key is found, this order
                        // decides which keys can still match.
                        List sortedEntries = new ArrayList<>(DocTypeLabels.documentTypes.entrySet());
                        sortedEntries.sort(new KeyLengthComparator());
                        for (Map.Entry entry : (List<Map.Entry>) sortedEntries) {
                            String key = (String) entry.getKey();
                            String value = (String) entry.getValue();
                            // Case-insensitive search. With query "AbC" and key "bc", the index is
                            // 1.
                            int index = indexOfIgnoreCase(rawQuery, key);
                            if (index >= 0) {
                                Logger.logDebug("GeneralSceneFilter", "[findTextIntentKeywordsInQuery] Found text intent key: " + key + " -> " + value);
                                // A value containing "-" stands for several keywords, so "p-q"
                                // adds p and q. The limit -1 keeps empty parts, so "p-" adds p and
                                // an empty string.
                                if (value.contains("-")) {
                                    matched.addAll(Arrays.asList(value.split("-", -1)));
                                } else {
                                    matched.add(value);
                                }
                                // Mask the matched key in the query with '*'
                                char[] mask = new char[key.length()];
                                Arrays.fill(mask, '*');
                                // Only the first occurrence is masked, using asterisks of equal
                                // length so later indexes still line up. Query "abcd" with key
                                // "bc" found at index 1 becomes "a**d", and a later key "b" no
                                // longer matches there.
                                rawQuery = new StringBuilder().append(rawQuery, 0, index).append(new String(mask))
                                        .append(rawQuery, index + key.length(), rawQuery.length()).toString();
                            }
                        }
                        // Duplicates from different keys are removed, keeping first-seen order.
                        keywords = new ArrayList<>(new LinkedHashSet<>(matched));
                        Logger.logDebug("GeneralSceneFilter", "[findTextIntentKeywordsInQuery] Final matched keywords: " + keywords);
                    }
                    if (keywords.isEmpty()) {
                        StringOps.logError("[filterResponseByTextIntent][", simpleName, "] No text intent keywords found in query, skip filtering", "GeneralSceneFilter");
                    } else {
                        SearchUtils lookupTable = queryParseData.lookupTable;
                        if (lookupTable != null) {
                            Logger.logDebug("GeneralSceneFilter", "[filterResponseByTextIntent][" + simpleName + "] Found text intent keywords: " + keywords);
                            int version = SearchEventLogger.version;
                            QueryEntry queryEntry = QueryEntry.FILTER;
                            String event = StringOps.concatFour(response.getClass().getSimpleName(), "(", response.name, ")");
                            String args = "filterResponseByTextIntent keywords = " + keywords;
                            response.dataList.removeIf(new EntryPredicate(13, new EntryLabelFilter(lookupTable, keywords, 3)));
                        } else {
                            StringOps.logError("[filterResponseByTextIntent][", simpleName, "] lookupTable is null, skip filtering", "GeneralSceneFilter");
                        }
                    }
                } else {
                    StringOps.logError("[filterResponseByTextIntent][", simpleName, "] queryParseData is null, skip filtering", "GeneralSceneFilter");
                }
                int newSize = response.dataList.size();
                Logger.logDebug("GeneralSceneFilter", "[filterTextIntent][" + response.getClass().getSimpleName() + "] entityType: " + response.entityType + ", " + size + " -> " + newSize);
            }
        }
        Logger.logDebug("GeneralSceneFilter", "[filterTextIntent] Text intent keyword filtering completed ".concat(Logger.elapsedCostTime(startTime)));
    }

    /**
     * Returns true when query equals some phrase joined with some suffix, ignoring case, trying
     * every phrase against every entry of photoGroupId. A null query matches only a null
     * candidate.
     */
    public static boolean matchesGender(String query, List phrases) {
        for (String phrase : (List<String>) phrases) {
            for (String suffix : (List<String>) photoGroupId) {
                String candidate = StringOps.concatTwo(phrase, suffix);
                if (query == null ? candidate == null : query.equalsIgnoreCase(candidate)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans the namesakes of every NER entity in every segment, in order, and returns the first
     * namesake value whose type is 4096 and which appears among the values of
     * KeywordTables.certificateTypes. Returns null for null parse data or when nothing matches.
     */
    public static final String findPersonName(QueryParseData queryParseData) {
        if (queryParseData == null) {
            return null;
        }
        for (SegmentData segmentData : (ArrayList<SegmentData>) queryParseData.segments) {
            for (NerEntity nerEntity : (List<NerEntity>) segmentData.nerEntities) {
                int size = nerEntity.namesakeEntityTypes.size();
                for (int i = 0; i < size; i++) {
                    Integer type = (Integer) nerEntity.namesakeEntityTypes.get(i);
                    if (type != null && type.intValue() == 4096
                            && ((Map) KeywordTables.certificateTypes).values().contains(nerEntity.namesakeEntityValues.get(i))) {
                        return (String) nerEntity.namesakeEntityValues.get(i);
                    }
                }
            }
        }
        return null;
    }

    // Case-insensitive search for key in text, -1 if absent
    private static int indexOfIgnoreCase(String text, String key) {
        // The index runs up to text.length() inclusive. regionMatches returns false whenever the
        // region would pass the end of text, so no exception is raised and an absent key yields
        // -1. An empty key matches at index 0.
        for (int index = 0; index <= text.length(); index++) {
            if (key.regionMatches(true, 0, text, index, key.length())) {
                return index;
            }
        }
        return -1;
    }

    // Trims whitespace and space characters from both ends
    private static String trim(String text) {
        // Empty text returns empty, and text made only of blank characters also returns empty,
        // because start reaches end.
        int start = 0;
        int end = text.length();
        while (start < end && isBlankChar(text.charAt(start))) {
            start++;
        }
        while (end > start && isBlankChar(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(start, end);
    }

    /**
     * Both tests are combined because Character.isWhitespace rejects no-break spaces, which
     * isSpaceChar accepts, while isSpaceChar rejects control whitespace such as tabs and line
     * feeds.
     */
    private static boolean isBlankChar(char ch) {
        return Character.isWhitespace(ch) || Character.isSpaceChar(ch);
    }
}
