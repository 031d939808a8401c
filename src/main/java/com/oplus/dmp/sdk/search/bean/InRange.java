package com.oplus.dmp.sdk.search.bean;

/**
 * The field value lies between from and to, both included; serialized as
 * {"conditionName":"InRange","from":...,"to":...}.
 */
public final class InRange extends FilterCondition {
    private final String from;
    private final String to;

    public InRange(String from, String to) {
        super(null);
        this.from = from;
        this.to = to;
    }
}
