/*
 * Turns a raw query string into a SegmentData and then rewrites it. parse runs the analyzer, drops
 * filter words, corrects each term and builds aligned per-term lists of words, entity types and
 * values, along with NER entities, tf-idf keywords and scene tags. reformulateEntity takes a
 * SegmentData of that shape and edits it in place: it merges runs of terms that match multi-term
 * rules, stitches adjacent entity terms found in the entity index and marks a trailing file name.
 * Both methods read shared static dictionaries from EntityMatcher, EntityDictLoader, SqlUtils,
 * SharedCache and DefaultSettings. sliceTerm lets parse recover a term's exact text from the
 * query.
 */
package app.entity.filter;

import comparators.ScoreComparator;

import android.icu.util.Calendar;
import android.os.Bundle;
import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.bean.AnalyzedResult;
import com.oplus.dmp.sdk.analyzer.bean.AnalyzedTerm;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeEntity;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;
import com.oplus.dmp.sdk.common.utils.GsonHelper;

import app.completion.CompletionManager;

import errors.AnalyzeException;

import ability.MatchPredicate;

import text.TextNormalizer;

import app.classify.DocTypeLabels;
import app.classify.EntityDictLoader;
import app.classify.EntityUtil;
import app.classify.Logger;
import app.classify.SharedCache;

import app.recall.DmpProxy;

import app.search.model.DateParts;
import app.search.model.MapEntryFormatter;
import app.search.model.NerEntity;
import app.search.model.PrivateData;
import app.search.model.QueryCompletionEntry2;
import app.search.model.QueryEntry;
import app.search.model.QuerySceneData;
import app.search.model.SegmentData;
import app.search.model.TfidfData;
import app.search.model.TfidfTermWord;
import app.search.retrieval.SearchBizAbility;

import app.sql.SqlUtils;

import gallery.cache.DefaultSettings;

import combine.NerCandidate;
import combine.NerSpan;

import app.rules.ConditionRule;
import app.rules.ConditionValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class QueryParser {
    /**
     * Supplies the query analyzer; parse asks it for one on every call and returns null when it
     * gives none.
     */
    public final DmpProxy analyzerProvider;
    /**
     * Correction and completion provider; parse asks it for ability type 4 for every term, and
     * again for keywords whose lookup yields no entry with bit 0x1000.
     */
    public final CompletionManager completion;

    public QueryParser(DmpProxy analyzerProvider) {
        this.analyzerProvider = analyzerProvider;
        completion = new CompletionManager(2);
    }

    /**
     * Returns the query text that belongs to term index: from its character position up to the
     * next term's position, or to the end of the query for the last term, trimmed. For query "ab
     * cd" with terms at 0 and 3, index 0 gives substring 0..3 trimmed to "ab", and index 1 gives
     * "cd". Returns null for an index outside the list.
     */
    public static String sliceTerm(String query, List<AnalyzedTerm> terms, int index) {
        if (index < 0 || index >= terms.size()) {
            return null;
        }
        int start = terms.get(index).getCharacterPos();
        int end = query.length();
        if (index < terms.size() - 1) {
            end = terms.get(index + 1).getCharacterPos();
        }
        // Positions past the end of the query or running backwards would make substring throw, so
        // null is returned instead.
        if (end > query.length() || start > end) {
            return null;
        }
        return query.substring(start, end).trim();
    }

    /**
     * Edits segmentData in place and returns the same object, or null for null input. Passes run
     * in order: street-suffix retyping, rule-based merging of term runs from SqlUtils.cache,
     * stitching of up to three adjacent entity terms, trailing file-name tagging, then
     * EntityMatcher.computeSummary. Merging and stitching keep terms, termEntityTypes and
     * termEntityValues the same length so later passes can index them together.
     */
    public static SegmentData reformulateEntity(SegmentData segmentData) {
        if (segmentData == null) {
            return null;
        }
        Map<String, List<PrivateData>> entityIndex = EntityMatcher.entityIndex;
        // Stops one short of the end because each step looks at the following term; a single-term
        // list skips this pass.
        for (int labelIndex = 0; labelIndex < segmentData.terms.size() - 1; labelIndex++) {
            String nextTerm = segmentData.terms.get(labelIndex + 1);
            // The following term's business type comes from SharedCache.cache; a missing entry
            // leaves it null and the pair is left alone.
            Integer nextBusinessType = (Integer) SharedCache.cache.get(nextTerm);
            // a street suffix following the term marks both terms as parts of one entity
            if (!DocTypeLabels.isEnglish && (Objects.equals(nextTerm, "\u8857") || Objects.equals(nextTerm, "\u5df7") || Objects.equals(nextTerm, "\u9053") || Objects.equals(nextTerm, "\u8def")) && nextBusinessType != null && (nextBusinessType.intValue() == 1 || nextBusinessType.intValue() == 2 || nextBusinessType.intValue() == 3 || nextBusinessType.intValue() == 4)) {
                // Both terms drop all their types and keep only 16711680, so the stitching pass
                // below sees them as single-type terms it may join.
                segmentData.termEntityTypes.get(labelIndex).clear();
                segmentData.termEntityTypes.get(labelIndex + 1).clear();
                segmentData.termEntityTypes.get(labelIndex).add(16711680);
                segmentData.termEntityTypes.get(labelIndex + 1).add(16711680);
            }
        }
        Map<String, ConditionRule> multiLabelMap = SqlUtils.cache;
        // Without the rule map only the merging pass is skipped; stitching and file-name tagging
        // still run.
        if (multiLabelMap == null || multiLabelMap.isEmpty()) {
            Logger.logDebug("EntityCombiner", "multiLabelMap is Empty, init or check dict file");
        } else if (segmentData.termEntityTypes != null && segmentData.nerEntities != null && segmentData.termEntityTypes.size() == segmentData.termEntityValues.size() && segmentData.terms != null && !segmentData.terms.isEmpty()) {
            List<String> terms = segmentData.terms;
            List<NerCandidate> candidates = new ArrayList<>();
            // Enumerates every contiguous run of terms by joining them with no separator; each run
            // whose joined text is a key of the rule map becomes a candidate. For terms
            // ["a","b","c"] with only "ab" as a key, the one candidate holds positions [0,1]. The
            // cost is quadratic in the number of terms.
            for (int start = 0; start < segmentData.terms.size(); start++) {
                StringBuilder current = new StringBuilder();
                ArrayList<Integer> positions = new ArrayList<>();
                for (int end = start; end < segmentData.terms.size(); end++) {
                    current.append(terms.get(end));
                    ConditionRule rule = null;
                    if (multiLabelMap != null) {
                        rule = multiLabelMap.get(current.toString());
                    }
                    positions.add(Integer.valueOf(end));
                    if (rule != null) {
                        ArrayList<Integer> candidatePositions = new ArrayList<>();
                        // Copied because positions keeps growing as end advances; sharing it would
                        // let later terms leak into this candidate.
                        candidatePositions.addAll(positions);
                        candidates.add(new NerCandidate(candidatePositions, rule));
                    }
                }
            }
            if (!candidates.isEmpty()) {
                // Stays the empty list unless spans are built below, in which case the loops after
                // it do nothing.
                List combineEntity = EmptyList.INSTANCE;
                ArrayList<NerSpan> spanList = new ArrayList<>();
                for (NerCandidate candidate : candidates) {
                    ArrayList candidatePositions = candidate.positions;
                    // A span records its first and last position, both inclusive, and its term
                    // count, which is the weight maximised below.
                    NerSpan span = candidatePositions.isEmpty() ? null : new NerSpan(((Number) candidatePositions.get(0)).intValue(), ((Number) candidatePositions.get(CollectionsKt.getLastIndex(candidatePositions))).intValue(), candidatePositions.size(), candidate);
                    if (span != null) {
                        spanList.add(span);
                    }
                }
                if (!spanList.isEmpty()) {
                    // weighted interval scheduling: keep the non-overlapping spans that cover the most terms
                    List<NerSpan> spans = CollectionsKt.sortedWith(spanList, new ScoreComparator(2));
                    int n = spans.size();
                    // ends[k] is the inclusive last position of spans[k]; the binary search below
                    // assumes these come out of the sort in non-decreasing order.
                    ArrayList<Integer> endList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(spans, 10));
                    for (NerSpan span : spans) {
                        endList.add(Integer.valueOf(span.end));
                    }
                    int position = 0;
                    int[] ends = new int[endList.size()];
                    for (Integer end : endList) {
                        ends[position] = end.intValue();
                        position++;
                    }
                    int[] prev = new int[n];
                    for (int k = 0; k < n; k++) {
                        prev[k] = -1;
                    }
                    // prev[k] becomes the index of the last earlier span whose end is strictly
                    // before span k starts, or -1 if there is none; the strict less-than keeps two
                    // spans that share a term from both being chosen.
                    for (int k = 0; k < n; k++) {
                        int st = spans.get(k).start;
                        if (k > 0) {
                            int low = 0;
                            int high = k - 1;
                            while (low <= high) {
                                int mid = (low + high) / 2;
                                if (ends[mid] < st) {
                                    low = mid + 1;
                                } else {
                                    high = mid - 1;
                                }
                            }
                            // When the search ends, high points at the last end below st, or is -1
                            // if every earlier end reaches st.
                            prev[k] = high;
                        }
                    }
                    // dp[k+1] is the best total term count using the first k+1 spans: either skip
                    // span k, or take it plus the best total up to prev[k].
                    int[] dp = new int[n + 1];
                    dp[0] = 0;
                    for (int k = 0; k < n; k++) {
                        int weight = spans.get(k).length;
                        int p = prev[k];
                        // Example with spans sorted by end A(0..1, length 2), B(1..2, length 2),
                        // C(2..2, length 1): prev is [-1,-1,0] and dp becomes [0,2,2,3], so A and
                        // C together beat B.
                        dp[k + 1] = Math.max(dp[k], weight + (p >= 0 ? dp[p + 1] : 0));
                    }
                    int remaining = n;
                    ArrayList<NerSpan> chosen = new ArrayList<>();
                    // Walks back through the table: a span is chosen exactly when taking it raised
                    // dp, and the walk then jumps to its prev. In the example it takes C, jumps to
                    // 1, takes A and stops, so chosen comes out right to left.
                    while (remaining > 0) {
                        int last = remaining - 1;
                        if (dp[remaining] > dp[last]) {
                            chosen.add(spans.get(last));
                            remaining = prev[last] + 1;
                        } else {
                            remaining--;
                        }
                    }
                    // Restores left-to-right order, which the delta_count shift below depends on.
                    Collections.reverse(chosen);
                    ArrayList<NerCandidate> chosenCandidates = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(chosen, 10));
                    combineEntity = chosenCandidates;
                    for (NerSpan span : chosen) {
                        chosenCandidates.add(span.candidate);
                    }
                }
                ArrayList<String> combineNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(combineEntity, 10));
                for (Object candidate : combineEntity) {
                    combineNames.add(((NerCandidate) candidate).rule.entityStr);
                }
                Logger.logDebug("EntityCombiner", "query match combineEntity=" + combineNames);
                // delta_count counts terms already removed by earlier merges; since chosen
                // candidates do not overlap and come in ascending order, subtracting it maps
                // original positions onto the shrunk lists. If [0,1,2] merges first and removes
                // two terms, a later [4,5] becomes [2,3].
                int delta_count = 0;
                for (NerCandidate candidate : (List<NerCandidate>) combineEntity) {
                    ArrayList candidatePositions = candidate.positions;
                    ArrayList<Integer> indexList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(candidatePositions, 10));
                    for (Object candidatePosition : candidatePositions) {
                        indexList.add(Integer.valueOf(((Number) candidatePosition).intValue() - delta_count));
                    }
                    ConditionRule rule = candidate.rule;
                    final String nerStr = rule.entityStr;
                    List<String> list = segmentData.terms;
                    // Checked again for every candidate because earlier iterations replace the
                    // three lists with new ones.
                    if (((list != null && segmentData.termEntityTypes != null && segmentData.termEntityValues != null) ? Boolean.valueOf(list.size() == segmentData.termEntityTypes.size() && segmentData.terms.size() == segmentData.termEntityValues.size()) : Boolean.FALSE).booleanValue() && indexList.size() <= segmentData.terms.size() && !indexList.isEmpty()) {
                        ArrayList<String> matchedTerms = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indexList, 10));
                        for (Integer idx : indexList) {
                            // The matched texts are read after the shift, so they come from the
                            // current lists.
                            matchedTerms.add(segmentData.terms.get(idx.intValue()));
                        }
                        List<ConditionValues> valueSets = rule.valueSets;
                        // Collects the NER entities that get the rule's value sets, in the order
                        // they appear in nerEntities.
                        ArrayList<NerEntity> new_combine_gather = new ArrayList<>();
                        boolean namesake = rule.namesake;
                        ArrayList<Integer> types = rule.conditions.types;
                        // A rule with no value sets skips both the NER rewrite and the term merge
                        // and only affects the tf-idf words below.
                        if (!valueSets.isEmpty()) {
                            List<NerEntity> effective_ners = segmentData.nerEntities;
                            for (NerEntity ner : effective_ners) {
                                // Only entities whose text equals one of the matched terms are
                                // gathered; each is retyped to 16384 before the rule's values are
                                // assigned.
                                if (!matchedTerms.contains(ner.entityStr)) {
                                    continue;
                                }
                                ner.entityType = 16384;
                                // With namesake set, only types listed in the rule's condition
                                // types are removed, together with the value at the same index;
                                // otherwise every namesake type and value is dropped.
                                if (namesake) {
                                    ArrayList<Integer> wait_remove = new ArrayList<>();
                                    int typeIndex = 0;
                                    for (Object type : ner.namesakeEntityTypes) {
                                        if (types.contains(type)) {
                                            wait_remove.add(Integer.valueOf(typeIndex));
                                        }
                                        typeIndex++;
                                    }
                                    // Removing from the highest index first keeps the indices
                                    // still waiting valid.
                                    Collections.reverse(wait_remove);
                                    for (Integer index : wait_remove) {
                                        // intValue() makes this remove(int), removing by position;
                                        // passing the Integer would call remove(Object) and search
                                        // for a matching element instead.
                                        ner.namesakeEntityTypes.remove(index.intValue());
                                        ner.namesakeEntityValues.remove(index.intValue());
                                    }
                                } else {
                                    ner.namesakeEntityTypes.clear();
                                    ner.namesakeEntityValues.clear();
                                }
                                new_combine_gather.add(ner);
                            }
                            int valueIndex = 0;
                            // Value sets are paired by order with the gathered entities: the i-th
                            // set rewrites the i-th gathered entity, and any sets beyond the
                            // gathered count create new entities. A set with exactly one type
                            // gives that type, otherwise 16384; 4096 becomes 16384 in both
                            // branches.
                            for (ConditionValues value : valueSets) {
                                if (valueIndex < new_combine_gather.size()) {
                                    NerEntity gathered = new_combine_gather.get(valueIndex);
                                    gathered.entityType = value.types.size() == 1 ? ((Number) value.types.get(0)).intValue() : 16384;
                                    if (gathered.entityType == 4096) {
                                        gathered.entityType = 16384;
                                    }
                                    // Each gathered entity takes the rule's entity string as its
                                    // text, and its namesake lists gain the set's types and values
                                    // after what the namesake step left.
                                    gathered.entityStr = nerStr;
                                    gathered.namesakeEntityTypes.addAll(value.types);
                                    gathered.namesakeEntityValues.addAll(value.values);
                                    gathered.resolved = true;
                                } else {
                                    int entityType = value.types.size() == 1 ? ((Number) value.types.get(0)).intValue() : 16384;
                                    if (entityType == 4096) {
                                        entityType = 16384;
                                    }
                                    // The set's first value, or an empty string when it has none,
                                    // becomes the new entity's value.
                                    String ner_value = !value.values.isEmpty() ? (String) value.values.get(0) : "";
                                    NerEntity nerEntity = new NerEntity(nerStr, entityType, ner_value, valueIndex, 1);
                                    nerEntity.namesakeEntityTypes.addAll(value.types);
                                    nerEntity.namesakeEntityValues.addAll(value.values);
                                    nerEntity.resolved = true;
                                    nerEntity.entityStr = nerStr;
                                    // New entities go onto nerEntities, which the filter just
                                    // below then replaces with a new list.
                                    segmentData.nerEntities.add(nerEntity);
                                }
                                valueIndex++;
                            }
                            // Filtered again with the predicate parse applies at its end, since
                            // entities were just added or retyped.
                            List<NerEntity> filtered = (List) segmentData.nerEntities.stream().filter(new KindPredicate(4)).collect(Collectors.toList());
                            segmentData.nerEntities = filtered;
                        }
                        ArrayList<String> values = rule.conditions.values;
                        if (!valueSets.isEmpty()) {
                            if (!indexList.isEmpty()) {
                                // The merged run collapses onto its first term: that slot keeps or
                                // clears its old types as the namesake flag says, takes the rule's
                                // entity string as its text, and gains the condition types and
                                // values plus 16777216 with an empty value.
                                int firstIndex = indexList.get(0).intValue();
                                if (namesake) {
                                    ArrayList<Integer> wait_remove = new ArrayList<>();
                                    int typeIndex = 0;
                                    for (Object type : segmentData.termEntityTypes.get(firstIndex)) {
                                        if (types.contains(type)) {
                                            wait_remove.add(Integer.valueOf(typeIndex));
                                        }
                                        typeIndex++;
                                    }
                                    // Walks wait_remove from its end so that removing from the
                                    // type and value lists does not shift positions still to be
                                    // removed.
                                    ListIterator<Integer> listIterator = wait_remove.listIterator(wait_remove.size());
                                    while (listIterator.hasPrevious()) {
                                        int index = listIterator.previous().intValue();
                                        segmentData.termEntityTypes.get(firstIndex).remove(index);
                                        segmentData.termEntityValues.get(firstIndex).remove(index);
                                    }
                                } else {
                                    segmentData.termEntityTypes.get(firstIndex).clear();
                                    segmentData.termEntityValues.get(firstIndex).clear();
                                }
                                List<String> new_terms = segmentData.terms;
                                ArrayList<String> new_list;
                                if (firstIndex >= new_terms.size() || firstIndex < 0) {
                                    new_list = null;
                                } else {
                                    // The terms list is copied before the rename, so a list the
                                    // caller still holds keeps the old word.
                                    new_list = new ArrayList<>(new_terms.size());
                                    new_list.addAll(new_terms);
                                    new_list.set(firstIndex, nerStr);
                                }
                                if (new_list != null) {
                                    segmentData.terms = new_list;
                                }
                                segmentData.termEntityTypes.get(firstIndex).addAll(types);
                                segmentData.termEntityValues.get(firstIndex).addAll(values);
                                segmentData.termEntityTypes.get(firstIndex).add(16777216);
                                segmentData.termEntityValues.get(firstIndex).add("");
                            }
                            if (indexList.size() > 1) {
                                // Removes the other matched terms from all three lists, which stay
                                // the same length. For indexList [3,4,5], delStart is 4 and
                                // realDel is 2, so position 4 is removed twice, taking original
                                // terms 4 and 5.
                                int delStart = indexList.get(0).intValue() + 1;
                                int realDel = indexList.size() - 1;
                                if (realDel > 0 && delStart >= 0 && delStart + realDel <= segmentData.terms.size()) {
                                    ArrayList<String> new_term_list = new ArrayList<>();
                                    new_term_list.addAll(segmentData.terms);
                                    ArrayList<List<Integer>> new_type_value_list = new ArrayList<>();
                                    new_type_value_list.addAll(segmentData.termEntityTypes);
                                    ArrayList<List<String>> new_name_value_list = new ArrayList<>();
                                    new_name_value_list.addAll(segmentData.termEntityValues);
                                    for (int del_num = 0; del_num < realDel; del_num++) {
                                        new_term_list.remove(delStart);
                                        new_type_value_list.remove(delStart);
                                        new_name_value_list.remove(delStart);
                                    }
                                    segmentData.terms = new_term_list;
                                    segmentData.termEntityTypes = new_type_value_list;
                                    segmentData.termEntityValues = new_name_value_list;
                                    // Later candidates shift left by this many positions.
                                    delta_count += realDel;
                                }
                            }
                        }
                        // Finds the tf-idf seg word of the first matched term that has one;
                        // single_word stays null when none does or there is no tf-idf data.
                        TfidfTermWord single_word = null;
                        for (String word : matchedTerms) {
                            single_word = null;
                            TfidfData tdfData = segmentData.tdfData;
                            if (tdfData != null && tdfData.getSegWords() != null) {
                                for (TfidfTermWord segWord : (List<TfidfTermWord>) segmentData.tdfData.getSegWords()) {
                                    if (segWord.word.equals(word)) {
                                        single_word = segWord;
                                        break;
                                    }
                                }
                            }
                            if (single_word != null) {
                                break;
                            }
                        }
                        // Flags come from the rule's condition types: 4096, 524288, 655360 and
                        // 16711680 each set one. delete ends up true when 524288 is present or
                        // when none of the other three is.
                        boolean only_label = false;
                        boolean only_entity = false;
                        boolean delete = false;
                        boolean only_other_name = false;
                        for (Integer type : types) {
                            int typeValue = type.intValue();
                            if (typeValue == 4096) {
                                only_other_name = true;
                            } else if (typeValue == 524288) {
                                delete = true;
                            } else if (typeValue == 655360) {
                                only_label = true;
                            } else if (typeValue == 16711680) {
                                only_entity = true;
                            }
                        }
                        if (delete || !(only_other_name || only_label || only_entity)) {
                            delete = true;
                        }
                        // The found seg word is renamed to the entity string and takes the rule's
                        // types and values; the other matched words leave the tf-idf data, and
                        // with delete set the renamed word is removed as well.
                        if (single_word != null) {
                            single_word.word = nerStr;
                            single_word.rawWord = nerStr;
                            single_word.termEntityTypes.clear();
                            single_word.termEntityValues.clear();
                            single_word.termEntityTypes.addAll(types);
                            single_word.termEntityValues.addAll(values);
                            for (String word : matchedTerms) {
                                if (!nerStr.equals(word)) {
                                    segmentData.tdfData.removeWord(word);
                                }
                            }
                            if (delete) {
                                segmentData.tdfData.removeWord(nerStr);
                            }
                        }
                        // When 4096 is among the types, 524288 is not, and no seg word matched, a
                        // new seg word with word class "n" is added for the entity string.
                        if (only_other_name && !delete && single_word == null) {
                            TfidfData tdfData = segmentData.tdfData;
                            if (tdfData != null) {
                                ArrayList<Integer> wordTypes = new ArrayList<>();
                                wordTypes.addAll(types);
                                ArrayList<String> wordValues = new ArrayList<>();
                                wordValues.addAll(values);
                                ArrayList<Integer> corrections = new ArrayList<>();
                                TfidfTermWord new_word = new TfidfTermWord(nerStr, nerStr, "n", wordTypes, wordValues, corrections);
                                tdfData.getSegWords().add(new_word);
                            }
                        }
                    } else {
                        Logger.logWarn("EntityConverter", "segmentData is invalid or labelIndex is invalid");
                    }
                }
            }
        }
        // Stitching pass: at each position it tries windows of 3, 2 and then 1 terms, longest
        // first, and keeps the first window that yields an entity. Every term in the window must
        // have exactly one type sharing a bit with 16711680. stitchTerms is the same list that
        // shrinks here, so the loop bound follows removals.
        List<String> stitchTerms = segmentData.terms;
        for (int start = 0; start < stitchTerms.size(); start++) {
            if (segmentData.termEntityTypes.get(start).size() <= 1 && (segmentData.termEntityTypes.get(start).get(0).intValue() & 16711680) != 0) {
                stitching:
                for (int m_length = 3; m_length > 0; m_length--) {
                    int toIndex = start + m_length;
                    // A window running past the last term is skipped, not shortened.
                    if (toIndex > stitchTerms.size()) {
                        continue;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (int k = start; k < toIndex; k++) {
                        if (segmentData.termEntityTypes.get(k).size() != 1 || (segmentData.termEntityTypes.get(k).get(0).intValue() & 16711680) == 0) {
                            // A term that does not qualify abandons this length and moves on to
                            // the next shorter one.
                            continue stitching;
                        }
                        sb.append(stitchTerms.get(k));
                    }
                    // The joined text, lowercased with the default locale, is the lookup key.
                    String lowerKey = sb.toString().toLowerCase(Locale.getDefault());
                    NerEntity valueSetNerValue = null;
                    // When the key is not in the index and aliases are enabled, aliasMap gives the
                    // key to use instead; otherwise a miss yields an empty list.
                    List<PrivateData> valueSet = entityIndex.containsKey(lowerKey) ? entityIndex.get(lowerKey) : EntityDictLoader.aliasEnabled ? (EntityDictLoader.aliasMap.containsKey(lowerKey) ? entityIndex.get(EntityDictLoader.aliasMap.get(lowerKey)) : Collections.emptyList()) : Collections.emptyList();
                    if (valueSet != null && !valueSet.isEmpty()) {
                        final String nerStr = sb.toString();
                        if (!valueSet.isEmpty()) {
                            // The first PrivateData supplies the entity's primary type and value;
                            // all of them become namesake types and values.
                            int primaryType = valueSet.get(0).entityType;
                            final String primaryValue = valueSet.get(0).value;
                            valueSetNerValue = new NerEntity(nerStr, primaryType, primaryValue, start, m_length);
                            for (PrivateData valuePair : valueSet) {
                                valueSetNerValue.namesakeEntityTypes.add(Integer.valueOf(valuePair.entityType));
                                valueSetNerValue.namesakeEntityValues.add(valuePair.value);
                            }
                        }
                    } else if (start >= 1 && toIndex == segmentData.terms.size() && !sb.toString().contains(" ") && segmentData.terms.get(start - 1).endsWith(" ")) {
                        Logger.logDebug("EntityMatch", "[stitchingMultiEntity]" + sb + " type change to ENTITY_FILE_NAME");
                        NerEntity fileNameEntity = new NerEntity(sb.toString(), 131072, sb.toString(), start, m_length);
                        fileNameEntity.namesakeEntityTypes.add(131072);
                        fileNameEntity.namesakeEntityValues.add(sb.toString());
                        valueSetNerValue = fileNameEntity;
                    }
                    if (valueSetNerValue == null) {
                        continue;
                    }
                    ArrayList<String> entities = new ArrayList<>();
                    for (int k = start; k < toIndex; k++) {
                        if (k < segmentData.terms.size()) {
                            entities.add(segmentData.terms.get(k));
                        }
                    }
                    // When tf-idf data exists, an entity involving type 4096 is not stitched and
                    // the next shorter window is tried.
                    if (segmentData.tdfData != null && (valueSetNerValue.entityType == 4096 || valueSetNerValue.namesakeEntityTypes.contains(4096))) {
                        continue;
                    }
                    Logger.logDebug("EntityMatch", "[stitchingMultiEntity] " + sb + " as new nerEntity, " + EntityUtil.entityTypeToString(valueSetNerValue.entityType));
                    segmentData.nerEntities.add(valueSetNerValue);
                    // The window collapses onto its start slot, whose type and value lists become
                    // the entity's namesake list objects themselves, so later edits to either show
                    // in both.
                    segmentData.terms.set(start, sb.toString());
                    segmentData.termEntityTypes.set(start, valueSetNerValue.namesakeEntityTypes);
                    segmentData.termEntityValues.set(start, valueSetNerValue.namesakeEntityValues);
                    int delStart = start + 1;
                    int toBeDel_num = m_length - 1;
                    if (toBeDel_num > 0 && delStart >= 0 && delStart + toBeDel_num <= segmentData.terms.size()) {
                        // The three iterators advance delStart+1 times so the last returned
                        // element is at delStart, then remove toBeDel_num elements in step. For
                        // start 2 and m_length 3: four next() calls reach position 3, it is
                        // removed, the next call reaches old position 4, and that is removed.
                        Iterator termIterator = segmentData.terms.iterator();
                        Iterator typeIterator = segmentData.termEntityTypes.iterator();
                        Iterator valueIterator = segmentData.termEntityValues.iterator();
                        for (int steps = delStart; steps >= 0 && termIterator.hasNext() && typeIterator.hasNext() && valueIterator.hasNext(); steps--) {
                            termIterator.next();
                            typeIterator.next();
                            valueIterator.next();
                        }
                        for (int left = toBeDel_num; left > 0; left--) {
                            termIterator.remove();
                            typeIterator.remove();
                            valueIterator.remove();
                            if (!termIterator.hasNext() || !typeIterator.hasNext() || !valueIterator.hasNext()) {
                                break;
                            }
                            termIterator.next();
                            typeIterator.next();
                            valueIterator.next();
                        }
                    }
                    // Entities starting after the window move left by the number of removed terms;
                    // the new entity sits at start itself and does not move.
                    for (NerEntity existedEntity : segmentData.nerEntities) {
                        int start_index = existedEntity.termOffset;
                        if (start_index > start) {
                            existedEntity.termOffset = start_index - toBeDel_num;
                        }
                    }
                    // Scans the entity's namesake types: 4096 sets has_name, while 393216 and
                    // 524288 are counted.
                    boolean has_name = false;
                    int condition = 0;
                    int personal_name = 0;
                    if (segmentData.tdfData != null) {
                        for (Integer type : (List<Integer>) valueSetNerValue.namesakeEntityTypes) {
                            switch (type.intValue()) {
                                case 4096:
                                    has_name = true;
                                    break;
                                case 393216:
                                    condition++;
                                    break;
                                case 524288:
                                    personal_name++;
                                    break;
                            }
                        }
                    }
                    // The window's original terms leave the tf-idf data unless 4096 is present, or
                    // 393216 is present without 524288.
                    if (segmentData.tdfData != null && !has_name && (condition == 0 || personal_name != 0)) {
                        for (String term : entities) {
                            segmentData.tdfData.removeWord(term);
                        }
                    }
                    Logger.logInfo("EntityMatch", "[reformulateEntity] term stitchingMultiEntity from " + start + " length " + m_length);
                    // After one successful window no shorter one is tried; the outer loop goes on
                    // to the term after the stitched one.
                    break;
                }
            }
        }
        // a last term that follows a space may be a file name
        if (!DefaultSettings.DEFAULT_OPTIONS.language.contains("en") && segmentData.terms.size() - 1 >= 1 && (segmentData.terms.get(segmentData.terms.size() - 2).endsWith(" ") || segmentData.terms.get(segmentData.terms.size() - 2).isEmpty())) {
            int lastIndex = segmentData.terms.size() - 1;
            String fileName = segmentData.terms.get(lastIndex);
            Logger.logInfo("EntityMatch", "[reformulateEntity] term " + lastIndex + " add type ENTITY_FILE_NAME");
            NerEntity ner = null;
            // Reuses an existing single-term entity on the last term if there is one; otherwise a
            // new 131072 entity is created there.
            for (NerEntity existedEntity : segmentData.nerEntities) {
                if (existedEntity.termOffset == lastIndex && existedEntity.termCount == 1) {
                    ner = existedEntity;
                    break;
                }
            }
            if (ner == null) {
                ner = new NerEntity(fileName, 131072, fileName, lastIndex, 1);
                segmentData.nerEntities.add(ner);
            } else {
                // A reused entity is retyped to 16711680, the type parse gives entities that have
                // several types, and keeps its namesakes.
                ner.entityType = 16711680;
            }
            // 131072 is added only once; if the term's first type is 655360, the fallback parse
            // gives a term with no other type, its types and values are cleared first.
            if (!ner.namesakeEntityTypes.contains(131072)) {
                ner.namesakeEntityTypes.add(131072);
                ner.namesakeEntityValues.add(fileName);
                if (segmentData.termEntityTypes.get(lastIndex).get(0).intValue() == 655360) {
                    segmentData.termEntityTypes.get(lastIndex).clear();
                    segmentData.termEntityValues.get(lastIndex).clear();
                }
                segmentData.termEntityTypes.get(lastIndex).add(131072);
                segmentData.termEntityValues.get(lastIndex).add(fileName);
            }
        }
        // Runs after all rewrites, so it sees the final lists and entities.
        EntityMatcher.computeSummary(segmentData);
        return segmentData;
    }

    /**
     * Analyzes query and returns a new SegmentData with one aligned entry per kept term, NER
     * entities, optional tf-idf keywords and scene tags. Returns null for an empty query, when no
     * analyzer is available, or when analysis throws AnalyzeException, which is logged.
     */
    public final SegmentData parse(String query) {
        if (query.isEmpty()) {
            return null;
        }
        com.oplus.dmp.sdk.analyzer.QueryAnalyzer analyzer = analyzerProvider.getAnalyzer();
        AnalyzedResult result = null;
        if (analyzer != null) {
            try {
                result = analyzer.analyze(query);
                // The whole result is serialized to JSON for the debug log on every call.
                Logger.logDebug("DmpProxy", "[analyze] query: " + query + ", result: " + GsonHelper.toJson(result));
            } catch (AnalyzeException e) {
                Logger.logErrorWithThrowable("DmpProxy", "[analyze] failed.", e);
            }
        }
        if (result == null) {
            return null;
        }
        // Terms are first filtered with KindPredicate(10), and the filtered list is written back
        // into the result.
        List<AnalyzedTerm> validTerms = (List) result.getOriginalQueryAnalyzeResult().getAnalyzedTerms().stream().filter(new KindPredicate(10)).collect(Collectors.toList());
        result.getOriginalQueryAnalyzeResult().setAnalyzedTerms(validTerms);
        long startTime = System.currentTimeMillis();
        ArrayList<AnalyzedTerm> keptTerms = new ArrayList<>();
        List<AnalyzedTerm> analyzedTerms = result.getOriginalQueryAnalyzeResult().getAnalyzedTerms();
        // Drops terms whose normalized word is in EntityDictLoader.filterWords; the result gets
        // the kept list only after the export step below.
        for (AnalyzedTerm term : analyzedTerms) {
            String normalized = TextNormalizer.normalize(term.getWord());
            Set filterWords = Collections.unmodifiableSet(EntityDictLoader.filterWords);
            if (filterWords.contains(normalized)) {
                continue;
            }
            keptTerms.add(term);
        }
        // In export mode, terms tagged festival or tags get their word replaced by their exact
        // query slice. The loop indexes analyzedTerms, the list before filter-word removal, so
        // neighbouring positions come from it; the kept list holds the same term objects and sees
        // the new words.
        if (DefaultSettings.DEFAULT_OPTIONS.isExport) {
            for (int index = 0; index < analyzedTerms.size(); index++) {
                AnalyzedTerm term = analyzedTerms.get(index);
                if (term.getTags().contains("festival") || term.getTags().contains("tags")) {
                    String sliced = sliceTerm(query, analyzedTerms, index);
                    if (sliced != null) {
                        term.setWord(sliced);
                    }
                }
            }
        }
        result.getOriginalQueryAnalyzeResult().setAnalyzedTerms(keptTerms);
        AnalyzedResult.AnalyzedQuery originalQuery = result.getOriginalQueryAnalyzeResult();
        List<AnalyzedTerm> terms = originalQuery.getAnalyzedTerms();
        List<TimeEntity> timeEntities = originalQuery.getTimeNerInfos();
        // Each list starts empty; the term loop appends to terms, rawTerms, termWordClasses,
        // termEntityTypes and termEntityValues exactly once per term, keeping them aligned.
        SegmentData segmentData = new SegmentData();
        segmentData.terms = new ArrayList<>();
        segmentData.rawTerms = new ArrayList<>();
        segmentData.termEntityTypes = new ArrayList<>();
        segmentData.termEntityValues = new ArrayList<>();
        segmentData.termWordClasses = new ArrayList<>();
        segmentData.nerEntities = new ArrayList<>();
        // Outside export mode, tdfData is created up front only if every kept term has a word
        // class; otherwise the first stored keyword creates it later.
        if (!DefaultSettings.DEFAULT_OPTIONS.isExport) {
            // tf-idf data is only built when every term carries a word class
            boolean allClassified = true;
            for (AnalyzedTerm term : result.getOriginalQueryAnalyzeResult().getAnalyzedTerms()) {
                if (term.getWordClass() == null) {
                    allClassified = false;
                    break;
                }
            }
            if (allClassified) {
                segmentData.tdfData = new TfidfData();
            }
        }
        for (int index = 0; index < terms.size(); index++) {
            AnalyzedTerm term = terms.get(index);
            boolean isKeyword = false;
            // A term is a keyword when its word class is in posTagsB, starts with a prefix from
            // posTagsA, has a tag from tagKeys, or starts with "v" with weight above 5.0.
            // Adjectives in beautyWords, blank words and words whose lowercase form is a dict
            // label are excluded. Export mode yields no keywords.
            if (!DefaultSettings.DEFAULT_OPTIONS.isExport && term.getWordClass() != null) {
                boolean classMatched = TfidfData.posTagsB.contains(term.getWordClass());
                boolean prefixMatched = false;
                for (Object prefix : TfidfData.posTagsA) {
                    if (StringsKt.startsWith(term.getWordClass(), (String) prefix, false)) {
                        prefixMatched = true;
                        break;
                    }
                }
                boolean tagMatched = false;
                for (String tag : term.getTags()) {
                    for (Object keyTag : TfidfData.tagKeys) {
                        if (Objects.equals(tag, keyTag)) {
                            tagMatched = true;
                            break;
                        }
                    }
                    if (tagMatched) {
                        break;
                    }
                }
                String wordClass = term.getWordClass();
                boolean verbMatched = StringsKt.startsWith(wordClass, "v", false) && term.getWeight() > 5.0;
                boolean adjectiveExcluded = StringsKt.startsWith(wordClass, "a", false) && TfidfData.beautyWords.contains(term.getWord());
                if ((prefixMatched || classMatched || tagMatched || verbMatched) && !adjectiveExcluded) {
                    String termWord = term.getWord();
                    if (StringsKt.trim((CharSequence) termWord).toString().length() != 0) {
                        isKeyword = !EntityDictLoader.dictLabels.contains(termWord.toLowerCase(Locale.ROOT));
                    }
                }
            }
            String word = term.getWord();
            // Each word goes to the correction ability (type 4, COMPLETE_TYPE "correct"); the
            // first result's completedQuery replaces it, else the normalized word is used. terms
            // stores this corrected form, while rawWord keeps the analyzer's text for entity
            // tagging.
            CompletionManager completionManager = completion;
            if (completionManager != null) {
                String normalized = TextNormalizer.normalize(word);
                List<QueryEntry> entries = List.of(new QueryEntry(word, 0));
                ArrayList corrections = new ArrayList<>();
                SearchBizAbility ability = completionManager.getAbilityByType(4);
                if (ability == null) {
                    Logger.logWarn("QueryCompletion", "[wordCompleteByType] completionAbility == null.");
                } else {
                    for (QueryEntry entry : entries) {
                        Bundle bundle = new Bundle();
                        bundle.putString("COMPLETE_TYPE", "correct");
                        corrections.addAll(ability.search(entry.query, bundle));
                    }
                }
                if (!corrections.isEmpty()) {
                    word = ((QueryCompletionEntry2) corrections.get(0)).completedQuery;
                } else {
                    word = normalized;
                }
            }
            TfidfTermWord tfidfWord;
            // Only keywords get a TfidfTermWord, holding both the corrected and the raw word.
            if (isKeyword) {
                tfidfWord = new TfidfTermWord(word, term.getWord(), term.getWordClass(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            } else {
                tfidfWord = null;
            }
            String rawWord = term.getWord();
            segmentData.terms.add(word);
            segmentData.termWordClasses.add(term.getWordClass());
            segmentData.rawTerms.add(term);
            // Tags come from a HashSet, so when several tags add types, their order in entityTypes
            // follows the set's iteration order.
            HashSet<String> tags = term.getTags();
            ArrayList<Integer> entityTypes = new ArrayList<>();
            ArrayList<String> entityValues = new ArrayList<>();
            ArrayList<DateParts> dateRanges = new ArrayList<>();
            // Starts from the analyzer's stopword flag; tags, dict labels and blank words can set
            // it later.
            boolean stopword = term.isStopword();
            boolean sensitive = false;
            for (String tag : tags) {
                switch (tag) {
                    case "time": {
                        int timeType = 655360;
                        // Uses only the first time entity whose substring equals the raw word and
                        // that has NER infos; the break at the end of the body stops the search
                        // there. Missing year, month, day or hour ranges count as 0.
                        for (TimeEntity entity : timeEntities) {
                            if (!Objects.equals(rawWord, entity.getSubStr())) {
                                continue;
                            }
                            List<TimeNerInfo> infos = entity.getTimeNerInfos();
                            if (infos.isEmpty()) {
                                continue;
                            }
                            int startYear;
                            int endYear;
                            int startMonth;
                            int endMonth;
                            int startDay;
                            int endDay;
                            int startHour;
                            int endHour;
                            // A period takes its start from the first info and its end from the
                            // second, each from its range's first element; a single info takes
                            // start and end from the first and second element of each range.
                            if (entity.isTimePeriod()) {
                                TimeNerInfo startInfo = infos.get(0);
                                TimeNerInfo endInfo = infos.get(1);
                                if (startInfo.getYearRange() != null) {
                                    startYear = (Integer) startInfo.getYearRange().first;
                                    endYear = (Integer) endInfo.getYearRange().first;
                                } else {
                                    startYear = 0;
                                    endYear = 0;
                                }
                                if (startInfo.getMonthRange() != null) {
                                    startMonth = (Integer) startInfo.getMonthRange().first;
                                    endMonth = (Integer) endInfo.getMonthRange().first;
                                } else {
                                    endMonth = 0;
                                    startMonth = 0;
                                }
                                if (startInfo.getDayRange() != null) {
                                    startDay = (Integer) startInfo.getDayRange().first;
                                    endDay = (Integer) endInfo.getDayRange().first;
                                } else {
                                    endDay = 0;
                                    startDay = 0;
                                }
                                if (startInfo.getHourRange() != null) {
                                    startHour = (Integer) startInfo.getHourRange().first;
                                    endHour = (Integer) endInfo.getHourRange().first;
                                } else {
                                    endHour = 0;
                                    startHour = 0;
                                }
                            } else {
                                TimeNerInfo info = infos.get(0);
                                if (info.getYearRange() != null) {
                                    Pair yearRange = info.getYearRange();
                                    startYear = (Integer) yearRange.first;
                                    endYear = (Integer) yearRange.second;
                                } else {
                                    endYear = 0;
                                    startYear = 0;
                                }
                                if (info.getMonthRange() != null) {
                                    Pair monthRange = info.getMonthRange();
                                    startMonth = (Integer) monthRange.first;
                                    endMonth = (Integer) monthRange.second;
                                } else {
                                    endMonth = 0;
                                    startMonth = 0;
                                }
                                if (info.getDayRange() != null) {
                                    Pair dayRange = info.getDayRange();
                                    startDay = (Integer) dayRange.first;
                                    endDay = (Integer) dayRange.second;
                                } else {
                                    endDay = 0;
                                    startDay = 0;
                                }
                                if (info.getHourRange() != null) {
                                    Pair hourRange = info.getHourRange();
                                    startHour = (Integer) hourRange.first;
                                    endHour = (Integer) hourRange.second;
                                } else {
                                    startHour = 0;
                                    endHour = 0;
                                }
                            }
                            DateParts startDate = new DateParts(startYear, startMonth, startDay, startHour);
                            DateParts endDate = new DateParts(endYear, endMonth, endDay, endHour);
                            // A single point is typed by its finest set field: day 3, month 2,
                            // year 1, hour 4. A range is 5 when the start has year, month and day,
                            // 9 with an hour, else 8, 7 or 6 by the finest of day, month and year.
                            // A start with day and year but no month, or with nothing set, stays
                            // 655360. A range whose start has month and day but no year or hour
                            // gives 8.
                            if (startDate.equals(endDate)) {
                                dateRanges.add(startDate);
                                if (startDay > 0) {
                                    timeType = 3;
                                } else if (startMonth > 0) {
                                    timeType = 2;
                                } else if (startYear > 0) {
                                    timeType = 1;
                                } else if (startHour > 0) {
                                    timeType = 4;
                                } else {
                                    timeType = 655360;
                                }
                            } else {
                                dateRanges.add(startDate);
                                dateRanges.add(endDate);
                                if (startDay > 0 && startMonth > 0 && startYear > 0) {
                                    timeType = 5;
                                } else if (startDay > 0 && startMonth <= 0 && startYear > 0) {
                                    timeType = 655360;
                                } else if (startHour > 0) {
                                    timeType = 9;
                                } else if (startDay > 0) {
                                    timeType = 8;
                                } else if (startMonth > 0) {
                                    timeType = 7;
                                } else if (startYear > 0) {
                                    timeType = 6;
                                } else {
                                    timeType = 655360;
                                }
                            }
                            break;
                        }
                        // 655360 has no bit in the low four bits, so only types 1 to 9 add a time
                        // entity.
                        if ((timeType & 0xf) > 0) {
                            if (timeType == 5) {
                                // full date range as "startMillis,endMillis", the end day inclusive
                                StringBuilder range = new StringBuilder();
                                DateParts rangeStart = dateRanges.get(0);
                                // clear() zeroes the time fields, so the start is midnight of the
                                // start day; Calendar months count from zero, hence month - 1.
                                Calendar startCalendar = Calendar.getInstance();
                                startCalendar.clear();
                                if (rangeStart.year > 0) {
                                    startCalendar.set(Calendar.YEAR, rangeStart.year);
                                }
                                startCalendar.set(Calendar.MONTH, rangeStart.month > 0 ? rangeStart.month - 1 : startCalendar.getMinimum(Calendar.MONTH));
                                startCalendar.set(Calendar.DAY_OF_MONTH, rangeStart.day > 0 ? rangeStart.day : startCalendar.getMinimum(Calendar.DAY_OF_MONTH));
                                range.append(startCalendar.getTimeInMillis()).append(",");
                                DateParts rangeEnd = dateRanges.get(1);
                                Calendar endCalendar = Calendar.getInstance();
                                endCalendar.clear();
                                if (rangeEnd.year > 0) {
                                    endCalendar.set(Calendar.YEAR, rangeEnd.year);
                                }
                                // Missing end fields take the calendar maximum; adding one day
                                // moves the end to the midnight after the end day, so that day is
                                // included.
                                endCalendar.set(Calendar.MONTH, rangeEnd.month > 0 ? rangeEnd.month - 1 : endCalendar.getMaximum(Calendar.MONTH));
                                endCalendar.set(Calendar.DAY_OF_MONTH, rangeEnd.day > 0 ? rangeEnd.day : endCalendar.getMaximum(Calendar.DAY_OF_MONTH));
                                endCalendar.add(Calendar.DAY_OF_MONTH, 1);
                                EntityMatcher.addType(entityTypes, entityValues, timeType, range.append(endCalendar.getTimeInMillis()).toString());
                            } else if (timeType == 1) {
                                int year = dateRanges.get(0).year;
                                // A lone year outside 1901 to 2099 adds no entity.
                                if (year > 1900 && year < 2100) {
                                    EntityMatcher.addType(entityTypes, entityValues, timeType, dateRanges.get(0).toString());
                                }
                            } else if (timeType != 2 && timeType != 3 && timeType != 4) {
                                EntityMatcher.addType(entityTypes, entityValues, timeType, dateRanges.get(0).toString() + "," + dateRanges.get(1).toString());
                            } else {
                                EntityMatcher.addType(entityTypes, entityValues, timeType, dateRanges.get(0).toString());
                            }
                        }
                        break;
                    }
                    case "location": {
                        // Every entity-index key that starts with the lowercased raw word
                        // contributes its data, so the scan grows with the index size;
                        // MatchPredicate(rawWord, 1) then decides which entries are kept.
                        ArrayList<PrivateData> locations = new ArrayList<>();
                        Map<String, List<PrivateData>> entityIndex = EntityMatcher.entityIndex;
                        for (Map.Entry<String, List<PrivateData>> entry : entityIndex.entrySet()) {
                            String lowerWord = rawWord.toLowerCase(Locale.getDefault());
                            if (entry.getKey().startsWith(lowerWord)) {
                                List<PrivateData> found = entityIndex.get(entry.getKey());
                                if (found != null && !found.isEmpty()) {
                                    locations.addAll(found);
                                }
                            }
                        }
                        List<PrivateData> matched = (List) locations.stream().filter(new MatchPredicate(rawWord, 1)).collect(Collectors.toList());
                        if (!matched.isEmpty()) {
                            for (PrivateData data : matched) {
                                EntityMatcher.addType(entityTypes, entityValues, data.entityType, data.value);
                            }
                        }
                        break;
                    }
                    case "festival":
                        // Festivals get type 10 with the raw word as value.
                        EntityMatcher.addType(entityTypes, entityValues, 10, rawWord);
                        break;
                    case "sensitive":
                        sensitive = true;
                        break;
                    case "stop_words":
                        stopword = true;
                        break;
                    default:
                        break;
                }
            }
            // Dict labels count as stopwords and dict names as sensitive, whatever the tags say.
            if (EntityDictLoader.dictLabels.contains(rawWord)) {
                stopword = true;
            }
            boolean isSensitive = EntityDictLoader.dictNames.contains(rawWord) || sensitive;
            List<PrivateData> entityData;
            // A blank raw word gets no entity data and is always a stopword.
            if (rawWord.trim().isEmpty()) {
                entityData = Collections.emptyList();
                stopword = true;
            } else if (isKeyword && tfidfWord != null) {
                ArrayList<PrivateData> found = EntityMatcher.getEntitiesByKeyword(word);
                entityData = found;
                PrivateData alias = null;
                for (PrivateData data : found) {
                    if ((data.entityType & 0x1000) > 0) {
                        alias = data;
                        break;
                    }
                }
                if (alias != null) {
                    found.remove(alias);
                }
                if (completionManager != null) {
                    if (alias == null) {
                        String lowerWord = word.toLowerCase(Locale.getDefault());
                        List<QueryEntry> entries = List.of(new QueryEntry(lowerWord, 0));
                        ArrayList completions = new ArrayList<>();
                        SearchBizAbility ability = completionManager.getAbilityByType(4);
                        if (ability == null) {
                            Logger.logWarn("QueryCompletion", "[wordCompleteByType] completionAbility == null.");
                        } else {
                            for (QueryEntry entry : entries) {
                                Bundle bundle = new Bundle();
                                bundle.putString("COMPLETE_TYPE", "complete_syn_cor");
                                completions.addAll(ability.search(entry.query, bundle));
                            }
                            // Results go through CompletionManager.filterResults before the first
                            // is taken; without the ability the list stays empty.
                            completions = CompletionManager.filterResults(completions);
                        }
                        if (!completions.isEmpty()) {
                            QueryCompletionEntry2 first = (QueryCompletionEntry2) completions.get(0);
                            alias = new PrivateData(4096, null, first.entityValue, first.completedQuery);
                        }
                    }
                    if (alias != null) {
                        tfidfWord.termEntityTypes.add(alias.entityType);
                        tfidfWord.termEntityValues.add(alias.value);
                        tfidfWord.completeWord.add(word);
                        found.add(alias);
                    }
                }
            } else {
                // Non-keywords are looked up by the raw word, without correction.
                entityData = EntityMatcher.getEntitiesByKeyword(rawWord);
            }
            Logger.logDebug("EntityMatch", "[parseSegmentResult] word: '" + rawWord + "', isStopWord: " + stopword + ", tags: " + Arrays.toString(tags.toArray()) + ", findEntityData: " + entityData);
            for (PrivateData data : entityData) {
                EntityMatcher.addType(entityTypes, entityValues, data.entityType, data.value);
            }
            // A NER entity is built only from the time, location, festival and dictionary types
            // collected so far, before the marker types below are added; several types give
            // 16711680, and its value is the first value.
            if (!entityTypes.isEmpty()) {
                int entityType = entityTypes.size() == 1 ? entityTypes.iterator().next().intValue() : 16711680;
                NerEntity nerEntity = new NerEntity(rawWord, entityType, rawWord, index, 1);
                ArrayList<Integer> namesakeTypes = new ArrayList<>();
                nerEntity.namesakeEntityTypes = namesakeTypes;
                namesakeTypes.addAll(entityTypes);
                ArrayList<String> namesakeValues = new ArrayList<>();
                nerEntity.namesakeEntityValues = namesakeValues;
                namesakeValues.addAll(entityValues);
                nerEntity.dateEntries = dateRanges;
                nerEntity.entityValue = entityValues.get(0);
                segmentData.nerEntities.add(nerEntity);
            }
            // Marker types follow the NER entity in this order: 720896 for sensitive, 589824 for
            // punctuation-only words, 524288 for stopwords, and 655360 only when nothing else was
            // added, so every term ends with at least one type.
            if (isSensitive) {
                entityTypes.add(Integer.valueOf(720896));
                entityValues.add(rawWord);
            }
            // \p{Punct} here is ASCII punctuation, so a word of only such characters matches.
            Pattern pattern = Pattern.compile("^\\p{Punct}+$");
            if (pattern.matcher(rawWord).matches()) {
                entityTypes.add(Integer.valueOf(589824));
                entityValues.add(rawWord);
            }
            if (stopword || term.isStopword()) {
                entityTypes.add(Integer.valueOf(524288));
                entityValues.add(rawWord);
            }
            if (entityTypes.isEmpty()) {
                entityTypes.add(Integer.valueOf(655360));
                entityValues.add(rawWord);
            }
            segmentData.termEntityTypes.add(entityTypes);
            segmentData.termEntityValues.add(entityValues);
            // Keywords always go into originWords, and into segWords only when some type has a bit
            // in 0xf000, no type counts as typed by the check below, or no types were collected.
            if (tfidfWord != null) {
                if (segmentData.tdfData == null) {
                    segmentData.tdfData = new TfidfData();
                }
                boolean empty = entityTypes.isEmpty();
                boolean hasAlias = false;
                boolean hasTypedEntity = false;
                for (Integer type : entityTypes) {
                    int typeValue = type.intValue();
                    if ((0xf000 & typeValue) > 0) {
                        hasAlias = true;
                    }
                    // Typed means a bit in the low 12 bits, or one of 131072, 3145728 and 2097152.
                    if ((typeValue & 0xf0) > 0 || (typeValue & 0xf) > 0 || (typeValue & 0xf00) > 0 || typeValue == 131072 || typeValue == 3145728 || typeValue == 2097152) {
                        hasTypedEntity = true;
                    }
                }
                if (hasAlias || !hasTypedEntity || empty) {
                    segmentData.tdfData.getSegWords().add(tfidfWord);
                }
                ((ArrayList) segmentData.tdfData.originWords.getValue()).add(tfidfWord);
            }
            Logger.logInfo("EntityMatch", "[parseSegmentResult] word.length: " + rawWord.length() + ", findEntityData.size: " + entityData.size() + ", entityTypes.size(): " + entityTypes.size());
        }
        // The NER list is filtered once with KindPredicate(4) after every term has been processed.
        segmentData.nerEntities = (List) segmentData.nerEntities.stream().filter(new KindPredicate(4)).collect(Collectors.toList());
        // Scene tags come from the kept terms: each word in sceneWordIndex adds its scenes, each
        // term with word class "m" adds scene 2, and each plate-like match in the full query adds
        // scene 9.
        QuerySceneData queryScenes = new QuerySceneData();
        AnalyzedResult.AnalyzedQuery sceneQuery = result.getOriginalQueryAnalyzeResult();
        List<AnalyzedTerm> sceneTerms;
        if (sceneQuery != null) {
            sceneTerms = sceneQuery.getAnalyzedTerms();
        } else {
            sceneTerms = null;
        }
        if (sceneTerms != null) {
            for (AnalyzedTerm term : sceneTerms) {
                String word = term.getWord();
                List scenes = (List) QuerySceneData.sceneWordIndex.getOrDefault(word, null);
                if (scenes != null) {
                    queryScenes.addSceneTypes(word, scenes);
                }
            }
            for (AnalyzedTerm term : sceneTerms) {
                if (Objects.equals(term.getWordClass(), "m")) {
                    queryScenes.addSceneTypes(term.getWord(), SqlUtils.singletonList2(2));
                }
            }
            // vehicle plate numbers: a province abbreviation followed by letters and digits
            Pattern platePattern = Pattern.compile("[\u4eac\u6d25\u6caa\u6e1d\u5180\u8c6b\u4e91\u8fbd\u9ed1\u6e58\u7696\u9c81\u65b0\u82cf\u6d59\u8d63\u9102\u6842\u7518\u664b\u8499\u9655\u5409\u95fd\u8d35\u7ca4\u9752\u85cf\u5ddd\u5b81\u743c][A-Za-z][A-Za-z0-9]*",
                    66);
            // Flag 66 is CASE_INSENSITIVE plus UNICODE_CASE, so letters after the province
            // character match in either case; matches come from the original query, not the terms.
            Sequence plateMatches = new Regex(platePattern).findAll(query, 0);
            for (String plate : (List<String>) SequencesKt.toList(SequencesKt.map(plateMatches, MapEntryFormatter.MATCH_GROUP_FORMATTER))) {
                queryScenes.addSceneTypes(plate, SqlUtils.singletonList2(9));
            }
        }
        // originalText keeps the query as given, before any correction.
        segmentData.dictionary = queryScenes;
        segmentData.originalText = query;
        Logger.logDebug("QueryParser", "[parse][correction\u3001negative filter] " + Logger.elapsedCostTime(startTime) + ", queryScenes:" + segmentData.dictionary + ", tdfData:" + segmentData.tdfData);
        return segmentData;
    }
}
