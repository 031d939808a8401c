package search.query;

/**
 * The parameters of a SubstringMatchRecallStrategy; the strategy's constructors never get as far as
 * reading them.
 */
public final class SubstringMatchParam {
}
