/*
 * Sorter whose field lists one int per stage, separated by commas: the value
 * SearchUtilsKt.strategiesToBitmask gives for that stage's strategies against totalStrategy. Stage
 * order is kept, and the sort order is DESC.
 */
package com.oplus.dmp.sdk.search.bean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import app.dmp.util.SearchUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class RecallTypeSorter extends Sorter {
    private final String field;

    public RecallTypeSorter(List<? extends RecallStrategy> totalStrategy, List<? extends List<? extends RecallStrategy>> stages) {
        super(null, 1, null);
        Intrinsics.checkNotNullParameter(totalStrategy, "totalStrategy");
        Intrinsics.checkNotNullParameter(stages, "stages");
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(stages, 10));
        Iterator it = stages.iterator();
        while (it.hasNext()) {
            arrayList.add(Integer.valueOf(SearchUtilsKt.strategiesToBitmask((List) it.next(), totalStrategy)));
        }
        // A limit of -1 means no truncation, so every stage appears. For example, stage values 3
        // and 4 give "3,4", and an empty stages list gives "".
        this.field = CollectionsKt.joinToString(arrayList, ",", "", "", -1, "...", null);
    }

    public final String getField() {
        return this.field;
    }
}
