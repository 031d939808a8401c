/*
 * Provides two shared one-argument callbacks that forward a non-null String to Logger.logDebug.
 * They differ only in the log tag chosen by kind in invoke, and both return Unit.
 */
package app.search3;

import app.classify.Logger;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * kind 0 (BATCH_LOG) logs under "BatchSearch"; any other kind (SEARCH_KIT_LOG) logs under
 * "IxleLor".
 */
public final class SearchLogCallback extends Lambda implements Function1 {
    public static final SearchLogCallback BATCH_LOG;
    public static final SearchLogCallback SEARCH_KIT_LOG;
    public final int kind;

    static {
        // Both instances have arity 1, matching the single String argument invoke takes.
        BATCH_LOG = new SearchLogCallback(1, 0);
        SEARCH_KIT_LOG = new SearchLogCallback(1, 1);
    }

    public SearchLogCallback(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch(this.kind) {
            case 0: {
                String s = (String)value;
                // A null argument fails the Kotlin null check before anything is logged; a
                // non-String argument fails the cast.
                Intrinsics.checkNotNullParameter(s, "it");
                Logger.logDebug("BatchSearch", s);
                return Unit.INSTANCE;
            }
            default: {
                String s1 = (String)value;
                Intrinsics.checkNotNullParameter(s1, "it");
                Logger.logDebug("IxleLor", s1);
                return Unit.INSTANCE;
            }
        }
    }
}
