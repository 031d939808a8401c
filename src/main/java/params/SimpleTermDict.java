package params;

import java.io.Serializable;
import java.util.HashSet;

/**
 * The term dictionary: its terms and the length of the longest one. Cached with Java
 * serialization.
 */
public final class SimpleTermDict implements Serializable {
    private static final long serialVersionUID = 1L;

    public HashSet<String> terms;
    public int maxLength;

    public SimpleTermDict(HashSet<String> terms) {
        this.terms = terms;
        for (String term : terms) {
            this.maxLength = Math.max(this.maxLength, term.length());
        }
    }
}
