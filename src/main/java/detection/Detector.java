package detection;

/**
 * One link of the time DetectorChain.
 */
public interface Detector {
    /**
     * Records every match into nerCollection. Returns the query with each matched span replaced by
     * U+001F.
     */
    String detect(String query, NerCollection nerCollection);
}
