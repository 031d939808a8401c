/*
 * Provides the search trace logging entry points. log only checks that searchStep and info are
 * non-null and writes nothing. record formats one scene/module/status line into the debug log
 * under the SearchTrace tag.
 */
package app.search3;

import adapter.TraceModule;
import adapter.TraceScene;
import app.classify.Logger;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

public final class SearchLogger {

    public static final SearchLogger instance = new SearchLogger();

    /**
     * A synchronized Lazy whose value is built by DEFAULT_FACTORY on first access; that value is a
     * SearchLogger separate from instance.
     */
    public static final Object SYNC_LOCK = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, AbilityFactory.DEFAULT_FACTORY);

    public static void log(SearchLogCode searchStep, SearchLogCode stepStatus, SearchLogCode searchError, String info) {
        Intrinsics.checkNotNullParameter(searchStep, "searchStep");
        Intrinsics.checkNotNullParameter(info, "info");
    }

    /**
     * Records one step of a traced scene, such as a media data sync, in the debug log.
     */
    public final void record(TraceScene scene, TraceModule module, StepStatus status, String info) {
        Logger.logDebug("SearchTrace", scene + "/" + module + " " + status + ": " + info);
    }

}
