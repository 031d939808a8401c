package braletra;

import app.search.receiver.BaseDictReader;
import app.sql.SqlUtils;

import java.util.HashSet;

public final class StopWordDictReader extends BaseDictReader {

    public StopWordDictReader(Object store, SqlUtils util) {
        super(store, util);
    }

    /**
     * Empties the store set before the lines are read.
     */
    @Override
    public final void loadData(Object store) {
        ((HashSet) store).clear();
    }

    /**
     * One word per line, surrounding blanks trimmed; blank lines are skipped.
     */
    @Override
    public final void parseLine(String line) {
        String word = line.trim();
        if (!word.isEmpty()) {
            ((HashSet) this.store).add(word);
        }
    }
}
