package schema;

import java.util.Locale;
import java.util.Objects;

/**
 * One column of a table as the schema check sees it. Types compare by SQLite affinity, so "INT"
 * and "INTEGER" are the same; primary-key position and NOT NULL must match.
 */
public final class ColumnSpec {
    // createdFrom: 1 for a column the kit expects, 2 for a column read from the database.
    public static final int CREATED_FROM_ENTITY = 1;
    public static final int CREATED_FROM_DATABASE = 2;

    public final String name;
    public final String type;
    public final int affinity;
    public final boolean notNull;
    public final int primaryKeyPosition;
    public final String defaultValue;
    public final int createdFrom;

    public ColumnSpec(String name, String type, boolean notNull, int primaryKeyPosition, String defaultValue, int createdFrom) {
        this.name = name;
        this.type = type;
        this.notNull = notNull;
        this.primaryKeyPosition = primaryKeyPosition;
        this.defaultValue = defaultValue;
        this.createdFrom = createdFrom;
        this.affinity = findAffinity(type);
    }

    // SQLite's rules for a declared type: INT, then CHAR/CLOB/TEXT, then BLOB, then REAL/FLOA/DOUB,
    // else NUMERIC. 3 is INTEGER, 2 TEXT, 5 BLOB, 4 REAL, 1 NUMERIC.
    private static int findAffinity(String type) {
        if (type == null) {
            return 5;
        }
        String upper = type.toUpperCase(Locale.US);
        if (upper.contains("INT")) {
            return 3;
        }
        if (upper.contains("CHAR") || upper.contains("CLOB") || upper.contains("TEXT")) {
            return 2;
        }
        if (upper.contains("BLOB")) {
            return 5;
        }
        if (upper.contains("REAL") || upper.contains("FLOA") || upper.contains("DOUB")) {
            return 4;
        }
        return 1;
    }

    /**
     * A default value is compared only when the expected side gives one; a column read from the
     * database may carry a default the kit does not state.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ColumnSpec)) {
            return false;
        }
        ColumnSpec other = (ColumnSpec) obj;
        if (this.primaryKeyPosition != other.primaryKeyPosition || !this.name.equals(other.name) || this.notNull != other.notNull || this.affinity != other.affinity) {
            return false;
        }
        if (this.createdFrom == CREATED_FROM_ENTITY && other.createdFrom == CREATED_FROM_DATABASE && this.defaultValue != null) {
            return this.defaultValue.equals(other.defaultValue);
        }
        if (this.createdFrom == CREATED_FROM_DATABASE && other.createdFrom == CREATED_FROM_ENTITY && other.defaultValue != null) {
            return other.defaultValue.equals(this.defaultValue);
        }
        return this.createdFrom != other.createdFrom || Objects.equals(this.defaultValue, other.defaultValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.name, this.affinity, this.notNull, this.primaryKeyPosition);
    }

    @Override
    public String toString() {
        return "Column{name='" + this.name + "', type='" + this.type + "', affinity='" + this.affinity + "', notNull=" + this.notNull + ", primaryKeyPosition=" + this.primaryKeyPosition + ", defaultValue='" + this.defaultValue + "'}";
    }
}
