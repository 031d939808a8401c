/*
 * Base type for sorters that records an order and the subclass's simple name. A subclass either
 * passes its own order or calls the defaulting constructor with i = 1, which sets DESC.
 */
package com.oplus.dmp.sdk.search.bean;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Sorter {

    private final SortOrder order;

    public Sorter(SortOrder sortOrder, DefaultConstructorMarker defaultConstructorMarker) {
        this(sortOrder);
    }
    
    private Sorter(SortOrder sortOrder) {
        this.order = sortOrder;
        this.name = getClass().getSimpleName();
    }
    
    public Sorter(SortOrder sortOrder, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 of i marks the order as omitted. For example, super(null, 1, null) gives (1 & 1)
        // != 0, so the order is DESC.
        this((i & 1) != 0 ? SortOrder.DESC : sortOrder, null);
    }

    private final String name;

    public final String getName() {
        return this.name;
    }

    public final SortOrder getOrder() {
        return this.order;
    }
}
