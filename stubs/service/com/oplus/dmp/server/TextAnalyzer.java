// Part of the stand-in for the on-device search service (content provider com.oplus.dmp.server); tests and the example only.
package com.oplus.dmp.server;

import android.icu.text.Transliterator;

import app.search.TypedDelegate;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeEntity;
import com.oplus.dmp.sdk.common.utils.GsonHelper;

import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.cn.smart.HMMChineseTokenizer;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The service's text handling: the normalizers named by the client, word segmentation (the words
 * of the pushed dictionaries by forward maximum matching, the text between them by Lucene's
 * smartcn segmenter) and the query analysis, whose time entities come from the kit's own detectors.
 */
final class TextAnalyzer {
    /** The dictionary that marks stop words. */
    private static final String STOP_WORDS = "stop_words";

    /** Each pushed word, lower-cased, with the names of the dictionaries that hold it. */
    private final Map<String, Set<String>> words = new HashMap<>();
    private int longestWord;
    private Transliterator simplifier;

    /** Replaces the words of one dictionary. */
    void putDict(String name, List<String> dictWords) {
        for (Set<String> names : words.values()) {
            names.remove(name);
        }
        words.values().removeIf(Set::isEmpty);
        for (String word : dictWords) {
            String key = word.toLowerCase(Locale.ROOT);
            words.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(name);
        }
        longestWord = 0;
        for (String word : words.keySet()) {
            longestWord = Math.max(longestWord, word.length());
        }
    }

    /** Applies the normalizers by name, in order: "ToSimplifiedChinese", "ToLower". */
    String normalize(String text, List<String> normalizers) {
        if (normalizers == null) {
            return text;
        }
        for (String normalizer : normalizers) {
            if ("ToLower".equals(normalizer)) {
                text = text.toLowerCase(Locale.ROOT);
            } else if ("ToSimplifiedChinese".equals(normalizer)) {
                if (simplifier == null) {
                    simplifier = Transliterator.getInstance("Traditional-Simplified");
                }
                text = simplifier.transliterate(text);
            }
        }
        return text;
    }

    /**
     * The terms of one normalized query in order; each time expression that the kit's own
     * detector chain finds becomes one term tagged "time" and its time entity is added to times.
     */
    JSONArray analyze(String query, JSONArray times) throws JSONException {
        JSONArray terms = new JSONArray();
        List<TimeEntity> found = (List<TimeEntity>) new TypedDelegate(5).detectTimeEntries(query).entries;
        found.sort(Comparator.comparingInt(time -> query.indexOf(time.getSubStr())));
        int done = 0;
        for (TimeEntity time : found) {
            int start = query.indexOf(time.getSubStr(), done);
            if (start < 0) {
                continue;
            }
            addTerms(terms, query, done, start);
            terms.put(term(time.getSubStr(), start, terms.length()).put("wordClass", "t"));
            terms.getJSONObject(terms.length() - 1).getJSONArray("tags").put("time");
            times.put(new JSONObject(GsonHelper.toJson(time)));
            done = start + time.getSubStr().length();
        }
        addTerms(terms, query, done, query.length());
        return terms;
    }

    private void addTerms(JSONArray terms, String query, int start, int end) throws JSONException {
        for (int[] span : segment(query.substring(start, end))) {
            terms.put(term(query.substring(start + span[0], start + span[1]), start + span[0], terms.length()));
        }
    }

    private JSONObject term(String word, int characterPos, int termPos) throws JSONException {
        Set<String> dicts = words.get(word.toLowerCase(Locale.ROOT));
        JSONArray tags = new JSONArray();
        if (dicts != null) {
            for (String dict : dicts) {
                tags.put(dict);
            }
        }
        return new JSONObject()
                .put("word", word)
                .put("weight", 1.0)
                .put("termPos", termPos)
                .put("characterPos", characterPos)
                .put("isStopword", dicts != null && dicts.contains(STOP_WORDS))
                .put("synTerms", new JSONArray())
                .put("tags", tags);
    }

    /**
     * Word spans of the text as {start, end}: pushed words by forward maximum matching, the text
     * between them as cut splits it.
     */
    List<int[]> segment(String text) {
        List<int[]> spans = new ArrayList<>();
        int gap = 0;
        int i = 0;
        while (i < text.length()) {
            int end = Math.min(text.length(), i + longestWord);
            while (end > i && !words.containsKey(text.substring(i, end).toLowerCase(Locale.ROOT))) {
                end--;
            }
            if (end > i) {
                cut(text, gap, i, spans);
                spans.add(new int[] {i, end});
                gap = end;
                i = end;
            } else {
                i++;
            }
        }
        cut(text, gap, text.length(), spans);
        return spans;
    }

    /** Cuts the text between pushed words with smartcn, leaving out spans with no letter or digit. */
    private static void cut(String text, int start, int end, List<int[]> spans) {
        if (start >= end) {
            return;
        }
        try (Tokenizer tokenizer = new HMMChineseTokenizer()) {
            OffsetAttribute offset = tokenizer.addAttribute(OffsetAttribute.class);
            tokenizer.setReader(new StringReader(text.substring(start, end)));
            tokenizer.reset();
            while (tokenizer.incrementToken()) {
                int from = start + offset.startOffset();
                int to = start + offset.endOffset();
                if (text.substring(from, to).codePoints().anyMatch(Character::isLetterOrDigit)) {
                    spans.add(new int[] {from, to});
                }
            }
            tokenizer.end();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
