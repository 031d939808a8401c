/*
 * Sorter on the score field; the defaulting Sorter constructor always sets its order to DESC.
 */
package com.oplus.dmp.sdk.search.bean;

public final class BasicScoreSorter extends Sorter {

    public static final String SCORE_FIELD_NAME = "score";
    private final String field = SCORE_FIELD_NAME;

    public BasicScoreSorter() {
        super(null, 1, null);
    }
}
