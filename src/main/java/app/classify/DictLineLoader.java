/*
 * Parses one dictionary line per call into the map given at construction, in one of two formats
 * chosen by kind. Kind 0 takes a tab-separated key and value, and any other kind takes a
 * semicolon-separated key and a comma-separated list of integers. Each call changes only target
 * and returns Unit, so one instance can take every line of a file, as EntityDictLoader.loadTabDict
 * does with kind 0. A later line with an existing key replaces the earlier entry.
 */
package app.classify;

import function.Mapper;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class DictLineLoader extends Lambda implements Mapper {
    public final int kind;
    public final HashMap target;

    @Override // function.Mapper
    public final Object map(Object obj) {
        switch (kind) {
            case 0:
                String str = (String) obj;
                Intrinsics.checkNotNull(str);
                // The limit of 2 splits only at the first tab, so a line "a, tab, b, tab, c"
                // stores key a with value "b, tab, c". A line with no tab yields one part and is
                // skipped.
                String[] strings = (String[]) new Regex("\t").split(str, 2).toArray(new String[0]);
                if (strings.length == 2) {
                    target.put(strings[0], strings[1]);
                }
                return Unit.INSTANCE;

            default:
                String line = (String) obj;
                Intrinsics.checkNotNull(line);
                List regexSearcher = new Regex(";").split(line, 0);
                // Drop trailing empty fields
                Collection trimmed = EmptyList.INSTANCE;
                if (!regexSearcher.isEmpty()) {
                    ListIterator iterator = regexSearcher.listIterator(regexSearcher.size());
                    while (iterator.hasPrevious()) {
                        if (((String) iterator.previous()).length() != 0) {
                            trimmed = CollectionsKt.take(regexSearcher, iterator.nextIndex() + 1);
                            break;
                        }
                    }
                }
                String[] parts = (String[]) trimmed.toArray(new String[0]);
                // For example, "k;1,2;" splits into k, 1,2 and an empty field, and the empty field
                // is dropped, which leaves two parts. Lines starting with / or # also fall to the
                // else branch and log the length warning.
                if (parts.length == 2 && !StringsKt.startsWith(parts[0], "/", false) && !StringsKt.startsWith(parts[0], "#", false)) {
                    String s = parts[0];
                    ArrayList srcHighScore = new ArrayList();
                    try {
                        Iterable it = StringsKt.split(parts[1], new String[]{","}, false, 0);
                        ArrayList parsed = new ArrayList(CollectionsKt.collectionSizeOrDefault(it, 10));
                        Iterator values = it.iterator();
                        while (values.hasNext()) {
                            // parseInt rejects blanks and spaces, so "1, 2" or "1,,2" throws.
                            // Because addAll runs only after every value has parsed, one bad value
                            // leaves the list empty and the line is not stored.
                            parsed.add(Integer.parseInt((String) (values.next())));
                        }
                        srcHighScore.addAll(parsed);
                    } catch (NumberFormatException e) {
                        Logger.logWarnWithThrowable("AndesDictUtil", "[loadQuerySceneDic] fail.", e);
                    }
                    if (s.length() > 0 && !srcHighScore.isEmpty()) {
                        target.put(s, srcHighScore);
                    }
                } else {
                    Logger.logWarn("AndesDictUtil", "[loadQuerySceneDic] split.length != 2.");
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * super(1) gives the Kotlin Lambda an arity of one argument.
     */
    public DictLineLoader(HashMap target, int kind) {
        super(1);

        this.kind = kind;
        this.target = target;
    }
}
