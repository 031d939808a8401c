/*
 * Marks the expression elements that act as operators or parentheses rather than operands.
 */
package search.query;

public interface Token extends ExprElement {
}
