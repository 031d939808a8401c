/*
 * Sorter whose field is Filter.UNUSED_FIELD, so the order is the only thing it varies; the
 * no-argument form defaults that order to DESC.
 */
package com.oplus.dmp.sdk.search.bean;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FileFolderSorter extends Sorter {
    private final String field;

    /**
     * Bit 1 of i marks sortOrder as omitted. The no-argument constructor passes i = 1, so (1 & 1)
     * != 0 selects DESC.
     */
    public FileFolderSorter(SortOrder sortOrder, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? SortOrder.DESC : sortOrder);
    }

    public FileFolderSorter(SortOrder order) {
        super(order, null);
        Intrinsics.checkNotNullParameter(order, "order");
        this.field = Filter.UNUSED_FIELD;
    }

    public FileFolderSorter() {
        this(null, 1, null);
    }

    public final String getField() {
        return this.field;
    }
}
