package app.batch;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import app.classify.Logger;
import app.result.QueryResultCollector;
import app.search3.CachePaths;
import app.search3.CreateFileAction;
import app.search3.MonitorData;
import app.search3.SearchResultLoader;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import z.SearchHelper;

/**
 * The test batch search behind call(key_method_test): every line of the host's query file is
 * searched through the host's search suggestion provider, and the results go to one file per
 * category under search-result/ beside the query file. Both steps run to completion on the
 * calling thread, so they never answer COROUTINE_SUSPENDED.
 */
public final class BatchSearchManager {
    private static final String TAG = "BatchSearchManager";
    public Context context;
    public Function1 callback;
    public QueryResultCollector resultCollector;
    public final MonitorData searchConfig = new MonitorData();

    public final void queryFromFile() {
        this.searchConfig.searchHelper = new SearchHelper();
        File queryFile = new File(CachePaths.perfTestQueryFile);
        prepareCacheFiles(queryFile, true, null);
        runBatch(queryFile, 0, this.resultCollector, null);
    }

    /**
     * Makes the search-result directory beside queryFile and, with createQueryFile, an empty query
     * file when there is none yet. Answers whether the query file was there before.
     */
    public final Object prepareCacheFiles(File queryFile, boolean createQueryFile, Continuation continuation) {
        File cacheDir = queryFile.getParentFile();
        File resultDir = new File(cacheDir, "search-result");
        if (!resultDir.exists() && !resultDir.mkdirs()) {
            Logger.logWarn(TAG, "[prepareCacheFiles] cannot create " + resultDir);
        }
        boolean existed = queryFile.exists();
        if (!existed && createQueryFile) {
            new CreateFileAction(queryFile, continuation).invokeSuspend(Unit.INSTANCE);
        }
        return Boolean.valueOf(existed);
    }

    /**
     * Runs the queries of queryFile and answers the list of result files; collector and callback,
     * if set, get that list too.
     */
    public final Object runBatch(File queryFile, int round, QueryResultCollector collector, Continuation continuation) {
        long startTime = System.currentTimeMillis();
        ArrayList queries;
        try {
            queries = app.search2.SearchUtils.readLines(queryFile);
        } catch (FileNotFoundException e) {
            Logger.logErrorWithThrowable(TAG, "[runBatch] no query file " + queryFile, e);
            return new ArrayList();
        }
        Logger.logMessage(TAG, "[runBatch] round " + round + ", queries: " + queries.size());
        List<File> files = (List<File>) new SearchResultLoader(this, queryFile, continuation).invokeSuspend(Unit.INSTANCE);
        if (collector != null) {
            collector.collect(files);
        }
        Function1 callback = this.callback;
        if (callback != null) {
            callback.invoke(files);
        }
        Logger.logMessage(TAG, "[runBatch] finish, files: " + files.size() + ", " + Logger.elapsedCostTime(startTime));
        return files;
    }
}
