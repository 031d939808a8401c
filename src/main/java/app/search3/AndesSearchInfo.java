package app.search3;

import app.classify.Logger;

public final class AndesSearchInfo {
    public SearchStep2 searchStep;
    public SearchStep2 stepStatus;
    public SearchStep2 statusInner;
    public long costTime;
    public String info;

    @Override
    public final String toString() {
        SearchStep2 step = this.searchStep;
        SearchStep2 status = this.stepStatus;
        SearchStep2 inner = this.statusInner;
        long cost = this.costTime;
        // The formatted cost text is inserted as given, with no "costTime=" label in front.
        String costText = Logger.formatCostTime(cost);
        String infoText = this.info;
        return "AndesSearchInfo(searchStep=" + step + ", stepStatus=" + status + ", statusInner=" + inner + ", " + costText + ", info=\'" + infoText + "\')";
    }
}
