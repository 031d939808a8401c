package com.oplus.dmp.sdk.search.bean;

/**
 * The field value is not equal to value; serialized as {"conditionName":"NotEqual","value":...}.
 */
public final class NotEqual extends FilterCondition {
    private final String value;

    public NotEqual(String value) {
        super(null);
        this.value = value;
    }
}
