/*
 * Turns a query string into position-ordered analyzed terms, or returns null when the dictionary
 * manager is not initialized, the query is empty, or normalization empties it. The query runs
 * through a chain of normalizers, then time detection; each detected time substring becomes a term
 * tagged "time". The detector's matchedQuery text is then segmented. Word-pattern runs go through
 * longest-first dictionary matching, and the uncovered leftovers are kept as terms. The text
 * between runs is split on separators and stop words. Segmented terms are then positioned against
 * the normalized query, filtered or flagged as stop words, tagged from the NER dictionary and
 * merged by word into one map, and buildResult orders and numbers them.
 */
package analyzer.local;

import android.text.TextUtils;

import app.dict.loader.StringOps;
import app.error.ErrorResult;
import app.search.TypedDelegate;
import app.sql.SqlUtils;

import params.DictParams;
import params.SimpleTermDict;

import dict.DictManager;

import detection.NerCollection;

import text.normalize.SearchQueryBuilder;
import text.normalize.StringNormalizer;

import com.oplus.dmp.sdk.analyzer.QueryAnalyzer;
import com.oplus.dmp.sdk.analyzer.bean.AnalyzedResult;
import com.oplus.dmp.sdk.analyzer.bean.AnalyzedResult.AnalyzedQuery;
import com.oplus.dmp.sdk.analyzer.bean.AnalyzedTerm;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalAnalyzer implements QueryAnalyzer {
    /**
     * Sorts the merged terms by character position, then numbers them 0..n-1 in that order; for
     * example, terms at positions 5, 0 and 3 get termPos 2, 0 and 1. The sort is stable, so terms
     * with equal positions keep the HashMap's iteration order. The time entity list is attached
     * unchanged.
     */
    public static AnalyzedResult buildResult(HashMap hashMap, AnalyzedQuery analyzedQuery, ArrayList arrayList) {
        ArrayList arrayList2 = new ArrayList(hashMap.values());
        Collections.sort(arrayList2, Comparator.comparingInt(new TermCharacterPosKey()));
        for (int i6 = 0; i6 < arrayList2.size(); i6++) {
            ((AnalyzedTerm) arrayList2.get(i6)).setTermPos(i6);
        }
        analyzedQuery.setAnalyzedTerms(arrayList2);
        analyzedQuery.setTimeNerInfos(arrayList);
        return new AnalyzedResult(analyzedQuery, null);
    }

    @Override
    public final AnalyzedResult analyze(String str) {
        ArrayList arrayList;
        int indexOf;
        SqlUtils.logDebug("LocalAnalyzer", "entry analyze");
        // Returns null rather than an empty result, so callers must handle null for an
        // uninitialized dictionary, an empty query or a query that normalizes to nothing.
        if (!DictManager.getInstance().isInitialized()) {
            SqlUtils.logInfo("LocalAnalyzer", "dict no init");
            return null;
        }
        if (TextUtils.isEmpty(str)) {
            SqlUtils.logInfo("LocalAnalyzer", "query is empty");
            return null;
        }
        DictManager dictManager = DictManager.getInstance();
        DictParams dictParams;
        // Each dictionary field is read under the manager's monitor, but the returned references
        // are then used outside the lock.
        synchronized (dictManager) {
            dictParams = dictManager.params;
        }
        // dictParams is only null-checked here; the params that drive stop filtering are read
        // again further down.
        Objects.requireNonNull(dictParams);
        DictManager dictManager2 = DictManager.getInstance();
        HashSet hashSet;
        synchronized (dictManager2) {
            hashSet = dictManager2.stopWords;
        }
        // Keyed by word, and only the first term stored for a word is kept, so time terms added
        // first win over segmented terms with the same word.
        HashMap hashMap = new HashMap();
        AnalyzedQuery analyzedQuery = new AnalyzedQuery();
        String str3 = str;
        analyzedQuery.setQuery(str);
        // Normalizers apply in list order, each one taking the previous output; the loop stops as
        // soon as a step yields an empty string.
        Iterator it = ((ArrayList) new SearchQueryBuilder(0, false).tokens).iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            str3 = ((StringNormalizer) it.next()).normalize(str3);
            if (TextUtils.isEmpty(str3)) {
                break;
            }
        }
        if (TextUtils.isEmpty(str3)) {
            SqlUtils.logInfo("LocalAnalyzer", "after normalize , normalize is empty");
            return null;
        }
        SqlUtils.logDebug("LocalAnalyzer", "normalize \uff1a%s", str3);
        NerCollection detectTimeEntries = new TypedDelegate(5).detectTimeEntries(str3);
        Iterator it2 = ((ArrayList) detectTimeEntries.entries).iterator();
        while (it2.hasNext()) {
            String subStr = ((TimeEntity) it2.next()).getSubStr();
            // A time term takes the first occurrence of its substring in the normalized query;
            // this is -1 if the substring does not appear there verbatim.
            AnalyzedTerm buildDefaultInstance = AnalyzedTerm.buildDefaultInstance(subStr, str3.indexOf(subStr));
            buildDefaultInstance.addTag("time");
            // A repeated time substring keeps only the term built for its first entity.
            if (!hashMap.containsKey(subStr)) {
                hashMap.put(subStr, buildDefaultInstance);
            }
        }
        SqlUtils.logDebug("LocalAnalyzer", "time detect complete");
        DictManager dictManager3 = DictManager.getInstance();
        SimpleTermDict simpleTermDict3;
        synchronized (dictManager3) {
            simpleTermDict3 = dictManager3.termDict;
        }
        HashSet set = simpleTermDict3.terms;
        int maxLength = simpleTermDict3.maxLength;
        Pattern pattern = SegmentContext.wordPattern;
        // ErrorResult serves here as a plain holder: errorMessage carries the dictionary term set
        // and errorCode carries the maximum term length, and segmentation reads both back.
        ErrorResult errorResult = new ErrorResult(0);
        errorResult.errorMessage = set;
        errorResult.errorCode = maxLength;
        SegmentContext segmentContext = new SegmentContext();
        segmentContext.termDict = errorResult;
        segmentContext.stopWords = hashSet;
        // Segmentation works on the detector's matchedQuery rather than on str3. Positions are
        // first taken in str4 and then recomputed against str3 when terms are merged.
        String str4 = (String) detectTimeEntries.matchedQuery;
        SqlUtils.logDebug("LocalAnalyzerHelper", "entry,sentence: %s , isCutAll : %s", str4, Boolean.FALSE);
        HashSet hashSet2 = new HashSet();
        if (TextUtils.isEmpty(str4)) {
            SqlUtils.logInfo("LocalAnalyzerHelper", "sentence is empty");
            arrayList = new ArrayList();
        } else {
            // Each maximal run matched by wordPattern is segmented on its own.
            Matcher matcher = SegmentContext.wordPattern.matcher(str4);
            ArrayList arrayList2 = new ArrayList();
            while (matcher.find()) {
                String group = matcher.group();
                if (!TextUtils.isEmpty(group)) {
                    arrayList2.add(group);
                }
            }
            HashSet set2 = hashSet2;
            Iterator it3 = arrayList2.iterator();
            while (it3.hasNext()) {
                String str5 = (String) it3.next();
                ErrorResult errorResult3 = segmentContext.termDict;
                SqlUtils.logDebug("MaxLengthMatchCutWord", "entry cut ,sentence : %s", str5);
                int length = str5.length();
                HashSet cutTerms = new HashSet();
                int i6 = errorResult3.errorCode;
                // Window lengths are capped by the longest dictionary term. If that maximum is
                // zero or negative, no window is tried and the whole run becomes one uncut
                // leftover word.
                int min = Math.min(length, i6);
                SqlUtils.logDebug("MaxLengthMatchCutWord", "sentence length : " + length + " , term max length : " + i6 + " , finalMaxLength : %d", Integer.valueOf(min));
                // Longest-first matching: each dictionary word found marks its characters as cut
                boolean[] zArr = new boolean[length];
                // Longer windows are tried first, so a longer dictionary word claims its
                // characters before any shorter word inside it can.
                for (int i7 = min; i7 > 0; i7--) {
                    int i8 = 0;
                    while (i8 <= length - i7) {
                        int i9 = i8 + i7;
                        int i10 = 0;
                        int i11 = i8;
                        // Counts consecutive uncut characters from i8 up to the window length. If
                        // a cut character interrupts the count, scanning jumps past it. For
                        // example, with window 2 and index 1 already cut, start 0 stops at i11=1,
                        // so the next start is 2.
                        while (true) {
                            if (i11 < i9 && !zArr[i11]) {
                                i10++;
                                if (i10 == i7) {
                                    i10 = i7;
                                    break;
                                }
                                i11++;
                            } else {
                                break;
                            }
                        }
                        if (i10 != i7) {
                            SqlUtils.logDebug("MaxLengthMatchCutWord", "from start position : " + i8 + " , no continuous length : " + i7 + " subString");
                            i8 = i11 + 1;
                        } else {
                            String substring = str5.substring(i8, i9);
                            // On a dictionary hit, one term is recorded at its offset within the
                            // run. Later occurrences from i8 onward are then marked cut, but only
                            // where all of their characters are still uncut; an occurrence
                            // overlapping earlier cuts is skipped and the search continues past
                            // it.
                            if (((HashSet) errorResult3.errorMessage).contains(substring)) {
                                cutTerms.add(AnalyzedTerm.buildDefaultInstance(substring, i8));
                                int length2 = substring.length();
                                if (length2 != 0 && i8 >= 0) {
                                    while (true) {
                                        indexOf = str5.indexOf(substring, i8);
                                        SqlUtils.logDebug("MaxLengthMatchCutWord", StringOps.concatThree("subStr ( ", substring, " ) in sentence , index : %d"), Integer.valueOf(indexOf));
                                        if (indexOf != -1) {
                                            // Example: run "abab" with "ab" in the dictionary and
                                            // max length 2. The window at 0 hits, and marks 0-1
                                            // and then 2-3. The next search from 4 returns -1. The
                                            // window at 2 then fails the uncut check, which ends
                                            // the length-2 pass.
                                            i8 = length2 + indexOf;
                                            int i12 = indexOf;
                                            while (true) {
                                                if (i12 >= i8) {
                                                    while (indexOf < i8) {
                                                        zArr[indexOf] = true;
                                                        indexOf++;
                                                    }
                                                    break;
                                                } else if (zArr[i12]) {
                                                    SqlUtils.logDebug("MaxLengthMatchCutWord", "subStr ( " + substring + " ) in sentence , nextStart : " + indexOf + " has cut");
                                                    break;
                                                } else {
                                                    i12++;
                                                }
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                } else {
                                    SqlUtils.logInfo("MaxLengthMatchCutWord", "subStr ( " + substring + " ) in sentence , len : " + length2 + " , in sentence startOfCut index : %d", Integer.valueOf(i8));
                                }
                                // Resumes after the matched window; later occurrences that were
                                // already marked are rejected by the uncut check.
                                i8 = i9;
                            } else {
                                SqlUtils.logDebug("MaxLengthMatchCutWord", "in the term dict do not contains subStr : %s", substring);
                                // A dictionary miss advances by only one character, so every start
                                // offset is tried for this window length.
                                i8++;
                            }
                        }
                    }
                }
                // Collects maximal runs of uncut characters as leftover words; a run that reaches
                // the end of the string is added after the loop.
                ArrayList arrayList3 = new ArrayList();
                int i13 = -1;
                for (int i14 = 0; i14 < length; i14++) {
                    if (!zArr[i14]) {
                        if (i13 == -1) {
                            i13 = i14;
                        }
                    } else if (i13 != -1) {
                        String substring2 = str5.substring(i13, i14);
                        SqlUtils.logDebug("MaxLengthMatchCutWord", "unCutWord : %s", substring2);
                        arrayList3.add(substring2);
                        i13 = -1;
                    }
                }
                if (i13 != -1) {
                    String substring3 = str5.substring(i13);
                    SqlUtils.logDebug("MaxLengthMatchCutWord", "lastUnCutWord : %s", substring3);
                    arrayList3.add(substring3);
                }
                HashSet hashSet3 = new HashSet(cutTerms);
                if (!hashSet3.isEmpty()) {
                    Iterator it5 = hashSet3.iterator();
                    while (it5.hasNext()) {
                        AnalyzedTerm analyzedTerm = (AnalyzedTerm) it5.next();
                        // Cut terms lose their in-run offset and take the first occurrence of
                        // their word in str4. Leftover words do the same, so repeated words share
                        // one position.
                        analyzedTerm.setCharacterPos(str4.indexOf(analyzedTerm.getWord()));
                    }
                    set2.addAll(hashSet3);
                }
                if (!arrayList3.isEmpty()) {
                    Iterator it6 = arrayList3.iterator();
                    while (it6.hasNext()) {
                        String str6 = (String) it6.next();
                        set2.add(AnalyzedTerm.buildDefaultInstance(str6, str4.indexOf(str6)));
                    }
                }
            }
            // Handles the text between word runs. Separator matches become terms, and the
            // remaining pieces are split around single stop-word characters.
            String[] split = SegmentContext.wordPattern.split(str4);
            if (split == null || split.length <= 0) {
                SqlUtils.logInfo("LocalAnalyzerHelper", "other symbol is empty");
            } else {
                for (String str7 : split) {
                    if (!TextUtils.isEmpty(str7)) {
                        // Each whitespace or line-break match becomes its own term.
                        Matcher matcher2 = SegmentContext.separatorPattern.matcher(str7);
                        while (matcher2.find()) {
                            String group2 = matcher2.group();
                            if (!TextUtils.isEmpty(group2)) {
                                set2.add(AnalyzedTerm.buildDefaultInstance(group2, str4.indexOf(group2)));
                            }
                        }
                        SqlUtils.logDebug("LocalAnalyzerHelper", "deal with otherSymbol");
                        String[] split2 = SegmentContext.separatorPattern.split(str7);
                        if (split2 != null && split2.length > 0) {
                            for (String str8 : split2) {
                                if (!TextUtils.isEmpty(str8)) {
                                    ArrayList arrayList4 = new ArrayList();
                                    int i17 = -1;
                                    // Each stop-word character becomes its own term and closes any
                                    // pending run of other characters, which becomes one term. For
                                    // example, with "!" as a stop word, the piece "?!," yields
                                    // "?", "!" and ",".
                                    for (int i18 = 0; i18 < str8.length(); i18++) {
                                        String valueOf = String.valueOf(str8.charAt(i18));
                                        SqlUtils.logDebug("LocalAnalyzerHelper", "otherSymbol : %s", valueOf);
                                        if (segmentContext.stopWords.contains(valueOf)) {
                                            SqlUtils.logDebug("LocalAnalyzerHelper", "otherSymbol : %s is stop word dict", valueOf);
                                            set2.add(AnalyzedTerm.buildDefaultInstance(valueOf, str4.indexOf(valueOf)));
                                            arrayList4.add(valueOf);
                                            if (i17 != -1) {
                                                String substring4 = str8.substring(i17, i18);
                                                set2.add(AnalyzedTerm.buildDefaultInstance(substring4, str4.indexOf(substring4)));
                                                i17 = -1;
                                            }
                                        } else if (i17 == -1) {
                                            i17 = i18;
                                        }
                                    }
                                    if (i17 != -1) {
                                        String substring5 = str8.substring(i17);
                                        set2.add(AnalyzedTerm.buildDefaultInstance(substring5, str4.indexOf(substring5)));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (set2.isEmpty()) {
                arrayList = new ArrayList();
            } else {
                arrayList = new ArrayList(set2);
            }
        }
        // If segmentation produced nothing, the result holds only the time terms.
        if (arrayList.size() == 0) {
            SqlUtils.logDebug("LocalAnalyzer", "cut word is empty");
            return buildResult(hashMap, analyzedQuery, (ArrayList) detectTimeEntries.entries);
        }
        SqlUtils.logDebug("LocalAnalyzer", "entry combineTerms");
        DictManager dictManager4 = DictManager.getInstance();
        HashMap hashMap2;
        synchronized (dictManager4) {
            hashMap2 = dictManager4.nerDict;
        }
        DictManager dictManager5 = DictManager.getInstance();
        DictParams dictParams2;
        synchronized (dictManager5) {
            dictParams2 = dictManager5.params;
        }
        DictManager dictManager6 = DictManager.getInstance();
        HashSet hashSet4;
        synchronized (dictManager6) {
            hashSet4 = dictManager6.stopWords;
        }
        // When stop filtering is enabled, stop words are dropped entirely; otherwise they are kept
        // and flagged through setStopword.
        boolean z = dictParams2.stopFilterEnabled;
        for (int i19 = 0; i19 < arrayList.size(); i19++) {
            AnalyzedTerm analyzedTerm2 = (AnalyzedTerm) arrayList.get(i19);
            String word = analyzedTerm2.getWord();
            // Terms whose word does not occur in the normalized query are skipped, which can
            // happen because segmentation ran on str4 instead of str3.
            int indexOf2 = str3.indexOf(word);
            if (indexOf2 >= 0) {
                analyzedTerm2.setCharacterPos(indexOf2);
                SqlUtils.logDebug("LocalAnalyzer", "word: %s ", word);
                if (!z || !hashSet4.contains(word)) {
                    // NER tags and the stop-word flag go on whichever term holds the word,
                    // including an earlier time term.
                    if (!hashMap.containsKey(word)) {
                        hashMap.put(word, analyzedTerm2);
                    }
                    if (hashMap2.containsKey(word)) {
                        ((AnalyzedTerm) hashMap.get(word)).addTags((List) hashMap2.get(word));
                    }
                    ((AnalyzedTerm) hashMap.get(word)).setStopword(hashSet4.contains(word));
                } else {
                    SqlUtils.logDebug("LocalAnalyzer", "in stop filter; filtered");
                }
            }
        }
        return buildResult(hashMap, analyzedQuery, (ArrayList) detectTimeEntries.entries);
    }
}
