/*
 * Sorter on a single named field; the order the caller passes is kept as given rather than
 * defaulted.
 */
package com.oplus.dmp.sdk.search.bean;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CommonBriefSorter extends Sorter {
    private final String field;

    public CommonBriefSorter(String field, SortOrder order) {
        super(order, null);
        Intrinsics.checkNotNullParameter(field, "field");
        Intrinsics.checkNotNullParameter(order, "order");
        this.field = field;
    }

    /**
     * Default-argument bridge: when bit 2 of i is set, the order becomes DESC whatever sortOrder
     * holds. For example, i = 2 gives DESC, while i = 0 keeps sortOrder, which must then be
     * non-null.
     */
    public CommonBriefSorter(String str, SortOrder sortOrder, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(str, (i & 2) != 0 ? SortOrder.DESC : sortOrder);
    }

    public final String getField() {
        return this.field;
    }
}
