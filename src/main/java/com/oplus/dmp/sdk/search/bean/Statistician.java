/*
 * Base type for statisticians that holds a mutable param starting as __unused_param__, a
 * useBeforeFilter flag and the subclass's simple name. The marker-only constructor goes through
 * the no-argument path, which passes false for useBeforeFilter.
 */
package com.oplus.dmp.sdk.search.bean;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class Statistician {
    private String param;
    private boolean useBeforeFilter;

    private Statistician(boolean z) {
        this.param = "__unused_param__";
        this.useBeforeFilter = z;
        this.name = getClass().getSimpleName();
    }

    public Statistician(boolean z, DefaultConstructorMarker defaultConstructorMarker) {
        this(z);
    }

    private Statistician() {
        this(false, null);
    }

    public Statistician(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    private final String name;

    public final String getName() {
        return this.name;
    }

    public String getParam() {
        return this.param;
    }

    /**
     * Rejects null, so param is never null. The accessors are not final, so subclasses may
     * override them.
     */
    public void setParam(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.param = str;
    }
}
