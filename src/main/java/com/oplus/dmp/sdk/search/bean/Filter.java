/*
 * Base type for filters. Each holds its subclass's simple name, a params string that starts empty,
 * and a fieldName that starts as UNUSED_FIELD. Subclasses call the marker constructor with null,
 * then fill params, and sometimes fieldName, through the setters.
 */
package com.oplus.dmp.sdk.search.bean;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class Filter {

    /**
     * Sentinel meaning no specific field; FileFolderSorter also uses it as its field.
     */
    public static final String UNUSED_FIELD = "__unused_field__";
    private final String name = getClass().getSimpleName();
    private String params = "";
    private String fieldName = UNUSED_FIELD;

    private Filter() {
    }

    public Filter(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public final String getFieldName() {
        return this.fieldName;
    }

    public final String getName() {
        return this.name;
    }

    public final String getParams() {
        return this.params;
    }

    public final void setFieldName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.fieldName = str;
    }

    /**
     * Rejects null, so params always holds a string.
     */
    public final void setParams(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.params = str;
    }
}
