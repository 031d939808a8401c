/*
 * Sorter that packs a main RelativitySorter and sub-sorters keyed by Integer into one JSON string
 * held in field, under the keys mainSorter and subSorters. The JSON is fixed at construction and
 * the order is DESC.
 */
package com.oplus.dmp.sdk.search.bean;

import com.oplus.dmp.sdk.common.utils.GsonHelper;


import java.util.Map;

import app.dmp.util.SearchUtilsKt;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class RelativityGroupSorter extends Sorter {

    /**
     * Three public int constants named for relativity bands; the constructor writes subSorterMap
     * keys into the JSON without checking them against these.
     */
    public static final int LESS_THAN_RELATIVITY = 0;
    public static final int EQUAL_TO_RELATIVITY = 1;
    public static final int GREATER_THAN_RELATIVITY = 2;
    private final String field;

    public RelativityGroupSorter(RelativitySorter mainSorter, Map<Integer, ? extends Sorter> subSorterMap) {
        super(null, 1, null);
        Intrinsics.checkNotNullParameter(mainSorter, "mainSorter");
        Intrinsics.checkNotNullParameter(subSorterMap, "subSorterMap");
        String json = GsonHelper.toJson(SearchUtilsKt.linkedMapOf(new Pair("mainSorter", mainSorter), new Pair("subSorters", subSorterMap)));
        Intrinsics.checkNotNullExpressionValue(json, "toJson(...)");
        this.field = json;
    }

    public final String getField() {
        return this.field;
    }
}
