package app.index;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Field name lists used by the index.
 */
public abstract class IndexFieldNames {

    /** Field list of highlight. */
    public static final List highlightFields = Collections.unmodifiableList(Arrays.asList(
            "docID",
            "valid",
            "highlihtType",
            "highlight"
    ));

    /** Field list of chunk. */
    public static final List chunkFields = Collections.unmodifiableList(Arrays.asList(
            "docID",
            "valid",
            "chunkID",
            "assetID",
            "termSum"
    ));
}
