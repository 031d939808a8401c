/*
 * Turns the per-keyword search results gathered in keywordResults into a MatrixCursor of result
 * rows, plus Bundle extras for the caller. buildCursor records the search type, then takes the
 * first non-null keyword result and the last later one. With only one result,
 * addRowToCursorFromQueryResult writes a row per result entry and fuses their media ids by
 * weighted reciprocal rank into the "search_composite_result_entries" extra. With two, their
 * entries are intersected pairwise into combination rows that are remembered in
 * intersectionEntries. When queryParseData is set before buildCursor, it switches on extra
 * filtering and sorting.
 */
package app.search.model;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.util.Pair;

import com.oplus.andes.photos.kit.search.ability.ISqliteAbility;
import com.oplus.andes.search.kit.api.data.AndesKeywordEntry;
import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;
import com.oplus.andes.search.kit.api.data.CompositeData;

import app.search3.SearchEventLogger;
import app.search2.CollectionFactory;
import app.dmp.util.SearchUtilsKt;
import gallery.cache.DefaultSettings;
import gallery.cache.DispatchConsumer;
import gallery.cache.QueryPatterns;
import app.dict.cache.NonEmptyFilter;
import app.search.retrieval.EntryComparator;
import app.search.retrieval.EntryPredicate;
import app.recall.MultiModalEngineProxy;
import app.search.util.SearchUtils;
import app.classify.DocTypeLabels;
import app.classify.Logger;
import app.classify.MediaIdMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class MultiQueryResult {
    /**
     * Column order of every row array built below: index 3 "count" receives an entry's localCount,
     * index 14 "gallery_count" receives its count, and "score_list" is always written as an empty
     * string.
     */
    public static final String[] COLUMNS = {"_id", "cover_id", "name", "count", "id_list", "score_list", "type", "album_type", "datetaken", "media_type", "cover_person_id", "cover_memories_id", "cover_gallery_id", "gallery_id_list", "gallery_count"};

    /**
     * Parsed form of the query. While it is null, addRowToCursorFromQueryResult skips the
     * low-score filter, the gallery-set filter and the final sort.
     */
    public QueryParseData queryParseData = null;
    /**
     * Combination entries produced by the last two-keyword buildCursor call. The list is cleared
     * at the start of each such call and is used to drop combinations whose id set was already
     * seen.
     */
    public final ArrayList intersectionEntries = new ArrayList();

    /**
     * Pairs of keyword and SingleQueryResult, in the order addQueryResult received them.
     * buildCursor uses only the first non-null result and the last later one.
     */
    public final ArrayList keywordResults = new ArrayList();
    /**
     * Holds -1 until buildCursor stores its argument here. Any other value makes
     * addRowToCursorFromQueryResult skip the low-score filtering.
     */
    public int searchType = -1;

    /**
     * Appends entries of type 256 to a list stored in the bundle under "result_list" followed by
     * the entry's hashCode; other types leave the bundle untouched. Only the given bundle changes,
     * so the caller must still pass it to setExtras for the cursor to see it.
     */
    public static void addHashCodeList(Bundle bundle, QueryResultEntry queryResultEntry) {
        String str;
        if (queryResultEntry.type != 256) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("result_list");
        sb.append(queryResultEntry.hashCode());
        String sb2 = sb.toString();
        // Reuses the list already stored under this key, so a second entry with the same hashCode
        // is added beside the first instead of replacing it.
        ArrayList parcelableArrayList = bundle.getParcelableArrayList(sb2);
        if (parcelableArrayList == null) {
            parcelableArrayList = new ArrayList();
        }
        parcelableArrayList.add(queryResultEntry);
        StringBuilder sb3 = new StringBuilder("[addHashCodeList] name = ");
        sb3.append(queryResultEntry.name);
        sb3.append(", hashCode = ");
        sb3.append(queryResultEntry.hashCode());
        sb3.append(", count = ");
        sb3.append(queryResultEntry.count);
        sb3.append(", localCount = ");
        sb3.append(queryResultEntry.localCount);
        sb3.append(", idStr = ");
        str = queryResultEntry.idStr;
        sb3.append(str);
        Logger.logDebug("AndesMultiQueryResult", sb3.toString());
        bundle.putParcelableArrayList(sb2, parcelableArrayList);
    }

    /**
     * Keeps the first entry of each galleryId and drops later ones, preserving input order. For
     * example, gallery ids 5, 7, 5, 9 yield the entries for 5, 7 and 9, with the first 5 kept.
     * Empty input gives an empty list.
     */
    public static ArrayList distinctByGalleryId(List list) {
        ArrayList arrayList = new ArrayList();
        HashSet hashSet = new HashSet();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            AndesMediaIdEntry andesMediaIdEntry = (AndesMediaIdEntry) it.next();
            // HashSet.add returns false for a galleryId already seen, which is what filters out
            // the repeats.
            if (hashSet.add(Integer.valueOf(andesMediaIdEntry.galleryId))) {
                arrayList.add(andesMediaIdEntry);
            }
        }
        return arrayList;
    }

    /**
     * Results are not deduplicated: adding two results for one keyword keeps both pairs, and
     * buildCursor treats them as separate results.
     */
    public final void addQueryResult(SingleQueryResult singleQueryResult) {
        this.keywordResults.add(new Pair(singleQueryResult.mKeyword, singleQueryResult));
    }

    /**
     * Builds the cursor for a single keyword result. Entries feed three pools by their group:
     * group 1 and group 2 contribute their ids directly, while group 3 entries are bucketed by
     * type and fused by reciprocal rank. The fused list is filtered, combined as group 1 ids,
     * fused ids, then group 2 ids, deduplicated by galleryId, optionally sorted, and completed
     * with media ids from local_media. It is then published as CompositeData extras. Separately,
     * each entry in allResultLists gets its own row unless it is a type 8 entry with a festival
     * name.
     */
    public final void addRowToCursorFromQueryResult(MatrixCursor matrixCursor, SingleQueryResult singleQueryResult) {
        List list2 = singleQueryResult.allResultLists;
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        Iterator it = list2.iterator();
        while (it.hasNext()) {
            for (QueryResultEntry queryResultEntry : (List<QueryResultEntry>) it.next()) {
                StringBuilder sb = new StringBuilder("[addRowToCursorFromQueryResult] entry: ");
                sb.append(queryResultEntry);
                Logger.logDebug("AndesMultiQueryResult", sb.toString());
                int i = queryResultEntry.type;
                // Entries of type 1 and 16384 take no part in the pools. They still get rows below
                // and feed the fallback when every pool ends up empty.
                if (i != 1 && i != 16384) {
                    ArrayList arrayList5 = queryResultEntry.idEntries;
                    HashMap hashMap = null;
                    if (i == 1 || i == 16384) {
                        HashMap hashMap2 = new HashMap();
                        boolean allMatchTypesKnown = true;
                        Iterator it2 = arrayList5.iterator();
                        while (it2.hasNext()) {
                            AndesMediaIdEntry andesMediaIdEntry = (AndesMediaIdEntry) it2.next();
                            int i2 = andesMediaIdEntry.matchType;
                            if (i2 == -1) {
                                // an entry without match type discards the grouping
                                allMatchTypesKnown = false;
                                break;
                            }
                            int i3 = ((i2 == 0 || i2 != 1) ? 0 : 1) != 0 ? 1 : 0;
                            List list3 = (List) hashMap2.getOrDefault(Integer.valueOf(i3), new ArrayList());
                            list3.add(andesMediaIdEntry);
                            hashMap2.put(Integer.valueOf(i3), list3);
                        }
                        if (allMatchTypesKnown) {
                            hashMap = hashMap2;
                        }
                    }
                    int i4 = queryResultEntry.type;
                    if (hashMap != null && !hashMap.isEmpty()) {
                        Iterator it3 = hashMap.entrySet().iterator();
                        while (it3.hasNext()) {
                            Map.Entry entry = (Map.Entry) it3.next();
                            if (((Integer) entry.getKey()).intValue() == 1) {
                                if (i4 == 1) {
                                    arrayList.addAll(0, arrayList5);
                                } else {
                                    arrayList.addAll(arrayList5);
                                }
                            } else if (((Integer) entry.getKey()).intValue() == 2) {
                                arrayList2.addAll(arrayList5);
                            } else if (((Integer) entry.getKey()).intValue() == 3) {
                                arrayList3.add(queryResultEntry);
                            }
                        }
                    } else {
                        // Group 1 ids form the head of the final list and group 2 ids its tail;
                        // group 3 entries are kept whole for per-type fusion. Entries with any
                        // other group reach only the row output.
                        int i5 = queryResultEntry.group;
                        if (i5 == 1) {
                            if (i4 == 1) {
                                arrayList.addAll(0, arrayList5);
                            } else {
                                arrayList.addAll(arrayList5);
                            }
                        } else if (i5 == 2) {
                            arrayList2.addAll(arrayList5);
                        } else if (i5 == 3) {
                            arrayList3.add(queryResultEntry);
                        }
                    }
                }
            }
        }
        // distinct() compares AndesMediaIdEntry by equals, which is by galleryId, keeping the first
        // of each id.
        List list4 = (List) arrayList.stream().distinct().collect(Collectors.toList());
        List list5 = (List) arrayList2.stream().distinct().collect(Collectors.toList());
        // arrayList6 collects the final order. Group 1 ids are placed first, so the later
        // galleryId dedup lets them win over the same picture found by fusion or by group 2.
        ArrayList arrayList6 = new ArrayList();
        arrayList6.addAll(list4);
        int version = SearchEventLogger.version;
        // Buckets group 3 entries by their exact type value. hashSet gathers the
        // CollectionFactory(11) mapping of the ids of every bucketed entry outside types 32768 and
        // 262144; this set is used later when the parse asks for gallery-set filtering.
        HashMap hashMap3 = new HashMap();
        Set hashSet = new HashSet();
        Iterator it4 = arrayList3.iterator();
        while (it4.hasNext()) {
            QueryResultEntry queryResultEntry2 = (QueryResultEntry) it4.next();
            int i6 = queryResultEntry2.type;
            if (hashMap3.containsKey(Integer.valueOf(i6))) {
                ((List) hashMap3.get(Integer.valueOf(i6))).add(queryResultEntry2);
            } else {
                ArrayList arrayList7 = new ArrayList();
                arrayList7.add(queryResultEntry2);
                hashMap3.put(Integer.valueOf(i6), arrayList7);
            }
            if (i6 != 32768 && i6 != 262144) {
                hashSet.addAll((Collection) queryResultEntry2.idEntries.stream().map(new CollectionFactory(11)).collect(Collectors.toList()));
            }
        }
        ArrayList arrayList8 = new ArrayList();
        for (Map.Entry entry2 : (Set<Map.Entry>) hashMap3.entrySet()) {
            Integer key = (Integer) entry2.getKey();
            int intValue = key.intValue();
            List list6 = (List) entry2.getValue();
            List distinctByGalleryId;
            // The bits are tested in the order 8, 32768, 262144, so a type with several of them is
            // handled only by the first matching branch. Types with none of these bits simply have
            // their entries' ids concatenated in entry order.
            if ((intValue & 8) != 0) {
                distinctByGalleryId = distinctByGalleryId((List) list6.stream().map(new CollectionFactory(9)).flatMap(new CollectionFactory(5)).collect(Collectors.toList()));
            } else if ((intValue & 32768) != 0) {
                List list8;
                if (list6.size() <= 1) {
                    // A lone entry whose name contains a comma contributes nothing for this type.
                    // Otherwise the single entry's ids are flattened in their order, and no entry
                    // gives an empty list.
                    list8 = list6.size() == 1 && ((QueryResultEntry) list6.get(0)).name != null && ((QueryResultEntry) list6.get(0)).name.contains(",")
                            ? new ArrayList()
                            : (List) list6.stream().flatMap(new CollectionFactory(7)).collect(Collectors.toList());
                } else {
                    // With several entries, the best one is the maximum by EntryComparator(2)
                    // among those passing NonEmptyFilter(6), or the first entry if none pass. The
                    // best entry's ids, mapped by CollectionFactory(8), form the reference set
                    // used to trim the other entries.
                    QueryResultEntry queryResultEntry3 = (QueryResultEntry) list6.stream().filter(new NonEmptyFilter(6)).max(new EntryComparator(2)).orElse((QueryResultEntry) list6.get(0));
                    Set set = (Set) queryResultEntry3.idEntries.stream().map(new CollectionFactory(8)).collect(Collectors.toSet());
                    for (QueryResultEntry queryResultEntry4 : (List<QueryResultEntry>) list6) {
                        if (queryResultEntry4 != queryResultEntry3) {
                            // The settings flag chooses between two filters. One is score-based,
                            // with bounds of 1.11 and 0.92 times the MultiModalEngineProxy
                            // threshold (for a threshold of 0.5, that is 0.555 and 0.46). The
                            // other is a plain predicate over the reference set.
                            if (DefaultSettings.DEFAULT_OPTIONS.isFilterResult) {
                                float a = MultiModalEngineProxy.INSTANCE.getThreshold();
                                boolean z = DocTypeLabels.isEnglish;
                                queryResultEntry4.idEntries.removeIf(new LowScoreExcludeFilter(this, set, a * 1.11f, a * 0.92f));
                            } else {
                                queryResultEntry4.idEntries.removeIf(new EntryPredicate(1, set));
                            }
                            // The trimmed entries are the same objects that rows are written from
                            // later. count, localCount, idStr and galleryIdStr are therefore
                            // recomputed here, so those rows match the remaining ids.
                            queryResultEntry4.count = queryResultEntry4.idEntries.size();
                            ArrayList arrayList9 = queryResultEntry4.idEntries;
                            queryResultEntry4.localCount = arrayList9.size();
                            queryResultEntry4.idStr = SingleQueryResult.mediaIdsJoined(arrayList9);
                            queryResultEntry4.galleryIdStr = SingleQueryResult.galleryIdsJoined(arrayList9);
                        }
                    }
                    // reciprocal rank scores, the best entry weighing more than the others
                    ArrayList arrayList10 = new ArrayList();
                    Iterator it5 = list6.iterator();
                    while (it5.hasNext()) {
                        QueryResultEntry queryResultEntry5 = (QueryResultEntry) it5.next();
                        // Entries left with no ids are skipped. Each list's scores are reset to
                        // zero first, so Math.max does not start from a value left over on these
                        // shared entry objects.
                        if (!queryResultEntry5.idEntries.isEmpty()) {
                            List list7 = queryResultEntry5.idEntries;
                            if (queryResultEntry5 == queryResultEntry3) {
                                Iterator it6 = list7.iterator();
                                while (it6.hasNext()) {
                                    ((AndesMediaIdEntry) it6.next()).rrfScore = 0.0f;
                                }
                                Iterator it7 = list7.iterator();
                                int i7 = 0;
                                while (it7.hasNext()) {
                                    Object next = it7.next();
                                    int i8 = i7 + 1;
                                    AndesMediaIdEntry andesMediaIdEntry2 = (AndesMediaIdEntry) next;
                                    // The best entry's ids score 1/(61+rank): rank 0 gives about
                                    // 0.0164 and rank 1 about 0.0161.
                                    andesMediaIdEntry2.rrfScore = Math.max(andesMediaIdEntry2.rrfScore, 1.0f / (60 + i7 + 1));
                                    i7 = i8;
                                }
                            } else {
                                Iterator it8 = list7.iterator();
                                while (it8.hasNext()) {
                                    ((AndesMediaIdEntry) it8.next()).rrfScore = 0.0f;
                                }
                                Iterator it9 = list7.iterator();
                                int i9 = 0;
                                while (it9.hasNext()) {
                                    Object next2 = it9.next();
                                    int i10 = i9 + 1;
                                    AndesMediaIdEntry andesMediaIdEntry3 = (AndesMediaIdEntry) next2;
                                    // Other entries' ids score 0.2/(46+rank), about 0.0043 at rank
                                    // 0. Each of them therefore scores below the best entry's id
                                    // at the same rank.
                                    andesMediaIdEntry3.rrfScore = Math.max(andesMediaIdEntry3.rrfScore, 0.2f / (45 + i9 + 1));
                                    i9 = i10;
                                }
                            }
                            // Each scored list is paired with its entry's type, so several lists
                            // can share one type in the merge input.
                            arrayList10.add(new kotlin.Pair(queryResultEntry5.type, list7));
                        }
                    }
                    // The scored lists are merged by SearchUtilsKt.mergeRrfResults, and the merged
                    // list is then deduplicated by galleryId.
                    list8 = SearchUtilsKt.mergeRrfResults(arrayList10);
                }
                distinctByGalleryId = distinctByGalleryId(list8);
            } else if ((intValue & 262144) != 0) {
                List list8;
                // With a single 262144 entry, or none, its ids are flattened without any scoring.
                if (list6.size() <= 1) {
                    list8 = (List) list6.stream().flatMap(new CollectionFactory(6)).collect(Collectors.toList());
                } else {
                    ArrayList arrayList11 = new ArrayList();
                    ArrayList arrayList12 = new ArrayList();
                    Iterator it10 = list6.iterator();
                    while (it10.hasNext()) {
                        QueryResultEntry queryResultEntry6 = (QueryResultEntry) it10.next();
                        String str = queryResultEntry6.name;
                        List list9 = queryResultEntry6.idEntries;
                        // Entries named with the suffix "_original" or "_location_time" form one
                        // list; all others, including unnamed entries, form the other. Each
                        // non-empty list is scored by rank, and the two are merged.
                        if (str == null || !(str.endsWith("_original") || queryResultEntry6.name.endsWith("_location_time"))) {
                            arrayList11.addAll(list9);
                        } else {
                            arrayList12.addAll(list9);
                        }
                    }
                    ArrayList arrayList13 = new ArrayList();
                    if (!arrayList11.isEmpty()) {
                        Iterator it11 = arrayList11.iterator();
                        while (it11.hasNext()) {
                            ((AndesMediaIdEntry) it11.next()).rrfScore = 0.0f;
                        }
                        Iterator it12 = arrayList11.iterator();
                        int i11 = 0;
                        while (it12.hasNext()) {
                            Object next3 = it12.next();
                            int i12 = i11 + 1;
                            AndesMediaIdEntry andesMediaIdEntry4 = (AndesMediaIdEntry) next3;
                            // Ids from other names score 1/(49+rank): rank 0 gives about 0.0204
                            // and rank 1 gives 0.02.
                            andesMediaIdEntry4.rrfScore = Math.max(andesMediaIdEntry4.rrfScore, 1.0f / (48 + i11 + 1));
                            i11 = i12;
                        }
                        // Both lists go into the merge under type 262144; an empty list is left
                        // out.
                        arrayList13.add(new kotlin.Pair(262144, arrayList11));
                    }
                    if (!arrayList12.isEmpty()) {
                        Iterator it13 = arrayList12.iterator();
                        while (it13.hasNext()) {
                            ((AndesMediaIdEntry) it13.next()).rrfScore = 0.0f;
                        }
                        Iterator it14 = arrayList12.iterator();
                        int i13 = 0;
                        while (it14.hasNext()) {
                            Object next4 = it14.next();
                            int i14 = i13 + 1;
                            AndesMediaIdEntry andesMediaIdEntry5 = (AndesMediaIdEntry) next4;
                            // Suffix-named ids score 2/(46+rank), about 0.0435 at rank 0. They
                            // therefore score above the other list's ids at every equal rank.
                            andesMediaIdEntry5.rrfScore = Math.max(andesMediaIdEntry5.rrfScore, 2.0f / (i13 + 45 + 1));
                            i13 = i14;
                        }
                        arrayList13.add(new kotlin.Pair(262144, arrayList12));
                    }
                    list8 = SearchUtilsKt.mergeRrfResults(arrayList13);
                }
                distinctByGalleryId = distinctByGalleryId(list8);
            } else {
                ArrayList arrayList14 = new ArrayList();
                Iterator it15 = list6.iterator();
                while (it15.hasNext()) {
                    QueryResultEntry queryResultEntry7 = (QueryResultEntry) it15.next();
                    arrayList14.addAll(queryResultEntry7.idEntries);
                }
                distinctByGalleryId = distinctByGalleryId(arrayList14);
            }
            // A type whose ids end up empty adds no Pair, so its weight is not counted in the
            // total below.
            if (!distinctByGalleryId.isEmpty()) {
                arrayList8.add(new kotlin.Pair(key, distinctByGalleryId));
            }
        }
        // Per-type weight table. Types with bit 32768 or 262144 get k = 45 and weight 2; all
        // others get k = 60 and weight 1. f sums these weights and is used to turn each weight
        // into a share.
        HashMap hashMap4 = new HashMap();
        float f = 0.0f;
        Iterator it16 = arrayList8.iterator();
        while (it16.hasNext()) {
            kotlin.Pair condition = (kotlin.Pair) it16.next();
            int intValue2 = ((Integer) condition.getFirst()).intValue();
            // Example: if types 32768, 262144 and 2 each kept ids, f = 2 + 2 + 1 = 5, and their
            // shares are 0.4, 0.4 and 0.2.
            RrfWeightData rrfWeightData = (intValue2 & 32768) != 0 ? new RrfWeightData(45, 2.0f) : (intValue2 & 262144) != 0 ? new RrfWeightData(45, 2.0f) : new RrfWeightData(60, 1.0f);
            hashMap4.put(Integer.valueOf(intValue2), rrfWeightData);
            f += rrfWeightData.weight;
        }
        // weighted reciprocal rank scores over all result types
        Iterator it17 = arrayList8.iterator();
        while (it17.hasNext()) {
            kotlin.Pair condition2 = (kotlin.Pair) it17.next();
            // Scores set by the per-type fusion above are discarded here. Each entry is reset and
            // rescored by its rank in its type's merged list, as share/(k+rank+1). f cannot be
            // zero, because this loop only runs when arrayList8 holds at least one type, and every
            // weight is positive.
            RrfWeightData rrfWeightData2 = (RrfWeightData) hashMap4.getOrDefault(Integer.valueOf(((Integer) condition2.getFirst()).intValue()), new RrfWeightData(60, 1.0f));
            float f2 = rrfWeightData2.weight / f;
            List list10 = (List) condition2.getSecond();
            Iterator it18 = list10.iterator();
            while (it18.hasNext()) {
                ((AndesMediaIdEntry) it18.next()).rrfScore = 0.0f;
            }
            int i15 = 0;
            for (Object obj : list10) {
                int i16 = i15 + 1;
                AndesMediaIdEntry andesMediaIdEntry6 = (AndesMediaIdEntry) obj;
                // With shares 0.4 and 0.2, rank 0 scores 0.4/46 ≈ 0.0087 for a 32768 type and
                // 0.2/61 ≈ 0.0033 for a plain type.
                float f3 = (f2 / (rrfWeightData2.k + i15 + 1)) / 1.0f;
                andesMediaIdEntry6.rrfScore = Math.max(andesMediaIdEntry6.rrfScore, f3);
                i15 = i16;
            }
        }
        // The per-type lists are merged across types. From here on, mergeRrfResults holds the
        // fused candidates that the two optional filters below may narrow.
        Collection mergeRrfResults = SearchUtilsKt.mergeRrfResults(arrayList8);
        QueryParseData queryParseData = this.queryParseData;
        // z5 becomes true as soon as any entry of the parse's lookup table carries flag 240 or
        // flag 3840; the search stops at the first hit.
        app.search5.SearchUtils metaInfoCache = queryParseData != null ? queryParseData.lookupTable : null;
        boolean z5 = false;
        if (metaInfoCache != null) {
            List<Integer> of = List.of(240, 3840);
            Collection vs = ((LinkedHashMap) metaInfoCache.helper).values();
            if (vs != null && !vs.isEmpty()) {
                loop21:
                for (Object value : vs) {
                    MetaInfoCacheEntry metaInfoCacheEntry = (MetaInfoCacheEntry) value;
                    if (of.isEmpty()) {
                        continue;
                    }
                    for (Integer type : of) {
                        if (metaInfoCacheEntry.hasFlag(type.intValue())) {
                            z5 = true;
                            break loop21;
                        }
                    }
                }
            }
        }
        // Low-score filtering runs only for the default searchType of -1, and only when such a
        // flagged lookup entry exists.
        if (this.searchType != -1 || !z5) {
            Logger.logDebug("AndesMultiQueryResult", "[mergeAndSortCompositeData] Skip low score filtering: caption search disabled");
        } else {
            // Only candidates passing NonEmptyFilter(8) are considered for removal.
            List list11 = (List) mergeRrfResults.stream().filter(new NonEmptyFilter(8)).collect(Collectors.toList());
            if (!list11.isEmpty()) {
                HashSet hashSet2 = new HashSet();
                HashSet hashSet3 = new HashSet();
                HashSet hashSet4 = new HashSet();
                HashSet hashSet5 = new HashSet();
                // hashSet2 gathers gallery ids found by types with bit 8 or 256, and hashSet3
                // gathers those from all other types. An id found by both kinds lands in both
                // sets. CandidateFilter receives both sets and the two thresholds to choose which
                // candidates to drop.
                Iterator it21 = arrayList8.iterator();
                while (it21.hasNext()) {
                    kotlin.Pair condition3 = (kotlin.Pair) it21.next();
                    int intValue3 = ((Integer) condition3.getFirst()).intValue();
                    List list12 = (List) condition3.getSecond();
                    Iterator it22 = list12.iterator();
                    while (it22.hasNext()) {
                        AndesMediaIdEntry andesMediaIdEntry7 = (AndesMediaIdEntry) it22.next();
                        if ((intValue3 & 8) == 0 && (intValue3 & 256) == 0) {
                            hashSet3.add(Integer.valueOf(andesMediaIdEntry7.galleryId));
                        } else {
                            hashSet2.add(Integer.valueOf(andesMediaIdEntry7.galleryId));
                        }
                        if ((intValue3 & 32768) != 0) {
                            hashSet4.add(Integer.valueOf(andesMediaIdEntry7.galleryId));
                        } else {
                            hashSet5.add(Integer.valueOf(andesMediaIdEntry7.galleryId));
                        }
                    }
                }
                // Both thresholds are read again on every call, one from the multimodal engine and
                // one from SearchUtils.
                float a2 = MultiModalEngineProxy.INSTANCE.getThreshold();
                float b2 = SearchUtils.getInstance().getThreshold();
                List list13 = (List) list11.stream().filter(new CandidateFilter(this, hashSet2, hashSet3, a2, b2)).collect(Collectors.toList());
                if (!list13.isEmpty()) {
                    ArrayList arrayList15 = new ArrayList(mergeRrfResults);
                    arrayList15.removeAll(list13);
                    // Removal is applied only if something remains. If every candidate would go,
                    // the unfiltered merge is kept, so this filter cannot empty the fused results.
                    if (!arrayList15.isEmpty()) {
                        mergeRrfResults = arrayList15;
                    }
                }
            }
        }
        QueryParseData queryParseData2 = this.queryParseData;
        if (queryParseData2 != null) {
            ArrayList arrayList16 = queryParseData2.segments;
            boolean filterByGallerySet = false;
            // Gallery-set filtering is decided only when the parse has segments. It is turned on
            // by a segment whose flattened term entity types match NonEmptyFilter(13). Failing
            // that, it is turned on by a completed query of entity type 144 whose completed text
            // equals its raw text.
            if (arrayList16 != null && !arrayList16.isEmpty()) {
                Iterator it23 = queryParseData2.segments.iterator();
                while (it23.hasNext()) {
                    SegmentData segmentData = (SegmentData) it23.next();
                    ArrayList arrayList17 = segmentData.termEntityTypes;
                    if (arrayList17 != null && !arrayList17.isEmpty()
                            && ((List) segmentData.termEntityTypes.stream().flatMap(new CollectionFactory(5)).collect(Collectors.toList())).stream().anyMatch(new NonEmptyFilter(13))) {
                        filterByGallerySet = true;
                        break;
                    }
                }
                if (!filterByGallerySet) {
                    Iterator it24 = queryParseData2.completeQueries.iterator();
                    while (it24.hasNext()) {
                        QueryCompletionEntry2 completeQuery = (QueryCompletionEntry2) it24.next();
                        if (completeQuery.entityType == 144 && completeQuery.completedQuery.equals(completeQuery.rawQuery)) {
                            filterByGallerySet = true;
                            break;
                        }
                    }
                }
            }
            if (filterByGallerySet) {
                // Keeps only the fused candidates accepted by EntryPredicate(2) against the set
                // gathered from group 3 entries outside types 32768 and 262144. Group 1 and group
                // 2 ids bypass this filter.
                mergeRrfResults = (List) mergeRrfResults.stream().filter(new EntryPredicate(2, hashSet)).collect(Collectors.toList());
            }
        }
        // Order before dedup: group 1 ids, then fused candidates, then group 2 ids.
        arrayList6.addAll(mergeRrfResults);
        arrayList6.addAll(list5);
        // If all three are empty, the ids of entries typed 16, 32, 16384 or 1 are used instead, in
        // allResultLists order, with no scoring or filtering.
        if (arrayList6.isEmpty()) {
            for (Object list14 : list2) {
                for (QueryResultEntry queryResultEntry8 : (List<QueryResultEntry>) list14) {
                    int i17 = queryResultEntry8.type;
                    if (i17 == 16 || i17 == 32 || i17 == 16384 || i17 == 1) {
                        arrayList6.addAll(queryResultEntry8.idEntries);
                    }
                }
            }
        }
        // Dedup keeps the earliest occurrence, so a picture present in several pools takes the
        // position of the first pool it appears in.
        List<AndesMediaIdEntry> distinctByGalleryId2 = distinctByGalleryId(arrayList6);
        Iterator it25 = list2.iterator();
        while (it25.hasNext()) {
            for (QueryResultEntry queryResultEntry9 : (List<QueryResultEntry>) it25.next()) {
                queryResultEntry9.idEntries.stream().findFirst().ifPresent(new DispatchConsumer(1, queryResultEntry9));
                int i18 = queryResultEntry9.type;
                boolean display;
                // Type 8 entries whose name is listed in QueryPatterns.FESTIVAL_NAMES get no row.
                // Every other entry is written, including the types left out of the pools.
                if (i18 == 8) {
                    Pattern chinesePattern = QueryPatterns.CHINESE_CHAR_PATTERN;
                    String rawQuery = queryResultEntry9.name;
                    List festivalNames = QueryPatterns.FESTIVAL_NAMES;
                    display = !(festivalNames.contains(rawQuery) || festivalNames.contains(rawQuery));
                } else {
                    display = true;
                }
                if (display) {
                    // Row values follow COLUMNS: _id takes groupId, and the cover fields come from
                    // the entry.
                    Object[] objArr = new Object[15];
                    objArr[0] = queryResultEntry9.groupId;
                    objArr[1] = queryResultEntry9.coverId;
                    objArr[2] = queryResultEntry9.name;
                    objArr[3] = queryResultEntry9.localCount;
                    objArr[4] = queryResultEntry9.idStr;
                    objArr[5] = "";
                    objArr[6] = Integer.valueOf(i18);
                    objArr[7] = queryResultEntry9.albumType;
                    objArr[8] = queryResultEntry9.coverDateTaken;
                    objArr[9] = queryResultEntry9.coverMediaType;
                    objArr[10] = queryResultEntry9.coverPersonId;
                    objArr[11] = queryResultEntry9.coverMemoriesId;
                    objArr[12] = queryResultEntry9.coverGalleryId;
                    objArr[13] = queryResultEntry9.galleryIdStr;
                    objArr[14] = queryResultEntry9.count;
                    matrixCursor.addRow(objArr);
                    Bundle extras = matrixCursor.getExtras();
                    // Extras are edited on a copy and then set back, because setExtras replaces
                    // the cursor's bundle rather than merging into it.
                    Bundle bundle = new Bundle(extras);
                    ArrayList parcelableArrayList = bundle.getParcelableArrayList("keyword_entries");
                    if (parcelableArrayList == null) {
                        parcelableArrayList = new ArrayList();
                    }
                    // Rows written here append an AndesKeywordEntry flagged false, whereas rows
                    // written by buildCursor use true.
                    parcelableArrayList.add(new AndesKeywordEntry(queryResultEntry9.type, queryResultEntry9.name, queryResultEntry9.groupId, queryResultEntry9.albumType, false));
                    bundle.putParcelableArrayList("keyword_entries", parcelableArrayList);
                    addHashCodeList(bundle, queryResultEntry9);
                    matrixCursor.setExtras(bundle);
                }
            }
        }
        QueryParseData queryParseData3 = this.queryParseData;
        if (queryParseData3 != null) {
            DateLocationType dateType = queryParseData3.getDateLocationType();
            // Sorting by EntryComparator(3) applies unless the parse's date/location type is one
            // of the three listed kinds, or some segment's flattened term entity types match
            // NonEmptyFilter(9).
            boolean z10 = (dateType == DateLocationType.NOT_ONLY_DATE_AND_LOCATION || dateType == DateLocationType.DATE_AND_LOCATION_SPECIAL_LABEL || dateType == DateLocationType.ONLY_LOCATION_SPECIAL_LABEL) ? false : true;
            if (z10) {
                Iterator it26 = queryParseData3.segments.iterator();
                while (it26.hasNext()) {
                    if (((List) ((SegmentData) it26.next()).termEntityTypes.stream().flatMap(new CollectionFactory(5)).collect(Collectors.toList())).stream().anyMatch(new NonEmptyFilter(9))) {
                        z10 = false;
                        break;
                    }
                }
            }
            if (z10) {
                distinctByGalleryId2.sort(new EntryComparator(3));
            }
        }
        ISqliteAbility iSqliteAbility = singleQueryResult.sqliteAbility;
        // The key list comes from entries passing NonEmptyFilter(7), mapped by
        // CollectionFactory(10). An empty result becomes null.
        Collection collection = (List) distinctByGalleryId2.stream().filter(new NonEmptyFilter(7)).map(new CollectionFactory(10)).collect(Collectors.toList());
        if (collection.isEmpty()) {
            collection = null;
        }
        // joinToString with limit -1 joins every key, comma-separated, into the IN clause of a
        // query reading _id and media_id from local_media.
        String sql = StringsKt.trimIndent("\n            SELECT _id,media_id\n            FROM local_media\n            WHERE _id in (" + (collection != null ? CollectionsKt.joinToString(collection, ",", "", "", -1, "...", MediaIdMapper.TO_STRING) : "") + ")\n        ");
        HashMap hashMap5 = new HashMap();
        // A null cursor leaves the map empty. Otherwise every row maps its first column to its
        // second, and the cursor is closed after the last row.
        Cursor queryBySqlString = iSqliteAbility.queryBySqlString(sql);
        if (queryBySqlString != null) {
            while (queryBySqlString.moveToNext()) {
                int i19 = queryBySqlString.getInt(0);
                int i20 = queryBySqlString.getInt(1);
                hashMap5.put(Integer.valueOf(i19), Integer.valueOf(i20));
            }
            queryBySqlString.close();
        }
        Iterator it27 = distinctByGalleryId2.iterator();
        while (it27.hasNext()) {
            AndesMediaIdEntry andesMediaIdEntry8 = (AndesMediaIdEntry) it27.next();
            // Only entries without a media id are filled in, by looking up their galleryId. Ids
            // absent from the query result stay 0.
            if (andesMediaIdEntry8.mediaId == 0) {
                Integer num = (Integer) hashMap5.get(Integer.valueOf(andesMediaIdEntry8.galleryId));
                andesMediaIdEntry8.mediaId = num != null ? num.intValue() : 0;
            }
        }
        Bundle extras2 = matrixCursor.getExtras();
        Bundle bundle2 = new Bundle(extras2);
        List<AndesMediaIdEntry> list15 = distinctByGalleryId2;
        // Publishes one CompositeData per entry, in final order, carrying its galleryId and
        // rrfScore. The list replaces any earlier value under this key.
        ArrayList arrayList18 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list15, 10));
        for (AndesMediaIdEntry andesMediaIdEntry9 : list15) {
            arrayList18.add(new CompositeData(andesMediaIdEntry9.galleryId, andesMediaIdEntry9.rrfScore, null, 4, null));
        }
        ArrayList arrayList19 = new ArrayList(arrayList18);
        Logger.logDebug("AndesMultiQueryResult", "[addCompositeRowToCursorFromResultEntry] compositeDatas: " + arrayList19);
        bundle2.putParcelableArrayList("search_composite_result_entries", arrayList19);
        matrixCursor.setExtras(bundle2);
    }

    /**
     * Builds a fresh cursor from the current keywordResults. The argument is stored in searchType
     * first, because addRowToCursorFromQueryResult reads it. With no non-null result the cursor
     * stays empty. With one result, that result is handed to addRowToCursorFromQueryResult. With
     * two, their entries are intersected pairwise, and no composite extra is produced.
     */
    public final MatrixCursor buildCursor(int i) {
        this.searchType = i;
        long currentTimeMillis = System.currentTimeMillis();
        MatrixCursor matrixCursor = new MatrixCursor(COLUMNS);
        SingleQueryResult singleQueryResult = null;
        SingleQueryResult singleQueryResult2 = null;
        // singleQueryResult keeps the first non-null result, while singleQueryResult2 is
        // overwritten by every later one. With three or more results, only the first and the last
        // take part.
        for (Pair pair : (ArrayList<Pair>) this.keywordResults) {
            SingleQueryResult second = (SingleQueryResult) pair.second;
            if (second != null) {
                if (singleQueryResult == null) {
                    singleQueryResult = second;
                } else {
                    singleQueryResult2 = second;
                }
            }
        }
        if (singleQueryResult != null) {
            if (singleQueryResult2 == null) {
                addRowToCursorFromQueryResult(matrixCursor, singleQueryResult);
            } else {
                // Both sides flatten their fourteen category lists in the same fixed order, person
                // first and OCR-semantic last. This order drives the pairwise scan and therefore
                // the order of the rows.
                ArrayList arrayList = new ArrayList();
                arrayList.addAll(singleQueryResult.mPersonResult);
                arrayList.addAll(singleQueryResult.mLabelResult);
                arrayList.addAll(singleQueryResult.mAlbumResult);
                arrayList.addAll(singleQueryResult.mLocationResult);
                arrayList.addAll(singleQueryResult.mDateResult);
                arrayList.addAll(singleQueryResult.mOcrResult);
                arrayList.addAll(singleQueryResult.mMemoriesAlbumResult);
                arrayList.addAll(singleQueryResult.mLabelGuideResult);
                arrayList.addAll(singleQueryResult.mSpecialKeywordResult);
                arrayList.addAll(singleQueryResult.mCaptionResult);
                arrayList.addAll(singleQueryResult.mFileNameKeywordResult);
                arrayList.addAll(singleQueryResult.mMultiModalSearchResult);
                arrayList.addAll(singleQueryResult.mIndexSearchResult);
                arrayList.addAll(singleQueryResult.mOcrSemanticResult);
                Logger.logDebug("AndesMultiQueryResult", "takeIntersectionFromResult, fResultList size is " + arrayList.size());
                ArrayList arrayList2 = new ArrayList();
                arrayList2.addAll(singleQueryResult2.mPersonResult);
                arrayList2.addAll(singleQueryResult2.mLabelResult);
                arrayList2.addAll(singleQueryResult2.mAlbumResult);
                arrayList2.addAll(singleQueryResult2.mLocationResult);
                arrayList2.addAll(singleQueryResult2.mDateResult);
                arrayList2.addAll(singleQueryResult2.mOcrResult);
                arrayList2.addAll(singleQueryResult2.mMemoriesAlbumResult);
                arrayList2.addAll(singleQueryResult2.mLabelGuideResult);
                arrayList2.addAll(singleQueryResult2.mSpecialKeywordResult);
                arrayList2.addAll(singleQueryResult2.mCaptionResult);
                arrayList2.addAll(singleQueryResult2.mFileNameKeywordResult);
                arrayList2.addAll(singleQueryResult2.mMultiModalSearchResult);
                arrayList2.addAll(singleQueryResult2.mIndexSearchResult);
                arrayList2.addAll(singleQueryResult2.mOcrSemanticResult);
                Logger.logDebug("AndesMultiQueryResult", "takeIntersectionFromResult, sResultList size is " + arrayList2.size());
                ArrayList arrayList3 = this.intersectionEntries;
                // Cleared so that the duplicate check only compares against combinations from this
                // call.
                arrayList3.clear();
                int size = arrayList.size();
                for (int i2 = 0; i2 < size; i2++) {
                    QueryResultEntry queryResultEntry = (QueryResultEntry) arrayList.get(i2);
                    int size2 = arrayList2.size();
                    for (int i3 = 0; i3 < size2; i3++) {
                        QueryResultEntry queryResultEntry2 = (QueryResultEntry) arrayList2.get(i3);
                        int i4 = queryResultEntry.type;
                        // A pair is skipped when either entry has bit 64, 128 or 1024, or has bit
                        // 4 together with albumType 4.
                        if ((i4 & 64) == 0 && (queryResultEntry2.type & 64) == 0 && (i4 & 128) == 0 && (queryResultEntry2.type & 128) == 0 && ((i4 & 4) == 0 || queryResultEntry.albumType != 4) && ((queryResultEntry2.type & 4) == 0 || queryResultEntry2.albumType != 4)) {
                            int i5 = i4 & 1024;
                            if (i5 == 0 && (queryResultEntry2.type & 1024) == 0) {
                                boolean firstIsSpecialAlbum = queryResultEntry.isSpecialAlbum();
                                Integer zero = 0;
                                int secondId = queryResultEntry2.groupId;
                                int firstId = queryResultEntry.groupId;
                                // When both sides name the same special album (same groupId), a
                                // row is written for the first entry itself and no intersection is
                                // computed. Its cover, count, memories and gallery cover columns
                                // are written as 0.
                                if (firstIsSpecialAlbum && queryResultEntry2.isSpecialAlbum() && firstId == secondId) {
                                    // the same special album on both sides is shown as is
                                    Pair pair = new Pair<>(zero, zero);
                                    Object first = pair.first;
                                    if (first != null && ((Integer) first).intValue() != -1) {
                                        Object[] objArr = new Object[15];
                                        objArr[0] = firstId;
                                        objArr[1] = pair.first;
                                        objArr[2] = queryResultEntry.name;
                                        objArr[3] = pair.second;
                                        objArr[4] = queryResultEntry.idStr;
                                        objArr[5] = "";
                                        objArr[6] = queryResultEntry.type;
                                        objArr[7] = queryResultEntry.albumType;
                                        objArr[8] = queryResultEntry.coverDateTaken;
                                        objArr[9] = queryResultEntry.coverMediaType;
                                        objArr[10] = queryResultEntry.coverPersonId;
                                        objArr[11] = zero;
                                        objArr[12] = zero;
                                        objArr[13] = queryResultEntry.galleryIdStr;
                                        objArr[14] = pair.second;
                                        matrixCursor.addRow(objArr);
                                        Bundle extras = matrixCursor.getExtras();
                                        Bundle bundle = new Bundle(extras);
                                        ArrayList parcelableArrayList = matrixCursor.getExtras().getParcelableArrayList("keyword_entries");
                                        if (parcelableArrayList == null) {
                                            parcelableArrayList = new ArrayList();
                                        }
                                        parcelableArrayList.add(new AndesKeywordEntry(queryResultEntry.type, queryResultEntry.name, queryResultEntry.groupId, queryResultEntry.albumType, true));
                                        bundle.putParcelableArrayList("keyword_entries", parcelableArrayList);
                                        addHashCodeList(bundle, queryResultEntry);
                                        matrixCursor.setExtras(bundle);
                                    }
                                } else {
                                    // Otherwise, the intersection is the second entry's ids that
                                    // also occur, by equals, among the first entry's ids; the
                                    // second side's objects are kept. For example, {1,2,3} and
                                    // {2,3,4} give {2,3}. An empty intersection yields nothing.
                                    ArrayList arrayList4 = queryResultEntry.idEntries;
                                    ArrayList arrayList5 = new ArrayList(arrayList4);
                                    ArrayList arrayList6 = new ArrayList(queryResultEntry2.idEntries);
                                    arrayList6.retainAll(arrayList5);
                                    if (!arrayList6.isEmpty()) {
                                        String str = queryResultEntry.name;
                                        String str2 = queryResultEntry2.name;
                                        StringBuilder sb = new StringBuilder("[takeIntersectionFromEntry]find one combination : fEntry.mName  = ");
                                        sb.append(str);
                                        sb.append(";sEntry.mName = ");
                                        sb.append(str2);
                                        sb.append(";fIdList.size = ");
                                        sb.append(arrayList5.size());
                                        sb.append(";sIdList.size = ");
                                        sb.append(arrayList6.size());
                                        Logger.logDebug("AndesMultiQueryResult", sb.toString());
                                        // The intersection is sorted by EntryComparator(4) before
                                        // its id strings are built, so idStr and galleryIdStr
                                        // follow that order.
                                        arrayList6.sort(new EntryComparator(4));
                                        StringBuilder sb2 = new StringBuilder();
                                        // The row name joins both names with one space, so "cat"
                                        // and "beach" give "cat beach". A null side contributes
                                        // nothing, and two null names give an empty name.
                                        if (str == null && str2 == null) {
                                            str = sb2.toString();
                                        } else {
                                            if (str == null) {
                                                sb2.append(str2);
                                            } else if (str2 == null) {
                                                sb2.append(str);
                                            } else {
                                                sb2.append(str);
                                                sb2.append(" ");
                                                sb2.append(str2);
                                            }
                                            str = sb2.toString();
                                        }
                                        // A pairing of a bit-32 entry with a special album is kept
                                        // only when the joined name has at most three
                                        // whitespace-separated words. "cat beach" passes, while
                                        // "red car at the beach", with five words, is dropped. All
                                        // other pairings pass.
                                        if ((!((queryResultEntry.type & 32) != 0 && queryResultEntry2.isSpecialAlbum()) && !(queryResultEntry.isSpecialAlbum() && (queryResultEntry2.type & 32) != 0)) || str.split("\\s+").length <= 3) {
                                            int i6 = (queryResultEntry.isSpecialAlbum() && queryResultEntry2.isSpecialAlbum() && firstId == secondId) ? 2 : 256;
                                            // The keyword entry stored for the row describes the
                                            // first source entry, flagged true.
                                            AndesKeywordEntry andesKeywordEntry = new AndesKeywordEntry(queryResultEntry.type, queryResultEntry.name, queryResultEntry.groupId, queryResultEntry.albumType, true);
                                            QueryResultEntryBuilder queryResultEntryBuilder = new QueryResultEntryBuilder();
                                            queryResultEntryBuilder.name = str;
                                            queryResultEntryBuilder.mediaIdsJoined = SingleQueryResult.mediaIdsJoined(arrayList6);
                                            queryResultEntryBuilder.galleryIdsJoined = SingleQueryResult.galleryIdsJoined(arrayList6);
                                            queryResultEntryBuilder.addAllMediaIds(arrayList6);
                                            queryResultEntryBuilder.listSize = arrayList6.size();
                                            queryResultEntryBuilder.totalCount = arrayList6.size();
                                            queryResultEntryBuilder.type = i6;
                                            QueryResultEntry queryResultEntry3 = new QueryResultEntry(queryResultEntryBuilder);
                                            // skip combinations whose ids were already added
                                            Iterator it = arrayList3.iterator();
                                            // Equal size plus containment means the same id set,
                                            // so two keyword pairs that select the same pictures
                                            // produce only one combination. The check goes through
                                            // HashSet, so it relies on the entries' equals and
                                            // hashCode.
                                            boolean z = false;
                                            while (true) {
                                                if (!it.hasNext()) {
                                                    break;
                                                }
                                                QueryResultEntry queryResultEntry4 = (QueryResultEntry) it.next();
                                                if (queryResultEntry4.idEntries.size() == queryResultEntry3.idEntries.size() && new HashSet(queryResultEntry4.idEntries).containsAll(queryResultEntry3.idEntries)) {
                                                    z = true;
                                                    break;
                                                }
                                            }
                                            if (!z) {
                                                // The combination is recorded before the cover
                                                // check. A combination without a cover therefore
                                                // still blocks later duplicates, even though it gets
                                                // no row.
                                                arrayList3.add(queryResultEntry3);
                                                ArrayList arrayList7 = new ArrayList();
                                                arrayList7.add(queryResultEntry);
                                                arrayList7.add(queryResultEntry2);
                                                // A combination whose coverId is -1 adds no row and
                                                // no extras.
                                                if (queryResultEntry3.coverId != -1) {
                                                    Object[] objArr = new Object[15];
                                                    objArr[0] = queryResultEntry3.groupId;
                                                    objArr[1] = queryResultEntry3.coverId;
                                                    objArr[2] = queryResultEntry3.name;
                                                    objArr[3] = queryResultEntry3.localCount;
                                                    objArr[4] = queryResultEntry3.idStr;
                                                    objArr[5] = "";
                                                    objArr[6] = queryResultEntry3.type;
                                                    objArr[7] = queryResultEntry3.albumType;
                                                    objArr[8] = queryResultEntry3.coverDateTaken;
                                                    objArr[9] = queryResultEntry3.coverMediaType;
                                                    // The person and memories cover columns are 0 for
                                                    // combinations.
                                                    objArr[10] = 0;
                                                    objArr[11] = 0;
                                                    objArr[12] = queryResultEntry3.coverGalleryId;
                                                    objArr[13] = queryResultEntry3.galleryIdStr;
                                                    objArr[14] = queryResultEntry3.count;
                                                    matrixCursor.addRow(objArr);
                                                    Bundle extras = matrixCursor.getExtras();
                                                    Bundle bundle = new Bundle(extras);
                                                    ArrayList parcelableArrayList = bundle.getParcelableArrayList("keyword_entries");
                                                    if (parcelableArrayList == null) {
                                                        parcelableArrayList = new ArrayList();
                                                    }
                                                    parcelableArrayList.add(andesKeywordEntry);
                                                    bundle.putParcelableArrayList("keyword_entries", parcelableArrayList);
                                                    if (!arrayList7.isEmpty()) {
                                                        StringBuilder sb3 = new StringBuilder("result_list");
                                                        sb3.append(queryResultEntry3.hashCode());
                                                        String sb4 = sb3.toString();
                                                        StringBuilder sb5 = new StringBuilder("[addRowToCursorFromQueryEntry] mName = ");
                                                        sb5.append(queryResultEntry3.name);
                                                        sb5.append(", hashCode = ");
                                                        sb5.append(queryResultEntry3.hashCode());
                                                        sb5.append(", resultEntries = ");
                                                        sb5.append(arrayList7);
                                                        sb5.append(", count = ");
                                                        sb5.append(queryResultEntry3.count);
                                                        sb5.append(", localCount = ");
                                                        sb5.append(queryResultEntry3.localCount);
                                                        sb5.append(", mIdStr = ");
                                                        sb5.append(queryResultEntry3.idStr);
                                                        Logger.logDebug("AndesMultiQueryResult", sb5.toString());
                                                        // Unlike addHashCodeList, this "result_list" key is
                                                        // built from the combination's hashCode but maps to
                                                        // the two source entries, first then second. It
                                                        // replaces any list already stored under that key.
                                                        bundle.putParcelableArrayList(sb4, arrayList7);
                                                    }
                                                    matrixCursor.setExtras(bundle);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Logs the elapsed time and the number of rows written.
        StringBuilder sb6 = new StringBuilder("[buildQueryResultForCursor] ");
        sb6.append(Logger.elapsedCostTime(currentTimeMillis));
        sb6.append(", cursor.count: ");
        sb6.append(matrixCursor.getCount());
        Logger.logDebug("AndesMultiQueryResult", sb6.toString());
        return matrixCursor;
    }

    /**
     * The OCR part is always printed as null.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AndesMultiQueryResult{mMultiKeywordResult=");
        sb.append(this.keywordResults);
        sb.append(", ");
        sb.append("mOcrQueryResult=");
        sb.append((Object) null);
        sb.append('}');
        return sb.toString();
    }
}
