/*
 * Queries the media index by running one retrieval task per request token on an executor, then
 * collecting the results in submission order, each with a timeout. Label-type results (entity
 * types 8192 and 4096) are capped: after five non-empty ones, later label-type tasks are not
 * waited on. Failed or timed-out tasks are logged and left out. Items gathered from some responses
 * are deduplicated and appended to the first response matching the raw query, and all responses go
 * into the returned RequestBuffer.
 */
package app.search.retrieval;

import app.classify.DocTypeLabels;
import app.classify.EntityUtil;
import app.classify.Logger;
import app.dict.cache.NonEmptyFilter;
import app.recall.DmpProxy;
import app.retrieval.BaseRetrievalRequest;
import app.retrieval.DmpRetrievalRequest;
import app.retrieval.RequestBuffer;
import app.search2.CollectionFactory;
import app.search2.SearchUtils;
import app.search3.SearchError;
import app.search3.SearchLogger;
import app.search3.SearchStep;
import app.search3.StepStatus;
import app.completion.CompletionManager;
import gallery.cache.ConstantsHolder;
import gallery.cache.DefaultSettings;
import search.response.IndexResponse;
import search.response.SqliteBaseData;
import text.normalize.SearchQueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class MediaIndexRetriever implements RetrievalSource {
    public final DmpProxy context;
    public final String indexName;
    // Must be set by the caller before retrieve, and its tokens must all be DmpRetrievalRequest.
    public SearchQueryBuilder request;
    public app.search5.SearchUtils defaultTrace;

    // Taken from ConstantsHolder.DEFAULT_LIMITS, whose executor field must be an ExecutorService.
    public final CompletionManager executors = ConstantsHolder.DEFAULT_LIMITS;

    public MediaIndexRetriever(DmpProxy context) {
        this.context = context;
        indexName = "media_index";
    }

    @Override
    public SearchQueryBuilder getResult() {
        return request;
    }

    @Override
    public RequestBuffer retrieve() {
        RequestBuffer requestBuffer = new RequestBuffer();
        ArrayList<SqliteBaseData> sqliteResponseList = new ArrayList<>();
        List<Future<SqliteBaseData>> callBacks = new ArrayList<>();
        // Lets the collect loop and the failure log lines find the request behind each future.
        Map<Future<SqliteBaseData>, BaseRetrievalRequest> futureRequestMap = new HashMap<>();
        long retrivalStartTime = System.currentTimeMillis();
        AtomicInteger labelResultCnt = new AtomicInteger(0);
        for (DmpRetrievalRequest req : (ArrayList<DmpRetrievalRequest>) request.tokens) {
            Future<SqliteBaseData> baseDataFuture = ((ExecutorService) executors.executor).submit(new RetrievalTask(this, req, 1));
            callBacks.add(baseDataFuture);
            futureRequestMap.put(baseDataFuture, req);
        }

        for (Future<SqliteBaseData> callBack : callBacks) {
            try {
                BaseRetrievalRequest req = futureRequestMap.get(callBack);
                // The skip checks the request's entity type, while the count below uses the
                // response's. Once the count reaches 5, a label-type future is passed over without
                // get, so its result never joins the list.
                if (req != null && (req.entityType == 8192 || req.entityType == 4096)
                        && labelResultCnt.get() >= 5) {
                    Logger.logDebug("IndexRetrieval",
                            "[retrieve] labelResultCnt.getAndIncrement() >= 5");
                    continue;
                }
                // Taken just before waiting, so the logged cost is how long this get blocked, not
                // the task's full run time.
                long singleEndTime = System.currentTimeMillis();
                // Each get waits at most searchTimeout ms from when it starts, so a task that is
                // already done returns at once. In the worst case the loop blocks up to the
                // timeout once per task.
                IndexResponse indexResponse = (IndexResponse) callBack.get(DefaultSettings.DEFAULT_OPTIONS.searchTimeout, TimeUnit.MILLISECONDS);
                if ((indexResponse.entityType == 8192
                        || indexResponse.entityType == 4096) && !indexResponse.dataList.isEmpty()) {
                    labelResultCnt.getAndIncrement();
                }
                sqliteResponseList.add(indexResponse);
                var logStr = "[retrieve] " + EntityUtil.entityTypeToString(indexResponse.entityType) + ", mName: "
                    + indexResponse.name + ", mDataList.size: " + indexResponse.dataList.size();
                Logger.logDebug("IndexRetrieval", logStr
                    + ", " + Logger.elapsedCostTime(singleEndTime));
                SearchLogger logger = SearchUtils.getLazyValue();
                logger.log(SearchStep.RETRIEVAL_DMP, StepStatus.SUCCESS, SearchError.NONE, logStr);
            } catch (ExecutionException | TimeoutException e) {
                var logStr = "[retrieve] request: " + futureRequestMap.get(callBack)
                        + ", thread: " + DocTypeLabels.currentThreadTag() + ", failed.";
                Logger.logWarnWithThrowable("IndexRetrieval", logStr, e);
                SearchLogger logger = SearchUtils.getLazyValue();
                logger.log(SearchStep.RETRIEVAL_DMP, StepStatus.FAILED, SearchError.NONE, logStr);
            } catch (InterruptedException e) {
                var logStr = "[retrieve] request: " + futureRequestMap.get(callBack)
                        + ", thread: " + DocTypeLabels.currentThreadTag() + ", InterruptedException failed.";
                Logger.logWarnWithThrowable("IndexRetrieval", logStr, e);
                SearchLogger logger = SearchUtils.getLazyValue();
                logger.log(SearchStep.RETRIEVAL_DMP, StepStatus.FAILED, SearchError.NONE, logStr);
                // Restores the interrupt flag that was cleared when InterruptedException was
                // thrown, so callers can still see it.
                Thread.currentThread().interrupt();
            }
        }

        // Merge the collected items into the first response matching the raw query
        if (!sqliteResponseList.isEmpty()) {
            // Gathers the items of the OCR responses into one flat list, before any merge.
            List ocrList = (List) sqliteResponseList.stream()
                    .filter(new NonEmptyFilter(2))
                    .map(new CollectionFactory(4))
                    .flatMap(new CollectionFactory(5))
                    .collect(Collectors.toList());

            // The raw query comes from the first collected response, whose request must be a
            // DmpRetrievalRequest.
            String completedQuery = ((DmpRetrievalRequest) sqliteResponseList.get(0).request).rawQuery;
            var firstCompleted = sqliteResponseList.stream()
                    .filter(new KeywordResultFilter(completedQuery, 0))
                    .findFirst();

            if (firstCompleted.isPresent()) {
                IndexResponse indexResponse = (IndexResponse) firstCompleted.get();
                // distinct removes repeats within the gathered list only; items already in the
                // target response are not checked.
                List uniqueOcrList = (List) ocrList.stream().distinct().collect(Collectors.toList());
                indexResponse.dataList.addAll(uniqueOcrList);
            }
        }
        // When nothing was collected, the buffer comes back empty.
        requestBuffer.items.addAll(sqliteResponseList);

        Logger.logDebug("IndexRetrieval",
                "[retrieve] " + "finished, All IndexRetrieval "
                + Logger.elapsedCostTime(retrivalStartTime));
        SearchLogger logger = SearchUtils.getLazyValue();
        // Logged as SUCCESS even when some tasks failed or were skipped.
        logger.log(SearchStep.RETRIEVAL_DMP, StepStatus.SUCCESS, SearchError.NONE, "[retrieve] finished");
        return requestBuffer;
    }
}
