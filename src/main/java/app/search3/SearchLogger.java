package app.search3;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

public final class SearchLogger {

    /**
     * Created once, when the class first loads.
     */
    public static final Object SYNC_LOCK = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, AbilityFactory.DEFAULT_FACTORY);

    /**
     * Only searchStep and info are checked; the other two arguments are not read here.
     */
    public static void log(SearchStep2 searchStep, SearchStep2 stepStatus, SearchStep2 searchError, String info) {
        Intrinsics.checkNotNullParameter(searchStep, "searchStep");
        Intrinsics.checkNotNullParameter(info, "info");
    }

}
