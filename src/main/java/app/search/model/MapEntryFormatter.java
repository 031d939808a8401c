package app.search.model;

import function.Mapper;
import java.util.Map;
import runtime.Lambda;
import runtime.Preconditions;
import text.RegexMatchHolder;

/**
 * Mapper with three shared instances selected by variant. Variants 0 and 1 format a map entry, and
 * any other variant returns a regex match.
 */
public final class MapEntryFormatter extends Lambda implements Mapper {
    public static final MapEntryFormatter MAP_ENTRY_FORMATTER = new MapEntryFormatter(1, 0);
    public static final MapEntryFormatter MAP_ENTRY_FORMATTER_ALT = new MapEntryFormatter(1, 1);
    public static final MapEntryFormatter MATCH_GROUP_FORMATTER = new MapEntryFormatter(1, 2);
    public final int variant;

    /**
     * arity is handed to Lambda. Every shared instance passes 1.
     */
    public MapEntryFormatter(int arity, int variant) {
        super(arity);
        this.variant = variant;
    }

    @Override
    public Object map(Object obj) {
        switch (this.variant) {
            // Variants 0 and 1 behave the same and produce "key=value". For example, an entry a→1
            // gives "a=1", and a null key or value prints as "null".
            case 0:
            case 1:
                {
                    Map.Entry entry = (Map.Entry)obj;
                    Preconditions.checkNotNullParameter(entry, "it");
                    Object text = entry.getKey() + "=" + entry.getValue();
                    return text;
                }
            // Any other variant returns the whole matched text. Matcher.group() throws
            // IllegalStateException if no match was made.
            default:
                RegexMatchHolder match = (RegexMatchHolder)obj;
                Preconditions.checkNotNullParameter(match, "it");
                String group = match.matcher.group();
                Preconditions.checkNotNullExpressionValue(group, "group(...)");
                return group;
        }
    }
}
