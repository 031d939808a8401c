/*
 * Recall strategy declaring a VectorParam field and a params string, both exposed through getters.
 * Both constructors pass priority 0 to RecallStrategy and check the argument under the name
 * paramEntity.
 */
package com.oplus.dmp.sdk.search.bean;

import search.query.VectorParam;

import kotlin.jvm.internal.Intrinsics;

public final class VectorRecallStrategy extends RecallStrategy {
    private VectorParam paramEntity;
    private String params;

    public VectorRecallStrategy(VectorParam paramEntity) {
        super(0, null);
        Intrinsics.checkNotNullParameter(paramEntity, "paramEntity");
        // Construction always fails after the null check
        throw null;
    }

    /**
     * The null check uses the name paramEntity, so a null vectorParam is reported under that name.
     */
    public VectorRecallStrategy(VectorParam vectorParam, int i) {
        super(0, null);
        Intrinsics.checkNotNullParameter(vectorParam, "paramEntity");
        // Construction always fails after the null check
        throw null;
    }

    public final String getParams() {
        return this.params;
    }

    public final VectorParam getParamEntity() {
        return this.paramEntity;
    }
}
