package com.oplus.dmp.sdk.search.bean;

/**
 * The field value is equal to value; serialized as {"conditionName":"Equal","value":...}.
 */
public final class Equal extends FilterCondition {
    private final String value;

    public Equal(String value) {
        super(null);
        this.value = value;
    }
}
