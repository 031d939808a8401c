/*
 * A stateless closing-parenthesis token, shared as one instance, that prints ")".
 */
package search.query;

public final class CloseParenthesis implements Token {
    public static final CloseParenthesis INSTANCE = new CloseParenthesis();

    @Override
    public final String toString() {
        return ")";
    }
}
