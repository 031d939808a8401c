/*
 * One token of an analyzed query: its word, weight, word class, term and character positions,
 * stopword flag, synonyms and tags. The SerializedName keys let Gson fill it from the analyze
 * service's JSON. Equality and hashing use only the word, so terms with the same text but
 * different weights or positions are equal in sets and maps. The synonym list and tag set are
 * mutable; the adders append to them and the getters expose them directly.
 */
package com.oplus.dmp.sdk.analyzer.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class AnalyzedTerm {

    @SerializedName("word")
    private String word;

    @SerializedName("weight")
    private double weight;

    @SerializedName("wordClass")
    private String wordClass;

    @SerializedName("termPos")
    private int termPos = 0;

    @SerializedName("characterPos")
    private int characterPos = 0;

    @SerializedName("isStopword")
    private boolean isStopword;

    /**
     * Starts as an empty list so addSynTerm works without a null check; the field is final, but
     * its contents are not.
     */
    @SerializedName("synTerms")
    private final List<SynTerm> synTerms = new ArrayList<>();

    /**
     * A set, so adding a tag that is already present, such as "time", has no effect.
     */
    @SerializedName("tags")
    private HashSet<String> tags = new HashSet<>();

    public AnalyzedTerm(String word) {
        this.word = word;
    }

    public void addSynTerm(SynTerm synTerm) {
        this.synTerms.add(synTerm);
    }

    public void addSynTerm(String synWord, double similarity) {
        this.synTerms.add(new SynTerm(synWord, similarity));
    }

    public AnalyzedTerm() {
    }

    public AnalyzedTerm(String word, double weight, int termPos, int characterPos, boolean isStopword) {
        this.word = word;
        this.weight = weight;
        this.isStopword = isStopword;
        this.termPos = termPos;
        this.characterPos = characterPos;
    }

    /**
     * Fixes weight and term position at 1. Example: buildDefaultInstance("a", 5) gives weight 1.0,
     * termPos 1, characterPos 5 and not a stopword.
     */
    public static AnalyzedTerm buildDefaultInstance(String word, int characterPos) {
        return new AnalyzedTerm(word, 1, 1, characterPos, false);
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public void addTags(List<String> tags) {
        this.tags.addAll(tags);
    }

    /**
     * Compares only the word, which matches hashCode; two terms differing in weight, tags or
     * positions still compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AnalyzedTerm that = (AnalyzedTerm) o;
        return Objects.equals(word, that.word);
    }

    public int getCharacterPos() {
        return characterPos;
    }

    public List<SynTerm> getSynTerms() {
        return synTerms;
    }

    public HashSet<String> getTags() {
        return tags;
    }

    public int getTermPos() {
        return termPos;
    }

    public double getWeight() {
        return weight;
    }

    public String getWord() {
        return word;
    }

    public String getWordClass() {
        return wordClass;
    }

    @Override
    public int hashCode() {
        return Objects.hash(word);
    }

    public boolean isStopword() {
        return isStopword;
    }

    public void setCharacterPos(int characterPos) {
        this.characterPos = characterPos;
    }

    public void setStopword(boolean stopword) {
        isStopword = stopword;
    }

    public void setTermPos(int termPos) {
        this.termPos = termPos;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setWordClass(String wordClass) {
        this.wordClass = wordClass;
    }

    /**
     * An immutable pair of a synonym word and its similarity score, read from JSON under the
     * synWord and similarity keys.
     */
    public static class SynTerm {
        @SerializedName("synWord")
        private final String synWord;

        @SerializedName("similarity")
        private final double similarity;

        public SynTerm(String synWord, double similarity) {
            this.synWord = synWord;
            this.similarity = similarity;
        }

        public double getSimilarity() {
            return similarity;
        }

        public String getSynWord() {
            return synWord;
        }
    }
}
