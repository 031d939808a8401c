/*
 * Runs one step of media search retrieval as a Callable, choosing the work by an integer kind and
 * casting its two untyped arguments to the types that kind expects. Kind 0 runs a caption request,
 * either as a text request read through a cursor the retriever builds or as an embedding search
 * through the caption engine proxy. Kind 1 queries a named index through a provider call, turns
 * the rows into media entries and derives a group id and cover. Kind 2 answers a SQLite request
 * from keyword caches or from the retriever's own collection. Any other kind hands the work to a
 * retrieval source and returns its buffer.
 */
package app.search.retrieval;

import android.database.Cursor;
import android.os.Bundle;

import app.ability.ModelAbilityWrapper;
import app.classify.LikeEscape;
import app.classify.LogLevel;
import app.classify.Logger;
import app.dict.error.DictException;
import app.dict.loader.StringOps;
import app.dmp.remote.DmpProviderCaller;
import app.dmp.util.SearchUtilsKt;
import app.retrieval.BaseRetrievalRequest;
import app.retrieval.CaptionEmbeddingRequest;
import app.retrieval.CaptionTextRequest;
import app.retrieval.DmpRetrievalRequest;
import app.retrieval.RequestBuffer;
import app.retrieval.SqliteRequest;
import app.retrieval.TypedRetrievalRequest;
import app.entity.filter.EntityMatcher;
import app.recall.CaptionEngineProxy;
import app.recall.DmpProxy;
import app.recall.IndexProvider;
import app.recall.MultiRecallEngine;
import app.recall.SearchSyncHolder;
import app.search.model.KeywordCache;
import app.search.model.PrivateData;
import app.search.query.SearchProxy;
import app.search.query.SearchQuery;
import app.search.query.SearchResultCursor;
import app.search2.SearchUtils;
import app.search3.SearchCaches;
import app.search3.SearchError;
import app.search3.SearchEventLogger;
import app.search3.SearchLogger;
import app.search3.SearchStep;
import app.search3.StepStatus;
import app.sql.SqlUtils;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import search.response.CaptionResponseBase;
import search.response.CaptionTextResponse;
import search.response.IndexResponse;
import search.response.SqliteBaseData;
import search.response.SqliteResponse;

import gallery.cache.DefaultSettings;

import com.oplus.andes.search.kit.api.common.ISearchResults;
import com.oplus.andes.search.kit.api.common.SearchResult;
import com.oplus.andes.search.kit.api.data.AndesDateTimeEntry;
import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;
import com.oplus.andes.search.kit.api.data.AndesMemoriesAlbumEntry;
import com.oplus.dmp.sdk.SearchManager;
import com.oplus.dmp.sdk.client.SearchClient;
import com.oplus.dmp.sdk.common.utils.GsonHelper;
import com.oplus.dmp.sdk.search.bean.CommonBriefFilter;
import com.oplus.dmp.sdk.search.bean.Equal;
import com.oplus.dmp.sdk.search.bean.Filter;
import com.oplus.dmp.sdk.search.bean.SearchExpr;
import com.oplus.dmp.sdk.search.engine.StandardSearchRequest;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * All three fields are final, so one instance always performs the same job with the same
 * arguments; a new task is needed for each job.
 */
public final class RetrievalTask implements Callable {
    /**
     * Selects the branch in call(): 0 caption retrieval, 1 index retrieval, 2 SQLite retrieval,
     * any other value the retrieval source path. It must match the runtime types of primary and
     * secondary, because each branch casts them without checking.
     */
    public final int kind;
    /**
     * For kind 0 this is the TypedRetrievalRequest, for kind 1 the MediaIndexRetriever, for kind 2
     * the CombinedRetriever, otherwise the MultiRecallEngine. A wrong type surfaces as a
     * ClassCastException from call().
     */
    public final Object primary;
    /**
     * Counterpart of primary: the CombinedRetriever for kind 0 (the order is swapped relative to
     * kind 2), the DmpRetrievalRequest for kind 1, the SqliteRequest for kind 2 and the
     * RetrievalSource for any other kind.
     */
    public final Object secondary;

    /**
     * Argument order is primary, secondary, then kind; nothing is checked here, so mismatched
     * arguments only fail once call() runs.
     */
    public RetrievalTask(Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        Object second = this.secondary;
        Object first = this.primary;
        switch (this.kind) {
            case 0: {
                TypedRetrievalRequest request = (TypedRetrievalRequest) first;
                // The Kotlin intrinsic throws when the request is null, so a null primary fails
                // here before any request-dependent work.
                Intrinsics.checkNotNullParameter(request, "$request");
                CombinedRetriever retriever = (CombinedRetriever) second;
                Intrinsics.checkNotNullParameter(retriever, "this$0");
                List result;
                // Request kind 2 is the caption text path handled here with a cursor; kind 1 goes
                // through the caption engine proxy below; any other kind yields an empty list.
                if (request.kind() == 2) {
                    CaptionTextRequest textRequest = (CaptionTextRequest) request;
                    // The response is created before the query so that a failed or empty query
                    // still returns one response carrying the request, name, entity type and
                    // SQLite ability.
                    SqliteBaseData response = new CaptionTextResponse();
                    response.request = textRequest;
                    response.name = textRequest.requestQuery;
                    response.entityType = textRequest.entityType;
                    response.sqliteAbility = retriever.sqliteAbility;
                    try {
                        // Both close paths go through closeFinally: the inner catch closes the
                        // cursor with the failure and rethrows it, and the normal path closes it
                        // with null. Any Exception from building or reading the cursor is then
                        // caught below and only logged, leaving the response with whatever entries
                        // were added before the failure.
                        Cursor cursor = retriever.buildCaptionCursor(textRequest);
                        if (cursor != null) {
                            try {
                                if (cursor.getCount() > 0) {
                                    // Column indices are looked up once per cursor; only score is
                                    // treated as optional, the other four are read without
                                    // checking for a missing column.
                                    int mediaIdIndex = cursor.getColumnIndex("media_id");
                                    int galleryIdIndex = cursor.getColumnIndex("_id");
                                    int mediaTypeIndex = cursor.getColumnIndex("media_type");
                                    int dateTakenIndex = cursor.getColumnIndex("datetaken");
                                    int scoreIndex = cursor.getColumnIndex("score");
                                    AndesMediaIdEntry cover = null;
                                    while (cursor.moveToNext()) {
                                        AndesMediaIdEntry entry = new AndesMediaIdEntry(0, 0, 0, 0L, 0, null, null, 0.0f, 0.0f, 0.0f, 0.0f, 0, 0, 8191, null);
                                        entry.mediaId = cursor.getInt(mediaIdIndex);
                                        entry.galleryId = cursor.getInt(galleryIdIndex);
                                        entry.mediaType = cursor.getInt(mediaTypeIndex);
                                        entry.dateTaken = cursor.getLong(dateTakenIndex);
                                        if (scoreIndex >= 0) {
                                            // The cursor score is shifted by the request's label
                                            // weight, for example score 0.5 with labelWeight 0.2
                                            // gives 0.7.
                                            entry.searchScore = cursor.getFloat(scoreIndex) + textRequest.labelWeight;
                                        } else {
                                            // Without a score column every row gets the same fixed
                                            // value, for example labelWeight 0.2 gives 1.1.
                                            entry.searchScore = textRequest.labelWeight + 0.9f;
                                        }
                                        entry.relevanceScore = entry.searchScore;
                                        if (cover == null || entry.galleryId < cover.galleryId) {
                                            cover = entry;
                                        }
                                        response.dataList.add(entry);
                                    }
                                }
                            } catch (Throwable throwable) {
                                SearchUtilsKt.closeFinally(cursor, throwable);
                                throw throwable;
                            }
                        }
                        SearchUtilsKt.closeFinally(cursor, null);
                    } catch (Exception e) {
                        Logger.logErrorWithThrowable("CaptionRetrieval", "[retrieve] retrieve failed", e);
                    }
                    // Reached whether or not the query succeeded, with the request class name, the
                    // SQL text and the collected entries.
                    SearchEventLogger.requireValidArgs(CaptionTextRequest.class.getSimpleName(), StringOps.concatPair("sql = ", textRequest.querySql), response.dataList);
                    result = SqlUtils.singletonList2(response);
                } else {
                    int retrievalType = request.kind();
                    // Shared empty list used both as the result for unknown request kinds and as
                    // the empty group passed to addEmbeddingResult.
                    EmptyList emptyList = EmptyList.INSTANCE;
                    if (retrievalType == 1) {
                        CaptionEmbeddingRequest embeddingRequest = (CaptionEmbeddingRequest) request;
                        // Start time for the debug log that reports how long the whole proxy
                        // search took.
                        long currentTimeMillis = System.currentTimeMillis();
                        // The proxy loop below works on a list of requests; here it holds only
                        // this one request, so the loop body runs once.
                        List requests = SqlUtils.singletonList2(embeddingRequest);
                        CaptionEngineProxy captionEngineProxy = (CaptionEngineProxy) retriever.proxy;
                        captionEngineProxy.getClass();
                        // Collects every response the proxy loop produces; it becomes the result
                        // of this branch.
                        ArrayList responses = new ArrayList<>();
                        ModelAbilityWrapper wrapper = captionEngineProxy.modelAbility;
                        SearchError searchError = SearchError.NONE;
                        SearchStep searchStep = SearchStep.RETRIEVAL_CAPTION_EMBEDDING;
                        // The engine is used only when the model wrapper exists, caption search is
                        // enabled in the default options and the proxy is initialized; otherwise
                        // no responses are added and a FAILED step is logged, and the SUCCESS log
                        // after this branch still runs with a size of zero.
                        if (wrapper != null && DefaultSettings.DEFAULT_OPTIONS.isCaptionSearchEnabled && captionEngineProxy.initialized) {
                            // start() is called on the delegate once, before any searchImage or
                            // searchImg call in the loop.
                            wrapper.delegate.start();
                            for (TypedRetrievalRequest typedRetrievalRequest : (List<TypedRetrievalRequest>) requests) {
                                long requestStartTime = System.currentTimeMillis();
                                // Response count before this request, used after the branch to
                                // count and sum only the responses this request added.
                                int size = responses.size();
                                int requestKind = typedRetrievalRequest.kind();
                                // Stays non-null unless the request could not be cast to the expected type
                                Unit handled = Unit.INSTANCE;
                                // Requests of kind 1 go to the embedding search; every other kind
                                // in the list is expected to be a caption text request.
                                if (requestKind == 1) {
                                    CaptionEmbeddingRequest embedding;
                                    if (typedRetrievalRequest instanceof CaptionEmbeddingRequest) {
                                        embedding = (CaptionEmbeddingRequest) typedRetrievalRequest;
                                    } else {
                                        embedding = null;
                                    }
                                    if (embedding != null) {
                                        ModelAbilityWrapper wrapper2 = captionEngineProxy.modelAbility;
                                        if (wrapper2 != null) {
                                            String query = embedding.requestQuery;
                                            Intrinsics.checkNotNullParameter(query, "query");
                                            // searchImage returns parallel arrays of ids, scores
                                            // and optional extra scores; a null result adds
                                            // nothing for this request.
                                            SearchResult searchImage = wrapper2.delegate.searchImage(query);
                                            if (searchImage != null) {
                                                long[] idArray = searchImage.getIdArray();
                                                float[] scoreArray = searchImage.getScoreArray();
                                                float[] extraScoreArray = searchImage.getExtraScoreArray();
                                                // When extra scores are absent the main scores stand
                                                // in for them, so each triple's second and third
                                                // values are equal.
                                                if (extraScoreArray == null) {
                                                    extraScoreArray = scoreArray;
                                                }
                                                // All three arrays must have the same length. A
                                                // mismatch with non-null ids and scores logs the
                                                // three sizes and calls addEmbeddingResult once with
                                                // the empty list and group 1, while a null id or
                                                // score array adds nothing.
                                                if (idArray != null && scoreArray != null && idArray.length == scoreArray.length && idArray.length == extraScoreArray.length) {
                                                    // Covers indices 0 to length minus 1; an empty array
                                                    // gives an empty range and an empty map, which leads
                                                    // to empty results for both groups below.
                                                    IntProgression range = new IntRange(0, idArray.length - 1);
                                                    ArrayList scoredIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
                                                    Iterator iterator = range.iterator();
                                                    while (((IntProgressionIterator) iterator).hasNext()) {
                                                        int index = ((IntProgressionIterator) iterator).nextInt();
                                                        // Each triple holds the id, its score and its extra
                                                        // score from the same index.
                                                        scoredIds.add(new Triple(Long.valueOf(idArray[index]), Float.valueOf(scoreArray[index]), Float.valueOf(extraScoreArray[index])));
                                                    }
                                                    // Ids are grouped by their leading part (id / 100000000)
                                                    LinkedHashMap groupedIds = new LinkedHashMap<>();
                                                    for (Object scoredId : scoredIds) {
                                                        // Integer division gives the key, for example id
                                                        // 150000123 gives 1, 234567890 gives 2 and 99999999
                                                        // gives 0; only keys 1 and 2 are read below, so ids
                                                        // in any other group are dropped.
                                                        Integer groupKey = (int) (((Number) ((Triple) scoredId).getFirst()).longValue() / 100000000);
                                                        Object group = groupedIds.get(groupKey);
                                                        if (group == null) {
                                                            group = new ArrayList<>();
                                                            groupedIds.put(groupKey, group);
                                                        }
                                                        ((List) group).add(scoredId);
                                                    }
                                                    // get(1) autoboxes to Integer 1, matching the
                                                    // Integer keys put above. Group 1 and group 2 each
                                                    // get exactly one addEmbeddingResult call, with
                                                    // their triples when present and the empty list
                                                    // otherwise, so a well-formed search yields results
                                                    // for both groups even when one is empty.
                                                    List firstGroup = (List) groupedIds.get(1);
                                                    Unit firstHandled;
                                                    if (firstGroup != null) {
                                                        captionEngineProxy.addEmbeddingResult(embedding, searchImage, firstGroup, responses, 1);
                                                        firstHandled = handled;
                                                    } else {
                                                        firstHandled = null;
                                                    }
                                                    if (firstHandled == null) {
                                                        captionEngineProxy.addEmbeddingResult(embedding, searchImage, emptyList, responses, 1);
                                                    }
                                                    // Same handling as group 1, tagged 2 in the last
                                                    // argument.
                                                    List secondGroup = (List) groupedIds.get(2);
                                                    Unit secondHandled;
                                                    if (secondGroup != null) {
                                                        captionEngineProxy.addEmbeddingResult(embedding, searchImage, secondGroup, responses, 2);
                                                        secondHandled = handled;
                                                    } else {
                                                        secondHandled = null;
                                                    }
                                                    if (secondHandled == null) {
                                                        captionEngineProxy.addEmbeddingResult(embedding, searchImage, emptyList, responses, 2);
                                                    }
                                                } else if (idArray != null && scoreArray != null) {
                                                    int idSize = idArray.length;
                                                    int scoreSize = scoreArray.length;
                                                    int extraScoreSize = extraScoreArray.length;
                                                    Logger.logWarn("CaptionEngineProxy", StringOps.buildKey(idSize, scoreSize, "[processEmbeddingSearch] Array size mismatch - idSize=", ", scoreSize=", ", extraScoreSize=").append(extraScoreSize).toString());
                                                    captionEngineProxy.addEmbeddingResult(embedding, searchImage, emptyList, responses, 1);
                                                }
                                            }
                                        }
                                    } else {
                                        // Clearing handled triggers the cast warning below, which
                                        // logs the request's raw query.
                                        handled = null;
                                    }
                                    if (handled == null) {
                                        Logger.logWarn("CaptionEngineProxy", "[search] Failed to cast request to CaptionEmbeddingRequest, rawQuery: " + typedRetrievalRequest.rawQuery);
                                    }
                                } else {
                                    // Any request kind other than 1 is expected to be a
                                    // CaptionTextRequest.
                                    BaseRetrievalRequest textRequest;
                                    if (typedRetrievalRequest instanceof CaptionTextRequest) {
                                        textRequest = (CaptionTextRequest) typedRetrievalRequest;
                                    } else {
                                        textRequest = null;
                                    }
                                    if (textRequest != null) {
                                        SqliteBaseData textResponse = new CaptionTextResponse();
                                        textResponse.request = textRequest;
                                        // Unlike the direct text path above, this response is
                                        // named by completedQuery rather than requestQuery, and it
                                        // carries the proxy's SQLite ability.
                                        textResponse.name = textRequest.completedQuery;
                                        textResponse.entityType = textRequest.entityType;
                                        textResponse.sqliteAbility = captionEngineProxy.sqliteAbility;
                                        ModelAbilityWrapper wrapper3 = captionEngineProxy.modelAbility;
                                        if (wrapper3 != null) {
                                            String query = textRequest.requestQuery;
                                            ISearchResults searchImg = wrapper3.delegate.searchImg(query);
                                            if (searchImg != null) {
                                                searchImg.getResults();
                                            }
                                        }
                                        // Logged with the query string and the response's entries,
                                        // then added even if it holds none, so each text request
                                        // that casts contributes one response.
                                        SearchEventLogger.requireValidArgs(CaptionTextRequest.class.getSimpleName(), StringOps.concatPair("query = ", textRequest.requestQuery), textResponse.dataList);
                                        responses.add(textResponse);
                                    } else {
                                        handled = null;
                                    }
                                    if (handled == null) {
                                        Logger.logWarn("CaptionEngineProxy", "[search] Failed to cast request to CaptionTextRequest, rawQuery: " + typedRetrievalRequest.rawQuery);
                                    }
                                }
                                // afterSize minus the earlier size gives how many responses this
                                // request produced, for example 3 before and 5 after gives
                                // responseCount 2.
                                int afterSize = responses.size();
                                int responseCount = afterSize - size;
                                int totalDataSize;
                                // Since afterSize equals responses.size(), the sum runs only when
                                // this request added at least one response; when it added none,
                                // the else branch logs the sizes as a warning and reports a total
                                // of zero.
                                if (afterSize >= size && size < responses.size()) {
                                    Iterator iterator = responses.subList(size, afterSize).iterator();
                                    totalDataSize = 0;
                                    while (iterator.hasNext()) {
                                        // Sums entries across only the responses this request
                                        // added, for example two responses of 4 and 6 entries give
                                        // 10.
                                        totalDataSize += ((CaptionResponseBase) iterator.next()).dataList.size();
                                    }
                                } else {
                                    int listSize = responses.size();
                                    Logger.logWarn("CaptionEngineProxy", StringOps.buildKey(size, afterSize, "[logSearchResult] Invalid response count: before=", ", after=", ", listSize=").append(listSize).toString());
                                    totalDataSize = 0;
                                }
                                // One debug line per request with its query details, counts and
                                // time elapsed since requestStartTime.
                                Logger.logDebug("CaptionEngineProxy", "[search] rawQuery: " + typedRetrievalRequest.rawQuery + ", captionRetrievalType: " + typedRetrievalRequest.kind() + ", query: " + typedRetrievalRequest.requestQuery + ", responseCount: " + responseCount + ", totalDataSize: " + totalDataSize + ", " + Logger.elapsedCostTime(requestStartTime));
                            }
                        } else {
                            Logger.logWarn("CaptionEngineProxy", "[search] CaptionEngine disabled.");
                            Object lock = SearchLogger.SYNC_LOCK;
                            SearchLogger searchLogger = SearchUtils.getLazyValue();
                            StepStatus failed = StepStatus.FAILED;
                            searchLogger.getClass();
                            SearchLogger.log(searchStep, failed, searchError, "[search] CaptionEngine disabled.");
                        }
                        Logger.logDebug("CaptionRetrieval", "[retrieve] " + Logger.elapsedCostTime(currentTimeMillis) + ", responses size: " + responses.size());
                        Object lock = SearchLogger.SYNC_LOCK;
                        SearchLogger searchLogger = SearchUtils.getLazyValue();
                        StepStatus success = StepStatus.SUCCESS;
                        System.currentTimeMillis();
                        String message = "[retrieve] finished. responses size: " + responses.size();
                        searchLogger.getClass();
                        // Logged after either branch of the engine gate, carrying the final
                        // response count.
                        SearchLogger.log(searchStep, success, searchError, message);
                        result = responses;
                    } else {
                        result = emptyList;
                    }
                }
                return result;
            }
            case 1: {
                // Kind 1: the index retriever arrives in primary and the DMP request in secondary.
                MediaIndexRetriever retriever = (MediaIndexRetriever) first;
                retriever.getClass();
                System.currentTimeMillis();
                // The response is filled with the request, entity type and completed query first,
                // so it returns with these set even when the provider or the query is missing.
                IndexResponse indexResponse = new IndexResponse();
                DmpRetrievalRequest request = (DmpRetrievalRequest) second;
                indexResponse.request = request;
                indexResponse.entityType = request.entityType;
                indexResponse.name = request.completedQuery;
                // Provider looked up by the retriever's index name; without it nothing is queried
                // and the response is returned as built so far.
                IndexProvider indexProvider = retriever.context.getIndexProvider(retriever.indexName);
                if (indexProvider == null) {
                    Logger.logWarn("IndexRetrieval", "[retrieve] indexProvider == null.");
                } else {
                    SearchExpr searchExpr = request.searchExpr;
                    ArrayList filters = request.filters;
                    SearchResultCursor resultCursor;
                    // A request with neither a search expression nor filters is rejected without
                    // querying, giving a null result cursor.
                    if (searchExpr == null && filters.isEmpty()) {
                        Logger.logDebug("IndexProvider", "[indexSearch] IndexRequest is Invalid");
                        resultCursor = null;
                    } else {
                        SearchExpr requestExpr = request.searchExpr;
                        // These names are read back with getColumnIndex when rows are converted
                        // below, so the two lists must stay in step.
                        ArrayList projection = new ArrayList<>();
                        projection.add("gallery_id");
                        projection.add("media_id");
                        projection.add("media_type");
                        projection.add("date_taken");
                        projection.add("year");
                        projection.add("month");
                        projection.add("person_id");
                        projection.add("cshot_id");
                        ArrayList filterList = new ArrayList<>();
                        ArrayList sortList = new ArrayList<>();
                        ArrayList groupByList = new ArrayList<>();
                        new ArrayList<>();
                        boolean fullSearch;
                        SearchExpr expr;
                        // With no expression the query becomes a full search driven only by the
                        // filters.
                        if (requestExpr == null) {
                            fullSearch = true;
                            expr = null;
                        } else {
                            fullSearch = false;
                            expr = requestExpr;
                        }
                        // filters may be null here when an expression is present, because the
                        // emptiness check above is skipped by short-circuit; a null list simply
                        // adds no request filters.
                        if (filters != null) {
                            for (Filter filter : (ArrayList<Filter>) filters) {
                                filterList.add(filter);
                            }
                        }
                        // Filters requiring is_trashed and invalid to equal "0" are appended after
                        // the request's own filters on every index search.
                        CommonBriefFilter trashedFilter = new CommonBriefFilter("is_trashed", new Equal("0"));
                        CommonBriefFilter invalidFilter = new CommonBriefFilter("invalid", new Equal("0"));
                        filterList.add(trashedFilter);
                        filterList.add(invalidFilter);
                        Logger.logDebug("IndexProvider", "[indexSearch] searchExpr: " + requestExpr + ", filter: " + filters);
                        DmpProxy dmpProxy = indexProvider.dmpProxy;
                        HashMap proxyCache = dmpProxy.proxyCache;
                        String clientName = indexProvider.providerName;
                        // Search proxies are cached per provider name in the DMP proxy's map. On a
                        // miss the client is fetched from the SearchManager and its proxy stored;
                        // a null manager, client or proxy leaves searchProxy null without caching
                        // anything, so the lookup is tried again on the next call.
                        SearchProxy searchProxy = (SearchProxy) proxyCache.get(clientName);
                        if (proxyCache.get(clientName) == null) {
                            SearchManager searchManager = dmpProxy.searchManager;
                            if (searchManager != null) {
                                SearchClient client = searchManager.getClient(clientName);
                                if (client != null) {
                                    searchProxy = client.getSearchProxy();
                                    if (searchProxy != null) {
                                        proxyCache.put(clientName, searchProxy);
                                    }
                                } else {
                                    searchProxy = null;
                                }
                            } else {
                                searchProxy = null;
                            }
                        }
                        SearchQuery searchQuery = new SearchQuery();
                        if (!fullSearch && expr == null) {
                            throw new DictException("searchExpr is empty when not isFullSearch", 15);
                        }
                        searchQuery.filters = filterList;
                        searchQuery.sorts = sortList;
                        searchQuery.limit = 200000;
                        searchQuery.projection = projection;
                        searchQuery.searchExpr = expr;
                        searchQuery.fullSearch = fullSearch;
                        searchQuery.groupBys = groupByList;
                        Cursor queryCursor = null;
                        if (searchProxy != null) {
                            int apiVersion;
                            // The proxy's API version is sent both inside the request object and
                            // as a separate bundle entry.
                            StandardSearchRequest standardRequest = new StandardSearchRequest(searchQuery, searchProxy.indexName, apiVersion = searchProxy.apiVersion);
                            // The request is serialised to JSON with the SDK's Gson and passed,
                            // with its index name, API version, request type and calling package,
                            // through the provider call named customQuery.
                            String requestJson = GsonHelper.getGsonOfSearchRequest().toJson(standardRequest);
                            Bundle bundle = new Bundle();
                            bundle.putString("resource", standardRequest.mIndex);
                            bundle.putString("request", requestJson);
                            bundle.putInt("apiVersion", apiVersion);
                            bundle.putString("requestType", "StandardSearchRequest");
                            bundle.putString("callingPackage", SearchUtils.cachedName);
                            // A null searchProxy skips this call and leaves queryCursor null,
                            // which is then handled as a failed query.
                            queryCursor = (Cursor) ((DmpProviderCaller) searchProxy.connection.delegate).call("customQuery", bundle);
                        }
                        // A cursor with no columns is closed and treated like a failed query, so
                        // only a cursor with columns is wrapped; either failure ends with a null
                        // result cursor.
                        if (queryCursor != null && queryCursor.getColumnCount() > 0) {
                            resultCursor = new SearchResultCursor(queryCursor);
                        } else {
                            if (queryCursor != null) {
                                queryCursor.close();
                            }
                            SqlUtils.logWarn("SearchProxy", "query failed");
                            resultCursor = null;
                        }
                    }
                    Cursor cursor;
                    // Rows are read only when the wrapped cursor has at least one row, and all of
                    // the group id work below also runs only in that case.
                    if (resultCursor != null && (cursor = resultCursor.cursor).getCount() > 0) {
                        Logger.logDebug("IndexRetrieval", "[retrieve] name: " + indexResponse.name + ", cursor count: " + cursor.getCount() + ".");
                        try {
                            int galleryIdIndex = cursor.getColumnIndex("gallery_id");
                            int mediaIdIndex = cursor.getColumnIndex("media_id");
                            int mediaTypeIndex = cursor.getColumnIndex("media_type");
                            int dateTakenIndex = cursor.getColumnIndex("date_taken");
                            int yearIndex = cursor.getColumnIndex("year");
                            int monthIndex = cursor.getColumnIndex("month");
                            // cshot_id 0 marks a row outside any continuous shot; such a row
                            // always gets its own entry.
                            int cshotIdIndex = cursor.getColumnIndex("cshot_id");
                            // Continuous-shot entries share one entry that keeps the latest photo
                            HashMap cshotEntries = new HashMap<>();
                            AndesMediaIdEntry cover = null;
                            while (cursor.moveToNext()) {
                                int cshotId = cursor.getInt(cshotIdIndex);
                                AndesMediaIdEntry entry = new AndesMediaIdEntry();
                                boolean merged;
                                // Example: rows with the same cshot id dated 100 then 200 yield
                                // one entry whose fields are overwritten by the second row, and a
                                // later row dated 50 is skipped. The merged entry is already in
                                // dataList, so it is updated in place and not added again.
                                if (cshotId != 0) {
                                    AndesMediaIdEntry existing = (AndesMediaIdEntry) cshotEntries.get(cshotId);
                                    if (existing != null) {
                                        if (existing.dateTaken >= cursor.getLong(dateTakenIndex)) {
                                            // continue also skips the cover check, so a skipped
                                            // row never becomes the cover.
                                            continue;
                                        }
                                        entry = existing;
                                        merged = true;
                                    } else {
                                        cshotEntries.put(cshotId, entry);
                                        merged = false;
                                    }
                                } else {
                                    merged = false;
                                }
                                entry.galleryId = cursor.getInt(galleryIdIndex);
                                entry.mediaId = cursor.getInt(mediaIdIndex);
                                entry.mediaType = cursor.getInt(mediaTypeIndex);
                                entry.dateTaken = cursor.getLong(dateTakenIndex);
                                entry.year = cursor.getString(yearIndex);
                                entry.month = cursor.getString(monthIndex);
                                if (!merged) {
                                    indexResponse.dataList.add(entry);
                                }
                                // Cover is the entry with the smallest gallery id at the time each
                                // row is processed; ties keep the earlier entry.
                                if (cover == null || entry.galleryId < cover.galleryId) {
                                    cover = entry;
                                }
                            }
                            indexResponse.coverEntry = cover;
                        } finally {
                            // finally closes the cursor even when a column read throws; the
                            // exception still propagates out of call().
                            resultCursor.close();
                        }
                        // Entity type 16 takes its group id from a bucket id parsed from the
                        // request query.
                        if (indexResponse.entityType == 16) {
                            int bucketId;
                            try {
                                String groupIdStr = ((DmpRetrievalRequest) indexResponse.request).requestQuery;
                                // Only the part before the first comma is parsed, for example
                                // "123,456" gives 123 and "789" gives 789; a parse failure is
                                // logged and treated as 0.
                                bucketId = Integer.parseInt(groupIdStr.contains(",") ? groupIdStr.split(",")[0] : groupIdStr);
                            } catch (Exception e) {
                                Logger.logErrorWithThrowable("IndexRetrieval", "[buildBucketId] parse bucketId error.", e);
                                bucketId = 0;
                            }
                            // A bucket id of 0 falls back to the first keyword entity of type 16
                            // for the response name; that parse is not inside a try, so a
                            // non-numeric value there propagates out of call(). With no matching
                            // entity, groupId is set to 0.
                            if (bucketId == 0) {
                                for (PrivateData privateData : (ArrayList<PrivateData>) EntityMatcher.getEntitiesByKeyword(indexResponse.name)) {
                                    if (privateData.entityType == 16) {
                                        String groupIdStr = privateData.value;
                                        bucketId = Integer.parseInt(groupIdStr.contains(",") ? groupIdStr.split(",")[0] : groupIdStr);
                                        break;
                                    }
                                }
                                indexResponse.groupId = bucketId;
                            } else {
                                indexResponse.groupId = bucketId;
                            }
                        }
                        // Entity type 144 parses the request query as a person id; 0, including a
                        // failed parse, falls back to the keyword cache.
                        if (indexResponse.entityType == 144) {
                            int personId;
                            try {
                                personId = Integer.parseInt(((DmpRetrievalRequest) indexResponse.request).requestQuery);
                            } catch (Exception e) {
                                Logger.logErrorWithThrowable("IndexRetrieval", "[setGroupId] parse personId error.", e);
                                personId = 0;
                            }
                            if (personId != 0) {
                                indexResponse.groupId = personId;
                            } else {
                                app.search5.SearchUtils observer = retriever.defaultTrace;
                                KeywordCache keywordCache;
                                // The keyword cache comes from the retriever's defaultTrace
                                // observer; if either is missing, a warning and a FAILED step are
                                // logged and groupId is left unchanged.
                                if (observer != null && (keywordCache = (KeywordCache) observer.source) != null) {
                                    ConcurrentHashMap personKeywordMap = keywordCache.personKeywordMap;
                                    if (personKeywordMap != null && !personKeywordMap.isEmpty()) {
                                        // Called through AbstractMap so the plain Set-returning keySet() is used
                                        for (Iterator iterator = ((AbstractMap) personKeywordMap).keySet().iterator(); iterator.hasNext();) {
                                            Integer personKey = (Integer) iterator.next();
                                            // The first key whose mapped keyword equals the
                                            // response name wins; with no match personId stays 0
                                            // and groupId becomes 0. ConcurrentHashMap iteration
                                            // order is unspecified, so a name stored under several
                                            // keys may resolve to any of them.
                                            if (indexResponse.name.equals(personKeywordMap.get(personKey))) {
                                                personId = personKey;
                                                break;
                                            }
                                        }
                                        indexResponse.groupId = personId;
                                    } else {
                                        // With an empty or missing map, groupId keeps its previous
                                        // value.
                                        Logger.logWarn("IndexRetrieval", "[buildFestivalResponse] keywordCache.mPersonKeywordMap is null or empty");
                                    }
                                } else {
                                    Logger.logWarn("IndexRetrieval", "[buildFestivalResponse] keywordCache == null.");
                                    Object lock = SearchLogger.SYNC_LOCK;
                                    SearchLogger searchLogger = SearchUtils.getLazyValue();
                                    SearchStep searchStep = SearchStep.RETRIEVAL_DMP;
                                    StepStatus failed = StepStatus.FAILED;
                                    SearchError searchError = SearchError.NONE;
                                    searchLogger.getClass();
                                    SearchLogger.log(searchStep, failed, searchError, "[buildPersonId] keywordCache == null.");
                                }
                            }
                            // The person cover replaces the cover chosen from the rows: its
                            // gallery id comes from getPersonCoverId for the resolved group id and
                            // its media id is fixed at 1.
                            int coverGalleryId = SearchConstants.defaultProvider.getPersonCoverId(indexResponse.groupId);
                            AndesMediaIdEntry coverEntry = new AndesMediaIdEntry();
                            coverEntry.galleryId = coverGalleryId;
                            coverEntry.mediaId = 1;
                            indexResponse.coverEntry = coverEntry;
                        }
                        int entityType = indexResponse.entityType;
                        // labelId starts at -1, which the label branch below keeps when parsing
                        // fails.
                        int labelId = -1;
                        if (entityType == 160) {
                            BaseRetrievalRequest memoryRequest = indexResponse.request;
                            // The labelled block lets a parsed request id skip the cache lookups;
                            // breaking out goes straight to the debug log.
                            resolveMemory: {
                                if (memoryRequest != null) {
                                    String memoryValue = ((DmpRetrievalRequest) memoryRequest).requestQuery;
                                    int memoryId;
                                    try {
                                        // For example "42" sets groupId to 42; a failed parse, or
                                        // a parsed -1, falls through to the cache lookups instead.
                                        memoryId = Integer.parseInt(memoryValue);
                                    } catch (NumberFormatException e) {
                                        Logger.logWarnWithThrowable("IndexRetrieval", "[buildMemoryId] parse memoryId failed.", e);
                                        memoryId = -1;
                                    }
                                    if (memoryId != -1) {
                                        // The same query string is parsed a second time, so this
                                        // group id equals memoryId.
                                        String groupValue = ((DmpRetrievalRequest) indexResponse.request).requestQuery;
                                        int groupId;
                                        try {
                                            groupId = Integer.parseInt(groupValue);
                                        } catch (NumberFormatException e) {
                                            Logger.logWarnWithThrowable("IndexRetrieval", "[buildMemoryId] parse memoryId failed.", e);
                                            groupId = -1;
                                        }
                                        indexResponse.groupId = groupId;
                                        break resolveMemory;
                                    }
                                }
                                app.search5.SearchUtils observer = retriever.defaultTrace;
                                KeywordCache keywordCache;
                                // With the keyword cache present, the first memories album whose
                                // name equals the response name supplies the id, and 0 is stored
                                // when none matches; a null album list leaves groupId unchanged.
                                if (observer != null && (keywordCache = (KeywordCache) observer.source) != null) {
                                    List memoriesAlbumSet = keywordCache.memoriesAlbumSet;
                                    if (memoriesAlbumSet != null) {
                                        Iterator iterator = memoriesAlbumSet.iterator();
                                        // The loop ends on the first match or when the albums run
                                        // out; non-matching albums continue to the next.
                                        while (true) {
                                            int memoriesId;
                                            if (iterator.hasNext()) {
                                                AndesMemoriesAlbumEntry albumEntry = (AndesMemoriesAlbumEntry) iterator.next();
                                                if (!indexResponse.name.equals(albumEntry.memoriesName)) {
                                                    continue;
                                                }
                                                memoriesId = albumEntry.memoriesId;
                                            } else {
                                                memoriesId = 0;
                                            }
                                            indexResponse.groupId = memoriesId;
                                            break;
                                        }
                                    }
                                } else {
                                    // Without the cache, only the first keyword entity of type 160
                                    // is parsed; a failed parse leaves groupId unchanged, and the
                                    // break stops at that entity either way.
                                    for (PrivateData privateData : (ArrayList<PrivateData>) EntityMatcher.getEntitiesByKeyword(indexResponse.name)) {
                                        if (Integer.valueOf(privateData.entityType).equals(160)) {
                                            String memoryValue = privateData.value;
                                            int memoryId;
                                            try {
                                                memoryId = Integer.parseInt(memoryValue);
                                            } catch (NumberFormatException e) {
                                                Logger.logWarnWithThrowable("IndexRetrieval", "[buildMemoryId] parse memoryId failed.", e);
                                                memoryId = -1;
                                            }
                                            if (memoryId != -1) {
                                                indexResponse.groupId = memoryId;
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            Logger.logDebug("IndexRetrieval", "[buildMemoryId] response.mGroupId:  " + indexResponse.groupId);
                        }
                        int labelType = indexResponse.entityType;
                        // Entity types 4096 and 8192 store the parsed request query as groupId, or
                        // -1 when it is not a number.
                        if (labelType == 4096 || labelType == 8192) {
                            try {
                                labelId = Integer.parseInt(((DmpRetrievalRequest) indexResponse.request).requestQuery);
                            } catch (NumberFormatException e) {
                                Logger.logWarnWithThrowable("IndexRetrieval", "[buildLabelId] parse labelId failed.", e);
                            }
                            indexResponse.groupId = labelId;
                        }
                    } else {
                        // No-result path; a wrapped cursor with zero rows is still closed here.
                        Logger.logDebug("IndexRetrieval", "[retrieve] name: " + indexResponse.name + ", no result.");
                        if (resultCursor != null) {
                            resultCursor.close();
                        }
                    }
                }
                String.valueOf(request.entityType);
                LogLevel logLevel = Logger.logLevel;
                System.currentTimeMillis();
                int initialValue = SearchCaches.INITIAL_VALUE;
                // Returned in every case, with entries and a group id only when rows were found.
                return indexResponse;
            }
            case 2: {
                // Kind 2: the combined retriever arrives in primary and the SQLite request in
                // secondary.
                CombinedRetriever retriever = (CombinedRetriever) first;
                retriever.getClass();
                System.currentTimeMillis();
                ArrayList responses = new ArrayList<>();
                SqliteRequest request = (SqliteRequest) second;
                // Entity types accepted by isSupportedFlag are answered from the keyword cache's
                // album entries.
                boolean virtualAlbum = LikeEscape.isSupportedFlag(request.entityType);
                SearchStep searchStep = SearchStep.RETRIEVAL_SQL;
                StepStatus failed = StepStatus.FAILED;
                SearchError searchError = SearchError.NONE;
                if (virtualAlbum) {
                    // The retriever's proxy field is cast to the keyword cache observer here,
                    // while kind 0 casts the same field to CaptionEngineProxy, so a given
                    // retriever instance can serve only one of these paths.
                    app.search5.SearchUtils observer = (app.search5.SearchUtils) retriever.proxy;
                    // Unlike the festival path, a missing observer or cache here ends with no
                    // responses; there is no fallback to collectEntries.
                    if (observer == null) {
                        Logger.logWarn("SqliteRetrieval", "[buildVirtualAlbumResponse] mKeywordCacheDataObserver == null.");
                        Object lock = SearchLogger.SYNC_LOCK;
                        SearchUtils.getLazyValue().getClass();
                        SearchLogger.log(searchStep, failed, searchError, "[buildVirtualAlbumResponse] mKeywordCacheDataObserver == null.");
                    } else {
                        KeywordCache keywordCache = (KeywordCache) observer.source;
                        if (keywordCache == null) {
                            Logger.logWarn("SqliteRetrieval", "[buildVirtualAlbumResponse] keywordCache == null.");
                            Object lock = SearchLogger.SYNC_LOCK;
                            SearchUtils.getLazyValue().getClass();
                            SearchLogger.log(searchStep, failed, searchError, "[buildVirtualAlbumResponse] keywordCache == null.");
                        } else {
                            long startTime = System.currentTimeMillis();
                            CopyOnWriteArrayList albumEntrySet = keywordCache.albumEntrySet;
                            if (albumEntrySet != null && !albumEntrySet.isEmpty()) {
                                // Each album entry passing EntryPredicate for this request is
                                // turned into a response by EntryMapper, and every resulting
                                // response is added.
                                List albumResponseList = (List) albumEntrySet.stream().filter(new EntryPredicate(0, request)).map(new EntryMapper(0, request)).collect(Collectors.toList());
                                String message = "[buildVirtualAlbumResponse] responseList: " + albumResponseList;
                                Logger.logDebug("SqliteRetrieval", "[buildVirtualAlbumResponse] " + Logger.elapsedCostTime(startTime) + ", responseList: " + albumResponseList);
                                Object lock = SearchLogger.SYNC_LOCK;
                                SearchLogger searchLogger = SearchUtils.getLazyValue();
                                System.currentTimeMillis();
                                searchLogger.getClass();
                                SearchLogger.log(searchStep, StepStatus.SUCCESS, searchError, message);
                                responses.addAll(albumResponseList);
                            } else {
                                Logger.logWarn("SqliteRetrieval", "[buildVirtualAlbumResponse] keywordCache.mAlbumEntrySet is null or empty");
                            }
                        }
                    }
                } else if (request.entityType == 10) {
                    app.search5.SearchUtils observer = (app.search5.SearchUtils) retriever.proxy;
                    if (observer == null) {
                        Logger.logWarn("SqliteRetrieval", "[buildFestivalResponse] mKeywordCacheDataObserver == null.");
                        Object lock = SearchLogger.SYNC_LOCK;
                        SearchUtils.getLazyValue().getClass();
                        SearchLogger.log(searchStep, failed, searchError, "[buildFestivalResponse] mKeywordCacheDataObserver == null.");
                        retriever.collectEntries(request, responses);
                    } else {
                        KeywordCache keywordCache = (KeywordCache) observer.source;
                        if (keywordCache == null) {
                            Logger.logWarn("SqliteRetrieval", "[buildFestivalResponse] keywordCache == null.");
                            Object lock = SearchLogger.SYNC_LOCK;
                            SearchUtils.getLazyValue().getClass();
                            SearchLogger.log(searchStep, failed, searchError, "[buildFestivalResponse] keywordCache == null.");
                            retriever.collectEntries(request, responses);
                        } else {
                            long startTime = System.currentTimeMillis();
                            AndesDateTimeEntry festivalEntry = (AndesDateTimeEntry) keywordCache.festivalMap.get(request.completedQuery);
                            if (festivalEntry != null && !festivalEntry.isEmpty()) {
                                // List.sort works in place on the list held in the festival map,
                                // so the cache keeps this order for later readers.
                                festivalEntry.mMediaIdList.sort(new EntryComparator(0));
                                SqliteResponse sqliteResponse = new SqliteResponse();
                                sqliteResponse.request = request;
                                sqliteResponse.compositePositionType = request.compositePositionType;
                                sqliteResponse.name = request.completedQuery;
                                sqliteResponse.entityType = request.entityType;
                                sqliteResponse.dataList.addAll(festivalEntry.mMediaIdList);
                                // The first entry after sorting becomes the cover.
                                if (sqliteResponse.dataList.size() > 0) {
                                    sqliteResponse.coverEntry = (AndesMediaIdEntry) sqliteResponse.dataList.get(0);
                                }
                                String message = "[buildFestivalResponse] response: " + sqliteResponse;
                                LogLevel logLevel = Logger.logLevel;
                                Logger.logDebug("SqliteRetrieval", "[buildFestivalResponse] " + (System.currentTimeMillis() - startTime) + ", response: " + sqliteResponse);
                                Object lock = SearchLogger.SYNC_LOCK;
                                SearchLogger searchLogger = SearchUtils.getLazyValue();
                                StepStatus success = StepStatus.SUCCESS;
                                System.currentTimeMillis();
                                searchLogger.getClass();
                                SearchLogger.log(searchStep, success, searchError, message);
                                responses.add(sqliteResponse);
                                SearchEventLogger.requireValidArgs(SqliteRequest.class.getSimpleName(), "Festival = " + festivalEntry.mDate, sqliteResponse.dataList);
                            } else {
                                Logger.logWarn("SqliteRetrieval", "[buildFestivalResponse] festivalEntry is null or empty.");
                                Object lock = SearchLogger.SYNC_LOCK;
                                SearchUtils.getLazyValue().getClass();
                                SearchLogger.log(searchStep, failed, searchError, "[buildFestivalResponse] festivalEntry is null or empty.");
                                retriever.collectEntries(request, responses);
                            }
                        }
                    }
                } else {
                    // All other entity types are collected by the retriever directly into
                    // responses.
                    retriever.collectEntries(request, responses);
                }
                // ResponseLogger runs once for each response, whichever path produced it.
                responses.forEach(new ResponseLogger(retriever, request));
                String.valueOf(request.entityType);
                LogLevel logLevel = Logger.logLevel;
                System.currentTimeMillis();
                int initialValue = SearchCaches.INITIAL_VALUE;
                return responses;
            }
            default: {
                ((MultiRecallEngine) first).getClass();
                System.currentTimeMillis();
                RetrievalSource retrievalSource = (RetrievalSource) second;
                // The source's retrieve() does the work, and its RequestBuffer is returned
                // unchanged.
                RequestBuffer requestBuffer = retrievalSource.retrieve();
                LogLevel logLevel = Logger.logLevel;
                System.currentTimeMillis();
                int initialValue = SearchCaches.INITIAL_VALUE;
                String className = retrievalSource.getClass().getSimpleName();
                if (!className.equals("SqliteRetrieval") && !className.equals("MultiModalRetrieval")) {
                    className.equals("IndexRetrieval");
                }
                return requestBuffer;
            }
        }
    }
}
