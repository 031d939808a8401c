package app.sequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import D1.d_2;

public abstract class SequenceUtils extends SequenceBase {

    /**
     * Zero or one element returns early without an ArrayList. Two or more are copied into a new
     * ArrayList in iteration order.
     */
    public static List toList(d_2 source) {
        Iterator iterator = source.iterator();
        if (!iterator.hasNext()) {
            return l1.q_2.a;
        } else {
            Object first = iterator.next();
            if (!iterator.hasNext()) {
                return b0.a_2.s(first);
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
