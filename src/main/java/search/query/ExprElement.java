package search.query;

/**
 * One element of a search expression: an operand or a token.
 */
public interface ExprElement {
}
