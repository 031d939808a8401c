/*
 * Sorter that packs a main RecallTypeSorter and a set of sub-sorters into one JSON string held in
 * field. Each sub-sorter key is a list of strategies, and it is first replaced by the int that
 * SearchUtilsKt.strategiesToBitmask returns for it against totalStrategy, so the JSON carries ints
 * rather than strategy lists. Its order is DESC.
 */
package com.oplus.dmp.sdk.search.bean;

import com.oplus.dmp.sdk.common.utils.GsonHelper;

import app.dmp.util.SearchUtilsKt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class RecallTypeGroupSorter extends Sorter {
    private final String field;

    public RecallTypeGroupSorter(RecallTypeSorter mainSorter, List<? extends RecallStrategy> totalStrategy, Map<List<RecallStrategy>, ? extends Sorter> subSorters) {
        super(null, 1, null);
        Intrinsics.checkNotNullParameter(mainSorter, "mainSorter");
        Intrinsics.checkNotNullParameter(totalStrategy, "totalStrategy");
        Intrinsics.checkNotNullParameter(subSorters, "subSorters");
        // LinkedHashMap keeps the iteration order of subSorters. If two strategy lists yield the
        // same int, the later entry replaces the earlier one.
        Map linkedHashMap = new LinkedHashMap();
        for (Map.Entry<List<RecallStrategy>, ? extends Sorter> entry : subSorters.entrySet()) {
            linkedHashMap.put(Integer.valueOf(SearchUtilsKt.strategiesToBitmask(entry.getKey(), totalStrategy)), entry.getValue());
        }
        String json = GsonHelper.toJson(SearchUtilsKt.linkedMapOf(new Pair("mainSorter", mainSorter), new Pair("subSorters", linkedHashMap)));
        Intrinsics.checkNotNullExpressionValue(json, "toJson(...)");
        this.field = json;
    }

    public final String getField() {
        return this.field;
    }
}
