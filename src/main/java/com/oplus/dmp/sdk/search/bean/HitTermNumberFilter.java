/*
 * Filter whose params are a JSON object holding filterOnlyDefaultRecall and filterPercent; the
 * one-argument form sets filterOnlyDefaultRecall to true.
 */
package com.oplus.dmp.sdk.search.bean;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class HitTermNumberFilter extends Filter {
    public HitTermNumberFilter(double palignGroupSizePercent) throws JSONException {
        this(palignGroupSizePercent, true);
    }

    public HitTermNumberFilter(double palignGroupSizePercent, boolean filterOnlyDefaultRecall) throws JSONException {
        super(null);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("filterOnlyDefaultRecall", filterOnlyDefaultRecall);
        // JSONObject.put rejects NaN and infinite doubles with a JSONException, which is why both
        // constructors declare that exception.
        jSONObject.put("filterPercent", palignGroupSizePercent);
        String jSONObject2 = jSONObject.toString();
        Intrinsics.checkNotNullExpressionValue(jSONObject2, "toString(...)");
        setParams(jSONObject2);
    }
}
