/*
 * Represents a proximity operand: an ordered list of search terms and the distance allowed between
 * them.
 */
package search.query;

import java.util.List;

public final class NearOperand implements IndexRetrieval {
    public final List searchTerms;
    public final int distance;

    public NearOperand(List searchTerms, int distance) {
        this.searchTerms = searchTerms;
        this.distance = distance;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NearOperand)) {
            return false;
        }
        NearOperand nearOperand = (NearOperand) obj;
        // Terms are compared with List.equals, so the same terms in a different order are not
        // equal.
        if (!this.searchTerms.equals(nearOperand.searchTerms) || this.distance != nearOperand.distance) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds a constant true into the hash; for example, a term-list hash of 1 and a distance
        // of 2 give (1 * 31 + 2) * 31 + 1231 = 2254.
        return Boolean.hashCode(true) + ((Integer.hashCode(this.distance) + (this.searchTerms.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        // keepOrder is always reported as true.
        return "NearOperand(searchTerms=" + this.searchTerms + ", distance=" + this.distance + ", keepOrder=true)";
    }
}
