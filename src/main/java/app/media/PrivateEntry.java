package app.media;

import java.util.Objects;

/**
 * One row of andes_private_entry. Equality and the hash ignore id, so a cached row read back with
 * its id matches a freshly built entry that has none.
 */
public final class PrivateEntry {
    public final Integer id;
    public final String type;
    public final String value;
    public final String literal;

    public PrivateEntry(Integer id, String type, String value, String literal) {
        this.id = id;
        this.type = type;
        this.value = value;
        this.literal = literal;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PrivateEntry)) {
            return false;
        }
        PrivateEntry other = (PrivateEntry) obj;
        return Objects.equals(this.type, other.type) && Objects.equals(this.value, other.value) && Objects.equals(this.literal, other.literal);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.type, this.value, this.literal);
    }

    @Override
    public final String toString() {
        return "PrivateEntry(id=" + this.id + ", type=" + this.type + ", value=" + this.value + ", literal=" + this.literal + ")";
    }
}
