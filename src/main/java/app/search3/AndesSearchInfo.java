package app.search3;

import app.classify.Logger;

public final class AndesSearchInfo {
    public SearchStatus searchStep;
    public SearchStatus stepStatus;
    public SearchStatus statusInner;
    public long costTime;
    public String info;

    @Override
    public final String toString() {
        SearchStatus step = this.searchStep;
        SearchStatus status = this.stepStatus;
        SearchStatus inner = this.statusInner;
        long cost = this.costTime;
        // The formatted cost text is inserted as given, with no "costTime=" label in front.
        String costText = Logger.formatCostTime(cost);
        String infoText = this.info;
        return "AndesSearchInfo(searchStep=" + step + ", stepStatus=" + status + ", statusInner=" + inner + ", " + costText + ", info=\'" + infoText + "\')";
    }
}
