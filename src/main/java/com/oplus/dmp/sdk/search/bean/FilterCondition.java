/*
 * Base type for filter conditions that stores the concrete subclass's simple name in conditionName
 * at construction; subclasses reach the private constructor through the marker one.
 */
package com.oplus.dmp.sdk.search.bean;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class FilterCondition {

    private final String conditionName = getClass().getSimpleName();

    private FilterCondition() {
    }

    public FilterCondition(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public final String getConditionName() {
        return this.conditionName;
    }
}
