/*
 * Holds either time-detection results for a query (type 0) or a sync buffer over a media
 * repository (type 2), and offers static helpers that merge duplicate MediaDataEntry records. In
 * type 0, DetectorChain creates the collection, detectors append TimeEntity items through
 * addTimeNerInfo and addTimeRange, and matchedQuery follows the query as each detector rewrites
 * it. In type 2, the constructor hands the new object to an IndexSyncTask on a shared executor,
 * and loadAllEntries refills a list from the repository. addTimeNerInfo, addTimeRange and
 * loadAllEntries cast fields to one layout, so calling them on the other type can throw
 * ClassCastException.
 */
package detection;

import app.search.TypedDelegate;
import app.classify.Logger;
import app.media.MediaDataEntry;
import app.media.OperateMediaDataGroup;
import app.search.sync.IndexSyncTask;
import app.sql.SqlUtils;
import gallery.cache.ConstantsHolder;
import gallery.cache.DataChangeType;

import android.text.TextUtils;
import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeEntity;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Layouts share one class, chosen by type: 0 is built from a query string, 2 from a TypedDelegate.
 * (Type 1, emoji2's MetadataRepo, is app/search5/EmojiMetadataRepo.)
 */
public final class NerCollection {
    // What these fields hold depends on type; see the constructors.
    public final int type;
    /**
     * Type 0: an ArrayList of TimeEntity items; type 2: a ConcurrentLinkedQueue.
     */
    public final Object entries;
    /**
     * Type 0: the query string, which ResultComparator reads as a String; type 2: the
     * CopyOnWriteArrayList that loadAllEntries fills and also locks on.
     */
    public final Object originalQuery;
    /**
     * Not final because DetectorChain overwrites it with each rewritten query in type 0; type 2
     * starts it as an AtomicBoolean set to false.
     */
    public Object matchedQuery;
    /**
     * Type 0: an empty list; type 2: the repository that loadAllEntries reads, which may be null.
     */
    public final Object extractedQuery;

    /**
     * 初始化
     */
    public NerCollection(String query) {
        type = 0;
        this.entries = new ArrayList();
        this.originalQuery = query;
        // Both queries start equal; only matchedQuery changes afterwards.
        this.matchedQuery = query;
        this.extractedQuery = new ArrayList();
    }

    /**
     * 构造函数.
     *
     * @param mediaDataRepository Media data repository.
     */
    public NerCollection(TypedDelegate mediaDataRepository) {
        type = 2;
        entries = new ConcurrentLinkedQueue<>();
        originalQuery = new CopyOnWriteArrayList<>();
        matchedQuery = new AtomicBoolean(false);
        extractedQuery = mediaDataRepository;
        // Every field is assigned before this line because the task receives this object and may
        // run on the executor before the constructor returns.
        IndexSyncTask indexSyncTask = new IndexSyncTask(NerCollection.this, 1);
        ((ExecutorService) ConstantsHolder.DEFAULT_LIMITS.executor).submit(indexSyncTask);
        ((CopyOnWriteArrayList) originalQuery).size();
    }

    /**
     * Only logs a warning naming the group's operation; nothing else is done.
     */
    public static void logSyncCallback(OperateMediaDataGroup operateMediaDataGroup) {
        Logger.logWarn("IndexSyncDataQueue",
                "[doDataSyncCallback] " + operateMediaDataGroup.operation + ", callBack == null.");
    }

    /**
     * Appends in source order, skipping null and empty items but keeping duplicates; source itself
     * must not be null, so callers check it first. Example: ["a", "", null, "a"] adds "a" twice.
     */
    public static void addNonEmptyStrings(ArrayList<String> target, List<String> source) {
        for (int i = 0; i < source.size(); i++) {
            String item = source.get(i);
            if (item != null && !item.isEmpty()) {
                target.add(item);
            }
        }
    }

    /**
     * Keeps the first position of each entry and folds every later equal entry into it with an
     * UPDATE merge, so equality is whatever MediaDataEntry.equals defines. Example: [X1, Y, X2]
     * with X1 equal to X2 gives [merge(X1, X2), Y]; a third equal entry merges into that result,
     * raising its checksum by one again. The input list is not changed.
     */
    public static ArrayList<MediaDataEntry> mergeDuplicates(ArrayList<MediaDataEntry> mediaDataList) {
        ArrayList<MediaDataEntry> mergedList = new ArrayList<>();

        for (MediaDataEntry entry : mediaDataList) {
            int index = mergedList.indexOf(entry);
            if (index >= 0) {
                MediaDataEntry existingEntry = mergedList.get(index);
                Logger.logDebug("IndexSyncDataQueue",
                        "[preMergeMediaDataList] repeat MediaDataEntry: " + existingEntry + ", " + entry);

                // Merge entries
                MediaDataEntry mergedEntry = mergeEntries(DataChangeType.UPDATE, existingEntry, entry);
                mergedList.set(index, mergedEntry);
            } else {
                mergedList.add(entry);
            }
        }

        return mergedList;
    }

    /**
     * Builds a new entry that keeps the existing id, sets checksum to the existing checksum plus
     * one and takes the other fields from the newer entry; the checks below then restore existing
     * values wherever the newer one is unset.
     */
    public static MediaDataEntry mergeEntries(DataChangeType operation, MediaDataEntry existingEntry, MediaDataEntry entry) {
        // Merge entries
        MediaDataEntry mergedEntry = new MediaDataEntry(existingEntry.id, entry.galleryId, entry.mediaId,
                entry.mediaType, entry.mimeType, entry.data, entry.displayName, entry.year, entry.month, entry.day,
                entry.datetaken, null,
                entry.bucketId, entry.bucketDisplayName, null, null,
                entry.gpsKey, entry.country, entry.province, entry.city, entry.district, entry.street, entry.address,
                null, null, null, null, null,
                entry.cShotId, entry.isTrashed, entry.invalid, entry.isFavorite, entry.cardCaseType, entry.md5, entry.originalData, 0, existingEntry.checksum + 1);

        // For these three ids both -1 and 0 count as unset. Example: newer galleryId 0 and
        // existing 42 give 42.
        if (entry.galleryId == -1 || entry.galleryId == 0) {
            mergedEntry.galleryId = existingEntry.galleryId;
        }
        if (entry.mediaId == -1 || entry.mediaId == 0) {
            mergedEntry.mediaId = existingEntry.mediaId;
        }
        if (entry.mediaType == -1 || entry.mediaType == 0) {
            mergedEntry.mediaType = existingEntry.mediaType;
        }
        if (entry.data.isEmpty()) {
            String path = existingEntry.data;
            mergedEntry.data = path;
        }
        // mergedEntry already holds the newer values here, so this tests the newer entry's field.
        if (TextUtils.isEmpty(mergedEntry.year)) {
            mergedEntry.year = existingEntry.year;
        }
        if (TextUtils.isEmpty(mergedEntry.month)) {
            mergedEntry.month = existingEntry.month;
        }
        if (TextUtils.isEmpty(mergedEntry.day)) {
            mergedEntry.day = existingEntry.day;
        }
        // Null and 0 both count as no timestamp.
        if (mergedEntry.datetaken == null || mergedEntry.datetaken.longValue() == 0) {
            mergedEntry.datetaken = existingEntry.datetaken;
        }
        if (TextUtils.isEmpty(mergedEntry.bucketId)) {
            mergedEntry.bucketId = existingEntry.bucketId;
        }
        if (TextUtils.isEmpty(mergedEntry.bucketDisplayName)) {
            mergedEntry.bucketDisplayName = existingEntry.bucketDisplayName;
        }
        if (mergedEntry.gpsKey == null || mergedEntry.gpsKey.longValue() == 0) {
            mergedEntry.gpsKey = existingEntry.gpsKey;
        }
        if (TextUtils.isEmpty(mergedEntry.country)) {
            mergedEntry.country = existingEntry.country;
        }
        if (TextUtils.isEmpty(mergedEntry.province)) {
            mergedEntry.province = existingEntry.province;
        }
        if (TextUtils.isEmpty(mergedEntry.city)) {
            mergedEntry.city = existingEntry.city;
        }
        if (TextUtils.isEmpty(mergedEntry.district)) {
            mergedEntry.district = existingEntry.district;
        }
        if (TextUtils.isEmpty(mergedEntry.street)) {
            mergedEntry.street = existingEntry.street;
        }
        if (TextUtils.isEmpty(mergedEntry.address)) {
            mergedEntry.address = existingEntry.address;
        }
        // These flags treat only -1 as unset, so a newer 0 overwrites an existing value.
        if (mergedEntry.cShotId == -1) {
            mergedEntry.cShotId = existingEntry.cShotId;
        }
        if (mergedEntry.isTrashed == -1) {
            mergedEntry.isTrashed = existingEntry.isTrashed;
        }
        if (mergedEntry.invalid == -1) {
            mergedEntry.invalid = existingEntry.invalid;
        }
        if (mergedEntry.isFavorite == -1) {
            mergedEntry.isFavorite = existingEntry.isFavorite;
        }
        if (mergedEntry.cardCaseType == -1) {
            mergedEntry.cardCaseType = existingEntry.cardCaseType;
        }
        if (TextUtils.isEmpty(mergedEntry.md5)) {
            mergedEntry.md5 = existingEntry.md5;
        }
        if (TextUtils.isEmpty(mergedEntry.originalData)) {
            mergedEntry.originalData = existingEntry.originalData;
        }

        // festivals
        ArrayList<String> festivalsArrayList = new ArrayList<>();
        // List fields start from the existing non-empty values; a null list in the newer entry
        // leaves them as they are. On DELETE every occurrence of the newer values is removed,
        // otherwise they are appended without removing duplicates. Example: existing ["a", "b"],
        // newer ["b", "c"]: UPDATE gives ["a", "b", "b", "c"], DELETE gives ["a"].
        if (existingEntry.festival != null) {
            addNonEmptyStrings(festivalsArrayList, existingEntry.festival);
        }
        if (entry.festival != null) {
            if (operation == DataChangeType.DELETE) {
                festivalsArrayList.removeAll(entry.festival);
            } else {
                addNonEmptyStrings(festivalsArrayList, entry.festival);
            }
        }
        mergedEntry.festival = festivalsArrayList;

        // people
        ArrayList<String> personIdArrayList = new ArrayList<>();
        // Same rule as festivals; this list is complete before the names below look up positions
        // in it.
        if (existingEntry.personId != null) {
            addNonEmptyStrings(personIdArrayList, existingEntry.personId);
        }
        if (entry.personId != null) {
            if (operation == DataChangeType.DELETE) {
                personIdArrayList.removeAll(entry.personId);
            } else {
                addNonEmptyStrings(personIdArrayList, entry.personId);
            }
        }
        mergedEntry.personId = personIdArrayList;

        ArrayList<String> personArrayList = new ArrayList<>();
        if (existingEntry.person != null) {
            addNonEmptyStrings(personArrayList, existingEntry.person);
        }
        // Names are merged only when the newer entry has both names and ids.
        if (entry.person != null && entry.personId != null) {
            if (operation == DataChangeType.DELETE) {
                personArrayList.removeAll(entry.person);
            } else {
                // Names and ids are paired by position, so lists of different sizes leave the
                // newer names out and keep only the existing ones.
                if (entry.personId.size() == entry.person.size()) {
                    for (int i = 0; i < entry.personId.size(); i++) {
                        String pid = (String) entry.personId.get(i);
                        String person = (String) entry.person.get(i);
                        if (person == null || person.isEmpty()) {
                            continue;
                        }
                        // The id list already holds the ids appended from the newer entry, and
                        // indexOf returns the first match. Example: existing ids [p1, p2] with
                        // names [n1, n2], newer ids [p2, p3] with names [m2, m3]: ids become [p1,
                        // p2, p2, p3]; p2 is found at 1, so n2 is replaced by m2; p3 is found at
                        // 3, past the two names, so m3 is appended, giving [n1, m2, m3].
                        int index = personIdArrayList.indexOf(pid);
                        // Only UPDATE replaces in place; any other operation that is not DELETE
                        // always appends.
                        if (operation == DataChangeType.UPDATE && index >= 0 && index < personArrayList.size()) {
                            personArrayList.remove(index);
                            personArrayList.add(index, (String) entry.person.get(i));
                        } else {
                            personArrayList.add((String) entry.person.get(i));
                        }
                    }
                }
            }
        }
        mergedEntry.person = personArrayList;

        // labels
        ArrayList<String> labelIdArrayList = new ArrayList<>();
        // Label ids and label names are merged independently with the festival rule; unlike
        // people, no position pairing is done.
        if (existingEntry.labelId != null) {
            addNonEmptyStrings(labelIdArrayList, existingEntry.labelId);
        }
        if (entry.labelId != null) {
            if (operation == DataChangeType.DELETE) {
                labelIdArrayList.removeAll(entry.labelId);
            } else {
                addNonEmptyStrings(labelIdArrayList, entry.labelId);
            }
        }
        mergedEntry.labelId = labelIdArrayList;

        ArrayList<String> labelArrayList = new ArrayList<>();
        if (existingEntry.label != null) {
            addNonEmptyStrings(labelArrayList, existingEntry.label);
        }
        if (entry.label != null) {
            if (operation == DataChangeType.DELETE) {
                labelArrayList.removeAll(entry.label);
            } else {
                addNonEmptyStrings(labelArrayList, entry.label);
            }
        }
        mergedEntry.label = labelArrayList;

        // memories
        ArrayList<String> memoriesIdArrayList = new ArrayList<>();
        // Memory ids and names follow the same independent rule as labels.
        if (existingEntry.memoriesId != null) {
            addNonEmptyStrings(memoriesIdArrayList, existingEntry.memoriesId);
        }
        if (entry.memoriesId != null) {
            if (operation == DataChangeType.DELETE) {
                memoriesIdArrayList.removeAll(entry.memoriesId);
            } else {
                addNonEmptyStrings(memoriesIdArrayList, entry.memoriesId);
            }
        }
        mergedEntry.memoriesId = memoriesIdArrayList;

        ArrayList<String> memoriesArrayList = new ArrayList<>();
        if (existingEntry.memoriesName != null) {
            addNonEmptyStrings(memoriesArrayList, existingEntry.memoriesName);
        }
        if (entry.memoriesName != null) {
            if (operation == DataChangeType.DELETE) {
                memoriesArrayList.removeAll(entry.memoriesName);
            } else {
                addNonEmptyStrings(memoriesArrayList, entry.memoriesName);
            }
        }
        mergedEntry.memoriesName = memoriesArrayList;

        // ocr
        ArrayList<String> ocrArrayList = new ArrayList<>();
        // Text values follow the same rule; the merged entry is complete after this list.
        if (existingEntry.ocr != null) {
            addNonEmptyStrings(ocrArrayList, existingEntry.ocr);
        }
        if (entry.ocr != null) {
            if (operation == DataChangeType.DELETE) {
                ocrArrayList.removeAll(entry.ocr);
            } else {
                addNonEmptyStrings(ocrArrayList, entry.ocr);
            }
        }
        mergedEntry.ocr = ocrArrayList;
        return mergedEntry;
    }

    /**
     * 添加numeralQueryInfo
     */
    public void addTimeNerInfo(TimeNerInfo numeralQueryInfo) {
        SqlUtils.logDebug("TimeNerCollection",
                "entry addTimeNerInfo=" + numeralQueryInfo.toString());
        // Only valid infos are wrapped in a TimeEntity keyed by the info's entity; invalid ones
        // are dropped after a debug log. Requires type 0, since entries is cast to ArrayList.
        if (numeralQueryInfo.isValid()) {
            TimeEntity tneInfo = new TimeEntity(numeralQueryInfo.getEntity(),
                    numeralQueryInfo);
            ((ArrayList) entries).add(tneInfo);
        } else {
            SqlUtils.logDebug("TimeNerCollection",
                    "timeNerInfo is invalid");
        }
    }

    /**
     * 添加根据时间范围的numeralQueryInfo
     */
    public void addTimeRange(String mediumQuery, Calendar startCalendar, Calendar endCalendar) {
        SqlUtils.logDebug("TimeNerCollection","entry addTimeNerInfo");
        // Reversed bounds are swapped rather than rejected. Example: start on 5 March and end on 1
        // March become 1 March to 5 March.
        if (startCalendar.after(endCalendar)) {
            SqlUtils.logError("TimeNerCollection",
                    "startCalendar  is  after endCalendar");
            Calendar temp = endCalendar;
            endCalendar = startCalendar;
            startCalendar = temp;
        }
        TimeNerInfo startTimeNerInfo = new TimeNerInfo(mediumQuery);
        int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; January becomes 1.
        int startMonth = startCalendar.get(Calendar.MONTH)+1;
        int startYear = startCalendar.get(Calendar.YEAR);

        //开始时间的开始范围和结束范围的年月日
        startTimeNerInfo.setDayRange(new Pair<Integer, Integer>(startDay,startDay));
        startTimeNerInfo.setMonthRange(new Pair<Integer, Integer>(startMonth,startMonth));
        startTimeNerInfo.setYearRange(new Pair<Integer, Integer>(startYear,startYear));

        //以下是结束时间的
        TimeNerInfo endTimeNerInfo = new TimeNerInfo(mediumQuery);
        int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        int endMonth = endCalendar.get(Calendar.MONTH)+1;
        int endYear = endCalendar.get(Calendar.YEAR);
        //结束时间的开始范围和结束范围的年月日
        endTimeNerInfo.setDayRange(new Pair<Integer, Integer>(endDay,endDay));
        endTimeNerInfo.setMonthRange(new Pair<Integer, Integer>(endMonth,endMonth));
        endTimeNerInfo.setYearRange(new Pair<Integer, Integer>(endYear,endYear));

        SqlUtils.logError("TimeNerCollection",
                "startCalendar，startYear："+startYear+",startMonth:"+startMonth+",startDay:"
                        +startDay+ "endCalendar，endYear："+endYear+",endMonth:"+endMonth+",endDay:"
                        +endDay
        );

        SqlUtils.logDebug("TimeNerCollection",
                "entry addTimeNerInfo include startTimeNerInfo="
                        + startTimeNerInfo + " and endTimeNerInfo =" + endTimeNerInfo);
        // Nothing is added unless both bounds are valid; the entity is taken from the start info
        // and the entry holds both bounds.
        if (startTimeNerInfo.isValid() && endTimeNerInfo.isValid()) {
            TimeEntity tneInfo = new TimeEntity(startTimeNerInfo.getEntity(),
                    startTimeNerInfo, endTimeNerInfo);
            ((ArrayList) entries).add(tneInfo);
        }
        SqlUtils.logDebug("TimeNerCollection","valid of startTimeNerInfo is ："
                        +startTimeNerInfo.isValid()+"，valid of endTimeNerInfo is ："+endTimeNerInfo.isValid()
        );
    }

    /**
     * Requires type 2: in type 0 extractedQuery is a list, not null, and the casts below throw.
     */
    public void loadAllEntries() {
        if (extractedQuery == null) {
            Logger.logWarn("IndexSyncDataQueue",
                    "[loadAllEntries] mMediaDataRepository == null.");
            return;
        }
        // Locking the list keeps concurrent calls from interleaving their clear and addAll;
        // readers that do not lock can still see the list empty between the two steps.
        synchronized (originalQuery) {
            ((CopyOnWriteArrayList) originalQuery).clear();
            List allEntries =
                    ((TypedDelegate) extractedQuery).getAllEntries();
            ((CopyOnWriteArrayList) originalQuery).addAll(allEntries);
            Logger.logDebug("IndexSyncDataQueue",
                    "[loadAllEntries] allEntries.size: " + allEntries.size());
        }
    }

    @Override
    public String toString() {
        // Only type 0 gets a field dump; other types fall back to Object.toString.
        switch (type) {
            case 0:
                return "TimeNerCollection{" +
                        "mTimeNerInfos=" + this.entries +
                        ", mOriQuery='" + this.originalQuery + '\'' +
                        ", mMatchedQuery='" + this.matchedQuery + '\'' +
                        ", mExtractedQuery=" + this.extractedQuery +
                        '}';

            default:
                return super.toString();
        }
    }
}
