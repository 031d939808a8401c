/*
 * Holds the segmented form of a query text: tokens, each token's entity-type and entity-value
 * lists and word class, recognised entities, TF-IDF words and per-category counters. The lists
 * termEntityTypes, termEntityValues and termWordClasses are parallel to terms, so index i in each
 * describes terms.get(i). The static helpers scan one token's type list; the instance lookups
 * combine them with that shared index. Fields are public and filled from outside, so most lookups
 * depend on the caller having set the relevant lists first.
 */
package app.search.model;

import com.oplus.dmp.sdk.analyzer.bean.AnalyzedTerm;

import app.dict.cache.NonEmptyFilter;
import app.dmp.util.SearchUtilsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SegmentData {
    public ArrayList<String> terms;
    public ArrayList<AnalyzedTerm> rawTerms;
    public ArrayList<List<Integer>> termEntityTypes;
    public ArrayList<List<String>> termEntityValues;
    public ArrayList<String> termWordClasses;
    public List<NerEntity> nerEntities;
    public QuerySceneData dictionary;
    public TfidfData tdfData;
    public String originalText;
    public String showName;

    public int labelCount;
    public int albumCount;
    public int locationCount;
    public int dateTimeCount;
    public int stopWordCount;
    public int personCount;
    public int abnormalCount;
    public int sensitiveCount;
    public int sensitiveOnlyCount;
    public int tagCount;
    public int unknownCount;
    public int otherCount;

    public SegmentData() {
        this.labelCount = 0;
        this.albumCount = 0;
        this.locationCount = 0;
        this.dateTimeCount = 0;
        this.stopWordCount = 0;
        this.personCount = 0;
        this.abnormalCount = 0;
        this.sensitiveCount = 0;
        this.sensitiveOnlyCount = 0;
        this.tagCount = 0;
        this.unknownCount = 0;
        this.otherCount = 0;
    }

    /**
     * Matches exact values, not bits: a type of 0x3000 does not match, though containsBitFlag with
     * mask 0x1000 would accept it. The list must be non-null.
     */
    public static boolean containsSpecialType(List<Integer> entityTypes) {
        for (int entityType : entityTypes) {
            if (entityType == 0x2000 || entityType == 0x1000) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null or empty lists give false, so callers may pass a token's type list without checking it
     * first.
     */
    public static boolean containsValue(List<Integer> entityTypes, int value) {
        if (entityTypes != null && !entityTypes.isEmpty()) {
            for (int entityType : entityTypes) {
                if (entityType == value) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True if any type shares a set bit with the mask, e.g. type 0x3000 with mask 0x1000 gives
     * 0x1000 > 0. A result whose only shared bit is the sign bit is negative and is not counted.
     */
    public static boolean containsBitFlag(List<Integer> entityTypes, int bitmask) {
        if (entityTypes != null && !entityTypes.isEmpty()) {
            for (int entityType : entityTypes) {
                if ((entityType & bitmask) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Creates nerEntities on first use, then records the entity's own type and name as its first
     * namesake entries before appending it.
     */
    public final void addNerEntity(String value, int type, String entityName) {
        if (this.nerEntities == null) {
            this.nerEntities = new ArrayList<>();
        }
        NerEntity nerEntity = new NerEntity(value, type, entityName, -1, 1);
        nerEntity.namesakeEntityTypes.add(type);
        nerEntity.namesakeEntityValues.add(entityName);
        this.nerEntities.add(nerEntity);
    }

    /**
     * Null-safe size of terms: zero when the list is unset or empty.
     */
    public final int termCount() {
        if (this.terms == null || this.terms.isEmpty()) {
            return 0;
        }
        return this.terms.size();
    }

    /**
     * Relies on terms being at least as long as termEntityTypes, since both are read at index i. A
     * null target returns false before the loop.
     */
    public final boolean hasEntityTerm(String targetTerm) {
        if (this.termEntityTypes != null && !this.termEntityTypes.isEmpty()) {
            if (targetTerm == null) {
                return false;
            }
            for (int i = 0; i < this.termEntityTypes.size(); i++) {
                if (containsSpecialType(this.termEntityTypes.get(i)) && this.terms.get(i).equals(targetTerm)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Unlike hasEntityTerm, there is no null guard here: termEntityTypes must be set and terms
     * must be index-aligned with it. A token counts only if its type list passes the stream filter
     * and its text passes the utility check.
     */
    public final boolean hasNamedEntity() {
        for (int i = 0; i < this.termEntityTypes.size(); i++) {
            List<Integer> entityTypes = this.termEntityTypes.get(i);
            if (entityTypes.stream().anyMatch(new NonEmptyFilter(15))) {
                String term = this.terms.get(i);
                if (SearchUtilsKt.containsTypeFive(term)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares against each TF-IDF word's word field only, not rawWord; a null target never
     * matches because equals(null) is false.
     */
    public final boolean containsTdfTerm(String targetTerm) {
        if (this.tdfData == null || this.tdfData.getSegWords() == null) {
            return false;
        }
        Iterator<TfidfTermWord> iterator = this.tdfData.getSegWords().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().word.equals(targetTerm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prints the counters through sensitiveOnlyCount; tagCount, unknownCount and otherCount are
     * not included.
     */
    @Override
    public final String toString() {
        return "SegmentData{terms=" + this.terms +
            ", tdfTerms=" + this.tdfData +
            ", termEntityTypes=" + this.termEntityTypes +
            ", termEntityValues=" + this.termEntityValues +
            ", termWordClasses=" + this.termWordClasses +
            ", nerEntities=" + this.nerEntities +
            ", showName='" + this.showName + '\'' +
            ", labelCount=" + this.labelCount +
            ", albumCount=" + this.albumCount +
            ", locationCount=" + this.locationCount +
            ", dateTimeCount=" + this.dateTimeCount +
            ", stopWordCount=" + this.stopWordCount +
            ", personCount=" + this.personCount +
            ", abnormalCount=" + this.abnormalCount +
            ", sensitiveCount=" + this.sensitiveCount +
            ", sensitiveOnlyCount=" + this.sensitiveOnlyCount +
            '}';
    }
}
