package search.query;

/**
 * The parameters of a VectorRecallStrategy; the strategy's constructors never get as far as
 * reading them.
 */
public final class VectorParam {
}
