/*
 * Filter whose params join rate, total and termSize with commas, in the reverse of the argument
 * order.
 */
package com.oplus.dmp.sdk.search.bean;

import java.util.StringJoiner;

import kotlin.jvm.internal.Intrinsics;

public final class HitTermFilter extends Filter {
    public HitTermFilter(int termSize, int total, double rate) {
        super(null);
        // For example, (3, 10, 0.5) gives "0.5,10,3".
        String joiner = new StringJoiner(",").add(String.valueOf(rate)).add(String.valueOf(total)).add(String.valueOf(termSize)).toString();
        Intrinsics.checkNotNullExpressionValue(joiner, "toString(...)");
        setParams(joiner);
    }
}
