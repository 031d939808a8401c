/*
 * Carries the settings for one batch search run: the engine config, a slice size, an optional
 * query helper and dict helper, and the printer that receives progress lines. SearchResultLoader
 * reads searchHelper to decide whether to query the provider, and it sends every progress line
 * through printer. equals, hashCode and toString cover all seven fields in the same order.
 */
package app.search3;

import app.recall.AndesSearchConfig;
import app.search.receiver.DictHelper;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import z.SearchHelper;

public final class MonitorData {
    public final AndesSearchConfig searchConfig;
    public final boolean isDataAppendScore;
    public final String markedData;

    public int sliceSize;
    /**
     * Starts null, and while it stays null SearchResultLoader skips the provider query and reports
     * a null cursor for every keyword.
     */
    public SearchHelper searchHelper = (SearchHelper) null;;
    public DictHelper toast = (DictHelper) null;;
    /**
     * Called with each progress string. hashCode dereferences it without a null check, so it must
     * stay non-null.
     */
    public Function1 printer;

    public MonitorData() {
        // Every instance starts from the same fixed values, so two freshly built instances are
        // equal as long as AndesSearchConfig compares by value.
        this.searchConfig = new AndesSearchConfig(true, false, false, false, false, false, false, null, null, false, false, 0, 0.0f, 0.0f, 0.0f, false, 0, false, 0L, null, null, null, null, -2, 2047);
        this.isDataAppendScore = true;
        this.markedData = null;
        this.sliceSize = Integer.MAX_VALUE;
        this.printer = SearchLogCallback.SEARCH_KIT_LOG;
    }

    /**
     * searchHelper, toast and markedData may be null; they are compared through
     * Intrinsics.areEqual rather than their own equals.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MonitorData)) {
            return false;
        }
        MonitorData searchBean = (MonitorData) obj;
        if (!Intrinsics.areEqual(this.searchConfig, searchBean.searchConfig) || this.isDataAppendScore != searchBean.isDataAppendScore || !Intrinsics.areEqual(this.markedData, searchBean.markedData) || this.sliceSize != searchBean.sliceSize || !Intrinsics.areEqual(this.searchHelper, searchBean.searchHelper) || !Intrinsics.areEqual(this.toast, searchBean.toast) || !Intrinsics.areEqual(this.printer, searchBean.printer)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the fields as h = h*31 + field, starting from searchConfig's hash, with a null
     * markedData, searchHelper or toast counting as 0. sliceSize, searchHelper, toast and printer
     * are mutable, so changing one changes the hash of an instance already stored in a hash-based
     * collection.
     */
    public int hashCode() {
        AndesSearchConfig andesSearchConfig = this.searchConfig;
        int hashCode = (Boolean.hashCode(this.isDataAppendScore) + (andesSearchConfig.hashCode() * 31)) * 31;
        String str = this.markedData;
        int iHashCode = hashCode + (str != null ? str.hashCode() : 0);
        SearchHelper searchHelper = this.searchHelper;
        int iHashCode2 = (Integer.hashCode(this.sliceSize) + (iHashCode * 31)) * 31;
        int iHashCode3 = (iHashCode2 + (searchHelper != null ? searchHelper.hashCode() : 0)) * 31;
        DictHelper dictHelper = this.toast;
        return this.printer.hashCode() + ((iHashCode3 + (dictHelper != null ? dictHelper.hashCode() : 0)) * 31);
    }

    public String toString() {
        AndesSearchConfig andesSearchConfig = this.searchConfig;
        StringBuilder sbAppend = new StringBuilder("MonitorData(searchConfig=");
        sbAppend.append(andesSearchConfig);
        sbAppend.append(", isDataAppendScore=");
        sbAppend.append(this.isDataAppendScore);
        sbAppend.append(", markedData=");
        sbAppend.append(this.markedData);
        sbAppend.append(", sliceSize=");
        sbAppend.append(this.sliceSize);
        sbAppend.append(", searchHelper=");
        sbAppend.append(this.searchHelper);
        sbAppend.append(", toast=");
        sbAppend.append(this.toast);
        sbAppend.append(", printer=");
        sbAppend.append(this.printer);
        sbAppend.append(")");
        return sbAppend.toString();
    }
}
