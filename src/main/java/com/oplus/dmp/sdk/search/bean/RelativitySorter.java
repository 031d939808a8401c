/*
 * Sorter whose field encodes the field names and two bounds: the names joined by semicolons, then
 * a comma, the higher bound, a comma and the lower bound.
 */
package com.oplus.dmp.sdk.search.bean;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class RelativitySorter extends Sorter {
    private final String field;

    public RelativitySorter(List<String> fields, float higherBound, float lowerBound) {
        super(null, 1, null);
        Intrinsics.checkNotNullParameter(fields, "fields");
        // For example, [title, body] with 0.8f and 0.2f gives "title;body,0.8,0.2", and an empty
        // list gives ",0.8,0.2".
        this.field = CollectionsKt.joinToString(fields, ";", "", "", -1, "...", null) + "," + higherBound + "," + lowerBound;
    }

    public final String getField() {
        return this.field;
    }
}
