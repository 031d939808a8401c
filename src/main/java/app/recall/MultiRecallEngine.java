/*
 * Runs several retrieval sources in parallel for one parsed query and turns their responses into
 * one composed search result. The constructor picks a composite strategy from a settings value and
 * registers the filter chain. It wraps each non-null engine proxy in a retrieval source and loads
 * relevance model files from the app's files directory into a shared holder. Each recall call
 * first copies the analyzer's per-source request builders into those sources, then submits them to
 * a shared executor and collects their responses. The responses then pass, in order, through
 * soft-threshold score filtering, an OCR response copy, a per-gallery-id score lookup table,
 * per-response filters with merging, a scene filter and the composite strategy. The lookup table
 * and the parse data are attached to the caller's objects, so recall must follow construction and
 * sees whatever requests the analyzer currently holds.
 */
package app.recall;

import android.database.Cursor;

import com.oplus.andes.photos.kit.search.ability.ISqliteAbility;
import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;
import app.classify.Logger;
import app.classify.EntityUtil;
import composite.CompositeStrategy;
import composite.RelevanceModel;
import composite.RelevanceModelHolder;
import gallery.cache.ConstantsHolder;
import gallery.cache.DefaultSettings;
import app.sql.SqlUtils;
import app.search.TypedDelegate;
import app.completion.CompletionManager;
import app.search.filter.GeneralSceneFilter;
import app.search.filter.KeywordTables;
import app.search.filter.ResponseFilter;
import app.search.filter.ScoreFilterUtil;
import app.entity.filter.EntityMatcher;
import app.entity.filter.ValueMatchPredicate;
import app.search.model.MetaInfoCacheEntry;
import app.search.model.MultiQueryResult;
import app.search.model.QueryParseData;
import model.ResponseKey;
import app.search.model.SegmentFillTask;
import app.util2.ComparableOrder;
import app.dict.cache.NonEmptyFilter;
import app.search4.QueryAnalyzer;
import search.response.SqliteBaseData;
import search.response.CaptionResponseBase;
import search.response.MultiModalResponse;
import search.response.OcrSemanticResponse;
import search.response.SqliteResponse;
import app.search.retrieval.CombinedRetriever;
import app.search.retrieval.SearchEngineProxy;
import app.search.retrieval.MediaIndexRetriever;
import app.search.retrieval.RetrievalSource;
import app.search.retrieval.RetrievalTask;
import search.EntityQuery;
import app.retrieval.RequestBuffer;
import search.ResponseInfo;
import strategy.DefaultCompositeStrategy;
import app.dict.loader.StringOps;
import text.normalize.SearchQueryBuilder;
import app.search3.SearchLogger;
import app.search3.SearchStep;
import app.search3.StepStatus;
import app.search2.SearchUtils;
import app.search3.QueryEntry;
import app.search3.SearchError;
import app.search3.SearchEventLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MultiRecallEngine {
    /**
     * Returns every entry of the directory without filtering by type, so a subdirectory would also
     * reach loadModel. It returns an empty list when the directory is missing, or when listFiles
     * gives null (not a directory, or an I/O error) or an empty array.
     */
    private static List<File> listModelFiles(File dir) {
        if (!dir.exists()) {
            return Collections.emptyList();
        }
        File[] files = dir.listFiles();
        return files == null || files.length == 0
                ? Collections.emptyList()
                : Arrays.asList(files);
    }

    /**
     * Reads one relevance model file into the holder. A malformed file is skipped,
     * an I/O failure is logged and the partially read model is still kept.
     */
    private static void loadModel(File modelFile,
                                  RelevanceModelHolder holder) {
        // The model object is created before the existence check, but a missing file returns
        // before anything is added to the holder.
        RelevanceModel caseList = new RelevanceModel();
        if (!modelFile.exists()) {
            return;
        }
        try (BufferedReader reader =
                new BufferedReader(new FileReader(modelFile))) {
            // header line, not used
            reader.readLine();
            // The second line must parse as a float, but its value is discarded; a non-numeric
            // line throws NumberFormatException and drops the whole file.
            Float.parseFloat(reader.readLine().trim());

            // parseUnsignedInt rejects a leading minus sign.
            caseList.blockCount = Integer.parseUnsignedInt(reader.readLine().trim());
            // Each block is a "dim,nCase" line, then nCase rows of dim comma-separated floats,
            // then one line of nCase floats. For example, "3,2", then "0.1,0.2,0.3" and
            // "0.4,0.5,0.6", then "0.7,0.9" gives a 2x3 matrix and a 2-entry vector.
            for (int mi = 0; mi < caseList.blockCount; mi++) {
                String[] terms = reader.readLine().trim().split(",");
                // A shape mismatch returns from inside the try, so the reader is still closed but
                // the model is never added to the holder.
                if (terms.length != 2)
                    return;
                int dim = Integer.parseUnsignedInt(terms[0]);
                int nCase = Integer.parseUnsignedInt(terms[1]);

                List<List<Float>> l1 = new ArrayList<>();
                for (int i = 0; i < nCase; i++) {
                    String[] strs = reader.readLine().trim().split(",");
                    // Each row must have exactly dim fields, for example 3 for "3,2"; an extra
                    // trailing comma value or a missing one drops the file.
                    if (strs.length != dim)
                        return;
                    List<Float> l2 = new ArrayList<>();
                    for (int j = 0; j < dim; j++) {
                        l2.add(Float.parseFloat(strs[j]));
                    }
                    l1.add(l2);
                }

                // At end of file readLine returns null, and the trim call then throws
                // NullPointerException, which the second catch treats as a malformed file.
                String s = reader.readLine();
                terms = s.trim().split(",");
                // The vector line must have one value per matrix row, so nCase rows pair with
                // nCase weights.
                if (terms.length != nCase)
                    return;
                List<Float> res = new ArrayList<>();
                for (int i = 0; i < nCase; i++) res.add(Float.parseFloat(terms[i]));
                // matrices and vectors grow together, so index i in both lists describes the same
                // block.
                caseList.matrices.add(l1);
                caseList.vectors.add(res);
            }
        } catch (IOException e) {
            Logger.logWarnWithThrowable(
                    "RelevanceModel", "[loadModel] failed: ", e);
        } catch (NumberFormatException | NullPointerException e) {
            Logger.logWarnWithThrowable(
                    "RelevanceModel", "[loadModel] malformed: ", e);
            return;
        }
        // Reached after all declared blocks were read, or after an IOException, in which case only
        // the blocks completed before the failure are kept.
        holder.models.add(caseList);
    }

    /**
     * Records each entry's score in the per-gallery-id map under the given score type, together
     * with the entry's position i in the response. A gallery id seen for the first time gets a new
     * MetaInfoCacheEntry, so the LinkedHashMap keeps ids in first-seen order across all responses.
     * Every element of dataList is cast to AndesMediaIdEntry.
     */
    private static void addScores(SqliteBaseData response,
                                  LinkedHashMap<Integer, MetaInfoCacheEntry> entryMap,
                                  int scoreType) {
        int size = response.dataList.size();
        for (int i = 0; i < size; i++) {
            AndesMediaIdEntry entry = (AndesMediaIdEntry) response.dataList.get(i);
            int galleryId = entry.galleryId;
            float searchScore = entry.searchScore;
            MetaInfoCacheEntry cacheEntry = entryMap.get(galleryId);
            if (cacheEntry == null) {
                cacheEntry = new MetaInfoCacheEntry(galleryId);
                entryMap.put(galleryId, cacheEntry);
            }
            cacheEntry.addScore(scoreType, searchScore, i);
        }
    }

    /**
     * Holds the sources in the fixed order media, text, ability, OCR, fusion, with only those
     * whose proxies were supplied. recall submits them in this order.
     */
    public final ArrayList<RetrievalSource> recallers = new ArrayList<>();

    public final MultiModalEngineProxy mediaSource;
    public final DmpProxy textSource;
    public final CombinedRetriever abilityRecaller;
    public final OcrSemanticEngineProxy ocrSource;
    public final CaptionEngineProxy fusionSource;
    /**
     * Also given to the text recaller as its defaultTrace when a text source exists.
     */
    public final app.search5.SearchUtils lookupTableCache;
    /**
     * Wraps the strategy chosen in the constructor, keyed 18.
     */
    public final TypedDelegate compositeDelegate;
    /**
     * Its delegate is the SearchQueryBuilder whose tokens list holds the ResponseFilter chain used
     * in recall's per-response filter step.
     */
    public final TypedDelegate filterStrategies;

    /**
     * Supplies the executor used both for retrieval tasks and for filling the lookup table caches.
     */
    public final CompletionManager executorHolder;
    /**
     * These four recallers are assigned only in the constructor and stay null when their sources
     * are absent; recall checks each one before setting its request.
     */
    public SearchEngineProxy mediaRecaller;
    public MediaIndexRetriever textRecaller;
    public SearchEngineProxy ocrRecaller;
    public CombinedRetriever fusionRecaller;

    public MultiRecallEngine(MultiModalEngineProxy mediaSource,
                             DmpProxy textSource,
                             CombinedRetriever abilityRecaller,
                             OcrSemanticEngineProxy ocrSource,
                             CaptionEngineProxy fusionSource,
                             app.search5.SearchUtils lookupTableCache) {
        executorHolder = ConstantsHolder.DEFAULT_LIMITS;
        this.mediaSource = mediaSource;
        this.textSource = textSource;
        this.abilityRecaller = abilityRecaller;
        this.ocrSource = ocrSource;
        this.fusionSource = fusionSource;
        this.lookupTableCache = lookupTableCache;
        // Values 1 and 2 select CompositeStrategy with argument 0 or 1, 3 wraps the sqlite ability
        // in a TypedDelegate, and any other value, including 0 or a negative one, selects
        // DefaultCompositeStrategy(29).
        int strategyType = DefaultSettings.DEFAULT_OPTIONS.compositeStrategy;
        ISqliteAbility sqliteAbility = abilityRecaller.sqliteAbility;
        Logger.logDebug("CompositeStrategyFactory", "[createCompositeStrategy] strategyType: " + strategyType);
        Object compositeStrategy;
        switch (strategyType) {
            case 1:
                compositeStrategy = new CompositeStrategy(0);
                break;
            case 2:
                compositeStrategy = new CompositeStrategy(1);
                break;
            case 3:
                compositeStrategy = new TypedDelegate(sqliteAbility);
                break;
            default:
                compositeStrategy = new DefaultCompositeStrategy(29);
                break;
        }
        // recall reads this delegate's value as a CompositeStrategy.
        compositeDelegate = new TypedDelegate(18, compositeStrategy);

        // Used only as a list container: its tokens receive the ResponseFilter instances in the
        // order 2, 1, 4, 3, 0, and recall applies matching filters in that order.
        SearchQueryBuilder searchQueryBuilder = new SearchQueryBuilder(5, false);
        ResponseFilter firstFilter = new ResponseFilter(2);
        // The holder is a lazily created shared instance, so models loaded here are visible to
        // every engine instance.
        RelevanceModelHolder instance =
                (RelevanceModelHolder) ((Lazy) RelevanceModelHolder.instanceAccessor).getValue();
        // getAndSet lets only the first caller that finds the flag false do the loading. When the
        // directory yields no files, the flag is put back to false so a later construction tries
        // again.
        if (!instance.loaded.getAndSet(true)) {
            File f = new File(SqlUtils.getContext().getFilesDir()
                    + File.separator + "relevance_modal");
            List<File> files = listModelFiles(f);
            if (files.isEmpty()) {
                instance.loaded.set(false);
            } else {
                // Each file is loaded on its own, so a malformed or missing file does not stop the
                // remaining ones from loading.
                for (File file : files) {
                    loadModel(file, instance);
                }
            }
        }
        searchQueryBuilder.tokens.add(firstFilter);
        searchQueryBuilder.tokens.add(new ResponseFilter(1));
        searchQueryBuilder.tokens.add(new ResponseFilter(4));
        searchQueryBuilder.tokens.add(new ResponseFilter(3));
        searchQueryBuilder.tokens.add(new ResponseFilter(0));
        // Created with a false value, after which the delegate is replaced by the filter
        // container.
        TypedDelegate filterDelegate = new TypedDelegate(17, false);
        filterDelegate.delegate = searchQueryBuilder;
        filterStrategies = filterDelegate;

        // Each recaller is created and registered only when its engine proxy is non-null, which
        // gives the order of the recallers list.
        if (mediaSource != null) {
            mediaRecaller = new SearchEngineProxy(mediaSource);
            recallers.add(mediaRecaller);
        }
        if (textSource != null) {
            // The text recaller shares the lookup table cache passed to the constructor as its
            // defaultTrace.
            textRecaller = new MediaIndexRetriever(textSource);
            textRecaller.defaultTrace = this.lookupTableCache;
            recallers.add(textRecaller);
        }
        if (abilityRecaller != null) {
            recallers.add(abilityRecaller);
        }
        if (ocrSource != null) {
            ocrRecaller = new SearchEngineProxy(ocrSource);
            recallers.add(ocrRecaller);
        }
        // The fusion recaller needs both the caption proxy and the ability recaller's sqlite
        // ability, so it is skipped when either is missing.
        if (fusionSource != null && abilityRecaller != null) {
            fusionRecaller = new CombinedRetriever(fusionSource, abilityRecaller.sqliteAbility);
            recallers.add(fusionRecaller);
        }
        Logger.logLazyDebug("MultiRecall", new RetrieveLogMessage(1, this));
    }

    /**
     * Runs retrieval, filtering, lookup-table building and composition for one query and returns
     * the composed result with queryParseData set to pdata. pdata may be null: the lookup table is
     * then not attached, but pdata is still passed as is to the filters and the scene filter.
     */
    public final MultiQueryResult recall(QueryAnalyzer analyzer, QueryParseData pdata) {
        int traceLevel = SearchEventLogger.version;
        // Each request builder is copied from the analyzer into recaller state on every call, so a
        // source whose analyzer builder is null or empty is skipped below.
        SearchEngineProxy mediaRecaller = this.mediaRecaller;
        if (mediaRecaller != null) {
            mediaRecaller.request = (SearchQueryBuilder) analyzer.multiModalBuilder;
        }
        MediaIndexRetriever textRecaller = this.textRecaller;
        if (textRecaller != null) {
            textRecaller.request = (SearchQueryBuilder) analyzer.indexBuilder;
        }
        // The ability and fusion recallers keep their request in a field named result, which
        // getResult returns during submission.
        CombinedRetriever abilityRecaller = this.abilityRecaller;
        if (abilityRecaller != null) {
            abilityRecaller.result = (SearchQueryBuilder) analyzer.sqlBuilder;
        }
        SearchEngineProxy ocrRecaller = this.ocrRecaller;
        if (ocrRecaller != null) {
            ocrRecaller.request = (SearchQueryBuilder) analyzer.ocrSemanticBuilder;
        }
        CombinedRetriever fusionRecaller = this.fusionRecaller;
        if (fusionRecaller != null) {
            fusionRecaller.result = (SearchQueryBuilder) analyzer.captionBuilder;
        }
        long recallStart = System.currentTimeMillis();
        Logger.logLazyDebug("MultiRecall", new RetrieveLogMessage(0, this));

        // submit every recaller that has a non-empty request
        HashMap sourceByFuture = new HashMap<>();
        long retrieveStart = System.currentTimeMillis();
        ArrayList futures = new ArrayList<>();
        for (RetrievalSource source : recallers) {
            Logger.logLazyDebug("MultiRecall", new RetrievalAbilityLogMessage(source, 0));
            Logger.logLazyDebug("MultiRecall", new RetrievalAbilityLogMessage(source, 1));
            SearchQueryBuilder request = source.getResult();
            // A source with a null request or one without tokens is not submitted, so it
            // contributes no response at all.
            if (request != null && !request.tokens.isEmpty()) {
                Logger.logLazyDebug("MultiRecall", new RetrieveLogMessage(2, request));
                Future future = ((ExecutorService) executorHolder.executor)
                        .submit(new RetrievalTask(this, source, 3));
                futures.add(future);
                sourceByFuture.put(future, source);
            }
        }
        // Futures are mapped in submission order, so responses keep the recallers list order after
        // NonEmptyFilter(5) has been applied.
        List responses = (List) futures.stream()
                .map(new RetrievalResultMapper(this, sourceByFuture))
                .filter(new NonEmptyFilter(5))
                .collect(Collectors.toList());
        // Another SearchQueryBuilder used as a container; from here on its tokens hold
        // RequestBuffer objects, each holding a list of responses in items.
        SearchQueryBuilder multiResponses = new SearchQueryBuilder();
        ArrayList responseList = new ArrayList<>();
        multiResponses.tokens = responseList;
        responseList.addAll(responses);
        Logger.logDebug("MultiRecall", "[retrieve] All retrieve ".concat(Logger.elapsedCostTime(retrieveStart)));
        Logger.logInfo("MultiRecall",
                "[recall][retrieve] " + Logger.elapsedCostTime(recallStart) + ", multiResponses.size: "
                + responseList.size());

        // soft threshold filtering
        long softFilterStart = System.currentTimeMillis();
        long filterStart = System.currentTimeMillis();
        Logger.logDebug("GeneralSoftThresholdFilter",
                "[filter] Starting soft threshold filtering, multiResponses count: " + responseList.size());
        int totalResponses = 0;
        int totalFiltered = 0;
        // Soft thresholding works as follows. When some entries score below a response's standard
        // threshold, the cut becomes min(soft threshold, the score at the largest second-order
        // drop of the below-threshold scores sorted highest first). With a standard threshold of
        // 0.5 and an elbow score of 0.35,
        // multimodal and OCR use min(0.4, 0.35) = 0.35, and caption uses min(0.3, 0.35) = 0.3.
        for (RequestBuffer multiResponse : (ArrayList<RequestBuffer>) responseList) {
            // Counts responses, not their entries, so the summary total is the number of response
            // objects seen.
            totalResponses += multiResponse.items.size();
            for (SqliteBaseData response : (ArrayList<SqliteBaseData>) multiResponse.items) {
                int sizeBefore = response.dataList.size();
                int sizeAfter;
                // An empty response skips filtering and adds 0 to the filtered total.
                if (sizeBefore == 0) {
                    sizeAfter = 0;
                } else {
                    long singleStart = System.currentTimeMillis();
                    int responseType = response.getType();
                    // REVERSED order sorts the below-threshold scores highest first before
                    // findElbowValue looks for the largest second-order drop.
                    ComparableOrder order = ComparableOrder.REVERSED;
                    // Type 1 is filtered only if the object is a MultiModalResponse, type 4 only
                    // if an OcrSemanticResponse, and type 5 only if a CaptionResponseBase; other
                    // types are only logged and keep all entries.
                    if (responseType == 1) {
                        if (response instanceof MultiModalResponse) {
                            SqliteBaseData multiModalResponse = (MultiModalResponse) response;
                            float threshold = MultiModalEngineProxy.INSTANCE.getThreshold().floatValue();
                            float softThreshold = threshold * 0.8F;
                            Logger.logDebug("GeneralSoftThresholdFilter",
                                    "[filterMultiModalResponse] Standard threshold: " + threshold
                                    + ", soft threshold: " + softThreshold);
                            ArrayList belowThreshold = new ArrayList<>();
                            for (Object entry : multiModalResponse.dataList) {
                                // Only entries strictly below the standard threshold feed the
                                // elbow search; an entry scoring exactly the threshold is not
                                // included.
                                if (((AndesMediaIdEntry) entry).searchScore < threshold) {
                                    belowThreshold.add(entry);
                                }
                            }
                            // When every entry reaches the threshold, the list is left unchanged.
                            if (belowThreshold.isEmpty()) {
                                Logger.logDebug("GeneralSoftThresholdFilter",
                                        "[filterMultiModalResponse] No data below standard threshold");
                            } else {
                                ArrayList scores = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(belowThreshold, 10));
                                for (AndesMediaIdEntry entry : (ArrayList<AndesMediaIdEntry>) belowThreshold) {
                                    scores.add(Float.valueOf(entry.searchScore));
                                }
                                float maxJump = EntityUtil.findElbowValue(
                                        CollectionsKt.sortedWith(scores, order));
                                // For example, threshold 0.5 gives soft 0.4; an elbow score of
                                // 0.45 then gives min(0.4, 0.45) = 0.4.
                                float finalThreshold = Math.min(softThreshold, maxJump);
                                Logger.logDebug("GeneralSoftThresholdFilter",
                                        "[filterMultiModalResponse] Max second order jump: " + maxJump
                                        + ", final threshold: " + finalThreshold);
                                int filterTraceLevel = SearchEventLogger.version;
                                QueryEntry traceEvent = QueryEntry.FILTER;
                                String event = StringOps.concatFour(MultiModalResponse.class.getSimpleName(), "(",
                                        multiModalResponse.name, ")");
                                String args = "finalThreshold = " + finalThreshold;
                                multiModalResponse.dataList.iterator();
                                // The filtered list replaces dataList, so later steps see only the
                                // entries kept at finalThreshold.
                                multiModalResponse.dataList = ScoreFilterUtil.filterByScore(
                                        multiModalResponse.dataList, finalThreshold);
                            }
                        }
                    } else if (responseType == 4) {
                        if (response instanceof OcrSemanticResponse) {
                            SqliteBaseData ocrSemanticResponse = (OcrSemanticResponse) response;
                            // The OCR threshold comes from the lazily created
                            // OcrSemanticEngineProxy instance and uses the same 0.8 factor as
                            // multimodal.
                            float threshold = ((OcrSemanticEngineProxy) ((Lazy) OcrSemanticEngineProxy.LOCK).getValue()).getThreshold();
                            float softThreshold = threshold * 0.8F;
                            Logger.logDebug("GeneralSoftThresholdFilter",
                                    "[filterOcrSemanticResponse] Standard threshold: " + threshold
                                    + ", soft threshold: " + softThreshold);
                            ArrayList belowThreshold = new ArrayList<>();
                            for (Object entry : ocrSemanticResponse.dataList) {
                                if (((AndesMediaIdEntry) entry).searchScore < threshold) {
                                    belowThreshold.add(entry);
                                }
                            }
                            if (belowThreshold.isEmpty()) {
                                Logger.logDebug("GeneralSoftThresholdFilter",
                                        "[filterOcrSemanticResponse] No data below standard threshold");
                            } else {
                                ArrayList scores = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(belowThreshold, 10));
                                for (AndesMediaIdEntry entry : (ArrayList<AndesMediaIdEntry>) belowThreshold) {
                                    scores.add(Float.valueOf(entry.searchScore));
                                }
                                float maxJump = EntityUtil.findElbowValue(
                                        CollectionsKt.sortedWith(scores, order));
                                float finalThreshold = Math.min(softThreshold, maxJump);
                                Logger.logDebug("GeneralSoftThresholdFilter",
                                        "[filterOcrSemanticResponse] Max second order jump: " + maxJump
                                        + ", final threshold: " + finalThreshold);
                                int filterTraceLevel = SearchEventLogger.version;
                                QueryEntry traceEvent = QueryEntry.FILTER;
                                String event = StringOps.concatFour(OcrSemanticResponse.class.getSimpleName(), "(",
                                        ocrSemanticResponse.name, ")");
                                String args = "finalThreshold = " + finalThreshold;
                                ocrSemanticResponse.dataList = ScoreFilterUtil.filterByScore(
                                        ocrSemanticResponse.dataList, finalThreshold);
                            }
                        }
                    } else if (responseType == 5) {
                        if (response instanceof CaptionResponseBase) {
                            SqliteBaseData captionResponse = (CaptionResponseBase) response;
                            Object captionCompanion = CaptionEngineProxy.lazyInstance;
                            // The caption threshold uses a 0.6 factor, so a threshold of 0.7 gives
                            // a soft threshold of 0.42.
                            float threshold = app.search.util.SearchUtils.getInstance().getThreshold();
                            float softThreshold = threshold * 0.6F;
                            Logger.logDebug("GeneralSoftThresholdFilter",
                                    "[filterCaptionResponse] Standard threshold: " + threshold
                                    + ", soft threshold: " + softThreshold);
                            ArrayList belowThreshold = new ArrayList<>();
                            for (Object entry : captionResponse.dataList) {
                                if (((AndesMediaIdEntry) entry).searchScore < threshold) {
                                    belowThreshold.add(entry);
                                }
                            }
                            if (belowThreshold.isEmpty()) {
                                Logger.logDebug("GeneralSoftThresholdFilter",
                                        "[filterCaptionResponse] No data below standard threshold");
                            } else {
                                ArrayList scores = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(belowThreshold, 10));
                                for (AndesMediaIdEntry entry : (ArrayList<AndesMediaIdEntry>) belowThreshold) {
                                    scores.add(Float.valueOf(entry.searchScore));
                                }
                                float maxJump = EntityUtil.findElbowValue(
                                        CollectionsKt.sortedWith(scores, order));
                                float finalThreshold = Math.min(softThreshold, maxJump);
                                Logger.logDebug("GeneralSoftThresholdFilter",
                                        "[filterCaptionResponse] Max second order jump: " + maxJump
                                        + ", final threshold: " + finalThreshold);
                                int filterTraceLevel = SearchEventLogger.version;
                                QueryEntry traceEvent = QueryEntry.FILTER;
                                String event = StringOps.concatFour(captionResponse.getClass().getSimpleName(), "(",
                                        captionResponse.name, ")");
                                String args = "finalThreshold = " + finalThreshold;
                                captionResponse.dataList = ScoreFilterUtil.filterByScore(
                                        captionResponse.dataList, finalThreshold);
                            }
                        }
                    } else {
                        Logger.logDebug("GeneralSoftThresholdFilter",
                                "[filterSingleResponse] Unsupported response type: " + response.getType());
                    }
                    long elapsed = System.currentTimeMillis() - singleStart;
                    // For an unsupported type dataList is untouched, so sizeAfter equals
                    // sizeBefore.
                    sizeAfter = response.dataList.size();
                    Logger.logDebug("GeneralSoftThresholdFilter",
                            "[filterSingleResponse] " + response.getClass().getSimpleName()
                            + " soft threshold filtering: " + sizeBefore + " -> " + sizeAfter + ", "
                            + Logger.formatCostTime(elapsed));
                }
                // Adds the entries removed from this response, for example 10 before and 7 after
                // adds 3.
                totalFiltered = sizeBefore - sizeAfter + totalFiltered;
            }
        }
        String filterCost = Logger.elapsedCostTime(filterStart);
        Logger.logDebug("GeneralSoftThresholdFilter",
                StringOps.buildKey(totalResponses, totalFiltered,
                        "[filter] Soft threshold filtering completed, total responses: ",
                        ", total filtered data: ", ", ").append(filterCost).toString());
        Logger.logInfo("MultiRecall", "[recall][softFilter] ".concat(Logger.elapsedCostTime(softFilterStart)));

        // copy the first OCR response as an ENTITY_OCR_COPY response
        long duplicateStart = System.currentTimeMillis();
        // Looks for the first SqliteResponse with entityType 65536 across all buffers and appends
        // a copy with entityType 4194304 to the same buffer.
        ocrSearch:
        {
            for (RequestBuffer multiResponse : (ArrayList<RequestBuffer>) multiResponses.tokens) {
                for (Object item : multiResponse.items) {
                    if (item instanceof SqliteResponse && ((SqliteResponse) item).entityType == 65536) {
                        SqliteResponse ocrResponse = (SqliteResponse) item;
                        SqliteResponse copy = new SqliteResponse();
                        copy.entityType = 4194304;
                        copy.name = StringOps.appendTwo(new StringBuilder(), ocrResponse.name, "_copy");
                        // extras, highlights and info are shared references with the original, but
                        // dataList gets its own list, so later filtering or merging of one list
                        // does not change the other. If the original's dataList is null, the copy
                        // keeps whatever dataList it was created with.
                        copy.extras = ocrResponse.extras;
                        copy.highlights = ocrResponse.highlights;
                        copy.sourceType = 3;
                        copy.info = ocrResponse.info;
                        if (ocrResponse.dataList != null) {
                            copy.dataList = new ArrayList<>(ocrResponse.dataList);
                        }
                        // The copy is added to the list that the inner loop is iterating over.
                        multiResponse.items.add(copy);
                        Logger.logInfo("MultiRecall",
                                "[duplicateOcrResponses] successfully duplicated OCR response with entityType ENTITY_OCR_COPY");
                        // Breaking out right after the add stops the iteration before the list's
                        // iterator is advanced again, and it also means at most one copy is made
                        // per call.
                        break ocrSearch;
                    }
                }
            }
            // Reached only when no matching response was found, because the labeled break skips
            // this line.
            Logger.logInfo("MultiRecall", "[duplicateOcrResponses] couldn't find OCR response");
        }
        Logger.logInfo("MultiRecall", "[recall][duplicateOcrResponses] ".concat(Logger.elapsedCostTime(duplicateStart)));

        // build the lookup table of per-media scores
        long tableStart = System.currentTimeMillis();
        ISqliteAbility sqliteAbility = abilityRecaller.sqliteAbility;
        ExecutorService executorService = (ExecutorService) executorHolder.executor;
        // The table holds the sqlite ability in source, the executor in holder and the
        // gallery-id table in helper.
        app.search5.SearchUtils lookupTable = new app.search5.SearchUtils();
        lookupTable.source = sqliteAbility;
        lookupTable.holder = executorService;
        lookupTable.helper = new LinkedHashMap<>();
        // Maps gallery id to its collected scores in first-seen order, and is filled from every
        // buffer before being copied into the table.
        LinkedHashMap<Integer, MetaInfoCacheEntry> entryMap = new LinkedHashMap<>();
        for (RequestBuffer multiResponse : (ArrayList<RequestBuffer>) multiResponses.tokens) {
            ArrayList items = multiResponse.items;
            ArrayList multiModalResponses = new ArrayList<>();
            for (Object item : items) {
                if (item instanceof MultiModalResponse) {
                    multiModalResponses.add(item);
                }
            }
            // With several multimodal responses in one buffer, those whose name has no comma are
            // single-source candidates. The chosen primary is collected with false as the last
            // argument and all others with true.
            if (multiModalResponses.size() > 1) {
                ArrayList singleSourceResponses = new ArrayList<>();
                for (Object item : multiModalResponses) {
                    String name = ((MultiModalResponse) item).name;
                    if (name == null) {
                        name = "";
                    }
                    if (!StringsKt.contains(name, ",", false)) {
                        singleSourceResponses.add(item);
                    }
                }
                // the single-source response with the longest name, first one on ties
                MultiModalResponse primary = null;
                int maxLength = 0;
                for (Object item : singleSourceResponses) {
                    MultiModalResponse candidate = (MultiModalResponse) item;
                    int length = candidate.name != null ? candidate.name.length() : 0;
                    if (primary == null || maxLength < length) {
                        primary = candidate;
                        maxLength = length;
                    }
                }
                // If every name contains a comma, there are no candidates, and the first
                // multimodal response becomes the primary.
                if (primary == null) {
                    primary = (MultiModalResponse) CollectionsKt.firstOrNull(multiModalResponses);
                }
                if (primary != null) {
                    app.search5.SearchUtils.collectGalleryScores(primary, entryMap, false);
                }
                for (MultiModalResponse other : (ArrayList<MultiModalResponse>) multiModalResponses) {
                    if (!Intrinsics.areEqual(other, primary)) {
                        app.search5.SearchUtils.collectGalleryScores(other, entryMap, true);
                    }
                }
            } else {
                // A single multimodal response passes true only when its name contains "tfidf" in
                // any letter case; a null name passes false.
                MultiModalResponse only = (MultiModalResponse) CollectionsKt.firstOrNull(multiModalResponses);
                if (only != null) {
                    String name = only.name;
                    app.search5.SearchUtils.collectGalleryScores(only, entryMap,
                            name != null ? StringsKt.contains(name, "tfidf", true) : false);
                }
            }
            for (Object item : items) {
                if (item instanceof CaptionResponseBase) {
                    SqliteBaseData captionResponse = (CaptionResponseBase) item;
                    String name = captionResponse.name;
                    if (name != null && (StringsKt.endsWith(name, "_original", true)
                            || StringsKt.endsWith(name, "_location_time", true))) {
                        // Only caption responses whose names end in "_original" or
                        // "_location_time", in any letter case, are scored. For example
                        // "x_location_time" uses type 512 and "x_original" uses 256.
                        int scoreType = StringsKt.endsWith(name, "_location_time", true) ? 512 : 256;
                        addScores(captionResponse, entryMap, scoreType);
                    }
                }
            }
            for (Object item : items) {
                if (item instanceof OcrSemanticResponse) {
                    // Every OCR semantic response is scored under type 4096, whatever its name.
                    addScores((OcrSemanticResponse) item, entryMap, 4096);
                }
            }
            ArrayList sqliteResponses = new ArrayList<>();
            for (Object item : items) {
                if (item instanceof SqliteResponse) {
                    EntityQuery entityQuery = (EntityQuery) ((SqliteResponse) item).getQuery();
                    // && binds tighter than ||, so an entry is kept either as type 16384 with a
                    // value listed in certificateTypes, or as type 4194304, which is the OCR copy
                    // made above.
                    if (entityQuery.entityType == 16384
                            && ((Map) KeywordTables.certificateTypes).values().contains(entityQuery.value)
                            || entityQuery.entityType == 4194304) {
                        sqliteResponses.add(item);
                    }
                }
            }
            for (Object item : sqliteResponses) {
                // These sqlite responses are scored under type 1.
                addScores((SqliteResponse) item, entryMap, 1);
            }
        }
        LinkedHashMap table = (LinkedHashMap) lookupTable.helper;
        // The table keeps entryMap's first-seen order of gallery ids.
        table.putAll(entryMap);
        Logger.logDebug("MetaInfoLookUpTable", "LookUpTableSingleton initialized with " + table.size() + " entries");
        long cacheStart = System.currentTimeMillis();
        // An empty table skips both the SQL query and the cache fill, so no tasks are submitted.
        if (!table.isEmpty()) {
            LinkedHashMap idByPath = new LinkedHashMap<>();
            // The ids are joined with commas; a limit of -1 means no truncation, so the "..."
            // marker is never used.
            String sql = StringsKt.trimIndent(
                    "\n            SELECT _id,_data \n            FROM local_media \n            WHERE _id IN ("
                    + CollectionsKt.joinToString(table.keySet(), ",", "", "", -1, "...", null) + ")\n            ");
            ISqliteAbility tableAbility = (ISqliteAbility) lookupTable.source;
            // idByPath is keyed by the _data path, so two ids sharing one path keep the last id
            // read. A null cursor leaves the map empty.
            Cursor cursor = tableAbility.queryBySqlString(sql);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(0);
                        String path = cursor.getString(1);
                        idByPath.put(path, Integer.valueOf(id));
                    }
                } finally {
                    // The finally block closes the cursor even when reading a row throws.
                    cursor.close();
                }
            }
            // caption, ocr and scene caches are filled in parallel, waiting at most one second
            CountDownLatch latch = new CountDownLatch(3);
            String pathQuery = StringOps.concatThree("SELECT _data FROM local_media WHERE _id IN (",
                    CollectionsKt.joinToString(table.keySet(), ",", "", "", -1, "...", null), ")");
            // The last argument selects the segment to fill: 0 for caption, 1 for OCR and 2 for
            // scene, matching the task labels. All three share the same lookup table, path query
            // and id map.
            SegmentFillTask captionTask = new SegmentFillTask(lookupTable, tableAbility, pathQuery, idByPath, 0);
            LatchTask captionRunner = new LatchTask(captionTask, latch, "caption");
            ExecutorService tableExecutor = (ExecutorService) lookupTable.holder;
            tableExecutor.submit(captionRunner);
            SegmentFillTask ocrTask = new SegmentFillTask(lookupTable, tableAbility, pathQuery, idByPath, 1);
            tableExecutor.submit(new LatchTask(ocrTask, latch, "ocr"));
            SegmentFillTask sceneTask = new SegmentFillTask(lookupTable, tableAbility, pathQuery, idByPath, 2);
            tableExecutor.submit(new LatchTask(sceneTask, latch, "scene"));
            try {
                latch.await(1L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Only an interrupt reaches this catch, and recall continues after logging it.
                Logger.logError("MetaInfoLookUpTable", "build cache timeout");
            }
            Logger.logDebug("MetaInfoLookUpTable",
                    "lookupTable = " + table.keySet().size() + " cost = "
                    + (System.currentTimeMillis() - cacheStart));
        }
        int tableSize = entryMap.size();
        // Without pdata the table built here is not kept anywhere the later steps can reach
        // through pdata.
        if (pdata != null) {
            pdata.lookupTable = lookupTable;
        }
        Logger.logInfo("MultiRecall",
                "[recall][buildStrategyLookupTable] LookUpTableSingleton.size: " + tableSize + ", cost: "
                + (System.currentTimeMillis() - tableStart) + "ms");

        // per-response filters, then merge and remove duplicated responses
        long filterStepStart = System.currentTimeMillis();
        SearchQueryBuilder filters = (SearchQueryBuilder) filterStrategies.delegate;
        long filtersStart = System.currentTimeMillis();
        // An explicit iterator is used so that a buffer left with no responses can be removed
        // while looping.
        Iterator multiIterator = multiResponses.tokens.iterator();
        SqliteBaseData fallbackResponse = null;
        SqliteBaseData priorityResponse = null;
        while (multiIterator.hasNext()) {
            RequestBuffer multiResponse = (RequestBuffer) multiIterator.next();
            Logger.logDebug("SearchFilterStrategy", "[filter] response size: " + multiResponse.items.size());
            // The three keys are fetched again for each buffer, and the target and source slots
            // below are reset per buffer.
            ResponseKey mergeTargetKey = EntityMatcher.mergeTargetKey();
            ResponseKey removeTargetKey = EntityMatcher.removeTargetKey();
            ResponseKey mergeSourceKey = EntityMatcher.mergeSourceKey();
            ArrayList items = multiResponse.items;
            Iterator itemIterator = items.iterator();
            SqliteBaseData removeTarget = null;
            SqliteBaseData mergeTarget = null;
            SqliteBaseData mergeSource = null;
            while (itemIterator.hasNext()) {
                SqliteBaseData response = (SqliteBaseData) itemIterator.next();
                // Responses that are already empty are removed before any filter runs. A response
                // emptied by a filter or a merge later in this pass stays in its buffer.
                if (response.dataList.isEmpty()) {
                    itemIterator.remove();
                } else {
                    int responseType = response.getType();
                    // Only the filters that ValueMatchPredicate selects for this response type are
                    // run, in the constructor's list order. Each filter receives pdata, which may
                    // be null.
                    for (ResponseFilter responseFilter : (List<ResponseFilter>) (List) filters.tokens.stream()
                            .filter(new ValueMatchPredicate(responseType, 1))
                            .collect(Collectors.toList())) {
                        responseFilter.applyFilter(response, pdata);
                    }
                    ResponseInfo info = response.info;
                    // The key is built from the entity type and the info's category and label,
                    // with null in the second slot, and is compared with the three EntityMatcher
                    // keys.
                    ResponseKey key = new ResponseKey(response.entityType, null, info.category, info.label);
                    // mergeTarget and removeTarget keep the last match in the buffer, while
                    // mergeSource keeps the first match.
                    if (key.equals(mergeTargetKey)) {
                        mergeTarget = response;
                    }
                    if (key.equals(removeTargetKey)) {
                        removeTarget = response;
                    }
                    if (mergeSource == null && key.equals(mergeSourceKey)) {
                        mergeSource = response;
                    }
                    int entityType = response.entityType;
                    // These two are tracked across all buffers, and the last response seen with
                    // each entity type wins.
                    if (entityType == 5) {
                        priorityResponse = response;
                    }
                    if (entityType == 983040) {
                        fallbackResponse = response;
                    }
                }
            }
            // The source's entries are appended, and distinct then keeps the first occurrence of
            // each. For example, target [a, b] and source [b, c] gives [a, b, b, c] and then [a,
            // b, c]. The source response is then dropped from the buffer.
            if (mergeTarget != null && mergeSource != null) {
                mergeTarget.dataList.addAll(mergeSource.dataList);
                mergeTarget.dataList = (List) mergeTarget.dataList.stream().distinct().collect(Collectors.toList());
                items.remove(mergeSource);
            }
            // Entries present in the source are removed from removeTarget. If a merge happened
            // just before, the source is already gone from items and this second remove changes
            // nothing, but its dataList is still used here.
            if (removeTarget != null && mergeSource != null) {
                removeTarget.dataList.removeAll(mergeSource.dataList);
                removeTarget.dataList = (List) removeTarget.dataList.stream().distinct().collect(Collectors.toList());
                items.remove(mergeSource);
            }
            // A buffer left with no responses is removed from multiResponses.
            if (items.isEmpty()) {
                multiIterator.remove();
            }
        }
        // a non-empty entity 5 response supersedes the entity 983040 one
        if (fallbackResponse != null && priorityResponse != null && !priorityResponse.dataList.isEmpty()) {
            // The list is cleared in place, so the emptied response stays in its buffer for the
            // scene filter and the composite step.
            fallbackResponse.dataList.clear();
        }
        Logger.logDebug("SearchFilterStrategy",
                "[filter] all filters ".concat(Logger.formatCostTime(System.currentTimeMillis() - filtersStart)));
        Logger.logInfo("MultiRecall",
                "[recall][filter] " + Logger.elapsedCostTime(filterStepStart) + ", multiResponses.size: "
                + multiResponses.tokens.size());
        System.currentTimeMillis();
        int sceneTraceLevel = SearchEventLogger.version;
        long sceneFilterStart = System.currentTimeMillis();
        // The scene filter runs on the whole set of buffers after the per-response filters, with
        // the same pdata.
        GeneralSceneFilter.filter2(multiResponses, pdata);
        Logger.logInfo("MultiRecall", "[recall][sceneFilter] ".concat(Logger.elapsedCostTime(sceneFilterStart)));

        long compositeStart = System.currentTimeMillis();
        TypedDelegate composite = compositeDelegate;
        // The analyzer's cacheData is taken as the query text passed to the composite strategy.
        String query = (String) analyzer.cacheData;
        long compositorStart = System.currentTimeMillis();
        MultiQueryResult result = ((strategy.CompositeStrategy) composite.delegate).compose(query, multiResponses);
        Logger.logDebug("ResultCompositor", "[composite] ".concat(Logger.elapsedCostTime(compositorStart)));
        Object loggerCompanion = SearchLogger.SYNC_LOCK;
        SearchLogger searchLogger = SearchUtils.getLazyValue();
        SearchStep step = SearchStep.RESULT_COMPOSITOR;
        StepStatus status = StepStatus.STATUS_FINISH;
        QueryEntry eventType = QueryEntry.COMPOSITE_FINISH;
        System.currentTimeMillis();
        // Records that the compositor step finished with no error.
        SearchLogger.log(step, status, SearchError.NONE, "[composite] finish.");
        Logger.logInfo("MultiRecall",
                "[recall][composite] " + Logger.elapsedCostTime(compositeStart) + ", multiQueryResult: " + result);
        System.currentTimeMillis();
        // pdata is attached even when it is null.
        result.queryParseData = pdata;
        return result;
    }
}
