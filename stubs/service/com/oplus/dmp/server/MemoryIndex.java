// Part of the stand-in for the on-device search service (content provider com.oplus.dmp.server); tests and the example only.
package com.oplus.dmp.server;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * One index held in memory: its config as sent, each document's field values keyed by
 * identification, and each field's tokens as the field's tokenizers cut them.
 */
final class MemoryIndex {
    /** The config JSON as setConfig sent it. */
    final String config;

    private final TextAnalyzer analyzer;
    private final List<String> fieldNames = new ArrayList<>();
    /** The tokenizer names of each field that has any. */
    private final Map<String, List<String>> tokenizers = new HashMap<>();
    private final LinkedHashMap<String, Map<String, Object>> documents = new LinkedHashMap<>();
    private final Map<String, Map<String, List<String>>> tokens = new HashMap<>();

    /** config: {..., fields: [<field JSON string>...]}, each field {name, tokenizers?, ...}. */
    MemoryIndex(String config, TextAnalyzer analyzer) throws JSONException {
        this.config = config;
        this.analyzer = analyzer;
        JSONArray fields = new JSONObject(config).getJSONArray("fields");
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = new JSONObject(fields.getString(i));
            String name = field.getString("name");
            fieldNames.add(name);
            JSONArray names = field.optJSONArray("tokenizers");
            if (names != null) {
                List<String> list = new ArrayList<>();
                for (int j = 0; j < names.length(); j++) {
                    list.add(names.getString(j));
                }
                tokenizers.put(name, list);
            }
        }
    }

    /**
     * Adds or replaces the documents of one batch, laid out by column: per field one array with a
     * slot per document, and "<field>_null" listing the slots where the field is null.
     */
    void put(Bundle data) {
        int count = 0;
        for (String name : fieldNames) {
            Object column = data.get(name);
            if (column != null) {
                count = Math.max(count, Array.getLength(column));
            }
            ArrayList<Integer> nulls = data.getIntegerArrayList(name + "_null");
            if (nulls != null) {
                for (int slot : nulls) {
                    count = Math.max(count, slot + 1);
                }
            }
        }
        for (int slot = 0; slot < count; slot++) {
            Map<String, Object> document = new HashMap<>();
            for (String name : fieldNames) {
                Object column = data.get(name);
                ArrayList<Integer> nulls = data.getIntegerArrayList(name + "_null");
                if (column != null && (nulls == null || !nulls.contains(slot))) {
                    document.put(name, Array.get(column, slot));
                }
            }
            String id = String.valueOf(document.get("identification"));
            documents.put(id, document);
            tokens.put(id, tokenize(document));
        }
    }

    void delete(String[] identifications) {
        if (identifications == null) {
            return;
        }
        for (String id : identifications) {
            documents.remove(id);
            tokens.remove(id);
        }
    }

    private Map<String, List<String>> tokenize(Map<String, Object> document) {
        Map<String, List<String>> fieldTokens = new HashMap<>();
        for (Map.Entry<String, Object> entry : document.entrySet()) {
            List<String> names = tokenizers.get(entry.getKey());
            String text = String.valueOf(entry.getValue());
            List<String> list = new ArrayList<>();
            if (names == null) {
                list.add(text);
            } else {
                text = analyzer.normalize(text, names);
                if (names.contains("SingleCharacter")) {
                    text.codePoints().forEach(c -> list.add(new String(Character.toChars(c))));
                } else if (names.contains("CutWhiteSpace")) {
                    for (String word : text.trim().split("\\s+")) {
                        if (!word.isEmpty()) {
                            list.add(word);
                        }
                    }
                } else if (names.contains("JiebaCutForIndex")) {
                    // The longer runs of letters and digits, then the words within them.
                    for (String run : text.split("[^\\p{L}\\p{N}]+")) {
                        if (!run.isEmpty()) {
                            list.add(run);
                        }
                    }
                    for (int[] span : analyzer.segment(text)) {
                        list.add(text.substring(span[0], span[1]));
                    }
                } else {
                    list.add(text);
                }
            }
            fieldTokens.put(entry.getKey(), list);
        }
        return fieldTokens;
    }

    /**
     * Runs a searchQuery: {searchExpr?, filters[{name, params, fieldName}], projection[], limit,
     * fullSearch}. Without a searchExpr every document matches; the filters then narrow them.
     */
    Cursor search(JSONObject query) throws JSONException {
        Predicate<Map<String, List<String>>> expr = document -> true;
        JSONArray searchExpr = query.optJSONArray("searchExpr");
        if (searchExpr != null) {
            int[] at = {0};
            expr = parseOr(searchExpr, at);
            if (at[0] != searchExpr.length()) {
                throw new JSONException("unexpected token at " + at[0] + " of " + searchExpr);
            }
        }
        JSONArray filters = query.optJSONArray("filters");
        JSONArray projection = query.optJSONArray("projection");
        String[] columns;
        if (projection == null || projection.length() == 0) {
            columns = fieldNames.toArray(new String[0]);
        } else {
            columns = new String[projection.length()];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = projection.getString(i);
            }
        }
        int limit = query.optInt("limit", 0) > 0 ? query.getInt("limit") : Integer.MAX_VALUE;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            if (cursor.getCount() >= limit) {
                break;
            }
            Map<String, Object> document = entry.getValue();
            if (expr.test(tokens.get(entry.getKey())) && passes(document, filters)) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = document.get(columns[i]);
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    /**
     * The expression is an infix JSON array: "(", ")", "&", "|" and operands {"type":"term",
     * "term":{word, field, ...}}, {"type":"near","terms":[...],"distance":n,"keepOrder":true} and
     * {"type":"full"}. "&" binds tighter than "|".
     */
    private Predicate<Map<String, List<String>>> parseOr(JSONArray expr, int[] at) throws JSONException {
        Predicate<Map<String, List<String>>> result = parseAnd(expr, at);
        while (at[0] < expr.length() && "|".equals(expr.get(at[0]))) {
            at[0]++;
            result = result.or(parseAnd(expr, at));
        }
        return result;
    }

    private Predicate<Map<String, List<String>>> parseAnd(JSONArray expr, int[] at) throws JSONException {
        Predicate<Map<String, List<String>>> result = parseOperand(expr, at);
        while (at[0] < expr.length() && "&".equals(expr.get(at[0]))) {
            at[0]++;
            result = result.and(parseOperand(expr, at));
        }
        return result;
    }

    private Predicate<Map<String, List<String>>> parseOperand(JSONArray expr, int[] at) throws JSONException {
        Object element = expr.get(at[0]++);
        if ("(".equals(element)) {
            Predicate<Map<String, List<String>>> inner = parseOr(expr, at);
            if (at[0] >= expr.length() || !")".equals(expr.get(at[0]++))) {
                throw new JSONException("unclosed parenthesis in " + expr);
            }
            return inner;
        }
        if (!(element instanceof JSONObject)) {
            throw new JSONException("operand expected at " + (at[0] - 1) + " of " + expr);
        }
        JSONObject operand = (JSONObject) element;
        switch (operand.getString("type")) {
            case "term": {
                JSONObject term = operand.getJSONObject("term");
                String field = term.getString("field");
                String word = analyzer.normalize(term.getString("word"), tokenizers.get(field));
                return document -> document.getOrDefault(field, List.of()).contains(word);
            }
            case "near": {
                JSONArray terms = operand.getJSONArray("terms");
                int distance = operand.getInt("distance");
                if (terms.length() == 0) {
                    return document -> false;
                }
                String field = terms.getJSONObject(0).getString("field");
                List<String> words = new ArrayList<>();
                for (int i = 0; i < terms.length(); i++) {
                    words.add(analyzer.normalize(terms.getJSONObject(i).getString("word"), tokenizers.get(field)));
                }
                return document -> near(document.getOrDefault(field, List.of()), words, distance);
            }
            case "full":
                return document -> true;
            default:
                throw new JSONException("unknown operand " + operand);
        }
    }

    /**
     * Whether the words occur in order at positions that all lie within distance positions, from
     * the first to the last inclusive.
     */
    private static boolean near(List<String> fieldTokens, List<String> words, int distance) {
        for (int first = 0; first < fieldTokens.size(); first++) {
            if (!fieldTokens.get(first).equals(words.get(0))) {
                continue;
            }
            int position = first;
            for (int k = 1; k < words.size() && position >= 0; k++) {
                position = indexOf(fieldTokens, words.get(k), position + 1);
            }
            // A word missing after this start is missing after any later start too.
            if (position < 0) {
                return false;
            }
            if (position - first + 1 <= distance) {
                return true;
            }
        }
        return false;
    }

    private static int indexOf(List<String> fieldTokens, String word, int from) {
        for (int i = from; i < fieldTokens.size(); i++) {
            if (fieldTokens.get(i).equals(word)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each filter's params hold {"conditionName":"Equal","value":v} or {"conditionName":"InRange",
     * "from":a,"to":b} (bounds included, compared as numbers) for the field fieldName.
     */
    private static boolean passes(Map<String, Object> document, JSONArray filters) throws JSONException {
        if (filters == null) {
            return true;
        }
        for (int i = 0; i < filters.length(); i++) {
            JSONObject filter = filters.getJSONObject(i);
            JSONObject condition = new JSONObject(filter.getString("params"));
            Object value = document.get(filter.getString("fieldName"));
            if (value == null) {
                return false;
            }
            switch (condition.getString("conditionName")) {
                case "Equal":
                    if (!String.valueOf(value).equals(condition.getString("value"))) {
                        return false;
                    }
                    break;
                case "InRange":
                    if (compare(value, condition.getString("from")) < 0 || compare(value, condition.getString("to")) > 0) {
                        return false;
                    }
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    private static int compare(Object value, String bound) {
        try {
            return new BigDecimal(String.valueOf(value)).compareTo(new BigDecimal(bound.trim()));
        } catch (NumberFormatException e) {
            return String.valueOf(value).compareTo(bound);
        }
    }
}
