package schema;

import java.util.List;
import java.util.Objects;

/**
 * One index of a table: its name, whether it is unique, and its columns with their orders
 * ("ASC" or "DESC") in index order.
 */
public final class IndexSpec {
    public final String name;
    public final boolean unique;
    public final List columns;
    public final List orders;

    public IndexSpec(String name, boolean unique, List columns, List orders) {
        this.name = name;
        this.unique = unique;
        this.columns = columns;
        this.orders = orders;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IndexSpec)) {
            return false;
        }
        IndexSpec other = (IndexSpec) obj;
        return this.unique == other.unique && this.name.equals(other.name) && this.columns.equals(other.columns) && this.orders.equals(other.orders);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.name, this.unique, this.columns, this.orders);
    }

    @Override
    public String toString() {
        return "Index{name='" + this.name + "', unique=" + this.unique + ", columns=" + this.columns + ", orders=" + this.orders + "}";
    }
}
