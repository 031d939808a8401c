/*
 * Base type for recall strategies that fixes a priority and the subclass's simple name at
 * construction; both are read-only afterwards. Subclasses pass null as the marker to reach the
 * private constructor.
 */
package com.oplus.dmp.sdk.search.bean;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class RecallStrategy {
    private final String name;
    private final int priority;

    private RecallStrategy(int i) {
        this.priority = i;
        this.name = getClass().getSimpleName();
    }

    public RecallStrategy(int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(i);
    }

    public final String getName() {
        return this.name;
    }

    public final int getPriority() {
        return this.priority;
    }
}
