package com.oplus.dmp.sdk.analyzer;

import errors.AnalyzeException;

import com.oplus.dmp.sdk.analyzer.bean.AnalyzedResult;

/**
 * Interface which indicate query analyzer should have the ability to analyze query string.
 *
 */
public interface QueryAnalyzer {

    /**
     * Implementations signal failure through AnalyzeException.
     */
    AnalyzedResult analyze(String query) throws AnalyzeException;
}
