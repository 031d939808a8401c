package analyzer.local;

import app.error.ErrorResult;

import java.util.HashSet;
import java.util.regex.Pattern;

public final class SegmentContext {
    // Runs of CJK characters, letters, digits and a few joining symbols
    public static final Pattern wordPattern = Pattern.compile("([\u4e00-\u9fd5a-zA-Z0-9+#&\\._%\\-]+)");
    public static final Pattern separatorPattern = Pattern.compile("(\\r\\n|\\s|\\n|\\r)");
    /**
     * This holds the dictionary state. errorMessage is the word set and errorCode is the longest
     * word length.
     */
    public ErrorResult termDict;
    public HashSet stopWords;
}
