/*
 * Holds one query word, the field it searches and its scoring settings, with defaults of weight 1,
 * boost 1, frequency 1, not a synonym, match type TOTAL_HIT and not rewritten. Each buildTermsFrom
 * overload turns an array of tokens into one SearchTerm per token, in token order. The shorter
 * overloads delegate to the version that takes one weight and one boost, filling in 1 for each
 * value left out. toString renders the term as JSON through GsonHelper.
 */
package com.oplus.dmp.sdk.search.bean;

import com.oplus.dmp.sdk.common.utils.GsonHelper;

import search.query.MatchType;

import java.util.ArrayList;
import java.util.List;

public class SearchTerm {
    public String word;
    public String field;
    public double wordWeight = 1.0d;
    public double boost = 1.0d;
    public boolean isSynonym = false;
    public int freq = 1;
    public MatchType matchPattern = MatchType.TOTAL_HIT;
    public boolean isRewriteQuery = false;

    /**
     * Leaves wordWeight, boost, freq and the flags at their field defaults.
     */
    public SearchTerm(String word, String field) {
        this.word = word;
        this.field = field;
    }

    public SearchTerm(String word, String field, double wordWeight, double boost) {
        this.word = word;
        this.field = field;
        this.wordWeight = wordWeight;
        this.boost = boost;
    }

    public SearchTerm(String word, String field, double wordWeight, double boost, boolean isSynonym) {
        this.word = word;
        this.field = field;
        this.wordWeight = wordWeight;
        this.boost = boost;
        this.isSynonym = isSynonym;
    }

    public SearchTerm(String word, String field, double wordWeight, double boost, boolean isSynonym, int freq) {
        this.word = word;
        this.field = field;
        this.wordWeight = wordWeight;
        this.boost = boost;
        this.isSynonym = isSynonym;
        this.freq = freq;
    }
    /**
     * @param tokens 输入的term
     * @param field 该term对应所搜的field
     * @return SearchTerm列表
     */
    public static List<SearchTerm> buildTermsFrom(String[] tokens, String field) {
        // Both weight and boost become 1 through the chain of overloads.
        return buildTermsFrom(tokens, field, (double)1);
    }
   /**
     * @param tokens 输入的term
     * @param field 该term对应所搜的field
     * @return SearchTerm列表
     */
    public static List<SearchTerm> buildTermsFrom(String[] tokens, String field, double boost) {
        // The single double here is the boost; the word weight is fixed at 1.
        return buildTermsFrom(tokens, field, (double)1, boost);
    }
    /**
     * 构造SearchTerm列表, 词weight, term boost不输入默认为1
     * @param tokens 输入的term
     * @param field 该term对应所搜的field
     * @return SearchTerm列表
     */
    public static List<SearchTerm> buildTermsFrom(String[] tokens, String field, double wordWeight, double boost) {
        // Presized to the token count; an empty array yields an empty list.
        List<SearchTerm> searchTermList = new ArrayList<>(tokens.length);
        for (String token : tokens) {
            searchTermList.add(new SearchTerm(token, field, wordWeight, boost));
        }
        return searchTermList;
    }

    public static List<SearchTerm> buildTermsFrom(String[] tokens, String field, double[] wordWeights, double boost) {
        List<SearchTerm> searchTermList = new ArrayList<>(tokens.length);
        // wordWeights must be at least as long as tokens, or an ArrayIndexOutOfBoundsException is
        // thrown; extra weights are ignored.
        for (int i = 0; i < tokens.length; ++i) {
            searchTermList.add(new SearchTerm(tokens[i], field, wordWeights[i], boost));
        }
        return searchTermList;
    }
    
    public static List<SearchTerm> buildTermsFrom(String[] tokens, String[] fields, double[] wordWeights, double[] boosts) {
        List<SearchTerm> searchTermList = new ArrayList<>(tokens.length);
        // fields, wordWeights and boosts are read by the same index i, so each needs at least
        // tokens.length entries. For example, tokens[1] gets fields[1], wordWeights[1] and
        // boosts[1].
        for (int i = 0; i < tokens.length; ++i) {
            searchTermList.add(new SearchTerm(tokens[i], fields[i], wordWeights[i], boosts[i]));
        }
        return searchTermList;
    }
    @Override
    public String toString() {
        return GsonHelper.toJson(this);
    }

}
