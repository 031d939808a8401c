/*
 * Analyzes one query string. It sends the query and normalizer names in a Bundle to a remote
 * analyze service, then parses the JSON reply with Gson into analyzed terms and time entities.
 * When the reply carries time entities, they are used as they are. Otherwise a local time detector
 * scans the query, tags original terms whose words match its time expressions, and supplies its
 * own entries. Both paths wrap the query, terms and time entities as the original-query part of an
 * AnalyzedResult; a null reply or an empty term list raises AnalyzeException.
 */
package com.oplus.dmp.sdk.analyzer;

import app.search.TypedDelegate;

import analyzer.local.LocalAnalyzer;

import android.os.Bundle;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.oplus.dmp.sdk.analyzer.bean.AnalyzedResult;
import com.oplus.dmp.sdk.analyzer.bean.AnalyzedTerm;
import com.oplus.dmp.sdk.analyzer.bean.TimeRange;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeEntity;
import com.oplus.dmp.sdk.analyzer.tokenizer.Normalizer;
import com.oplus.dmp.sdk.common.utils.GsonHelper;

import dmp.client.AnalyzeClient;

import app.sql.SqlUtils;

import app.search2.SearchUtils;

import dict.DictManager;

import params.DictParams;

import detection.NerCollection;

import errors.AnalyzeException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Remote analyzer which requests the analyze service and falls back to a local time analyzer
 *
 */
public class DefaultAnalyzer implements QueryAnalyzer {

    private static final String TAG = DefaultAnalyzer.class.getSimpleName();

    private static final String METHOD_ANALYZE = "query_analyze";
    private static final String REQUEST_QUERIES_KEY = "queries";
    private static final String REQUEST_NORMALIZER_KEY = "normalizers";
    private static final String SDK_SOURCE = "sdk";
    private final static String SOURCE_KEY = "source";
    private final static String BUNDLE_KEY_CUSTOM_TIME_EXTRACT = "custom_time_extract";
    private static final int CUSTOM_TIME_CANCEL_YEAR_AND_MONTH_TIME_LIMIT = 1002;
    private static final int CUSTOM_TIME_CANCEL_YEAR_TIME_LIMIT = 1001;
    private static final String TIME_WORD_CLZ = "t";
    private static final String TIME_TAG = "time";
    /**
     * The single-argument analyze uses these, and their names go into the request in this list
     * order.
     */
    private static final List<Normalizer> DEFAULT_NORMALIZER = new ArrayList<Normalizer>() {{
        add(Normalizer.TO_SIMPLIFIED_CHINESE);
        add(Normalizer.TO_LOWER);
    }};

    /**
     * Captured generic types let Gson build nested lists with the right element class; a raw List
     * type would lose the element type to erasure.
     */
    private static final Type QUERIES_ANALYZE_RESULT_TYPE = new TypeToken<List<List<AnalyzedTerm>>>() {
    }.getType();
    private static final Type TIME_RANGE_RESULT_TYPE = new TypeToken<List<List<TimeRange>>>() {
    }.getType();
    private static final Type TIME_ENTITY_RESULT_TYPE = new TypeToken<List<List<TimeEntity>>>() {
    }.getType();

    private final AnalyzeClient mRemoteConn = new AnalyzeClient();
    public final LocalAnalyzer mLocalAnalyzer = new LocalAnalyzer();

    @Override
    public AnalyzedResult analyze(String query) throws AnalyzeException {
        return analyze(query, DEFAULT_NORMALIZER);
    }

    /**
     * The query is wrapped in a one-element list because the request carries a batch of queries
     * and the reply holds one list per query, so index 0 of each parsed list belongs to this
     * query.
     */
    public AnalyzedResult analyze(String query, List<Normalizer> normalizers) throws AnalyzeException {
        ArrayList<String> queries = new ArrayList<>();
        queries.add(query);

        Bundle analyzeRequestBundle = getAnalyzeRequestBundle(queries, normalizers.stream().map(Normalizer::getName).collect(Collectors.toCollection(ArrayList::new)));
        // Send request to the remote analyze service
        Bundle response = (Bundle) mRemoteConn.analyzer.call(METHOD_ANALYZE, analyzeRequestBundle);
        String[] result;
        if (response != null) {
            // Index 0 holds the term JSON and index 1 the time-entity JSON; the empty default for
            // time_entity keeps the array at two elements when the key is missing.
            result = new String[]{response.getString("result", "{}"), response.getString("time_entity", "")};
        } else {
            SqlUtils.logWarn("AnalyzeServiceProxy", "analyze request failed.");
            result = new String[0];
        }

        // Only reached with an empty array when the service call returned null.
        if (result.length == 0) {
            throw new AnalyzeException("parse analyzed terms from remote response failed!");
        }

        List<List<AnalyzedTerm>> queriesAnalyzeResult = GsonHelper.from(result[0], QUERIES_ANALYZE_RESULT_TYPE);
        if (queriesAnalyzeResult == null || queriesAnalyzeResult.isEmpty()) {
            throw new AnalyzeException("parse analyzed terms from remote response failed!");
        }
        List<AnalyzedTerm> analyzedTerms = queriesAnalyzeResult.get(0);
        List<List<TimeEntity>> timeEntitiesResult = GsonHelper.from(result[1], TIME_ENTITY_RESULT_TYPE);
        List<TimeEntity> timeEntities = null;
        // timeEntities stays null when nothing usable was parsed, which routes buildResult to the
        // local detector.
        if (timeEntitiesResult != null && !timeEntitiesResult.isEmpty()) {
            timeEntities = timeEntitiesResult.get(0);
        }
        return buildResult(analyzedTerms, query, timeEntities);
    }

    /**
     * Wraps the input as a single term with weight 0, both positions 0 and the stopword flag off,
     * in a new list.
     */
    private static List<AnalyzedTerm> analyzeForTimeTerm(String input) {
        AnalyzedTerm analyzedTerm = new AnalyzedTerm(input, 0, 0, 0, false);
        ArrayList<AnalyzedTerm> analyzedTerms = new ArrayList<>();
        analyzedTerms.add(analyzedTerm);
        return analyzedTerms;
    }

    /**
     * Averages the weights of terms from start to end, both inclusive, dividing by size + 1;
     * returns 0 when end is before start. Example: start 1, end 3, weights 0.2, 0.4, 0.6 gives 1.2
     * / 3 = 0.4.
     */
    private Double averageWeight(List<AnalyzedTerm> terms, int start, int end) {
        int size = end - start;
        double total = 0D;
        if (size < 0) {
            return 0D;
        }
        for (int i = start; i <= end; i++) {
            total += terms.get(i).getWeight();
        }
        return total / (size + 1);
    }

    /**
     * Remote time entities win whenever the list is non-null and non-empty; otherwise the local
     * path re-derives time info from the raw query.
     */
    private AnalyzedResult buildResult(List<AnalyzedTerm> originAnalyzedTerms, String query, List<TimeEntity> timeEntities) {
        if (timeEntities != null && !timeEntities.isEmpty()) {
            SqlUtils.logInfo(TAG, "use remote time analyzer");
            return getAnalyzedResult(query, originAnalyzedTerms, timeEntities);
        }
        return buildResultWithLocalAnalyzer(originAnalyzedTerms, query);
    }

    /**
     * Each token the detector flags as time becomes a time term. Only its word is used, to tag
     * matching original terms in place; the time terms themselves are not added to the result. The
     * detector's entries become the result's time entities.
     */
    private AnalyzedResult buildResultWithLocalAnalyzer(List<AnalyzedTerm> originAnalyzedTerms, String query) {
        DictManager dictManager = DictManager.getInstance();
        DictParams dictParams;
        // The params reference is read while holding the singleton's monitor, matching any other
        // code that synchronizes on the same manager.
        synchronized (dictManager) {
            dictParams = dictManager.params;
        }
        NerCollection ner = new TypedDelegate(5).detectTimeEntries(query);
        ArrayList<Pair<String, Boolean>> tokens = (ArrayList<Pair<String, Boolean>>) ner.extractedQuery;
        ArrayList<AnalyzedTerm> timeTerms = new ArrayList<>();
        for (int i = 0; i < tokens.size(); i++) {
            Pair<String, Boolean> token = tokens.get(i);
            // A true second value marks the token text as a detected time expression.
            if (token.second) {
                String timeExp = token.first;
                AnalyzedTerm timeTerm = toTimeTerm(timeExp);
                timeTerms.add(timeTerm);
            }
        }
        // merge term
        for (AnalyzedTerm timeTerm : timeTerms) {
            originAnalyzedTerms = mergeTerm(originAnalyzedTerms, timeTerm);
        }
        return getAnalyzedResult(query, originAnalyzedTerms, (ArrayList<TimeEntity>) ner.entries);
    }

    /**
     * Besides queries and normalizer names, the request carries the cached calling package name
     * and a fixed source value of "sdk".
     */
    private static Bundle getAnalyzeRequestBundle(ArrayList<String> queries, ArrayList<String> normalizers) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(REQUEST_QUERIES_KEY, queries);
        bundle.putStringArrayList(REQUEST_NORMALIZER_KEY, normalizers);
        bundle.putString("callingPackage", SearchUtils.cachedName);
        bundle.putString(SOURCE_KEY, SDK_SOURCE);
        return bundle;
    }

    /**
     * Only the original-query slot is filled; the rewrite slot stays null.
     */
    private static AnalyzedResult getAnalyzedResult(String query, List<AnalyzedTerm> analyzedTerms, List<TimeEntity> timeEntities) {
        AnalyzedResult.AnalyzedQuery analyzedQuery = new AnalyzedResult.AnalyzedQuery(query, analyzedTerms, timeEntities);
        AnalyzedResult analyzedResult = new AnalyzedResult();
        analyzedResult.setOriginalQueryAnalyzeResult(analyzedQuery);
        return analyzedResult;
    }

    /**
     * Matching uses exact string equality. Every term with an equal word gets the time tag, and
     * repeats do not duplicate it because tags are kept in a set. The same list is returned,
     * mutated.
     */
    private List<AnalyzedTerm> mergeTerm(List<AnalyzedTerm> terms, AnalyzedTerm timeTerm) {
        for (AnalyzedTerm term : terms) {
            if (term.getWord().equals(timeTerm.getWord())) {
                term.addTag(TIME_TAG);
            }
        }
        return terms;
    }

    /**
     * Builds a zero-weight term at position 0 with word class "t" and the "time" tag.
     */
    private static AnalyzedTerm toTimeTerm(String timeExp) {
        AnalyzedTerm timeTerm = new AnalyzedTerm(timeExp, 0, 0, 0, false);
        timeTerm.setWordClass(TIME_WORD_CLZ);
        timeTerm.addTag(TIME_TAG);
        return timeTerm;
    }

}
