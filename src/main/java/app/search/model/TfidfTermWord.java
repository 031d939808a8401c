/*
 * Value object for one TF-IDF token: its text, raw text, word class, entity-type and entity-value
 * lists, and a completeWord list. Equality and hash code cover all six fields, so two tokens match
 * only if every field matches, lists included. word and rawWord can be reassigned, which changes
 * the hash of an object already stored in a hash-based collection.
 */
package app.search.model;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class TfidfTermWord {
    public String word;
    public String rawWord;
    public final String wordClass;
    public final ArrayList termEntityTypes;
    public final ArrayList termEntityValues;
    public final ArrayList completeWord;

    /**
     * The three strings are checked for non-null here; the three lists may be null, which equals
     * and hashCode both handle.
     */
    public TfidfTermWord(String word, String rawWord, String wordClass, ArrayList termEntityTypes, ArrayList termEntityValues, ArrayList completeWord) {
        Intrinsics.checkNotNullParameter(word, "word");
        Intrinsics.checkNotNullParameter(rawWord, "rawWord");
        Intrinsics.checkNotNullParameter(wordClass, "wordClass");
        this.word = word;
        this.rawWord = rawWord;
        this.wordClass = wordClass;
        this.termEntityTypes = termEntityTypes;
        this.termEntityValues = termEntityValues;
        this.completeWord = completeWord;
    }

    /**
     * Intrinsics.areEqual treats two nulls as equal, so tokens whose lists are both null still
     * compare equal.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TfidfTermWord)) {
            return false;
        }
        TfidfTermWord that = (TfidfTermWord) other;
        if (!Intrinsics.areEqual(this.word, that.word)) return false;
        if (!Intrinsics.areEqual(this.rawWord, that.rawWord)) return false;
        if (!Intrinsics.areEqual(this.wordClass, that.wordClass)) return false;
        if (!Intrinsics.areEqual(this.termEntityTypes, that.termEntityTypes)) return false;
        if (!Intrinsics.areEqual(this.termEntityValues, that.termEntityValues)) return false;
        return Intrinsics.areEqual(this.completeWord, that.completeWord);
    }

    @Override
    public final int hashCode() {
        // Calls hashCode directly on the three strings, relying on the constructor's non-null
        // checks, and uses 0 for a null list, matching equals.
        int result = this.word.hashCode();
        result = result * 31 + this.rawWord.hashCode();
        result = result * 31 + this.wordClass.hashCode();
        result = result * 31 + (this.termEntityTypes == null ? 0 : this.termEntityTypes.hashCode());
        result = result * 31 + (this.termEntityValues == null ? 0 : this.termEntityValues.hashCode());
        result = result * 31 + (this.completeWord == null ? 0 : this.completeWord.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "TFIDFTermWord(word=" + this.word + ", rawWord=" + this.rawWord +
               ", wordClass=" + this.wordClass + ", termEntityTypes=" + this.termEntityTypes +
               ", termEntityValues=" + this.termEntityValues + ", completeWord=" + this.completeWord + ")";
    }
}
