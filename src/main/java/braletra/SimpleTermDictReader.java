package braletra;

import app.dict.error.DictException;
import params.SimpleTermDict;
import app.search.receiver.BaseDictReader;
import app.sql.SqlUtils;

import java.util.HashSet;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class SimpleTermDictReader extends BaseDictReader {

    public SimpleTermDict termDict;
    public Pattern splitPattern;

    public SimpleTermDictReader(SqlUtils util, String regex) {
        super(new HashSet(), util);
        // The split regex is compiled once here and splits every line that parseLine reads.
        try {
            this.splitPattern = Pattern.compile(regex);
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

    /**
     * Each line is split with the split regex, and every non-empty piece becomes a term: with the
     * whitespace default, "apple   fruit" gives apple and fruit.
     */
    @Override
    public final void parseLine(String line) {
        for (String word : splitPattern.split(line.trim())) {
            if (!word.isEmpty()) {
                ((HashSet) this.store).add(word);
            }
        }
    }

    @Override
    public final void initDict() {
        super.initDict();
        // termDict is built from the store only when initDict runs, so it is null before that.
        this.termDict = new SimpleTermDict((HashSet) this.store);
        SqlUtils.logDebug("ReadSimpleTermDict", "dict max length:" + this.termDict.maxLength);
    }

}
