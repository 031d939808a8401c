package braletra;

import exception.DictException;
import params.SimpleTermDict;
import app.search.receiver.BaseDictHandler;
import app.sql.SqlUtils;

import java.util.HashSet;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class SimpleTermBraleTra extends BaseDictHandler {

    public SimpleTermDict termDict;

    public SimpleTermBraleTra(SqlUtils util, String regex) {
        super(new HashSet(), util);
        // only validates the split regex
        try {
            Pattern.compile(regex);
        } catch (PatternSyntaxException e) {
            SqlUtils.logWarn("ReadSimpleTermDict", e.getMessage());
            // An invalid split regex makes construction fail with a DictException instead of
            // failing later during splitting.
            throw new DictException("split regex has syntax exception : " + e.getMessage(), 22);
        }
    }

    @Override
    public final void loadData(Object store) {
        ((HashSet) store).clear();
    }

    @Override
    public final void initDict() {
        super.initDict();
        // termDict is built from the store only when initDict runs, so it is null before that.
        this.termDict = new SimpleTermDict((HashSet) this.store);
        // The logged max length is a fixed 0, not a value computed from the terms.
        SqlUtils.logDebug("ReadSimpleTermDict", "dict max length:0");
    }

}
