/*
 * Filter whose params are the JSON form of a FilterCondition, produced by GsonHelper.toJson, and
 * whose fieldName names the field that condition applies to; both arguments must be non-null.
 */
package com.oplus.dmp.sdk.search.bean;

import com.oplus.dmp.sdk.common.utils.GsonHelper;

import kotlin.jvm.internal.Intrinsics;

public final class CommonBriefFilter extends Filter {
    public CommonBriefFilter(String fieldName, FilterCondition filterCondition) {
        super(null);
        Intrinsics.checkNotNullParameter(fieldName, "fieldName");
        Intrinsics.checkNotNullParameter(filterCondition, "filterCondition");
        String json = GsonHelper.toJson(filterCondition);
        Intrinsics.checkNotNullExpressionValue(json, "toJson(...)");
        setParams(json);
        setFieldName(fieldName);
    }
}
