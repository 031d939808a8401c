package search.query;

/**
 * An operand of a search expression: what the index is asked to match.
 */
public interface IndexRetrieval extends ExprElement {
}
