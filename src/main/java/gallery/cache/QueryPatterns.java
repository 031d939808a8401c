package gallery.cache;

import app.dmp.util.ListUtils;

import runtime.Preconditions;

import java.util.List;
import java.util.regex.Pattern;

public abstract class QueryPatterns {
    public static final Pattern CHINESE_CHAR_PATTERN;
    public static final List FESTIVAL_NAMES;

    /**
     * rawQuery is compiled as a regex, so its metacharacters are not matched literally.
     * completedQuery must equal it, optionally followed by one of 年, 月, 日 or 节. For example,
     * "2020" matches "2020年".
     */
    public static final boolean matchesWithOptionalSuffix(String rawQuery, String completedQuery) {
        Preconditions.checkNotNullParameter(rawQuery, "rawQuery");
        Preconditions.checkNotNullParameter(completedQuery, "completedQuery");
        String concat = rawQuery.concat("(年|月|日|节)?");
        Preconditions.checkNotNullParameter(concat, "pattern");
        Pattern compile = Pattern.compile(concat);
        Preconditions.checkNotNullExpressionValue(compile, "compile(...)");
        return compile.matcher(completedQuery).matches();
    }

    public static final boolean isAlphanumericOrPunct(String query) {
        Preconditions.checkNotNullParameter(query, "query");
        // Empty input never matches, because at least one character is required.
        Pattern compile = Pattern.compile("^[a-zA-Z0-9\\p{Punct}]+$");
        Preconditions.checkNotNullExpressionValue(compile, "compile(...)");
        return compile.matcher(query).matches();
    }

    static {
        // Matches a single character in the range 一 to 龥.
        CHINESE_CHAR_PATTERN = Pattern.compile("[一-龥]");
        FESTIVAL_NAMES = ListUtils.listOf(new String[]{"天安门", "之旅", "之行", "万圣节"});
    }

}
