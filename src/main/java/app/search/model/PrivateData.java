/*
 * Holds one private entity as an entity type code, its type string, a value and a literal, and
 * converts lists of PrivateEntry into such objects. copyFromEntries skips entries missing any of
 * the three strings and looks the type string up in EntityMatcher.typeCodes to get the code.
 * Equality and hashing use the code, value and literal but not the type string.
 */
package app.search.model;

import app.classify.EntityUtil;
import app.classify.Logger;
import app.dict.loader.StringOps;
import app.entity.filter.EntityMatcher;
import app.media.PrivateEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class PrivateData {
    public final String type;
    public final int entityType;
    public final String value;
    /**
     * literal is the only non-final field. Changing it on an object already stored in a hash set
     * or map changes its hash and equality, so the object can no longer be found there.
     */
    public String literal;

    public PrivateData(int entityType, String type, String value, String literal) {
        this.type = type;
        this.entityType = entityType;
        this.value = value;
        this.literal = literal;
    }

    /**
     * Returns a new list in the input's order, empty for a null or empty input. Each element must
     * be a PrivateEntry or the cast throws ClassCastException.
     */
    public static ArrayList copyFromEntries(List list) {
        ArrayList result = new ArrayList();
        if (list != null && !list.isEmpty()) {
            for (Object item : list) {
                PrivateEntry privateEntry = (PrivateEntry) item;
                PrivateData privateData = null;
                String type = privateEntry.type;
                // An entry lacking its type, literal or value is logged at debug level and left
                // out of the result.
                if (type == null || privateEntry.literal == null || privateEntry.value == null) {
                    Logger.logDebug("AndesPrivateData", "[copyFromAndesPrivateEntry] privateEntry: " + privateEntry);
                    privateData = null;
                } else {
                    // A type string absent from EntityMatcher.typeCodes gets code 0, so two
                    // unknown types with the same value and literal compare equal.
                    Integer num = (Integer) EntityMatcher.typeCodes.get(type);
                    int entityType = 0;
                    if (num != null) {
                        entityType = num;
                    }

                    privateData = new PrivateData(entityType, type, privateEntry.value, privateEntry.literal);
                }

                if (privateData != null) {
                    result.add(privateData);
                }
            }
        }

        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PrivateData)) {
            return super.equals(other);
        } else {
            PrivateData otherData = (PrivateData)other;
            int otherEntityType = otherData.entityType;
            // type is not compared, so objects whose type strings map to the same code are equal
            // when value and literal match. A non-PrivateData argument falls to Object.equals,
            // which is identity.
            return this.entityType != otherEntityType
                ? false
                : Objects.equals(this.value, otherData.value) && Objects.equals(this.literal, otherData.literal);
        }
    }

    @Override
    public int hashCode() {
        // Hashes exactly the three fields equals compares, so equal objects always get equal
        // hashes.
        return Objects.hash(this.entityType, this.value, this.literal);
    }

    @Override
    public String toString() {
        // Prints the code together with the name EntityUtil.entityTypeName gives for it.
        StringBuilder builder = new StringBuilder("AndesPrivateData{type='")
            .append(this.type)
            .append("', entityType=")
            .append(this.entityType)
            .append("(")
            .append(EntityUtil.entityTypeName(this.entityType))
            .append("), value='")
            .append(this.value)
            .append("', literal='");
        return StringOps.appendTwo(builder, this.literal, "'}");
    }
}
