package text.normalize;

import java.util.HashMap;

/**
 * Holds the traditional-to-simplified character table that SimplifiedNormalizer maps through.
 */
public final class SimplifiedConverter {
    public HashMap<String, String> simplifiedTable;
}
