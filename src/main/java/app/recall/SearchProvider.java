/*
 * Runs one on-device search and returns the matches as a MatrixCursor, choosing one of three paths
 * from entityType. With -1, the query goes through a full parse: a spam audit is started, the
 * query is spell-corrected, completion abilities run in parallel, and the corrected text is
 * segmented and tagged, adding video or image scene hints. The parse data then goes to
 * queryAnalyzer.analyze and multiRecall.recall. With 16384, only segmentation and tagging run
 * before analyze and recall. Any other type builds one segment holding the requested entity and
 * turns each of its entities into SQLite or index requests inside a fresh QueryAnalyzer, which is
 * recalled with no parse data. Every path ends by building the cursor with the caller's entityType
 * and clearing a thread-local in SearchGlobals.
 */
package app.recall;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;

import app.classify.DocTypeLabels;
import app.classify.EntityUtil;
import app.classify.LikeEscape;
import app.classify.Logger;
import app.classify.SqliteRetrieval;
import app.entity.filter.EntityDataPredicate;
import app.entity.filter.EntityMatcher;
import app.entity.filter.KindPredicate;
import app.entity.filter.QueryParser;
import app.dmp.util.SearchUtilsKt;
import app.retrieval.DmpRetrievalRequest;
import app.retrieval.IndexRequestBuilder;
import app.retrieval.SqliteRequest;
import app.retrieval.SqliteRequestBuilder;
import app.search.model.MultiQueryResult;
import app.search.model.NerEntity;
import app.search.model.PrivateData;
import app.search.model.QueryCompletionEntry2;
import app.search.model.QueryEntry;
import app.search.model.QueryParseData;
import app.search.model.QuerySceneData;
import app.search.model.SegmentData;
import app.search.retrieval.CombinedRetriever;
import app.search.retrieval.SearchBizAbility;
import app.search.retrieval.SearchConstants;
import app.search.retrieval.TypedCallable;
import app.search2.SearchUtils;
import app.search3.SearchCaches;
import app.search3.SearchError;
import app.search3.SearchGlobals;
import app.search3.SearchLogger;
import app.search3.SearchStep;
import app.search3.StepStatus;
import app.search4.QueryAnalyzer;
import app.sql.SqlUtils;
import text.normalize.SearchQueryBuilder;
import app.completion.CompletionManager;
import gallery.cache.DefaultSettings;
import gallery.cache.GalleryDataChangeReceiver;
import gallery.cache.QueryPatterns;

import com.oplus.andes.search.kit.api.ability.IAndesSpamAbility;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Entry point for on-device smart search. It turns a query plus an optional entity type and value
 * into a MatrixCursor. queryParser, queryAnalyzer and multiRecall are public and not final, so
 * they must be assigned before the first search. Each use checks for null and throws through
 * Intrinsics.throwUninitializedPropertyAccessException if one is missing.
 */
public final class SearchProvider {
    /**
     * Final stage of all three branches: recall turns the analysis into the MultiQueryResult whose
     * buildCursor gives the returned cursor. The explicit-type branch passes null instead of parse
     * data.
     */
    public MultiRecallEngine multiRecall;
    /**
     * Supplies the completion manager (abilities, executor, per-type lookup) and the segmentation
     * used by parse. QueryParser.reformulateEntity is static and does not depend on this instance.
     */
    public QueryParser queryParser;
    /**
     * Used through analyze on the -1 and 16384 paths. On the explicit-type path only its
     * sqlBuilder and indexBuilder are borrowed, and the results go into a separate QueryAnalyzer
     * created there.
     */
    public QueryAnalyzer queryAnalyzer;
    public app.search5.SearchUtils cursorSource;

    public final GalleryDataChangeReceiver config = GalleryDataChangeReceiver.INSTANCE;
    public final MultiModalEngineProxy settings = MultiModalEngineProxy.INSTANCE;
    /**
     * The Kotlin Lazy is forced while the instance is being built, so the proxy is created no
     * later than the first SearchProvider.
     */
    public final OcrSemanticEngineProxy stateHolder = (OcrSemanticEngineProxy) ((Lazy) OcrSemanticEngineProxy.LOCK).getValue();
    public final CaptionEngineProxy segmenter;
    public final DmpProxy dictionary;
    public final CombinedRetriever completionStore;
    public final SpamAbilityHolder andesSpamHolder;

    static {
        new LruCache<>(3);
    }

    /**
     * Reads shared singletons into the final fields. The two checkNotNullExpressionValue calls
     * make construction fail at once with a NullPointerException if either getInstance-style
     * source returns null, rather than failing later during a search.
     */
    public SearchProvider() {
        Object captionLock = CaptionEngineProxy.lazyInstance;
        segmenter = app.search.util.SearchUtils.getInstance();
        DmpProxy dmpProxy = SearchSyncHolder.syncState;
        Intrinsics.checkNotNullExpressionValue(dmpProxy, "getInstance(...)");
        dictionary = dmpProxy;
        CombinedRetriever retriever = SearchConstants.defaultProvider;
        Intrinsics.checkNotNullExpressionValue(retriever, "getInstance(...)");
        completionStore = retriever;
        // Same Lazy that smartSearch reads again for the spam audit. A Kotlin Lazy hands out one
        // value once initialized, so both reads see the same holder.
        andesSpamHolder = (SpamAbilityHolder) ((Lazy) SpamAbilityHolder.LOCK).getValue();
    }

    /**
     * query must not be null. entityType -1 asks for a full parse, 16384 for a parse without
     * correction or completion, and any other value forces that entity type. entityValue may be
     * null or empty and is read only on the explicit-type path. Exceptions from the injected
     * engines or from an uninitialized field propagate to the caller.
     */
    public final MatrixCursor smartSearch(String query, int entityType, String entityValue) {
        String rawText = query;
        // Fails fast on a null query before any logging, parsing or thread work starts.
        Intrinsics.checkNotNullParameter(query, "query");
        DateFormat.getDateTimeInstance().format(new Date());
        // Used twice: for the first trace message after recall and for the whole-pipeline timing
        // logged just before return.
        long startTime = System.currentTimeMillis();
        Logger.logDebug("AndesSearchProvider",
                "[smartSearchByEntityType] query: " + query + ", entityType: " + EntityUtil.entityTypeToString(entityType)
                + ", entityValue: " + entityValue);
        MultiQueryResult multiQueryResult;
        // Full parse path. The steps run in a fixed order (spam audit, correction, completion,
        // segmentation, tagging, scene types) because segmentation uses the corrected text and the
        // scene step reads the tagging result.
        if (entityType == -1) {
            QueryParser parser = queryParser;
            if (parser == null) {
                Intrinsics.throwUninitializedPropertyAccessException("queryParser");
                throw null;
            }
            // Collects everything the parse learns (raw query, spam latch, completed queries,
            // segments) and is handed to both analyze and recall.
            QueryParseData parseData = new QueryParseData();
            parseData.rawQuery = query;
            SpamAbilityHolder spamAbilityHolder = (SpamAbilityHolder) ((Lazy) SpamAbilityHolder.LOCK).getValue();
            spamAbilityHolder.getClass();
            // Spam auditing is asynchronous. The latch and callback are set up only when an
            // ability is present, so parseLatch stays unset otherwise.
            if (spamAbilityHolder.spamAbility != null) {
                long spamStartTime = System.currentTimeMillis();
                // Count of one for a single audit reply. smartSearch never waits on this latch
                // itself; the callback gets parseData and the start time so it can record its
                // outcome there.
                parseData.parseLatch = new CountDownLatch(1);
                IAndesSpamAbility spamAbility = spamAbilityHolder.spamAbility;
                // The field is read again rather than reusing the checked value, so the call is
                // skipped if it became null in between.
                if (spamAbility != null) {
                    spamAbility.asyncCall(query, new Bundle(), new SpamAuditCallback(parseData, spamStartTime));
                }
            }
            long correctionStartTime = System.currentTimeMillis();
            // The corrected text feeds the second completion entry and segmentation. The raw query
            // is still used for the first completion entry and for the scene-type check below.
            String correctedQuery = app.search.util.SearchUtils.correctQuery(query);
            System.currentTimeMillis();
            int correctionLevel = SearchCaches.INITIAL_VALUE;
            Logger.logDebug("QueryParser",
                    "[parse][correction] " + Logger.elapsedCostTime(correctionStartTime) + ", rawQuery: " + query
                    + ", correctQuery: " + correctedQuery);
            if (query.equals(correctedQuery)) {
                Logger.logInfo("QueryParser", "[parse] query not be corrected.");
            } else {
                Logger.logInfo("QueryParser", "[parse] query has been corrected.");
            }
            Object syncLock = SearchLogger.SYNC_LOCK;
            SearchLogger logger = SearchUtils.getLazyValue();
            SearchStep correctionStep = SearchStep.PARSE_CORRECTION;
            StepStatus stepStatus = StepStatus.SUCCESS;
            SearchError searchError = SearchError.NONE;
            System.currentTimeMillis();
            String correctionMessage = "rawQuery: " + query + ", correctQuery: " + correctedQuery;
            logger.getClass();
            // Recorded as SUCCESS whether or not the text changed. The corrected and uncorrected
            // cases differ only in the info log above.
            SearchLogger.log(correctionStep, stepStatus, searchError, correctionMessage);
            long completionStartTime = System.currentTimeMillis();
            // Type 0 holds the raw query and type 1 the corrected one, which is added only when it
            // differs. For "phto" corrected to "photo" there are two entries; for an unchanged
            // query there is just one.
            ArrayList<QueryEntry> queryEntries = new ArrayList<>();
            queryEntries.add(new QueryEntry(query, 0));
            if (!correctedQuery.equals(query)) {
                queryEntries.add(new QueryEntry(correctedQuery, 1));
            }
            CompletionManager completionManager = parser.completion;
            completionManager.getClass();
            StepStatus failedStatus = StepStatus.FAILED;
            SearchStep completionStep = SearchStep.PARSE_COMPLETION;
            long queryCompleteStartTime = System.currentTimeMillis();
            ArrayList completedEntries = new ArrayList<>();
            ArrayList<Future> futures = new ArrayList<>();
            ArrayList<SearchBizAbility> primaryAbilities = new ArrayList<>();
            ArrayList<SearchBizAbility> correctedAbilities = new ArrayList<>();
            // With a corrected query, the corrected query runs on all abilities and the raw one only on types 5, 6 and 7.
            Iterator<QueryEntry> entryIterator = queryEntries.iterator();
            // Walks the entries looking for a type-1 entry. With one entry, the type-0 entry is
            // skipped, hasNext turns false, and every ability goes into primaryAbilities while
            // correctedAbilities stays empty. With two entries, the type-1 entry puts only sort
            // orders 5, 6 and 7 in primaryAbilities and every ability in correctedAbilities.
            while (true) {
                boolean hasNext = entryIterator.hasNext();
                // Read again on each pass. Iterating a CopyOnWriteArrayList walks a snapshot, so
                // abilities added by another thread during the loop do not cause
                // ConcurrentModificationException.
                CopyOnWriteArrayList<SearchBizAbility> abilities = (CopyOnWriteArrayList<SearchBizAbility>) completionManager.data;
                if (!hasNext) {
                    primaryAbilities.addAll(abilities);
                    break;
                }
                if (entryIterator.next().queryType != 1) {
                    continue;
                }
                for (SearchBizAbility searchBizAbility : abilities) {
                    if (searchBizAbility.getSortOrder() == 6 || searchBizAbility.getSortOrder() == 5
                            || searchBizAbility.getSortOrder() == 7) {
                        primaryAbilities.add(searchBizAbility);
                    }
                }
                correctedAbilities.addAll(abilities);
                break;
            }
            // Runs for every entry on both ability lists before any task is submitted, so the
            // tasks below start only after these calls have finished.
            for (QueryEntry queryEntry : queryEntries) {
                CompletionManager.appendCompletions(queryEntry.query, correctedAbilities);
                CompletionManager.appendCompletions(queryEntry.query, primaryAbilities);
            }
            // Maps each future back to its ability. It is used only to name the ability in failure
            // log lines.
            HashMap<Future, SearchBizAbility> map = new HashMap<>();
            Iterator<SearchBizAbility> abilityIterator = primaryAbilities.iterator();
            CompletionManager shared;
            while (true) {
                boolean hasNext = abilityIterator.hasNext();
                shared = (CompletionManager) completionManager.shared;
                if (!hasNext) {
                    break;
                }
                SearchBizAbility searchBizAbility = abilityIterator.next();
                // Every task receives the full entry list. The last argument is 0 for primary
                // abilities and 1 for corrected ones, so the same ability in both lists is run
                // once per mode.
                Future future = ((ExecutorService) shared.executor).submit(new TypedCallable(completionManager, searchBizAbility, queryEntries, 0));
                futures.add(future);
                map.put(future, searchBizAbility);
            }
            for (SearchBizAbility searchBizAbility : correctedAbilities) {
                Future future = ((ExecutorService) shared.executor).submit(new TypedCallable(completionManager, searchBizAbility, queryEntries, 1));
                futures.add(future);
                map.put(future, searchBizAbility);
            }
            // Results are collected in submission order, with a separate searchTimeout-millisecond
            // limit for each get. Four slow tasks can therefore hold this thread for up to about
            // four timeouts. A timed-out task is not cancelled here; only its result is left out.
            for (Future future : futures) {
                try {
                    Map mediaCache = SqliteRetrieval.resultMap;
                    completedEntries.addAll((List) future.get(DefaultSettings.DEFAULT_OPTIONS.searchTimeout, TimeUnit.MILLISECONDS));
                } catch (ExecutionException | TimeoutException e) {
                    String message = "[queryComplete] completionAbility: " + map.get(future) + ", thread: "
                            + DocTypeLabels.currentThreadTag() + ", failed.";
                    Logger.logWarnWithThrowable("QueryCompletion", message, e);
                    Object failureLock = SearchLogger.SYNC_LOCK;
                    SearchLogger failureLogger = SearchUtils.getLazyValue();
                    String failureMessage = message + e.getMessage();
                    failureLogger.getClass();
                    SearchLogger.log(completionStep, failedStatus, searchError, failureMessage);
                } catch (InterruptedException e) {
                    String message = "[queryComplete] completionAbility: " + map.get(future) + ", thread: "
                            + DocTypeLabels.currentThreadTag() + ", InterruptedException failed.";
                    Logger.logWarnWithThrowable("QueryCompletion", message, e);
                    Object failureLock = SearchLogger.SYNC_LOCK;
                    SearchLogger failureLogger = SearchUtils.getLazyValue();
                    String failureMessage = message + e.getMessage();
                    failureLogger.getClass();
                    SearchLogger.log(completionStep, failedStatus, searchError, failureMessage);
                    Thread.currentThread().interrupt();
                }
            }
            Logger.logDebug("QueryCompletion", "[queryComplete] result: " + completedEntries + ", " + Logger.elapsedCostTime(queryCompleteStartTime));
            // Entries for which the predicate built with 9 returns true are dropped before they
            // are logged or stored in parseData.
            completedEntries.removeIf(new KindPredicate(9));
            System.currentTimeMillis();
            int completionLevel = SearchCaches.INITIAL_VALUE;
            Logger.logDebug("QueryParser", "[parse][completion] , completedEntries: " + completedEntries);
            Object completionLock = SearchLogger.SYNC_LOCK;
            SearchLogger completionLogger = SearchUtils.getLazyValue();
            System.currentTimeMillis();
            String completionMessage = "completedEntries: " + completedEntries;
            completionLogger.getClass();
            SearchLogger.log(completionStep, stepStatus, searchError, completionMessage);
            if (!completedEntries.isEmpty()) {
                parseData.completeQueries.addAll(completedEntries);
            }
            Logger.logInfo("QueryParser",
                    "[parse][completion] completedEntries.size: " + completedEntries.size() + Logger.elapsedCostTime(completionStartTime));
            parseData.segments = new ArrayList<>();
            long segmentStartTime = System.currentTimeMillis();
            // Segmentation runs on the corrected text. For "vidoe" corrected to "video", the
            // segments describe "video".
            SegmentData segmentResult = parser.parse(correctedQuery);
            Logger.logInfo("QueryParser", "[parse][segment] segmentResult: " + segmentResult + ", " + Logger.elapsedCostTime(segmentStartTime));
            System.currentTimeMillis();
            SearchLogger segmentLogger = SearchUtils.getLazyValue();
            SearchStep segmentStep = SearchStep.PARSE_SEGMENT;
            System.currentTimeMillis();
            String segmentMessage = "segmentResult: " + segmentResult;
            segmentLogger.getClass();
            SearchLogger.log(segmentStep, stepStatus, searchError, segmentMessage);
            long nerStartTime = System.currentTimeMillis();
            // May return null. In that case no segment is added, parseData.segments stays an empty
            // list and the scene step is skipped.
            SegmentData nerResult = QueryParser.reformulateEntity(segmentResult);
            Logger.logDebug("QueryParser", "[parse][NER] nerResult: " + nerResult + ", " + Logger.elapsedCostTime(nerStartTime));
            System.currentTimeMillis();
            SearchLogger nerLogger = SearchUtils.getLazyValue();
            SearchStep nerStep = SearchStep.PARSE_NER;
            System.currentTimeMillis();
            String nerMessage = "nerResult: " + nerResult;
            nerLogger.getClass();
            SearchLogger.log(nerStep, stepStatus, searchError, nerMessage);
            if (nerResult != null) {
                parseData.segments.add(nerResult);
                QuerySceneData sceneData = nerResult.dictionary;
                Iterable nerEntities = nerResult.nerEntities;
                sceneData.getClass();
                Intrinsics.checkNotNullParameter(nerEntities, "nerEntities");
                ArrayList sceneTypes = new ArrayList<>();
                // An empty query skips the scene step, since no entity text could be found in it.
                if (query.length() != 0) {
                    for (NerEntity nerEntity : (Iterable<NerEntity>) nerEntities) {
                        String entityStr = nerEntity.entityStr;
                        Intrinsics.checkNotNullExpressionValue(entityStr, "entityStr");
                        // The entity must appear in the raw query. In the "vidoe" to "video"
                        // example the tagged "video" is not in the raw text, so no scene type is
                        // added for it.
                        if (StringsKt.contains(query, entityStr, false)) {
                            int size = nerEntity.namesakeEntityTypes.size();
                            for (int index = 0; index < size; index++) {
                                Integer namesakeType = (Integer) nerEntity.namesakeEntityTypes.get(index);
                                // Type and value lists are read by the same index, so the pair is
                                // only used when both lists are the same length.
                                if (nerEntity.namesakeEntityValues.size() == nerEntity.namesakeEntityTypes.size()
                                        && namesakeType != null && namesakeType.intValue() == 3145728) {
                                    String namesakeValue = (String) nerEntity.namesakeEntityValues.get(index);
                                    // "live" or "image" adds scene type 7 for that entity text and
                                    // "video" adds 6. These go into the segment's dictionary
                                    // through addSceneTypes.
                                    if (Intrinsics.areEqual(namesakeValue, "live") || Intrinsics.areEqual(namesakeValue, "image")) {
                                        sceneTypes.add(Integer.valueOf(7));
                                        String sceneEntityStr = nerEntity.entityStr;
                                        Intrinsics.checkNotNullExpressionValue(sceneEntityStr, "entityStr");
                                        sceneData.addSceneTypes(sceneEntityStr, SqlUtils.singletonList2(7));
                                    }
                                    if (Intrinsics.areEqual(namesakeValue, "video")) {
                                        sceneTypes.add(Integer.valueOf(6));
                                        String sceneEntityStr = nerEntity.entityStr;
                                        Intrinsics.checkNotNullExpressionValue(sceneEntityStr, "entityStr");
                                        sceneData.addSceneTypes(sceneEntityStr, SqlUtils.singletonList2(6));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Logger.logDebug("QueryParser", "[parse] queryParseData: " + parseData);
            QueryAnalyzer analyzer = queryAnalyzer;
            if (analyzer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("queryAnalyzer");
                throw null;
            }
            // Analysis receives -1 as the entity type, together with the parse data filled in
            // above.
            QueryAnalyzer analysis = analyzer.analyze(parseData, entityType);
            MultiRecallEngine multiRecallEngine = multiRecall;
            if (multiRecallEngine == null) {
                Intrinsics.throwUninitializedPropertyAccessException("multiRecall");
                throw null;
            }
            multiQueryResult = multiRecallEngine.recall(analysis, parseData);
        } else if (entityType != 16384) {
            QueryParser parser = queryParser;
            if (parser == null) {
                Intrinsics.throwUninitializedPropertyAccessException("queryParser");
                throw null;
            }
            QueryParseData parseData = new QueryParseData();
            // The only segment on this path. Every branch inside the labeled block adds its tagged
            // entities to it, and the request building below reads only this segment.
            ArrayList segments = parseData.segments = new ArrayList<>();
            SegmentData segmentData = new SegmentData();
            segmentData.originalText = query;
            segments.add(segmentData);
            boolean isEmpty = TextUtils.isEmpty(entityValue);
            ArrayList completeQueries = parseData.completeQueries;
            // break parse leaves as soon as a tagging match is added, skipping the warning and
            // fallback entity at the end of the block.
            parse: {
                // The caller's value is used as-is when it is non-empty and the type has none of
                // the bits in 0xf0. With value "x", type 5 gives 5 & 0xf0 = 0 and is taken here,
                // while 48 gives 48 & 0xf0 = 48 and falls through.
                if (!isEmpty && (entityType & 0xf0) == 0) {
                    segmentData.addNerEntity(query, entityType, entityValue);
                } else {
                    Object escapeLock = LikeEscape.ESCAPE_MAP;
                    // Listed types search with the query itself (the else further down). Types 10
                    // and 65536 have no 0xf0 bits, so they reach this check only with an empty
                    // value; 32, 64, 80 and 128 have 0xf0 bits and reach it every time.
                    if (entityType != 10 && entityType != 32 && entityType != 64 && entityType != 80 && entityType != 128
                            && entityType != 65536 && entityType != 131072) {
                        // When last30DaysLabel contains the query, the query is tagged as type 11
                        // with itself as the value, and completion is skipped.
                        if (DocTypeLabels.last30DaysLabel.contains(query)) {
                            segmentData.addNerEntity(query, 11, query);
                        } else {
                            long completionStartTime = System.currentTimeMillis();
                            ArrayList<QueryEntry> queryEntries = new ArrayList<>();
                            queryEntries.add(new QueryEntry(query, 0));
                            // Completion ability types to ask for the requested entity type
                            List completionTypes;
                            // Trace of the mapping: types 1, 2, 3, 5, 11 and 15 ask completion
                            // types 1 and 2. Type 16 and the listed 0xf0-style types such as 48
                            // ask type 6, 144 asks 5, 160 asks 7, the 0xf00-style types ask 3,
                            // 4096 and 8192 ask 4, and 196608 asks 1. Anything else, for example
                            // 20480, asks type 0.
                            if (entityType != 1 && (entityType != 2 && entityType != 3)) {
                                if (entityType == 10) {
                                    completionTypes = SqlUtils.singletonList2(2);
                                } else if (entityType != 11 && entityType != 15) {
                                    if (entityType != 16) {
                                        switch (entityType) {
                                            case 5:
                                                completionTypes = CollectionsKt.listOf(new Integer[]{1, 2});
                                                break;
                                            case 32:
                                            case 48:
                                            case 64:
                                            case 80:
                                            case 112:
                                            case 128:
                                            case 176:
                                            case 192:
                                            case 240:
                                                completionTypes = SqlUtils.singletonList2(6);
                                                break;
                                            case 144:
                                                completionTypes = SqlUtils.singletonList2(5);
                                                break;
                                            case 160:
                                                completionTypes = SqlUtils.singletonList2(7);
                                                break;
                                            case 256:
                                            case 512:
                                            case 768:
                                            case 1024:
                                            case 1280:
                                            case 1536:
                                            case 1792:
                                            case 3840:
                                                completionTypes = SqlUtils.singletonList2(3);
                                                break;
                                            case 4096:
                                            case 8192:
                                                completionTypes = SqlUtils.singletonList2(4);
                                                break;
                                            case 196608:
                                                completionTypes = SqlUtils.singletonList2(1);
                                                break;
                                            default:
                                                completionTypes = SqlUtils.singletonList2(0);
                                                break;
                                        }
                                    } else {
                                        completionTypes = SqlUtils.singletonList2(6);
                                    }
                                } else {
                                    completionTypes = CollectionsKt.listOf(new Integer[]{1, 2});
                                }
                            } else {
                                completionTypes = CollectionsKt.listOf(new Integer[]{1, 2});
                            }
                            ArrayList completedEntries = new ArrayList<>();
                            // Each requested completion type is looked up separately. A missing
                            // ability is only logged and adds nothing, so the result can be empty
                            // even when some types succeed.
                            for (Integer completionType : (List<Integer>) completionTypes) {
                                int typeValue = completionType;
                                CompletionManager completionManager = parser.completion;
                                completionManager.getClass();
                                ArrayList typeEntries = new ArrayList<>();
                                SearchBizAbility searchBizAbility = completionManager.getAbilityByType(typeValue);
                                if (searchBizAbility == null) {
                                    Logger.logWarn("QueryCompletion", "[queryCompleteByType] completionAbility == null.");
                                } else {
                                    for (QueryEntry queryEntry : queryEntries) {
                                        // Only the raw query entry exists here; this path does no
                                        // correction.
                                        typeEntries.addAll(searchBizAbility.searchSeasons(queryEntry.query));
                                    }
                                    // Type 4 results are de-duplicated and type 3 results are
                                    // sorted through CompletionManager. Other types keep the order
                                    // the ability returned.
                                    if (typeValue == 4) {
                                        typeEntries = CompletionManager.distinctEntries(typeEntries);
                                    }
                                    if (typeValue == 3) {
                                        CompletionManager.sortEntries(typeEntries);
                                    }
                                }
                                completedEntries.addAll(typeEntries);
                            }
                            Logger.logDebug("QueryParser",
                                    "[parseWithEntityType][completion] " + Logger.elapsedCostTime(completionStartTime)
                                    + ", completedEntries: " + completedEntries);
                            // Only completions that EntityDataPredicate accepts for this parser,
                            // query, type and value are kept.
                            List matchedEntries = (List) completedEntries.stream()
                                    .filter(new EntityDataPredicate(parser, query, entityType, entityValue))
                                    .collect(Collectors.toList());
                            // Each accepted completion becomes a tagged entity on its completed
                            // text. An empty completion value falls back to the raw query. Every
                            // entry is also stored in completeQueries, whose size later chooses
                            // the completed query for SQLite requests.
                            if (!matchedEntries.isEmpty()) {
                                Logger.logInfo("QueryParser", "[parseWithEntityType] get and use QueryCompletionEntry.");
                                for (QueryCompletionEntry2 queryCompletionEntry2 : (List<QueryCompletionEntry2>) matchedEntries) {
                                    int completedType = queryCompletionEntry2.entityType;
                                    String completedValue = queryCompletionEntry2.entityValue;
                                    if (TextUtils.isEmpty(completedValue)) {
                                        completedValue = rawText;
                                    }
                                    segmentData.addNerEntity(queryCompletionEntry2.completedQuery, completedType, completedValue);
                                    completeQueries.add(queryCompletionEntry2);
                                }
                            } else {
                                // Used only when completion gives nothing. Tagging output counts
                                // only when it holds exactly one entity; otherwise the raw query
                                // and the requested type are used directly.
                                SegmentData nerResult = QueryParser.reformulateEntity(parser.parse(query));
                                String namesakeValue;
                                String entityStr;
                                int namesakeType;
                                // The three locals start as the raw query and requested type. With
                                // no namesake types the loop does not run, and these starting
                                // values reach the fallback below unchanged.
                                if (nerResult != null && nerResult.nerEntities.size() == 1) {
                                    namesakeValue = rawText;
                                    entityStr = namesakeValue;
                                    namesakeType = entityType;
                                    // Each pass overwrites all three locals. If no namesake
                                    // matches, the fallback entity takes the last pair tried, for
                                    // example the second of two namesake types, not the requested
                                    // type.
                                    for (int index = 0; index < ((NerEntity) nerResult.nerEntities.get(0)).namesakeEntityTypes.size(); index++) {
                                        namesakeType = (Integer) ((NerEntity) nerResult.nerEntities.get(0)).namesakeEntityTypes.get(index);
                                        namesakeValue = (String) ((NerEntity) nerResult.nerEntities.get(0)).namesakeEntityValues.get(index);
                                        entityStr = ((NerEntity) nerResult.nerEntities.get(0)).entityStr;
                                        // Group types match by bit mask, the others by equality
                                        boolean matched = entityType != 15 && entityType != 240 && entityType != 61440
                                                && entityType != 3840 && entityType != 16711680
                                                ? namesakeType == entityType
                                                : (namesakeType & entityType) > 0;
                                        // A requested 1024 also accepts namesake 768 when the
                                        // query contains a city name, but only if the normal test
                                        // failed.
                                        if (!matched && entityType == 1024 && EntityUtil.containsCityName(query)) {
                                            matched = namesakeType == 768;
                                        }
                                        // For 655360 with a non-empty value, a type match also
                                        // needs the namesake value to contain the caller's value.
                                        if (entityType == 655360 && !TextUtils.isEmpty(entityValue)) {
                                            matched = matched && namesakeValue.contains(entityValue);
                                        }
                                        if (matched) {
                                            Logger.logInfo("QueryParser", "[parseWithEntityType] get and use segmentData.");
                                            segmentData.addNerEntity(entityStr, namesakeType, namesakeValue);
                                            break parse;
                                        }
                                    }
                                } else {
                                    namesakeValue = rawText;
                                    entityStr = namesakeValue;
                                    namesakeType = entityType;
                                }
                                // Reached when tagging found no match or did not give exactly one
                                // entity. An entity is still added, so request building below
                                // always has something to read.
                                Logger.logWarn("QueryParser",
                                        "[parseWithEntityType] can not parser rawQuery as targetEntityType.");
                                segmentData.addNerEntity(entityStr, namesakeType, namesakeValue);
                            }
                        }
                    } else {
                        // Types that search with the query text itself: the entity uses the query
                        // as both its text and its value.
                        Logger.logDebug("QueryParser", "[parseWithEntityType] entityTypeCanSearchWithQuery is true");
                        segmentData.addNerEntity(query, entityType, query);
                        // For 65536 the segment also borrows the parsed dictionary and tdfData
                        // when parsing succeeds, and gets a second entity carrying the caller's
                        // value, which may be empty.
                        if (entityType == 65536) {
                            SegmentData parsedSegment = parser.parse(query);
                            if (parsedSegment != null) {
                                segmentData.dictionary = parsedSegment.dictionary;
                                segmentData.tdfData = parsedSegment.tdfData;
                            }
                            segmentData.addNerEntity(query, entityType, entityValue);
                        }
                    }
                }
            }
            // Fresh container whose four builders receive the requests built below. The injected
            // analyzer only supplies the builders that create them.
            QueryAnalyzer analysis = new QueryAnalyzer(1);
            ArrayList parsedSegments = parseData.segments;
            SegmentData firstSegment;
            // segments was set to a list holding segmentData before the labeled block, so on this
            // path firstSegment is always that segment.
            if (parsedSegments != null) {
                firstSegment = (SegmentData) parsedSegments.get(0);
            } else {
                firstSegment = null;
            }
            if (firstSegment != null) {
                Iterable nerEntities = firstSegment.nerEntities;
                Intrinsics.checkNotNullExpressionValue(nerEntities, "nerEntities");
                // Each tagged entity is handled on its own. Its requests are appended to the
                // container's builders at the end of the pass, so they collect across entities.
                for (NerEntity nerEntity : (Iterable<NerEntity>) nerEntities) {
                    QueryAnalyzer analyzer = queryAnalyzer;
                    if (analyzer == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("queryAnalyzer");
                        throw null;
                    }
                    int nerType = nerEntity.entityType;
                    String nerValue = nerEntity.entityValue;
                    Logger.logDebug("QueryAnalyzer",
                            "[analyzeSingle] " + EntityUtil.entityTypeToString(nerType) + ", query: " + query + ", entityValue: " + nerValue);
                    ArrayList sqlRequests = new ArrayList<>();
                    ArrayList dmpRequests = new ArrayList<>();
                    ArrayList thirdRequests = new ArrayList<>();
                    ArrayList fourthRequests = new ArrayList<>();
                    new ArrayList<>();
                    // An entity of type 0 or with an empty query or value only logs a warning and
                    // adds no requests.
                    if (nerType != 0 && !TextUtils.isEmpty(query) && !TextUtils.isEmpty(nerValue)) {
                        boolean dmpSearchEnable = SearchUtilsKt.isDmpSearchEnable();
                        // Index search is turned off for this entity when its type has bits in
                        // 0xf00 and its value has punctuation or whitespace. Type 256 with "New
                        // York" gives 256 & 0xf00 = 256 and a space, so that entity falls to the
                        // SQLite branch.
                        if (dmpSearchEnable && (nerType & 0xf00) > 0) {
                            Pattern defaultPattern = QueryPatterns.CHINESE_CHAR_PATTERN;
                            Intrinsics.checkNotNullParameter(nerValue, "query");
                            Pattern pattern = Pattern.compile(".*[\\p{P}\\s].*");
                            Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                            if (pattern.matcher(nerValue).matches()) {
                                dmpSearchEnable = false;
                            }
                        }
                        boolean sqliteSearchEnable = SearchUtilsKt.isSqliteSearchEnable();
                        boolean featureEnabled = DefaultSettings.DEFAULT_OPTIONS.isAndesSearchEnabled;
                        Logger.logInfo("QueryAnalyzer",
                                "[analyzeSingle] sqliteSearchEnable: " + sqliteSearchEnable + ", dmpSearchEnable: " + dmpSearchEnable);
                        SqliteRequestBuilder sqlBuilder = (SqliteRequestBuilder) analyzer.sqlBuilder;
                        // Dispatch order: 11 recent items, then supported flag types, then 65536
                        // OCR, 131072 file name and 20480 special label. The first five build
                        // requests only when SQLite search is on; all other types prefer index
                        // requests and use SQLite only when index search is off.
                        if (nerType == 11) {
                            if (sqliteSearchEnable) {
                                Logger.logDebug("QueryAnalyzer", "[analyzeSingle] buildRecentlyRequest for VirtualAlbum");
                                sqlBuilder.getClass();
                                sqlRequests.addAll(SqliteRequestBuilder.buildRecentlyRequest(query));
                            }
                        } else if (LikeEscape.isSupportedFlag(nerType)) {
                            if (sqliteSearchEnable) {
                                Logger.logDebug("QueryAnalyzer", "[analyzeSingle] buildSingleWordSqlRequest for VirtualAlbum");
                                sqlBuilder.getClass();
                                Intrinsics.checkNotNullParameter(nerValue, "entityValue");
                                SqliteRequest sqliteRequest = new SqliteRequest();
                                sqliteRequest.requestQuery = query;
                                sqliteRequest.entityType = nerType;
                                sqliteRequest.rawQuery = query;
                                sqliteRequest.completedQuery = query;
                                sqliteRequest.querySql = SqliteRequest.buildSqlByEntity(nerType, nerValue);
                                // Type 64 uses query mode 0 and every other supported flag type
                                // uses 1.
                                if (nerType == 64) {
                                    sqliteRequest.queryMode = 0;
                                } else {
                                    sqliteRequest.queryMode = 1;
                                }
                                sqlRequests.add(sqliteRequest);
                            }
                        } else if (nerType == 65536) {
                            if (sqliteSearchEnable) {
                                Logger.logDebug("QueryAnalyzer", "[analyzeSingle] buildSingleWordSqlRequest for OCR");
                                // These builders take parseData, so rawQuery is set first. On this
                                // path parseData is local and never passed to recall.
                                parseData.rawQuery = query;
                                sqlBuilder.getClass();
                                sqlRequests.add(SqliteRequestBuilder.buildOcrRequest(parseData));
                            }
                        } else if (nerType == 131072) {
                            if (sqliteSearchEnable) {
                                Logger.logDebug("QueryAnalyzer", "[analyzeSingle] buildSingleWordSqlRequest for file name");
                                parseData.rawQuery = query;
                                sqlBuilder.getClass();
                                sqlRequests.add(SqliteRequestBuilder.buildFileNameRequest(parseData));
                            }
                        } else if (nerType == 20480) {
                            if (sqliteSearchEnable) {
                                Logger.logDebug("QueryAnalyzer", "[analyzeSingle] buildSingleWordSqlRequest for special label");
                                parseData.rawQuery = query;
                                sqlBuilder.getClass();
                                sqlRequests.addAll(SqliteRequestBuilder.buildSpecialLabelRequest(parseData));
                            }
                        } else {
                            // Worked out before the request is built, so the album screenshot
                            // entity is added as a second request only when this is true and the
                            // data exists.
                            boolean needsExtra = EntityMatcher.isScreenshotEntity(query, nerType, nerValue);
                            if (dmpSearchEnable) {
                                Logger.logDebug("QueryAnalyzer", "[analyzeSingle] buildSingleDmpRequest..");
                                ((IndexRequestBuilder) analyzer.indexBuilder).getClass();
                                DmpRetrievalRequest dmpRequest = IndexRequestBuilder.buildSingleRequest(nerType, query, nerValue, query);
                                // Requests with neither a search expression nor filters are
                                // dropped, so an entity can add zero, one or two index requests.
                                if (dmpRequest.searchExpr != null || !dmpRequest.filters.isEmpty()) {
                                    dmpRequests.add(dmpRequest);
                                }
                                PrivateData extraEntity = EntityMatcher.getAlbumScreenshotData();
                                if (needsExtra && extraEntity != null) {
                                    String extraQuery = extraEntity.literal;
                                    String extraValue = extraEntity.value;
                                    DmpRetrievalRequest extraRequest = IndexRequestBuilder.buildSingleRequest(extraEntity.entityType, extraQuery, extraValue, extraQuery);
                                    if (extraRequest.searchExpr != null || !extraRequest.filters.isEmpty()) {
                                        dmpRequests.add(extraRequest);
                                    }
                                }
                            } else if (sqliteSearchEnable) {
                                Logger.logDebug("QueryAnalyzer", "[analyzeSingle] buildSingleWordSqlRequest.. ");
                                // With exactly one accepted completion its completed text is used;
                                // with zero or several the raw query is used. For example, two
                                // accepted completions give the raw query.
                                String completedQuery = completeQueries.size() == 1
                                        ? ((QueryCompletionEntry2) completeQueries.get(0)).completedQuery : rawText;
                                ((SqliteRequestBuilder) analyzer.sqlBuilder).getClass();
                                SqliteRequest sqliteRequest = SqliteRequestBuilder.buildSingleWordRequest(nerType, 1, query, nerValue, completedQuery);
                                String selection = sqliteRequest.querySql;
                                // A request whose SQL selection is null or empty is dropped, as
                                // with the index requests above.
                                if (selection != null && !selection.isEmpty()) {
                                    sqlRequests.add(sqliteRequest);
                                }
                                PrivateData extraEntity = EntityMatcher.getAlbumScreenshotData();
                                if (needsExtra && extraEntity != null) {
                                    String extraQuery = extraEntity.literal;
                                    SqliteRequestBuilder extraBuilder = (SqliteRequestBuilder) analyzer.sqlBuilder;
                                    int extraType = extraEntity.entityType;
                                    String extraValue = extraEntity.value;
                                    extraBuilder.getClass();
                                    SqliteRequest extraRequest = SqliteRequestBuilder.buildSingleWordRequest(extraType, 1, extraQuery, extraValue, extraQuery);
                                    String extraSelection = extraRequest.querySql;
                                    if (extraSelection != null && !extraSelection.isEmpty()) {
                                        sqlRequests.add(extraRequest);
                                    }
                                }
                            }
                        }
                    } else {
                        Logger.logWarn("QueryAnalyzer",
                                "[analyzeSingle] entityType == 0 || query == null || queryValue == null");
                    }
                    ((SearchQueryBuilder) analysis.sqlBuilder).tokens.addAll(sqlRequests);
                    ((SearchQueryBuilder) analysis.indexBuilder).tokens.addAll(dmpRequests);
                    ((SearchQueryBuilder) analysis.multiModalBuilder).tokens.addAll(thirdRequests);
                    ((SearchQueryBuilder) analysis.ocrSemanticBuilder).tokens.addAll(fourthRequests);
                }
            }
            MultiRecallEngine multiRecallEngine = multiRecall;
            if (multiRecallEngine == null) {
                Intrinsics.throwUninitializedPropertyAccessException("multiRecall");
                throw null;
            }
            // No parse data is passed on this path; recall works from the requests in the analysis
            // alone.
            multiQueryResult = multiRecallEngine.recall(analysis, null);
        } else {
            // Type 16384 gets segmentation and tagging only, with no spam audit, correction or
            // completion. The raw query is stored so analyze can read it.
            QueryParser parser = queryParser;
            if (parser == null) {
                Intrinsics.throwUninitializedPropertyAccessException("queryParser");
                throw null;
            }
            QueryParseData parseData = new QueryParseData();
            parseData.rawQuery = query;
            SegmentData nerResult = QueryParser.reformulateEntity(parser.parse(query));
            ArrayList segments = parseData.segments = new ArrayList<>();
            // A null tagging result leaves the segment list empty, and analyze still runs on it.
            if (nerResult != null) {
                segments.add(nerResult);
            }
            QueryAnalyzer analyzer = queryAnalyzer;
            if (analyzer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("queryAnalyzer");
                throw null;
            }
            QueryAnalyzer analysis = analyzer.analyze(parseData, entityType);
            MultiRecallEngine multiRecallEngine = multiRecall;
            if (multiRecallEngine == null) {
                Intrinsics.throwUninitializedPropertyAccessException("multiRecall");
                throw null;
            }
            multiQueryResult = multiRecallEngine.recall(analysis, parseData);
        }
        Logger.logLazyDebug("AndesSearchProvider", new SearchTraceMessage(0, startTime));
        long cursorStartTime = System.currentTimeMillis();
        // Receives the caller's original entityType, including -1 and 16384, not a type found
        // during parsing.
        MatrixCursor cursor = multiQueryResult.buildCursor(entityType);
        Logger.logLazyDebug("AndesSearchProvider", new SearchTraceMessage(1, cursorStartTime));
        Object syncLock = SearchLogger.SYNC_LOCK;
        SearchLogger logger = SearchUtils.getLazyValue();
        SearchStep cursorStep = SearchStep.RESULT_CURSOR_BUILD;
        StepStatus stepStatus = StepStatus.SUCCESS;
        SearchError searchError = SearchError.NONE;
        System.currentTimeMillis();
        logger.getClass();
        SearchLogger.log(cursorStep, stepStatus, searchError, "[smartSearchByEntityTypeWithCursor] buildQueryResultForCursor.");
        System.currentTimeMillis();
        int pipelineLevel = SearchCaches.INITIAL_VALUE;
        Logger.logDebug("AndesSearchProvider", "[smartSearchByEntityTypeCursor] All Search Pipeline ".concat(Logger.elapsedCostTime(startTime)));
        cursor.getCount();
        System.currentTimeMillis();
        SearchUtils.getLazyValue().getClass();
        // The thread-local is removed while holding the SearchGlobals lock, so the next search on
        // this thread starts without this search's value.
        synchronized (SearchGlobals.INSTANCE) {
            SearchGlobals.threadLocal.remove();
        }
        return cursor;
    }
}
