/*
 * Sorter whose field is the position of the default strategy in the full strategy list, written as
 * a string; its order is DESC.
 */
package com.oplus.dmp.sdk.search.bean;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RecallStrategyScoreSorter extends Sorter {
    private final String field;

    public RecallStrategyScoreSorter(DefaultRecallStrategy defaultRecallStrategy, List<? extends RecallStrategy> allRecallStrategy) {
        super(null, 1, null);
        Intrinsics.checkNotNullParameter(defaultRecallStrategy, "defaultRecallStrategy");
        Intrinsics.checkNotNullParameter(allRecallStrategy, "allRecallStrategy");
        // indexOf calls equals on defaultRecallStrategy, which is Object identity here, so the
        // same instance must be in the list. For example, [full, default] gives "1", and an absent
        // strategy gives "-1".
        this.field = String.valueOf(allRecallStrategy.indexOf(defaultRecallStrategy));
    }

    public final String getField() {
        return this.field;
    }
}
