/*
 * Holds one search log record (step, status, inner status, elapsed time and free text), and
 * toString prints them on one line.
 */
package app.search3;

import app.classify.Logger;

public final class AndesSearchInfo {
    public SearchLogCode searchStep;
    public SearchLogCode stepStatus;
    public SearchLogCode statusInner;
    public long costTime;
    public String info;

    @Override
    public final String toString() {
        SearchLogCode step = this.searchStep;
        SearchLogCode status = this.stepStatus;
        SearchLogCode inner = this.statusInner;
        long cost = this.costTime;
        // The cost goes through Logger's formatter, and its text is inserted without a field label
        // of its own.
        String costText = Logger.formatCostTime(cost);
        String infoText = this.info;
        return "AndesSearchInfo(searchStep=" + step + ", stepStatus=" + status + ", statusInner=" + inner + ", " + costText + ", info=\'" + infoText + "\')";
    }
}
