package braletra;

import app.search.receiver.BaseDictHandler;
import app.sql.SqlUtils;

import java.util.HashSet;

public final class StopWordBraleTra extends BaseDictHandler {

    public StopWordBraleTra(Object store, SqlUtils util) {
        super(store, util);
    }

    /**
     * Loading only empties the store set and adds no stop words here.
     */
    @Override
    public final void loadData(Object store) {
        ((HashSet) store).clear();
    }
}
