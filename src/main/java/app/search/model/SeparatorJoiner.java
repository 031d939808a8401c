/*
 * Joins two strings as a BinaryOperator, usually as a stream reduce step, with a separator chosen
 * by the constructor's int.
 */
package app.search.model;

import java.util.function.BinaryOperator;

public final class SeparatorJoiner implements BinaryOperator {
    public final int separatorType;

    public SeparatorJoiner(int separatorType) {
        this.separatorType = separatorType;
    }

    @Override // java.util.function.BiFunction
    public final Object apply(Object s, Object s2) {
        // Type 0 joins with a comma, and any other value with a space; reducing "a","b","c" with 0
        // gives "a,b,c".
        switch (this.separatorType) {
            case 0:
                String str = (String) s;
                String str2 = (String) s2;
                return str + "," + str2;
            default:
                String str3 = (String) s;
                String str4 = (String) s2;
                return str3 + " " + str4;
        }
    }
}
