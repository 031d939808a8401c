/*
 * Holds a query's analysis in two slots: the original query and a rewritten form. Each slot is an
 * AnalyzedQuery of query text, term list and time entities. The no-argument constructor leaves
 * both slots null, and DefaultAnalyzer fills only the original one. Setters store the given
 * references directly.
 */
package com.oplus.dmp.sdk.analyzer.bean;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeEntity;

import java.util.List;

public class AnalyzedResult {

    private AnalyzedQuery originalAnalyzedQuery;
    private AnalyzedQuery rewriteAnalyzedQuery;

    public AnalyzedResult() {
    }

    public AnalyzedResult(AnalyzedQuery originalAnalyzedQuery, AnalyzedQuery rewriteAnalyzedQuery) {
        this.originalAnalyzedQuery = originalAnalyzedQuery;
        this.rewriteAnalyzedQuery = rewriteAnalyzedQuery;
    }

    public AnalyzedQuery getOriginalQueryAnalyzeResult() {
        return originalAnalyzedQuery;
    }

    public AnalyzedQuery getRewriteQueryAnalyzeResult() {
        return rewriteAnalyzedQuery;
    }

    public void setOriginalQueryAnalyzeResult(AnalyzedQuery originalAnalyzedQuery) {
        this.originalAnalyzedQuery = originalAnalyzedQuery;
    }

    public void setRewriteQueryAnalyzeResult(AnalyzedQuery rewriteAnalyzedQuery) {
        this.rewriteAnalyzedQuery = rewriteAnalyzedQuery;
    }

    /**
     * A plain holder whose getters return the stored lists themselves, so callers that change a
     * returned list change this object's state.
     */
    public static class AnalyzedQuery {
        private String query;
        private List<AnalyzedTerm> analyzedTerms;
        private List<TimeEntity> timeNerInfos;

        public AnalyzedQuery() {
        }

        public AnalyzedQuery(String query, List<AnalyzedTerm> analyzedTerms, List<TimeEntity> timeNerInfos) {
            this.query = query;
            this.analyzedTerms = analyzedTerms;
            this.timeNerInfos = timeNerInfos;
        }

        public List<AnalyzedTerm> getAnalyzedTerms() {
            return analyzedTerms;
        }

        public String getQuery() {
            return query;
        }

        public List<TimeEntity> getTimeNerInfos() {
            return timeNerInfos;
        }

        public void setAnalyzedTerms(List<AnalyzedTerm> analyzedTerms) {
            this.analyzedTerms = analyzedTerms;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        /**
         * Replaces the time-entity list reference; a null argument leaves the query with no time
         * info.
         */
        public void setTimeNerInfos(List<TimeEntity> timeTermList) {
            this.timeNerInfos = timeTermList;
        }
    }
}
