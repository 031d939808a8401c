/*
 * Wraps a single SearchTerm as an index-retrieval operand, with value equality based on that term.
 */
package search.query;

import com.oplus.dmp.sdk.search.bean.SearchTerm;

import kotlin.jvm.internal.Intrinsics;

public final class CommonTermOperand implements IndexRetrieval {
    public final SearchTerm searchTerm;
    public CommonTermOperand(SearchTerm searchTerm) {
        this.searchTerm = searchTerm;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CommonTermOperand)) {
            return false;
        }
        CommonTermOperand commonTermOperand = (CommonTermOperand) obj;
        // Intrinsics.areEqual checks for null, so two operands that both hold a null term compare
        // as equal.
        if (!Intrinsics.areEqual(this.searchTerm, commonTermOperand.searchTerm)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Unlike equals, this calls the term's hashCode directly, so a null searchTerm throws
        // NullPointerException here.
        return this.searchTerm.hashCode();
    }

    @Override
    public final String toString() {
        return "CommonTermOperand(searchTerm=" + this.searchTerm + ")";
    }
}
