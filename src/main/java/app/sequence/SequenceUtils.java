/*
 * Copies a sequence's elements into a list in iteration order, and the list type depends on the
 * count. No elements give EmptyList.INSTANCE, one element gives a single-item list from listOf,
 * and two or more give a mutable ArrayList. The source is iterated only once.
 */
package app.sequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.sequences.Sequence;

public abstract class SequenceUtils extends SequenceBase {

    public static List toList(Sequence source) {
        Iterator iterator = source.iterator();
        if (!iterator.hasNext()) {
            return EmptyList.INSTANCE;
        } else {
            Object first = iterator.next();
            if (!iterator.hasNext()) {
                return CollectionsKt.listOf(first);
            } else {
                List list = new ArrayList();
                list.add(first);

                while (iterator.hasNext()) {
                    list.add(iterator.next());
                }

                return list;
            }
        }
    }
}
