/*
 * Renders the Boolean operators of a query expression as tokens: AND prints "&" and OR prints "|".
 */
package search.query;

public final class BooleanOperator implements Token {
    public static final BooleanOperator AND = new BooleanOperator(0);
    public static final BooleanOperator OR = new BooleanOperator(1);

    public final int code;

    public BooleanOperator(int code) {
        this.code = code;
    }

    @Override
    public final String toString() {
        // Only code 0 prints "&"; any other code, not just 1, prints "|".
        switch (this.code) {
            case 0:
                return "&";
            default:
                return "|";
        }
    }
}
