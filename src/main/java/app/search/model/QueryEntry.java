/*
 * Immutable pair of query text and an int type code, with value equality on both fields.
 */
package app.search.model;

import java.util.Objects;

public final class QueryEntry {

    public final String query;
    public final int queryType;

    public QueryEntry(String query, int queryType) {
        this.query = query;
        this.queryType = queryType;
    }

    public String toString() {
        return "QueryEntry(query=" + this.query + ", queryType=" + this.queryType + ')';
    }

    public int hashCode() {
        // Combines the hash as query hash times 31 plus the type's hash. Query "a" (hash 97) with
        // type 2 gives 3009.
        return Integer.hashCode(this.queryType) + (this.query.hashCode() * 31);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QueryEntry)) {
            return false;
        }
        QueryEntry other = (QueryEntry) obj;
        return Objects.equals(this.query, other.query) && this.queryType == other.queryType;
    }
}
