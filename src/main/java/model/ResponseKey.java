/*
 * A value key built from entity type, source, category and label. equals and hashCode use the same
 * four fields, so keys behave consistently in a HashMap or HashSet.
 */
package model;

import java.util.Objects;

/**
 * Identifies a response for the merge and remove rules of recall: equal keys name the same
 * response kind.
 */
public final class ResponseKey {
    public final int entityType;
    public final Object source;
    public final String category;
    public final String label;

    public ResponseKey(int entityType, Object source, String category, String label) {
        this.entityType = entityType;
        this.source = source;
        this.category = category;
        this.label = label;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ResponseKey)) {
            return false;
        }
        ResponseKey key = (ResponseKey) other;
        // Objects.equals makes a null field equal only to null, and source is compared by its own
        // equals.
        return entityType == key.entityType && Objects.equals(source, key.source)
                && Objects.equals(category, key.category) && Objects.equals(label, key.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(entityType, source, category, label);
    }

    @Override
    public String toString() {
        return "ResponseKey(entityType=" + entityType + ", source=" + source + ", category=" + category + ", label=" + label + ")";
    }
}
