/*
 * A stateless opening-parenthesis token, shared as one instance, that prints "(".
 */
package search.query;

public final class OpenParenthesis implements Token {
    public static final OpenParenthesis INSTANCE = new OpenParenthesis();

    @Override
    public final String toString() {
        return "(";
    }
}
