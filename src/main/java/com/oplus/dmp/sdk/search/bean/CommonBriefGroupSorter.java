/*
 * Sorter that packs a main CommonBriefSorter and a map of sub-sorters into one JSON string held in
 * field, under the keys mainSorter and subSorters. The defaulting Sorter constructor sets its
 * order to DESC. The JSON is built once at construction, so later changes to the passed map do not
 * reach field.
 */
package com.oplus.dmp.sdk.search.bean;

import com.oplus.dmp.sdk.common.utils.GsonHelper;

import app.dmp.util.SearchUtilsKt;

import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class CommonBriefGroupSorter extends Sorter {
    private final String field;

    public CommonBriefGroupSorter(CommonBriefSorter mainSorter, Map<String, ? extends Sorter> subSorters) {
        super(null, 1, null);
        Intrinsics.checkNotNullParameter(mainSorter, "mainSorter");
        Intrinsics.checkNotNullParameter(subSorters, "subSorters");
        String json = GsonHelper.toJson(SearchUtilsKt.linkedMapOf(new Pair("mainSorter", mainSorter), new Pair("subSorters", subSorters)));
        Intrinsics.checkNotNullExpressionValue(json, "toJson(...)");
        this.field = json;
    }
}
