/*
 * Holds a term kept by caption filtering, together with its index in the segment, its entity type
 * and its word class. equals and hashCode compare all four fields, and wordClass may be null.
 */
package app.retrieval;

import kotlin.jvm.internal.Intrinsics;

public final class FilteredTerm {
    public final String term;
    public final int index;
    public final int termType;
    public final String wordClass;

    /**
     * The argument order (index, type, term, wordClass) differs from the field order, so callers
     * must pass index first.
     */
    public FilteredTerm(int index, int termType, String term, String wordClass) {
        this.term = term;
        this.index = index;
        this.termType = termType;
        this.wordClass = wordClass;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FilteredTerm)) {
            return false;
        }
        FilteredTerm filteredTerm = (FilteredTerm) obj;
        String otherTerm = filteredTerm.term;
        if (!Intrinsics.areEqual(this.term, otherTerm)) {
            return false;
        }
        if (this.index != filteredTerm.index) {
            return false;
        }
        if (this.termType != filteredTerm.termType) {
            return false;
        }
        return Intrinsics.areEqual(this.wordClass, filteredTerm.wordClass);
    }

    @Override
    public final int hashCode() {
        // Uses the usual multiply-by-31 chain over term, index, termType and wordClass. term must
        // be non-null here, while a null wordClass counts as 0.
        int hashCode = ((Integer.valueOf(this.termType).hashCode() + ((Integer.valueOf(this.index).hashCode() + (this.term.hashCode() * 31)) * 31)) * 31) + (this.wordClass == null ? 0 : this.wordClass.hashCode());
        return hashCode;
    }

    @Override
    public final String toString() {
        return "FilteredTerm(term=" + term + ", index=" + index + ", termType=" + termType + ", wordClass=" + wordClass + ")";
    }
}
