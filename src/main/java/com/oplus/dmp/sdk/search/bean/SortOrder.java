/*
 * Sort directions that Gson serializes as desc and asc because of SerializedName; getEntries
 * exposes the constants through SearchUtilsKt.enumEntries.
 */
package com.oplus.dmp.sdk.search.bean;

import com.google.gson.annotations.SerializedName;

import app.dmp.util.SearchUtilsKt;

import kotlin.enums.EnumEntries;

public enum SortOrder {
    @SerializedName("desc")
    DESC,
    
    @SerializedName("asc")
    ASC;

    private static final EnumEntries<SortOrder> entries = SearchUtilsKt.enumEntries(values());

    public static EnumEntries<SortOrder> getEntries() {
        return entries;
    }
}
