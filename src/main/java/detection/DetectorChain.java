/*
 * Runs a list of detectors one after another over a query, handing each detector's rewritten query
 * to the next and gathering every detection into one shared NerCollection. Each link handles one
 * index: proceed records the query, asks the detector at that index to detect, then recurses into
 * a new link for index + 1 built with the same list and collection. The chain stops when the index
 * passes the last detector or the query turns blank, and the shared collection is returned from
 * every level.
 */
package detection;

import app.sql.SqlUtils;
import color.NumeralDetectorBase;

import java.util.ArrayList;

public final class DetectorChain {
    /**
     * Shared by every link of the chain; each element must be both a Detector and a
     * NumeralDetectorBase, or the casts in proceed throw.
     */
    public final ArrayList detectors;
    public final int index;
    public String query;
    public NerCollection result;

    public DetectorChain(final ArrayList numeralDetectors, final int index, final String mQuery, final NerCollection result) {
        this.detectors = numeralDetectors;
        this.index = index;
        this.query = mQuery;
        this.result = result;
    }

    /**
     * Example with detectors A and B: link 0 creates the collection from q, A returns q1, link 1
     * sets matchedQuery to q1, B returns q2, link 2 sets it to q2 and returns the collection.
     */
    public final NerCollection proceed(final String caseQuery) {
        SqlUtils.logDebug("RealDetectorChain",
                "entry proceed,query : %s",caseQuery == null ? "null" : "***");
        query = caseQuery;
        SqlUtils.logDebug("RealDetectorChain",
                "entry proceed,mQuery : %s",caseQuery == null ? "null" : "***");

        // Index 0 ignores the collection given to the constructor and starts a fresh one.
        if (index == 0) {
            SqlUtils.logDebug("RealDetectorChain",
                    "create output value,original query : %s",query == null ? "null" : "***");
            result = new NerCollection(query);
        } else {
            SqlUtils.logDebug("RealDetectorChain",
                    "No.: " + index + " ，need detect query :%s",query == null ? "null" : "***");
            //将结果中的mMatchedQuery更新为当前query。
            SqlUtils.logDebug("TimeNerCollection",
                    "entry refreshMatchedQuery new mMatchedQuery:%s", query == null ? "null" : "***");
            result.matchedQuery = query;
        }

        NerCollection objectValue;
        if (index >= detectors.size()) {
            objectValue = result;
            SqlUtils.logDebug("RealDetectorChain",  "run completely all detector");
        } else {
            // The next link reuses this collection, so detections accumulate in one object.
            DetectorChain next = new DetectorChain(detectors, index + 1, query, result);
            Detector interceptor = (Detector) detectors.get(index);
            SqlUtils.logDebug("RealDetectorChain","executing detector name is "
                            + interceptor.getClass().getSimpleName() + ",No.%s", index);
            NumeralDetectorBase detector = (NumeralDetectorBase) interceptor;
            String mQuery = next.query;
            // A blank query skips all remaining detectors.
            if(SqlUtils.isBlank(mQuery)) {
                objectValue = next.result;
            } else {
                String query = detector.detect(mQuery, next.result);
                objectValue = next.proceed(query);
            }
        }
        return objectValue;
    }
}
