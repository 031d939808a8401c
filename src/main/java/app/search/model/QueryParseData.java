/*
 * Holds one parsed search query and answers questions about it. It stores the raw text, a list of
 * SegmentData (terms with parallel lists of entity types and values) and a list of completion
 * entries. The answers cover stop words, date and location class, the string built by
 * getMMSearchQuery, scene words and label checks. Most checks walk the segments in order and
 * return at the first hit, while the scene checks consult only the first segment that carries a
 * dictionary. The static initializer fills the shared label maps from an asset and sets the fixed
 * id lists when the class loads, so instances only read them.
 */
package app.search.model;

import app.classify.EntityDictLoader;
import app.classify.Logger;
import app.dict.cache.NonEmptyFilter;
import app.dmp.util.SearchUtilsKt;
import app.entity.filter.QueryParser;
import app.recall.SearchTraceMessage;
import app.search.retrieval.EntryPredicate;
import app.search2.CollectionFactory;
import gallery.cache.DefaultSettings;
import gallery.cache.QueryPatterns;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class QueryParseData {

    /**
     * Filled only in the static initializer: column-0 word to the list of column-2 words from the
     * label asset, with any U+FEFF removed from the added word.
     */
    public static final HashMap wordToIncompatibleLabels = new HashMap();
    /**
     * Column-1 id to every column-3 id paired with it, in file order with duplicates kept;
     * hasIncompatibleLabel walks this map.
     */
    public static final HashMap labelToCompatibleLabels = new HashMap();
    /**
     * Maps both name columns to their parsed ids; a later line overwrites an earlier one for the
     * same name.
     */
    public static final HashMap labelNameToId = new HashMap();
    /**
     * Thirty-seven fixed ids added in the static initializer.
     */
    public static final ArrayList primaryLabelIds = new ArrayList();
    /**
     * The primary ids in the same order, followed by ten more.
     */
    public static final ArrayList extendedLabelIds = new ArrayList();

    public String rawQuery;
    /**
     * SegmentData items; most methods treat null and empty alike as "no segments", but hasNoLabel
     * returns true and wordHasLabel false for both.
     */
    public ArrayList segments;
    public CountDownLatch parseLatch;
    /**
     * Per-gallery-id scores and texts of this query's recall, set by MultiRecallEngine.recall and
     * read by the filters and the result builder (getGalleryEntry).
     */
    public app.search5.SearchUtils lookupTable;
    /**
     * QueryCompletionEntry2 items; created empty and never replaced, so callers add to it.
     */
    public final ArrayList completeQueries;
    public final AtomicBoolean isValid;

    public QueryParseData() {
        this.completeQueries = new ArrayList();
        this.isValid = new AtomicBoolean(true);
    }

    /**
     * Returns true as soon as one segment has a non-empty type list for every term and each of
     * those lists contains 524288. Segments whose type lists are null or empty are skipped.
     */
    public final boolean isAllStopWord() {
        if (this.segments != null && !this.segments.isEmpty()) {
            Iterator it = this.segments.iterator();
            while (true) {
                if (!it.hasNext()) {
                    return false;
                }
                SegmentData segmentData = (SegmentData) it.next();
                if (segmentData.termEntityTypes != null && !segmentData.termEntityTypes.isEmpty()) {
                    Iterator it2 = segmentData.termEntityTypes.iterator();
                    while (true) {
                        if (it2.hasNext()) {
                            // A single term without 524288 abandons only this segment; the scan
                            // moves on to the next one.
                            if (!SegmentData.containsValue((List) it2.next(), 524288)) {
                                break;
                            }
                        } else {
                            return true;
                        }
                    }
                }
            }
        } else {
            // With no segments, the answer depends only on whether any completions exist.
            return this.completeQueries.isEmpty();
        }
    }

    public final DateLocationType getDateLocationType() {
        if (this.segments != null && !this.segments.isEmpty()) {
            Iterator it = this.segments.iterator();
            while (it.hasNext()) {
                SegmentData segmentData = (SegmentData) it.next();
                // Flattens every term's type list in the segment before testing; this flag and the
                // next one decide the class once no plain group survives.
                boolean anyMatch = ((List) segmentData.termEntityTypes.stream().flatMap(new CollectionFactory(5)).collect(Collectors.toList())).stream().anyMatch(new NonEmptyFilter(22));
                boolean anyMatch2 = ((List) segmentData.termEntityTypes.stream().flatMap(new CollectionFactory(5)).collect(Collectors.toList())).stream().anyMatch(new NonEmptyFilter(23));
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = new ArrayList();
                // Builds runs of consecutive terms that fail filter 14 and have z false; such a
                // term is a "plain" term.
                for (int i2 = 0; i2 < segmentData.termEntityTypes.size(); i2++) {
                    boolean anyMatch3 = ((List) segmentData.termEntityTypes.get(i2)).stream().anyMatch(new NonEmptyFilter(14));
                    TfidfData tfidfData = segmentData.tdfData;
                    boolean z = true;
                    if (tfidfData != null && tfidfData.getSegWords() != null) {
                        // When tf-idf words exist, z is whatever containsTdfTerm does not accept
                        // for this term.
                        z = !segmentData.containsTdfTerm((String) segmentData.terms.get(i2));
                    } else if (!SegmentData.containsBitFlag((List) segmentData.termEntityTypes.get(i2), 15) && !SegmentData.containsBitFlag((List) segmentData.termEntityTypes.get(i2), 3840) && !SegmentData.containsValue((List) segmentData.termEntityTypes.get(i2), 524288) && !SegmentData.containsValue((List) segmentData.termEntityTypes.get(i2), 589824)) {
                        // Without tf-idf words, z stays true only if the types carry a bit of 15
                        // or 3840 or contain the value 524288 or 589824.
                        z = false;
                    }
                    // Consecutive plain terms are grouped; a tagged term closes the current group.
                    if (!anyMatch3 && !z) {
                        arrayList2.add((String) segmentData.terms.get(i2));
                    } else if (!arrayList2.isEmpty()) {
                        arrayList.add(new ArrayList(arrayList2));
                        arrayList2.clear();
                    }
                }
                // Flushes the final run, which no later tagged term would close.
                if (!arrayList2.isEmpty()) {
                    arrayList.add(new ArrayList(arrayList2));
                }
                // Any run that passes NonEmptyFilter(segmentData) forces
                // NOT_ONLY_DATE_AND_LOCATION. Otherwise, for example, first flag true and second
                // false gives ONLY_DATE. Both flags true with hasNamedEntity gives
                // DATE_AND_LOCATION_SPECIAL_LABEL.
                DateLocationType dateLocationType = (arrayList.isEmpty() || arrayList.stream().filter(new NonEmptyFilter(segmentData)).count() == 0) ? (anyMatch && anyMatch2) ? segmentData.hasNamedEntity() ? DateLocationType.DATE_AND_LOCATION_SPECIAL_LABEL : DateLocationType.DATE_AND_LOCATION : anyMatch ? DateLocationType.ONLY_DATE : anyMatch2 ? segmentData.hasNamedEntity() ? DateLocationType.ONLY_LOCATION_SPECIAL_LABEL : DateLocationType.ONLY_LOCATION : DateLocationType.NOT_ONLY_DATE_AND_LOCATION : DateLocationType.NOT_ONLY_DATE_AND_LOCATION;
                // The first segment with any other class decides the query.
                if (dateLocationType != DateLocationType.NOT_ONLY_DATE_AND_LOCATION) {
                    return dateLocationType;
                }
            }
            return DateLocationType.NOT_ONLY_DATE_AND_LOCATION;
        } else {
            return DateLocationType.NOT_ONLY_DATE_AND_LOCATION;
        }
    }

    public final String getMMSearchQuery() {
        if (this.segments == null || this.segments.isEmpty()) {
            Logger.logDebug("QueryParseData", "[getMMSearchQuery] mSegments == null || mSegments.isEmpty().");
            return "";
        }
        // Only the first segment contributes; later segments are ignored.
        SegmentData segmentData = (SegmentData) this.segments.get(0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < segmentData.terms.size(); i++) {
            String str = (String) segmentData.terms.get(i);
            Iterator it = ((List) segmentData.termEntityTypes.get(i)).iterator();
            while (true) {
                if (it.hasNext()) {
                    Integer num = (Integer) it.next();
                    // Types with no bit in 0xf or 0xf00, and the exact value 1792, are never put
                    // to the word check.
                    if (((num.intValue() & 0xf) <= 0 && (num.intValue() & 0xf00) <= 0) || num.intValue() == 1792) {
                        continue;
                    }
                    HashMap hashMap = QuerySceneData.sceneWordIndex;
                    // A term with a matching entity type is left out unless the word check accepts it.
                    if (!SearchUtilsKt.containsTypeFive(str)) {
                        break;
                    }
                }
                // The separator test uses the term's index and the term's own text.
                if (i != 0) {
                    // In raw mode a space goes before a term with no Chinese character. Otherwise
                    // it goes before a term that isAlphanumericOrPunct accepts, e.g. "cat" at
                    // index 1.
                    if (!DefaultSettings.DEFAULT_OPTIONS.rawQuerySearch ? QueryPatterns.isAlphanumericOrPunct(str) : !QueryPatterns.CHINESE_CHAR_PATTERN.matcher(str).find()) {
                        sb.append(" ");
                    }
                }
                if (DefaultSettings.DEFAULT_OPTIONS.rawQuerySearch) {
                    // Raw mode copies the term's slice of the original text, falling back to the
                    // normalized term when sliceTerm gives null.
                    String sliceTerm = QueryParser.sliceTerm(segmentData.originalText, segmentData.rawTerms, i);
                    if (sliceTerm == null) {
                        sb.append(str);
                    } else {
                        sb.append(sliceTerm);
                    }
                } else {
                    sb.append(str);
                }
                // Leaves the type loop once the term has been appended.
                break;
            }
        }
        Logger.logDebug("SegmentData", "[getMMSearchQuery] rawQuery: " + segmentData.originalText + ", mmSearchQuery: " + ((Object) sb));
        return sb.toString();
    }

    /**
     * Returns null when segments is null or no segment has a dictionary. Otherwise it returns the
     * words of the first dictionary whose type list contains 9, which may be an empty list.
     */
    public final ArrayList getSceneWords() {
        if (this.segments == null) {
            return null;
        }
        Iterator it = this.segments.iterator();
        while (it.hasNext()) {
            QuerySceneData querySceneData = ((SegmentData) it.next()).dictionary;
            if (querySceneData != null) {
                ArrayList arrayList = new ArrayList();
                for (Map.Entry entry : (Set<Map.Entry>) querySceneData.querySceneTypes.entrySet()) {
                    String str = (String) entry.getKey();
                    if (((ArrayList) entry.getValue()).contains(9)) {
                        arrayList.add(str);
                    }
                }
                return arrayList;
            }
        }
        return null;
    }

    /**
     * Sums term counts over all segments; 0 when there are none.
     */
    public final int getTermsCount() {
        int i = 0;
        if (this.segments == null || this.segments.isEmpty()) {
            return 0;
        }
        Iterator it = this.segments.iterator();
        while (it.hasNext()) {
            i = ((SegmentData) it.next()).terms.size() + i;
        }
        return i;
    }

    /**
     * True if any term of any segment has the festival type (filter 16). Null or empty type lists
     * count as no match.
     */
    public final boolean hasCategoryMatch() {
        if (this.segments != null && !this.segments.isEmpty()) {
            Iterator it = this.segments.iterator();
            while (it.hasNext()) {
                SegmentData segmentData = (SegmentData) it.next();
                boolean anyMatch = (segmentData.termEntityTypes == null || segmentData.termEntityTypes.isEmpty()) ? false : ((List) segmentData.termEntityTypes.stream().flatMap(new CollectionFactory(5)).collect(Collectors.toList())).stream().anyMatch(new NonEmptyFilter(16));
                if (anyMatch) {
                    return anyMatch;
                }
            }
        }
        return false;
    }

    /**
     * -1 never matches. Only terms whose type list passes containsSpecialType are checked. Ids are
     * compared as decimal strings against termEntityValues, which must line up with termEntityTypes.
     */
    public final boolean containsLabelId(int i) {
        if (this.segments == null || this.segments.isEmpty()) {
            return false;
        }
        Iterator it = this.segments.iterator();
        while (true) {
            boolean z = true;
            if (!it.hasNext()) {
                return false;
            }
            SegmentData segmentData = (SegmentData) it.next();
            if (segmentData.termEntityTypes == null || segmentData.termEntityTypes.isEmpty() || i == -1) {
                z = false;
            }
            if (z) {
                for (int i2 = 0; i2 < segmentData.termEntityTypes.size(); i2++) {
                    if (SegmentData.containsSpecialType((List) segmentData.termEntityTypes.get(i2))) {
                        Iterator it2 = ((List) segmentData.termEntityValues.get(i2)).iterator();
                        while (it2.hasNext()) {
                            // The id is compared as text, so i = 42 matches "42" but not "042".
                            if (((String) it2.next()).equals(String.valueOf(i))) {
                                return true;
                            }
                        }
                        continue;
                    }
                }
                continue;
            }
        }
    }

    /**
     * True if any term of any segment has a location type (filter 11).
     */
    public final boolean hasLabelType11() {
        if (this.segments != null && !this.segments.isEmpty()) {
            Iterator it = this.segments.iterator();
            while (it.hasNext()) {
                SegmentData segmentData = (SegmentData) it.next();
                boolean anyMatch = (segmentData.termEntityTypes == null || segmentData.termEntityTypes.isEmpty()) ? false : ((List) segmentData.termEntityTypes.stream().flatMap(new CollectionFactory(5)).collect(Collectors.toList())).stream().anyMatch(new NonEmptyFilter(11));
                if (anyMatch) {
                    return anyMatch;
                }
            }
        }
        return false;
    }

    /**
     * True when no term of any segment has a label type (a bit in 0xF000).
     */
    public final boolean hasNoLabel() {
        if (this.segments != null) {
            Iterator it = this.segments.iterator();
            while (it.hasNext()) {
                SegmentData segmentData = (SegmentData) it.next();
                if (segmentData.termEntityTypes != null) {
                    for (Object types : segmentData.termEntityTypes) {
                        if (SegmentData.containsBitFlag((List) types, 0xF000)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Only the first segment with a dictionary is asked; its false is final even if later segments
     * would match.
     */
    public final boolean hasSceneType(int i) {
        if (this.segments == null) {
            return false;
        }
        Iterator it = this.segments.iterator();
        while (it.hasNext()) {
            QuerySceneData querySceneData = ((SegmentData) it.next()).dictionary;
            if (querySceneData != null) {
                return querySceneData.hasSceneType(i);
            }
        }
        return false;
    }

    /**
     * True when the query contains some key label id and none of that key's listed ids passes
     * EntryPredicate(3, this). With an empty map it is always false.
     */
    public final boolean hasIncompatibleLabel() {
        for (Map.Entry entry : (Set<Map.Entry>) labelToCompatibleLabels.entrySet()) {
            if (containsLabelId(((Integer) entry.getKey()).intValue()) && ((List) entry.getValue()).stream().noneMatch(new EntryPredicate(3, this))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when some completion has a bit in 0xf000 and left its raw query unchanged.
     */
    public final boolean isSingleLabel() {
        ArrayList arrayList = this.completeQueries;
        if (arrayList.isEmpty()) {
            return false;
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            QueryCompletionEntry2 queryCompletionEntry2 = (QueryCompletionEntry2) it.next();
            if ((queryCompletionEntry2.entityType & 0xf000) != 0 && Objects.equals(queryCompletionEntry2.rawQuery, queryCompletionEntry2.completedQuery)) {
                return true;
            }
        }
        return false;
    }

    public final boolean wordHasLabel(int i, String str) {
        List list;
        if (this.segments != null) {
            Iterator it = this.segments.iterator();
            while (true) {
                if (!it.hasNext()) {
                    list = Collections.emptyList();
                    break;
                }
                QuerySceneData querySceneData = ((SegmentData) it.next()).dictionary;
                if (querySceneData != null) {
                    // The lookup uses the static index, so the segment found only decides whether
                    // a lookup happens at all.
                    HashMap hashMap = QuerySceneData.sceneWordIndex;
                    list = (List) hashMap.getOrDefault(str, null);
                    if (list == null) {
                        list = (List) hashMap.getOrDefault(str, null);
                    }
                    break;
                }
            }
        } else {
            list = Collections.emptyList();
        }
        return list != null && list.contains(Integer.valueOf(i));
    }

    public final Boolean isSingleSegmentMatch() {
        // Applies only to exactly one segment holding exactly one term with at least one type.
        if (this.segments != null && this.segments.size() == 1 && ((SegmentData) this.segments.get(0)).termEntityTypes.size() == 1 && !((List) ((SegmentData) this.segments.get(0)).termEntityTypes.get(0)).isEmpty()) {
            Iterator it = this.completeQueries.iterator();
            while (it.hasNext()) {
                QueryCompletionEntry2 queryCompletionEntry2 = (QueryCompletionEntry2) it.next();
                if (((List) ((SegmentData) this.segments.get(0)).termEntityTypes.get(0)).contains(Integer.valueOf(queryCompletionEntry2.entityType))) {
                    return Boolean.TRUE;
                }
                boolean z = (queryCompletionEntry2.entityType & 0xf) > 0;
                // Only the term's first type is tested for low bits. For example, completion type
                // 2 and first term type 1 both have bits in 0xf, so the result is TRUE.
                boolean z2 = (((Integer) ((List) ((SegmentData) this.segments.get(0)).termEntityTypes.get(0)).get(0)).intValue() & 0xf) > 0;
                if (z && z2) {
                    return Boolean.TRUE;
                }
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Leaves out parseLatch, lookupTable and isValid.
     */
    public final String toString() {
        return "QueryParseData{mRawQuery='" + this.rawQuery + "', mSegments=" + this.segments + ", mCompleteQueries=" + this.completeQueries + '}';
    }

    static {
        // Runs once per class load. The kit's context must already be attached, or the asset
        // open fails.
        try {
            HashMap hashMap = wordToIncompatibleLabels;
            HashMap hashMap2 = labelToCompatibleLabels;
            HashMap hashMap3 = labelNameToId;
            ArrayList arrayList = primaryLabelIds;
            ArrayList arrayList2 = extendedLabelIds;
            LinkedHashSet entityKeys = EntityDictLoader.entityKeys;
            long currentTimeMillis = System.currentTimeMillis();
            // Opens the asset through EntityDictLoader's context. Each line holds four
            // tab-separated columns: name, id, other name, other id.
            InputStream open = EntityDictLoader.getContext().getAssets().open("incompatible_label_dict.txt");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open, Charsets.UTF_8), 8192);
            try {
                Iterator it = TextStreamsKt.lineSequence(bufferedReader).iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    // Splitting keeps empty pieces, so "a\tb\t\t" first yields four parts.
                    List parts = StringsKt.split(str, new String[]{"\t"}, false, 0);
                    Collection fields;
                    // Drop trailing empty columns before counting them.
                    trimTrailing:
                    {
                        if (!parts.isEmpty()) {
                            ListIterator listIterator = parts.listIterator(parts.size());
                            while (listIterator.hasPrevious()) {
                                if (((String) listIterator.previous()).length() != 0) {
                                    // nextIndex()+1 is the count up to the last non-empty part, so
                                    // "a\tb\t\t" keeps ["a","b"]. An all-empty line becomes the
                                    // empty list.
                                    fields = CollectionsKt.take(parts, listIterator.nextIndex() + 1);
                                    break trimTrailing;
                                }
                            }
                        }
                        fields = EmptyList.INSTANCE;
                    }
                    String[] strArr = (String[]) fields.toArray(new String[0]);
                    // Lines with any other column count are logged and skipped without stopping
                    // the load.
                    if (strArr.length != 4) {
                        Logger.logWarn("AndesDictUtil", "[loadIncompatibleLabelDict] split.length != 4.");
                    } else {
                        Integer labelId = StringsKt.toIntOrNull(strArr[1]);
                        int intValue = labelId != null ? labelId.intValue() : -1;
                        Integer otherLabelId = StringsKt.toIntOrNull(strArr[3]);
                        int intValue2 = otherLabelId != null ? otherLabelId.intValue() : -1;
                        // Both ids must parse. For example, "A\t3\tB\t7" maps A to 3 and B to 7
                        // and appends 7 under 3. A bad id still lets the word map below take A to
                        // [B].
                        if (intValue != -1 && intValue2 != -1) {
                            hashMap3.put(strArr[0], Integer.valueOf(intValue));
                            hashMap3.put(strArr[2], Integer.valueOf(intValue2));
                            List list = (List) hashMap2.get(Integer.valueOf(intValue));
                            if (list == null) {
                                list = new ArrayList();
                            }
                            // No duplicate check, so a repeated line appends the same id again.
                            list.add(Integer.valueOf(intValue2));
                            hashMap2.put(Integer.valueOf(intValue), list);
                        }
                        List list2 = (List) hashMap.get(strArr[0]);
                        if (list2 == null) {
                            list2 = new ArrayList();
                        }
                        if (!list2.contains(strArr[2])) {
                            list2.add(StringsKt.replace(strArr[2], "\ufeff", "", false));
                        }
                        hashMap.put(strArr[0], list2);
                    }
                }
            } catch (Throwable th) {
                // On failure the reader is closed with the error attached, and the error then
                // propagates.
                try {
                    throw th;
                } finally {
                    SearchUtilsKt.closeFinally(bufferedReader, th);
                }
            }
            // The normal path closes the reader with no pending error.
            SearchUtilsKt.closeFinally(bufferedReader, null);
            Logger.logLazyDebug("AndesDictUtil", new SearchTraceMessage(2, currentTimeMillis));
            // Fixed ids, independent of the asset contents, filled only after the file loaded.
            arrayList.add(85);
            arrayList.add(148);
            arrayList.add(100);
            arrayList.add(254);
            arrayList.add(86);
            arrayList.add(1443);
            arrayList.add(718);
            arrayList.add(219);
            arrayList.add(207);
            arrayList.add(168);
            arrayList.add(653);
            arrayList.add(101);
            arrayList.add(501);
            arrayList.add(159);
            arrayList.add(414);
            arrayList.add(511);
            arrayList.add(712);
            arrayList.add(799);
            arrayList.add(284);
            arrayList.add(347);
            arrayList.add(266);
            arrayList.add(713);
            arrayList.add(489);
            arrayList.add(246);
            arrayList.add(399);
            arrayList.add(1435);
            arrayList.add(637);
            arrayList.add(1517);
            arrayList.add(826);
            arrayList.add(682);
            arrayList.add(727);
            arrayList.add(1476);
            arrayList.add(900);
            arrayList.add(1423);
            arrayList.add(222);
            arrayList.add(630);
            arrayList.add(624);
            // Copies the primary ids first so the extended list keeps their order before its ten
            // extras.
            arrayList2.addAll(arrayList);
            arrayList2.add(497);
            arrayList2.add(627);
            arrayList2.add(402);
            arrayList2.add(312);
            arrayList2.add(270);
            arrayList2.add(821);
            arrayList2.add(237);
            arrayList2.add(534);
            arrayList2.add(372);
            arrayList2.add(118);
        } catch (Throwable exception) {
            // Any failure, checked or not, escapes the initializer unwrapped here. The JVM then
            // fails class initialization, and the class stays unusable.
            throw rethrow(exception);
        }
    }

    /**
     * The unchecked cast lets a checked exception be thrown without a throws clause, and the
     * return type lets callers write "throw rethrow(...)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
