package app.search.model;

import java.util.ArrayList;

public final class TfidfTermWord {
    public String word;
    public String rawWord;
    public final String wordClass;
    public final ArrayList termEntityTypes;
    public final ArrayList termEntityValues;
    public final ArrayList completeWord;

    public TfidfTermWord(String word, String rawWord, String wordClass, ArrayList termEntityTypes, ArrayList termEntityValues, ArrayList completeWord) {
        y1.h_2.e(word, "word");
        y1.h_2.e(rawWord, "rawWord");
        y1.h_2.e(wordClass, "wordClass");
        this.word = word;
        this.rawWord = rawWord;
        this.wordClass = wordClass;
        this.termEntityTypes = termEntityTypes;
        this.termEntityValues = termEntityValues;
        this.completeWord = completeWord;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TfidfTermWord)) {
            return false;
        }
        TfidfTermWord that = (TfidfTermWord) other;
        if (!y1.h_2.a(this.word, that.word)) return false;
        if (!y1.h_2.a(this.rawWord, that.rawWord)) return false;
        if (!y1.h_2.a(this.wordClass, that.wordClass)) return false;
        if (!y1.h_2.a(this.termEntityTypes, that.termEntityTypes)) return false;
        if (!y1.h_2.a(this.termEntityValues, that.termEntityValues)) return false;
        return y1.h_2.a(this.completeWord, that.completeWord);
    }

    @Override
    public final int hashCode() {
        int result = this.word.hashCode();
        result = result * 31 + this.rawWord.hashCode();
        result = result * 31 + this.wordClass.hashCode();
        result = result * 31 + this.termEntityTypes.hashCode();
        result = result * 31 + this.termEntityValues.hashCode();
        result = result * 31 + this.completeWord.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "TFIDFTermWord(word=" + this.word + ", rawWord=" + this.rawWord +
               ", wordClass=" + this.wordClass + ", termEntityTypes=" + this.termEntityTypes +
               ", termEntityValues=" + this.termEntityValues + ", completeWord=" + this.completeWord + ")";
    }
}
