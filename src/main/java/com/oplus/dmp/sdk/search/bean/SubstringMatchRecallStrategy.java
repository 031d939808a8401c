/*
 * Recall strategy declaring a SubstringMatchParam field and a params string, both exposed through
 * getters. Both constructors pass priority 0 to RecallStrategy and check the argument under the
 * name paramEntity.
 */
package com.oplus.dmp.sdk.search.bean;

import search.query.SubstringMatchParam;

import kotlin.jvm.internal.Intrinsics;

public final class SubstringMatchRecallStrategy extends RecallStrategy {
    private SubstringMatchParam paramEntity;
    private String params;

    public SubstringMatchRecallStrategy(SubstringMatchParam paramEntity) {
        super(0, null);
        Intrinsics.checkNotNullParameter(paramEntity, "paramEntity");
        // Construction always fails after the null check
        throw null;
    }

    /**
     * The null check uses the name paramEntity, so a null substringMatchParam is reported under
     * that name, the same as in the one-argument form.
     */
    public SubstringMatchRecallStrategy(SubstringMatchParam substringMatchParam, int i) {
        super(0, null);
        Intrinsics.checkNotNullParameter(substringMatchParam, "paramEntity");
        // Construction always fails after the null check
        throw null;
    }

    public final String getParams() {
        return this.params;
    }

    public final SubstringMatchParam getParamEntity() {
        return this.paramEntity;
    }
}
