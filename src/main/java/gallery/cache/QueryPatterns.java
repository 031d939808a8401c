/*
 * Provides regular-expression helpers for search queries: a matcher for a query plus an optional
 * date or festival suffix, a test for ASCII alphanumeric or punctuation input, a single-character
 * class for CJK ideographs, and a fixed list of four strings.
 */
package gallery.cache;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.regex.Pattern;

public abstract class QueryPatterns {
    public static final Pattern CHINESE_CHAR_PATTERN;
    public static final List FESTIVAL_NAMES;

    /**
     * rawQuery is matched literally, not as a regex.
     * completedQuery must equal it, optionally followed by one of 年, 月, 日 or 节. For example,
     * "2020" matches "2020年".
     */
    public static final boolean matchesWithOptionalSuffix(String rawQuery, String completedQuery) {
        Intrinsics.checkNotNullParameter(rawQuery, "rawQuery");
        Intrinsics.checkNotNullParameter(completedQuery, "completedQuery");
        // Pattern.quote makes characters such as "." or "+" in the query match literally; the
        // pattern is compiled again on every call.
        String concat = Pattern.quote(rawQuery).concat("(年|月|日|节)?");
        Intrinsics.checkNotNullParameter(concat, "pattern");
        Pattern compile = Pattern.compile(concat);
        Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
        return compile.matcher(completedQuery).matches();
    }

    public static final boolean isAlphanumericOrPunct(String query) {
        Intrinsics.checkNotNullParameter(query, "query");
        // The "+" quantifier makes an empty query fail; \p{Punct} covers ASCII punctuation only,
        // so any non-ASCII character also fails.
        Pattern compile = Pattern.compile("^[a-zA-Z0-9\\p{Punct}]+$");
        Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
        return compile.matcher(query).matches();
    }

    static {
        // Matches one character in the range U+4E00 to U+9FA5, so a caller must use find to detect
        // such a character anywhere in a longer string.
        CHINESE_CHAR_PATTERN = Pattern.compile("[一-龥]");
        FESTIVAL_NAMES = CollectionsKt.listOf(new String[]{"天安门", "之旅", "之行", "万圣节"});
    }

}
