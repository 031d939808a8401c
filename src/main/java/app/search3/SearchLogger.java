package app.search3;

import app.sql.SqlUtils;

public final class SearchLogger {

    /**
     * Created once, when the class first loads.
     */
    public static final Object SYNC_LOCK = SqlUtils.createAccessor(k1.b_2.SYNCHRONIZED, AbilityFactory.DEFAULT_FACTORY);

    /**
     * Only searchStep and info are checked; the other two arguments are not read here.
     */
    public static void log(SearchStep2 searchStep, SearchStep2 stepStatus, SearchStep2 searchError, String info) {
        y1.h_2.e(searchStep, "searchStep");
        y1.h_2.e(info, "info");
    }

}
