/*
 * Produces timing log text lazily, so the string and the elapsed time are only computed when a
 * logger invokes it.
 */
package app.recall;

import app.classify.Logger;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * kind picks which log text invoke() builds, each from the same startTime.
 */
public final class SearchTraceMessage extends Lambda<String> implements Function0<String> {
    public final int kind;
    public final long startTime;

    public SearchTraceMessage(int kind, long startTime) {
        super(0);
        this.kind = kind;
        this.startTime = startTime;
    }

    @Override
    public final String invoke() {
        switch (this.kind) {
            case 0:
                return "[smartSearchByEntityTypeWithCursor] smartSearchByEntityType ".concat(Logger.elapsedCostTime(this.startTime));
            case 1:
                return "[smartSearchByEntityTypeWithCursor] buildQueryResultForCursor ".concat(Logger.elapsedCostTime(this.startTime));
            default:
                // Prints the raw milliseconds since startTime, measured at invoke time, instead of
                // the text from Logger.elapsedCostTime.
                return "[loadIncompatibleLabelDict] success. costTime: " + (System.currentTimeMillis() - this.startTime);
        }
    }
}
