/*
 * Gives each thread its own lazily built value, chosen by kind. Kind 0, used by SearchGlobals,
 * starts an AndesSearchInfo with every status at NONE, costTime -1 and empty info; any other kind
 * gives a per-thread Random. ThreadLocal calls initialValue on a thread's first get, and again
 * after remove.
 */
package app.search3;

import java.util.Random;

public final class SearchThreadLocal extends ThreadLocal {
    public final int kind;

    public SearchThreadLocal(int kind) {
        this.kind = kind;
    }

    @Override
    public Object initialValue() {
        Object objInitialValue;
        switch (this.kind) {
            case 0:
                SearchStep searchStep = SearchStep.NONE;
                StepStatus stepStatus = StepStatus.NONE;
                SearchError searchError = SearchError.NONE;
                objInitialValue = new AndesSearchInfo();
                AndesSearchInfo andesSearchInfo = (AndesSearchInfo) objInitialValue;
                andesSearchInfo.searchStep = searchStep;
                andesSearchInfo.stepStatus = stepStatus;
                andesSearchInfo.statusInner = searchError;
                andesSearchInfo.costTime = -1L;
                andesSearchInfo.info = "";
                break;
            default:
                objInitialValue = new Random();
                break;
        }
        return objInitialValue;
    }
}
