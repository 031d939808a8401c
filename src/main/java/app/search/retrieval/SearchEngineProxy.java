/*
 * Retrieves images for a list of request tokens through one of two model engines, chosen by which
 * constructor ran: kind 0 uses the multimodal engine and kind 1 the OCR semantic engine. Each
 * branch first checks that the engine has a model ability, that its feature switch in
 * DefaultSettings is on, and that its data is valid. If any check fails, it logs a failure and
 * returns an empty RequestBuffer. Otherwise each token is searched as text, and the returned id
 * and score arrays become the AndesMediaIdEntry items of one response per token.
 */
package app.search.retrieval;

import com.oplus.andes.search.kit.api.common.SearchResult;
import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import app.ability.ModelAbilityWrapper;
import app.classify.EntityUtil;
import app.classify.Logger;
import kotlin.collections.EmptyList;
import app.recall.MultiModalEngineProxy;
import app.recall.OcrSemanticEngineProxy;
import app.retrieval.BaseRetrievalRequest;
import app.retrieval.MultiModalRequest;
import app.retrieval.RequestBuffer;
import app.retrieval.OcrSemanticRequest;
import app.search2.SearchUtils;
import app.search3.SearchError;
import app.search3.SearchEventLogger;
import app.search3.SearchLogger;
import app.search3.SearchStep;
import app.search3.StepStatus;
import gallery.cache.DefaultSettings;
import search.response.MultiModalResponse;
import search.response.OcrSemanticResponse;
import search.response.SqliteBaseData;
import text.normalize.SearchQueryBuilder;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class SearchEngineProxy implements RetrievalSource {
    public final int kind;
    public final Object engine;
    // Holds the tokens to search and is assigned from outside after construction. The multimodal
    // branch needs it set, while the OCR branch treats null as an empty list.
    public SearchQueryBuilder request;

    // Sets kind 1, so retrieve takes its default branch.
    public SearchEngineProxy(OcrSemanticEngineProxy engineProxy) {
        kind = 1;
        engine = engineProxy;
    }

    // Sets kind 0, so retrieve takes its multimodal branch.
    public SearchEngineProxy(MultiModalEngineProxy engineProxy) {
        kind = 0;
        engine = engineProxy;
    }

    // Both kinds return the same request field.
    @Override
    public SearchQueryBuilder getResult() {
        switch (kind) {
            case 0:
                return request;
            default:
                return request;
        }
    }

    @Override
    public RequestBuffer retrieve() {
        switch (kind) {
            case 0: {
                long retrievalStartTime = System.currentTimeMillis();
                RequestBuffer requestBuffer = new RequestBuffer();
                // This is read before any check, so request must not be null here even when the
                // engine is disabled.
                ArrayList queries = request.tokens;
                MultiModalEngineProxy engineProxy = (MultiModalEngineProxy) engine;
                ArrayList<SqliteBaseData> responses = new ArrayList<>();
                ModelAbilityWrapper modelAbility = engineProxy.sdkConfig;
                // A missing model or a disabled switch skips all searching, so responses stays
                // empty and only the log records why.
                if (modelAbility != null && DefaultSettings.DEFAULT_OPTIONS.isMultiModalSearchEnabled) {
                    // checkDataValid is asked once per retrieve, before any token is searched.
                    if (!modelAbility.delegate.checkDataValid()) {
                        Logger.logWarn("MultiModalEngineProxy", "[search] checkEngineValid() == false.");
                        SearchLogger logger = SearchUtils.getLazyValue();
                        logger.log(SearchStep.RETRIEVAL_MULTIMODAL, StepStatus.FAILED, SearchError.NONE,
                                "[search] checkEngineValid() == false.");
                        responses = new ArrayList<>();
                    } else {
                        for (BaseRetrievalRequest req : (ArrayList<BaseRetrievalRequest>) queries) {
                            long searchStartTime = System.currentTimeMillis();
                            SqliteBaseData response = new MultiModalResponse();
                            // The response name and the search text both come from req.requestQuery.
                            String queryText = response.name = req.requestQuery;
                            response.entityType = 786432;
                            response.request = (MultiModalRequest) req;
                            response.sqliteAbility = engineProxy.sqliteAbility;
                            // The query text goes to searchImage unchanged; a null result leaves
                            // this response empty.
                            SearchResult result = engineProxy.sdkConfig.delegate.searchImage(queryText);
                            if (result != null) {
                                long[] idArray = result.getIdArray();
                                float[] scoreArray = result.getScoreArray();
                                result.getTextEmbedding();
                                // Ids and scores are paired by index, so a null array or a length
                                // mismatch leaves this response with no items. The response is
                                // still added below.
                                if (idArray != null && scoreArray != null && idArray.length == scoreArray.length) {
                                    for (int i = 0; i < idArray.length; i++) {
                                        AndesMediaIdEntry entry = new AndesMediaIdEntry();
                                        // The cast keeps the low 32 bits of the long id.
                                        entry.galleryId = (int) idArray[i];
                                        entry.mediaType = 1;
                                        entry.searchScore = scoreArray[i];
                                        // searchScore keeps the raw model score, while
                                        // relevanceScore is recomputed by
                                        // EntityUtil.adjustScoreWeight with the constant 32768.
                                        entry.relevanceScore = EntityUtil.adjustScoreWeight(32768, entry.searchScore);
                                        response.dataList.add(entry);
                                    }
                                }
                            }
                            // One response is added per token even when it has no items, so on the
                            // searching path responses.size() equals the token count.
                            responses.add(response);
                            Logger.logDebug("MultiModalEngineProxy",
                                    "[search][searchImage] rawQuery: " + req.rawQuery + ", query: " + req.requestQuery
                                    + ", response.size: " + response.dataList.size() + ", "
                                    + Logger.elapsedCostTime(searchStartTime));
                            SearchEventLogger.requireValidArgs(req.getClass().getSimpleName(), req.requestQuery, response.dataList);
                        }
                    }
                } else {
                    Logger.logWarn("MultiModalEngineProxy", "[search] MultiModalEngine disabled.");
                    SearchLogger logger = SearchUtils.getLazyValue();
                    logger.log(SearchStep.RETRIEVAL_MULTIMODAL, StepStatus.FAILED, SearchError.NONE,
                            "[search] MultiModalEngine disabled.");
                }
                Logger.logDebug("MultiModalRetrieval", "[retrieve] ".concat(Logger.elapsedCostTime(retrievalStartTime)));
                // The finished step is logged as SUCCESS on every path, including right after a
                // FAILED entry for a disabled or invalid engine.
                SearchLogger logger = SearchUtils.getLazyValue();
                String logStr = "[retrieve] finished. responses size: " + responses.size();
                logger.log(SearchStep.RETRIEVAL_MULTIMODAL, StepStatus.SUCCESS, SearchError.NONE, logStr);
                requestBuffer.items.addAll(responses);
                return requestBuffer;
            }
            default: {
                long retrievalStartTime = System.currentTimeMillis();
                RequestBuffer requestBuffer = new RequestBuffer();
                SearchQueryBuilder queryBuilder = request;
                List queries;
                // A null request or token list becomes an empty list, so the loop runs zero times
                // instead of throwing.
                if (queryBuilder == null || (queries = queryBuilder.tokens) == null) {
                    queries = EmptyList.INSTANCE;
                }
                OcrSemanticEngineProxy engineProxy = (OcrSemanticEngineProxy) engine;
                ArrayList<SqliteBaseData> responses = new ArrayList<>();
                ModelAbilityWrapper modelAbility = engineProxy.config;
                if (modelAbility != null && DefaultSettings.DEFAULT_OPTIONS.isOcrSemanticSearchEnabled) {
                    // Invalid data leaves responses empty, so the buffer comes back with no items.
                    if (!modelAbility.delegate.checkDataValid()) {
                        Logger.logWarn("OcrSemanticEngineProxy", "[search] checkEngineValid() == false.");
                        SearchLogger logger = SearchUtils.getLazyValue();
                        logger.log(SearchStep.RETRIEVAL_OCR_SEMANTIC, StepStatus.FAILED, SearchError.NONE,
                                "[search] checkEngineValid() == false.");
                    } else {
                        for (BaseRetrievalRequest req : (List<BaseRetrievalRequest>) queries) {
                            long searchStartTime = System.currentTimeMillis();
                            OcrSemanticResponse response = new OcrSemanticResponse();
                            // Unlike the multimodal branch, the response is named after
                            // completedQuery, while the search itself uses requestQuery.
                            response.name = req.completedQuery;
                            // Each OCR semantic response carries the fixed entity type 983040.
                            response.entityType = 983040;
                            // Every token must be an OcrSemanticRequest, or the cast fails.
                            response.request = (OcrSemanticRequest) req;
                            response.sqliteAbility = engineProxy.sqliteAbility;
                            // config is read again for each token. If it has become null, the
                            // response is still added but stays empty.
                            ModelAbilityWrapper currentAbility = engineProxy.config;
                            if (currentAbility != null) {
                                String queryText = req.requestQuery;
                                // A null result leaves this response empty.
                                SearchResult result = currentAbility.delegate.searchImage(queryText);
                                if (result != null) {
                                    long[] idArray = result.getIdArray();
                                    float[] scoreArray = result.getScoreArray();
                                    float[] extraScoreArray = result.getExtraScoreArray();
                                    // A model that gives no extra scores has its scores stand in
                                    // for them. The entries are built only when the lengths agree.
                                    if (extraScoreArray == null) {
                                        extraScoreArray = scoreArray;
                                    }
                                    if (idArray != null && scoreArray != null && idArray.length == scoreArray.length
                                            && idArray.length == extraScoreArray.length) {
                                        int length = idArray.length;
                                        // The entry with the smallest gallery id becomes the cover
                                        AndesMediaIdEntry coverEntry = null;
                                        for (int i = 0; i < length; i++) {
                                            AndesMediaIdEntry entry = new AndesMediaIdEntry();
                                            entry.galleryId = (int) idArray[i];
                                            entry.mediaType = 1;
                                            entry.searchScore = scoreArray[i];
                                            entry.embeddingExtraScore = extraScoreArray[i];
                                            // Here relevanceScore is the raw score, while the
                                            // multimodal branch adjusts it.
                                            entry.relevanceScore = scoreArray[i];
                                            response.dataList.add(entry);
                                            // The strict > keeps the first of equal ids; ids 7, 3
                                            // and 9 make the entry with id 3 the cover.
                                            if (coverEntry == null || coverEntry.galleryId > entry.galleryId) {
                                                coverEntry = entry;
                                            }
                                        }
                                        // Empty id arrays leave coverEntry null.
                                        response.coverEntry = coverEntry;
                                    } else if (idArray != null && scoreArray != null) {
                                        // extraScoreArray is non-null here, because a null one was
                                        // replaced by scoreArray, which this branch has checked.
                                        // Null id or score arrays log nothing.
                                        Logger.logWarn("OcrSemanticEngineProxy",
                                                "[convert] Array size mismatch - imgIds: " + idArray.length
                                                + ", imgScore: " + scoreArray.length
                                                + ", extraScore: " + extraScoreArray.length);
                                    }
                                }
                            }
                            responses.add(response);
                            Logger.logDebug("OcrSemanticEngineProxy",
                                    "[search][searchByImageText] rawQuery: " + req.rawQuery + ", query: " + req.requestQuery
                                    + ", response.size: " + response.dataList.size() + ", "
                                    + Logger.elapsedCostTime(searchStartTime));
                            SearchEventLogger.requireValidArgs(req.getClass().getSimpleName(), "query = " + req.requestQuery,
                                    response.dataList);
                        }
                    }
                } else {
                    Logger.logWarn("OcrSemanticEngineProxy", "[search] OcrEmbeddingEngine disabled.");
                    SearchLogger logger = SearchUtils.getLazyValue();
                    logger.log(SearchStep.RETRIEVAL_OCR_SEMANTIC, StepStatus.FAILED, SearchError.NONE,
                            "[search] OcrEmbeddingEngine disabled.");
                }
                // The logged time covers all tokens together, not each one.
                Logger.logDebug("OcrSemanticRetrieval",
                        "[retrieve] " + Logger.elapsedCostTime(retrievalStartTime) + ", responses size: " + responses.size());
                SearchLogger logger = SearchUtils.getLazyValue();
                String logStr = "[retrieve] finished. responses size: " + responses.size();
                logger.log(SearchStep.RETRIEVAL_OCR_SEMANTIC, StepStatus.SUCCESS, SearchError.NONE, logStr);
                if (!responses.isEmpty()) {
                    requestBuffer.items.addAll(responses);
                }
                return requestBuffer;
            }
        }
    }
}
