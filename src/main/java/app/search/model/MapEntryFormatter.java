package app.search.model;

import java.util.Map;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.MatchResult;

/**
 * Function1 with three shared instances selected by variant. Variants 0 and 1 format a map entry,
 * and any other variant returns a regex match.
 */
public final class MapEntryFormatter extends Lambda implements Function1 {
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
    public Object invoke(Object obj) {
        switch (this.variant) {
            // Variants 0 and 1 behave the same and produce "key=value". For example, an entry a→1
            // gives "a=1", and a null key or value prints as "null".
            case 0:
            case 1:
                {
                    Map.Entry entry = (Map.Entry)obj;
                    Intrinsics.checkNotNullParameter(entry, "it");
                    Object text = entry.getKey() + "=" + entry.getValue();
                    return text;
                }
            // Any other variant returns the whole matched text. MatchResult.getValue() is
            // Matcher.group(), which throws IllegalStateException if no match was made.
            default:
                MatchResult match = (MatchResult)obj;
                Intrinsics.checkNotNullParameter(match, "it");
                String group = match.getValue();
                Intrinsics.checkNotNullExpressionValue(group, "group(...)");
                return group;
        }
    }
}
