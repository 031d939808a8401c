/*
 * Mutable record for one named entity found in a query. It holds the matched text, a type code, a
 * resolved value and the span of terms it covers, plus lists of other types and values that share
 * the same text. All fields are public and meant to be set directly.
 */
package app.search.model;

import java.util.ArrayList;
import java.util.List;

public final class NerEntity {
    public ArrayList dateEntries;
    public List namesakeEntityTypes;
    public List namesakeEntityValues;
    public boolean resolved;
    public String entityStr;
    public String entityValue;
    public int entityType;
    /**
     * Index of the first term covered, with termCount giving how many terms follow.
     */
    public int termOffset;
    public int termCount;

    /**
     * dateEntries is not set here and stays null until assigned.
     */
    public NerEntity(String entityStr, int entityType, String entityValue, int termOffset, int termCount) {
        this.namesakeEntityTypes = new ArrayList();
        this.namesakeEntityValues = new ArrayList();
        this.resolved = false;
        this.entityStr = entityStr;
        this.entityValue = entityValue;
        this.entityType = entityType;
        this.termOffset = termOffset;
        this.termCount = termCount;
    }

    public String toString() {
        // nerTag and gpsKeys are printed as the fixed text '0' and null, not taken from any field.
        return "NerEntity{entityType=" + entityType + ", entityValue='" + entityValue + "', entityStr='" + entityStr + "', nerTag=" + '0' + ", dateEntries=" + dateEntries + ", gpsKeys=" + null + ", namesakeEntityTypes=" + namesakeEntityTypes + ", namesakeEntityValues=" + namesakeEntityValues + ", termOffset=" + termOffset + ", termCount=" + termCount + '}';
    }

    /**
     * Sets no fields, so all lists are null and the ints are zero.
     */
    public NerEntity() {
    }
}
