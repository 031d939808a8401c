/*
 * Prepares text for SQL LIKE patterns that use / as the escape character, and maps four supported
 * type flags to small codes. escapeLike replaces each character through ESCAPE_MAP and folds the
 * pieces together with StringOps.concatTwo. MediaIdMapper.LIKE_CLAUSE wraps that result in a LIKE
 * ... ESCAPE '/' condition.
 */
package app.classify;

import app.dict.loader.StringOps;
import app.sql.SqlUtils;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public abstract class LikeEscape {
    /**
     * A single quote is doubled for the SQL string literal, and % and _ get a / prefix so that
     * LIKE matches them literally. All other characters pass through unchanged.
     */
    public static final Object ESCAPE_MAP = MapsKt.mapOf(new Pair[]{new Pair(Character.valueOf('\''), "''"), new Pair(Character.valueOf('%'), "/%"), new Pair(Character.valueOf('_'), "/_")});

    /**
     * Flags 32, 64, 80 and 128 give 2, 4, 5 and 8, and every other flag gives 0. A nonzero result
     * therefore occurs exactly when isSupportedFlag returns true.
     */
    public static final int typeToCode(int type) {
        if (type == 32) {
            return 2;
        }
        if (type == 64) {
            return 4;
        }
        if (type != 80) {
            return type != 128 ? 0 : 8;
        }
        return 5;
    }

    public static final String escapeLike(String raw_str) {
        Intrinsics.checkNotNullParameter(raw_str, "rawStr");
        // Empty input is returned as it is here, which keeps the fold below from reaching its
        // empty-collection exception.
        if (raw_str.length() != 0) {
            int length = raw_str.length();
            Iterable iterable_char;
            if (length != 0) {
                if (length != 1) {
                    ArrayList chars = new ArrayList(raw_str.length());
                    for (int i = 0; i < raw_str.length(); i++) {
                        chars.add(Character.valueOf(raw_str.charAt(i)));
                    }
                    iterable_char = chars;
                } else {
                    iterable_char = (Iterable) SqlUtils.singletonList2(raw_str.charAt(0));
                }
            } else {
                iterable_char = EmptyList.INSTANCE;
            }
            Map easy_map = (Map) ESCAPE_MAP;
            ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable_char, 10));
            Iterator iterator = iterable_char.iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                // For example, the input it's_ maps to the pieces i, t, '', s and /_ before they
                // are folded together.
                char it = ((Character) obj).charValue();
                String str = (String) easy_map.get(Character.valueOf(it));
                if (str == null) {
                    str = String.valueOf(it);
                }
                list.add(str);
            }
            Iterator temp_it = list.iterator();
            if (temp_it.hasNext()) {
                Object accumulator = temp_it.next();
                while (temp_it.hasNext()) {
                    accumulator = StringOps.concatTwo((String) accumulator, (String) temp_it.next());
                }
                return (String) accumulator;
            }
            throw new UnsupportedOperationException("Empty collection can't be reduced.");
        }
        return raw_str;
    }

    public static final boolean isSupportedFlag(int flag) {
        return flag == 32 || flag == 64 || flag == 80 || flag == 128;
    }
}
