/*
 * Drains a shared queue of media change groups and pushes each one to a search index service and
 * to a local Room database, or, in any mode other than 0, only reloads the cached entries. Each
 * pass takes one group and merges it against the cached entry list, splitting it into insert,
 * update and delete groups. Each split group then goes to the index service, is written to the
 * local database, and updates the cache. After that, a callback runs and the share of synced
 * entries is saved as the sync ratio. The queue, a running flag, the cache list and the repository
 * delegate all come from the NerCollection passed in. The loop runs only while that flag is set.
 * When it ends it clears the flag, and it starts itself again if groups arrived in the meantime.
 */
package app.search.sync;

import text.normalize.SearchQueryBuilder;

import detection.NerCollection;

import com.google.gson.Gson;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import app.search3.SearchError;
import app.search3.SearchLogger;
import app.search3.SearchStep;
import app.search3.StepStatus;

import app.search2.SearchUtils;

import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase;
import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase_Impl;

import index.config.IndexConfig;

import gallery.cache.DataChangeType;
import gallery.cache.DispatchConsumer;

import app.recall.DmpProxy;
import app.recall.SearchSyncHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import app.media.MediaDataEntry;
import app.media.OperateMediaDataGroup;

import app.classify.Logger;

import app.sql.SqlUtils;

import app.index.Document;
import app.index.IndexProxy;

import app.dict.loader.StringOps;

import app.search.TypedDelegate;

import app.search5.AndesSearcher;

import app.error.ErrorResult;

import app.repository.DeleteMediaDataGroupContinuation;
import app.repository.UpdateAllContinuation;

/**
 * A Runnable whose work is chosen by mode. Everything it reads and changes lives in the given
 * NerCollection, so any tasks built on the same collection share one queue, one flag and one
 * cache.
 */
public final class IndexSyncTask implements Runnable {
    /**
     * A value of 0 selects the queue-draining sync. Every other value makes run do nothing but
     * call loadAllEntries.
     */
    public final int mode;
    /**
     * Holds the shared state, which run casts to concrete types: entries is the sync queue,
     * matchedQuery the running flag, originalQuery the cached entry list and extractedQuery the
     * repository delegate.
     */
    public final NerCollection collection;

    /**
     * Stores both arguments as given. No work starts until run is called.
     */
    public IndexSyncTask(NerCollection nerCollection, int i) {
        this.mode = i;
        this.collection = nerCollection;
    }

    /**
     * Runs on the calling thread. In mode 0 it returns only after the queue is empty or the flag
     * is cleared, and it may call itself once more at the end.
     */
    @Override // java.lang.Runnable
    public final void run() {
        NerCollection nerCollection = this.collection;
        // mode 0 drains the sync queue, any other mode reloads all entries
        switch (this.mode) {
            case 0: {
                // The queue is read on every poll, so groups that other threads offer while this
                // loop runs are handled in the same run.
                ConcurrentLinkedQueue syncDataQueue = (ConcurrentLinkedQueue) nerCollection.entries;
                Logger.logDebug("IndexSyncDataQueue", "[syncDataToDmpAndDb] syncDataTask is start, syncDataQueue size: " + syncDataQueue.size());
                // Start of the whole drain. It is used only for the elapsed time in the stop log.
                long currentTimeMillis = System.currentTimeMillis();
                AtomicBoolean running;
                // Set only when the loop leaves because the flag was found cleared. It keeps the
                // restart check at the end from taking the queue over again.
                boolean stopRequested = false;
                while (true) {
                    // The flag is read again before each poll. Clearing it elsewhere stops the
                    // loop before the next group, but a group already polled still finishes its
                    // whole pass.
                    running = (AtomicBoolean) nerCollection.matchedQuery;
                    if (!running.get()) {
                        stopRequested = true;
                        break;
                    }
                    // poll does not block. An empty queue returns null and ends the loop.
                    OperateMediaDataGroup operateMediaDataGroup = (OperateMediaDataGroup) syncDataQueue.poll();
                    if (operateMediaDataGroup == null) {
                        break;
                    }
                    Logger.logDebug("IndexSyncDataQueue", "[syncDataToDmpAndDb] mediaDataGroup: " + operateMediaDataGroup);
                    // groupStartTime times the whole pass for the final log. now is compared with
                    // the group's lastSynTime and is later stored back into it.
                    long groupStartTime = System.currentTimeMillis();
                    long now = System.currentTimeMillis();
                    // The cache of entries already known. The merge below only reads it, while the
                    // local database step adds and removes entries. Iteration over a
                    // CopyOnWriteArrayList works on a snapshot, so the ratio loop below cannot
                    // fail on changes made meanwhile.
                    CopyOnWriteArrayList allEntries = (CopyOnWriteArrayList) nerCollection.originalQuery;
                    ArrayList groupEntries = operateMediaDataGroup.mediaDataEntries;
                    List mergedGroups;
                    // Set once logSyncCallback has run for a group that used up its retries, so
                    // the callback after the pass does not run a second time.
                    boolean callbackDone = false;
                    // A group synced less than 500 ms ago goes to the back of the queue untouched.
                    // For example, lastSynTime 1000 and now 1300 gives 300 < 500. The empty list
                    // means the rest of the pass only runs the callback and the ratio update. If
                    // this is the only queued group, the next pass polls it again at once.
                    if (now - operateMediaDataGroup.lastSynTime < 500L) {
                        syncDataQueue.offer(operateMediaDataGroup);
                        Logger.logDebug("IndexSyncDataQueue", "[mergeOperateMediaDataGroup] offer syncDataQueue gap less than: 500");
                        mergedGroups = Collections.emptyList();
                    } else {
                        long mergeStartTime = System.currentTimeMillis();
                        // Holds the split groups. A full synchronize gives one group; otherwise
                        // there are up to three, one for each non-empty list.
                        ArrayList groups = new ArrayList<>();
                        // The cached entries that an incoming entry matched. The update group and
                        // the delete group both get this same list as their pending entries, and
                        // the cache step removes them before adding any replacements.
                        ArrayList pendingList = new ArrayList<>();
                        ArrayList insertList = new ArrayList<>();
                        ArrayList updateList = new ArrayList<>();
                        ArrayList deleteList = new ArrayList<>();
                        DataChangeType operation = operateMediaDataGroup.operation;
                        ArrayList entries = operateMediaDataGroup.mediaDataEntries;
                        // A full synchronize skips matching and duplicate merging. The whole list
                        // goes on as one group with an empty pending list.
                        if (operation == DataChangeType.SYNCHRONIZE_ALL) {
                            groups.add(new OperateMediaDataGroup(operation, entries, new ArrayList<>(), operateMediaDataGroup.retryTimes, operateMediaDataGroup.lastSynTime));
                        } else {
                            // Only inserts and updates are folded first: entries is replaced by
                            // the result of mergeDuplicates. If that throws, the warning is logged
                            // and the list as it stood after the forEach is used.
                            if (operation == DataChangeType.INSERT || operation == DataChangeType.UPDATE) {
                                entries.forEach(new DispatchConsumer(2, entries));
                                try {
                                    entries = NerCollection.mergeDuplicates(entries);
                                } catch (Exception e) {
                                    Logger.logWarnWithThrowable("IndexSyncDataQueue", "[preMergeMediaDataList] mergeSameEntries error.", e);
                                }
                            }
                            // Each incoming entry is checked against the cache in cache order. The
                            // first equal cached entry decides where the incoming entry goes and
                            // ends the inner scan, so if the cache holds duplicates, only the
                            // first one is paired.
                            for (int i = 0; i < entries.size(); i++) {
                                MediaDataEntry mediaDataEntry = (MediaDataEntry) entries.get(i);
                                boolean isPlaceholder = mediaDataEntry.isPlaceholder();
                                boolean matched = false;
                                for (int j = 0; j < allEntries.size(); j++) {
                                    MediaDataEntry existingEntry = (MediaDataEntry) allEntries.get(j);
                                    // Equality comes from MediaDataEntry.equals. For example, an
                                    // UPDATE whose entry equals a cached one puts the result of
                                    // mergeEntries(UPDATE, cached, incoming) into the update list.
                                    if (Objects.equals(existingEntry, mediaDataEntry)) {
                                        // A delete whose galleryId is -1 is not deleted. It is
                                        // merged with mergeEntries under the DELETE operation and
                                        // goes to the update list.
                                        if (operation == DataChangeType.DELETE && mediaDataEntry.galleryId != -1) {
                                            deleteList.add(mediaDataEntry);
                                        } else {
                                            updateList.add(NerCollection.mergeEntries(operation, existingEntry, mediaDataEntry));
                                        }
                                        // The matched cached entry is recorded whichever list the
                                        // incoming entry went to, so the cache step later drops
                                        // it.
                                        pendingList.add(existingEntry);
                                        matched = true;
                                        break;
                                    }
                                    // For a placeholder, each cached entry with the same gpsKey
                                    // that the scan reaches before a match takes its six location
                                    // fields and is queued for update. The scan then goes on, so
                                    // several cached entries can change. Objects.equals also
                                    // treats two null gpsKeys as equal.
                                    if (isPlaceholder && Objects.equals(existingEntry.gpsKey, mediaDataEntry.gpsKey)) {
                                        existingEntry.country = mediaDataEntry.country;
                                        existingEntry.province = mediaDataEntry.province;
                                        existingEntry.city = mediaDataEntry.city;
                                        existingEntry.district = mediaDataEntry.district;
                                        existingEntry.street = mediaDataEntry.street;
                                        existingEntry.address = mediaDataEntry.address;
                                        updateList.add(existingEntry);
                                    }
                                }
                                // An unmatched entry is inserted only if it has a real galleryId;
                                // with -1 it goes to the update list. An unmatched delete is
                                // dropped.
                                if (!matched && operation != DataChangeType.DELETE) {
                                    if (mediaDataEntry.galleryId != -1) {
                                        insertList.add(mediaDataEntry);
                                    } else {
                                        updateList.add(mediaDataEntry);
                                    }
                                }
                            }
                            // Groups are added in the order insert, update, delete. Each one is
                            // given the source group's retryTimes and its lastSynTime from before
                            // the stamp below.
                            if (!insertList.isEmpty()) {
                                groups.add(new OperateMediaDataGroup(DataChangeType.INSERT, insertList, new ArrayList<>(), operateMediaDataGroup.retryTimes, operateMediaDataGroup.lastSynTime));
                            }
                            if (!updateList.isEmpty()) {
                                groups.add(new OperateMediaDataGroup(DataChangeType.UPDATE, updateList, pendingList, operateMediaDataGroup.retryTimes, operateMediaDataGroup.lastSynTime));
                            }
                            if (!deleteList.isEmpty()) {
                                groups.add(new OperateMediaDataGroup(DataChangeType.DELETE, deleteList, pendingList, operateMediaDataGroup.retryTimes, operateMediaDataGroup.lastSynTime));
                            }
                        }
                        Logger.logDebug("IndexSyncDataQueue", "[mergeOperateMediaDataGroup] operateMediaDataGroups, " + Logger.elapsedCostTime(mergeStartTime));
                        // The stamp comes after the split groups were built. They were given the
                        // earlier time, while the source group, if re-queued, now waits 500 ms
                        // from this moment.
                        operateMediaDataGroup.lastSynTime = now;
                        int mediaDataListSize = 0;
                        for (OperateMediaDataGroup group : (ArrayList<OperateMediaDataGroup>) groups) {
                            mediaDataListSize += group.mediaDataEntries.size();
                        }
                        // Zero entries after the merge, for example when a group holds only
                        // unmatched deletes, triggers a retry. With retryTimes 0, 1 and 2 the
                        // group is re-queued; at 3 the callback runs and the group is dropped. The
                        // count rises after the check, and the re-queued object carries the new
                        // value.
                        if (mediaDataListSize == 0) {
                            if (operateMediaDataGroup.retryTimes < 3) {
                                syncDataQueue.offer(operateMediaDataGroup);
                            } else {
                                groupEntries.size();
                                NerCollection.logSyncCallback(operateMediaDataGroup);
                                callbackDone = true;
                            }
                            Logger.logDebug("IndexSyncDataQueue", "[mergeOperateMediaDataGroup] operateMediaDataGroups dataEntryList is empty, retryTimes: " + operateMediaDataGroup.retryTimes);
                            operateMediaDataGroup.retryTimes++;
                        }
                        Logger.logDebug("IndexSyncDataQueue", "[mergeOperateMediaDataGroup] synDataQueue.size: " + syncDataQueue.size() + ", mediaDataListSize: " + mediaDataListSize);
                        mergedGroups = groups;
                    }
                    if (mergedGroups == null) {
                        Logger.logWarn("IndexSyncDataQueue", "[syncDataToDmpAndDb] mergedMediaDataGroups == null, " + Logger.elapsedCostTime(groupStartTime));
                        continue;
                    }
                    boolean allSuccess = true;
                    // Each split group goes first to the index service and then to the local
                    // database. A failed index step stops neither the local step nor the next
                    // group.
                    for (OperateMediaDataGroup group : (List<OperateMediaDataGroup>) mergedGroups) {
                        long syncStartTime = System.currentTimeMillis();
                        // One shared proxy serves every group, and it later receives the sync
                        // ratio.
                        DmpProxy dmpProxy = SearchSyncHolder.syncState;
                        DataChangeType operation = group.operation;
                        ArrayList entries = group.mediaDataEntries;
                        boolean success;
                        // An empty group counts as failed without calling the service.
                        if (entries.isEmpty()) {
                            success = false;
                        } else {
                            // The index schema is installed on the service first, as before a
                            // search. Without an index proxy or config the group fails, but the
                            // local database step below still runs.
                            dmpProxy.getIndexProvider("media_index");
                            IndexProxy indexProxy = dmpProxy.getIndexProxy("media_index");
                            if (indexProxy != null && indexProxy.getConfig() != null) {
                                Iterator iterator = entries.iterator();
                                // galleryIds receives every id, but documents are built only for
                                // operations other than DELETE. The delete branch uses only the
                                // ids.
                                ArrayList documents = new ArrayList<>();
                                ArrayList galleryIds = new ArrayList<>();
                                long buildStartTime = System.currentTimeMillis();
                                while (iterator.hasNext()) {
                                    MediaDataEntry mediaDataEntry = (MediaDataEntry) iterator.next();
                                    galleryIds.add(Integer.valueOf(mediaDataEntry.galleryId));
                                    if (operation != DataChangeType.DELETE) {
                                        // The document is keyed by galleryId and stamped with the
                                        // current time in whole minutes. Integer division
                                        // truncates, for example 150000 ms gives 2.
                                        Document document = new Document(mediaDataEntry.galleryId, System.currentTimeMillis() / 1000L / 60L);
                                        document.putValue(mediaDataEntry.galleryId, "gallery_id");
                                        document.putValue(mediaDataEntry.mediaId, "media_id");
                                        document.putValue(mediaDataEntry.mediaType, "media_type");
                                        document.putString("_data", mediaDataEntry.data);
                                        // A text field checked with TextUtils.isEmpty or with a
                                        // null test is stored as an empty string instead of null.
                                        document.putString("year", TextUtils.isEmpty(mediaDataEntry.year) ? "" : mediaDataEntry.year);
                                        // Precondition: month is at least 4 characters and
                                        // day at least 6, e.g. "202403" gives "03" and
                                        // "20240315" gives "15"; shorter values throw
                                        // StringIndexOutOfBoundsException.
                                        document.putString("month", TextUtils.isEmpty(mediaDataEntry.month) ? "" : mediaDataEntry.month.substring(4));
                                        document.putString("day", TextUtils.isEmpty(mediaDataEntry.day) ? "" : mediaDataEntry.day.substring(6));
                                        Long dateTaken = mediaDataEntry.datetaken;
                                        long gpsKeyValue = 0L;
                                        // Missing numbers become 0. A null datetaken, and below a
                                        // null gpsKey, is written as 0L directly into fields.
                                        long dateTakenValue = dateTaken == null ? 0L : dateTaken.longValue();
                                        HashMap fields = document.fields;
                                        fields.put("date_taken", dateTakenValue);
                                        String displayName = mediaDataEntry.displayName;
                                        if (displayName == null) {
                                            displayName = "";
                                        }
                                        document.putString("_display_name", displayName);
                                        String mimeType = mediaDataEntry.mimeType;
                                        if (mimeType == null) {
                                            mimeType = "";
                                        }
                                        document.putString("mime_type", mimeType);
                                        List festivals = mediaDataEntry.festival;
                                        // List fields are written as Gson JSON arrays, or as an
                                        // empty string when the list is null. An empty list gives
                                        // "[]", not an empty string.
                                        document.putString("festival", festivals == null ? "" : new Gson().toJson(festivals));
                                        String bucketId = mediaDataEntry.bucketId;
                                        if (bucketId == null) {
                                            bucketId = "";
                                        }
                                        document.putString("bucket_id", bucketId);
                                        document.putString("bucket_display_name", TextUtils.isEmpty(mediaDataEntry.bucketDisplayName) ? "" : mediaDataEntry.bucketDisplayName);
                                        List personIds = mediaDataEntry.personId;
                                        document.putString("person_id", personIds == null ? "" : new Gson().toJson(personIds));
                                        List persons = mediaDataEntry.person;
                                        document.putString("person", persons == null ? "" : new Gson().toJson(persons));
                                        Long gpsKey = mediaDataEntry.gpsKey;
                                        if (gpsKey != null) {
                                            gpsKeyValue = gpsKey;
                                        }
                                        fields.put("gps_key", gpsKeyValue);
                                        document.putString("country", TextUtils.isEmpty(mediaDataEntry.country) ? "" : mediaDataEntry.country);
                                        document.putString("province", TextUtils.isEmpty(mediaDataEntry.province) ? "" : mediaDataEntry.province);
                                        document.putString("city", TextUtils.isEmpty(mediaDataEntry.city) ? "" : mediaDataEntry.city);
                                        document.putString("district", TextUtils.isEmpty(mediaDataEntry.district) ? "" : mediaDataEntry.district);
                                        document.putString("street", TextUtils.isEmpty(mediaDataEntry.street) ? "" : mediaDataEntry.street);
                                        document.putString("address", TextUtils.isEmpty(mediaDataEntry.address) ? "" : mediaDataEntry.address);
                                        List ocrTexts = mediaDataEntry.ocr;
                                        document.putString("ocr", ocrTexts == null ? "" : new Gson().toJson(ocrTexts));
                                        List memoryIds = mediaDataEntry.memoriesId;
                                        document.putString("memory_id", memoryIds == null ? "" : new Gson().toJson(memoryIds));
                                        List memoryNames = mediaDataEntry.memoriesName;
                                        document.putString("memories_name", memoryNames == null ? "" : new Gson().toJson(memoryNames));
                                        List labelIds = mediaDataEntry.labelId;
                                        document.putString("label_id", labelIds == null ? "" : new Gson().toJson(labelIds));
                                        List labels = mediaDataEntry.label;
                                        document.putString("label", labels == null ? "" : new Gson().toJson(labels));
                                        document.putValue(mediaDataEntry.cShotId, "cshot_id");
                                        document.putValue(mediaDataEntry.isTrashed, "is_trashed");
                                        document.putValue(mediaDataEntry.invalid, "invalid");
                                        document.putValue(mediaDataEntry.isFavorite, "is_favorite");
                                        document.putValue(mediaDataEntry.cardCaseType, "card_case_type");
                                        String md5 = mediaDataEntry.md5;
                                        if (md5 == null) {
                                            md5 = "";
                                        }
                                        document.putString("_md5", md5);
                                        String originalData = mediaDataEntry.originalData;
                                        document.putString("_original_data", originalData == null ? "" : originalData);
                                        // checksum is the group's lastSynTime. Split groups were
                                        // given the source group's time from before it was set to
                                        // now.
                                        fields.put("checksum", group.lastSynTime);
                                        documents.add(document);
                                    }
                                }
                                Logger.logDebug("DmpProxy", "[syncDataToRemoteDmp] buildDocument, " + (System.currentTimeMillis() - buildStartTime));
                                // The branch is chosen by enum ordinal: 0 adds documents, 1
                                // updates them, 2 deletes by id, 3 clears and re-adds, and any
                                // other value fails the group. In every branch, success means the
                                // result holds no errors in tokens.
                                int ordinal = operation.ordinal();
                                if (ordinal == 0) {
                                    SearchQueryBuilder indexResult = indexProxy.addDocuments(documents);
                                    DmpProxy.logErrorInfo(indexResult, operation, galleryIds.size());
                                    success = indexResult.tokens.isEmpty();
                                } else if (ordinal == 1) {
                                    SearchQueryBuilder indexResult = indexProxy.updateDocuments(documents);
                                    DmpProxy.logErrorInfo(indexResult, operation, galleryIds.size());
                                    success = indexResult.tokens.isEmpty();
                                } else if (ordinal == 2) {
                                    SqlUtils.logInfo("IndexProxy", "deleteDocuments start");
                                    SearchQueryBuilder indexResult;
                                    // Deletes are sent only when the index reports it is ready.
                                    // Otherwise no call is made and the failure is logged with the
                                    // index state's name.
                                    if (indexProxy.isIndexReady()) {
                                        int size = galleryIds.size();
                                        SqlUtils.logInfo("IndexProxy", StringOps.appendInt(size, "callServiceByIds start, method: delete, total: "));
                                        // Each batch appends its error to tokens. One failed batch
                                        // therefore fails the whole group, while later batches are
                                        // still sent.
                                        indexResult = new SearchQueryBuilder(1, false);
                                        ArrayList errors = indexResult.tokens;
                                        int offset = 0;
                                        try {
                                            while (true) {
                                                // Batches start at the size chosen by getIdCountInBatch and
                                                // only shrink on -2, e.g. 100, 50, 25, ..., 1; each
                                                // new offset starts again from the full batch count.
                                                int count = app.search.util.SearchUtils.getIdCountInBatch(galleryIds, offset);
                                                int end;
                                                while (true) {
                                                    // The bundle covers the count ids that start at
                                                    // offset.
                                                    Bundle bundle = app.search.util.SearchUtils.putIdentifications(galleryIds, offset, count);
                                                    SqlUtils.logDebug("IndexProxy", "callServiceByIds running, method: delete, total: " + size + ", offset: " + offset + ", count: " + count);
                                                    BaseBundle response = indexProxy.tryOnceExecution("delete", bundle);
                                                    // error code -2 retries the same offset with half the batch
                                                    if (-2 == response.getInt("errorCode") && count > 1) {
                                                        count /= 2;
                                                        continue;
                                                    }
                                                    // After halving, for example from 100 to 50, only
                                                    // the first 50 ids from offset count as handled, and
                                                    // the next batch starts right after them.
                                                    end = offset + count;
                                                    List batchIds = galleryIds.subList(offset, end);
                                                    // Here a missing errorCode reads as -1, so a
                                                    // response without one counts as failed. The -2
                                                    // check above uses Bundle.getInt's default of 0 and
                                                    // does not retry in that case.
                                                    int errorCode = response.getInt("errorCode", -1);
                                                    if (errorCode != 0) {
                                                        String errorMessage = response.getString("errorMessage");
                                                        SqlUtils.logError("IndexProxy", "callServiceByIds failed, method: delete, offset: " + offset + ", count: " + count + ", total: " + size);
                                                        ErrorResult error = new ErrorResult(errorCode, errorMessage, 1);
                                                        error.failedItems = new ArrayList<>(batchIds);
                                                        errors.add(error);
                                                    }
                                                    break;
                                                }
                                                // The loop ends once a batch reaches the total.
                                                // Otherwise the next batch starts where this one
                                                // ended.
                                                if (end >= size) {
                                                    break;
                                                }
                                                offset = end;
                                            }
                                        } catch (Exception e) {
                                            String message = e.getMessage();
                                            SqlUtils.logError("IndexProxy", StringOps.concatPair("callServiceByIds failed, method: delete, error: ", message));
                                            // Every id from the failed offset on is recorded as not deleted.
                                            ErrorResult error = new ErrorResult(-1, message, 1);
                                            error.failedItems = new ArrayList<>(galleryIds.subList(offset, size));
                                            errors.add(error);
                                        }
                                        SqlUtils.logInfo("IndexProxy", "callServiceByIds end, method: delete");
                                        if (!errors.isEmpty()) {
                                            SqlUtils.logError("IndexProxy", "deleteDocuments failed, error: " + indexResult.describe());
                                        }
                                    } else {
                                        indexResult = new SearchQueryBuilder(0);
                                        SqlUtils.logError("IndexProxy", "deleteDocuments failed, indexState: ".concat(StringOps.indexStateName(indexProxy.getIndexState())));
                                    }
                                    SqlUtils.logInfo("IndexProxy", "deleteDocuments end");
                                    DmpProxy.logErrorInfo(indexResult, operation, galleryIds.size());
                                    success = indexResult.tokens.isEmpty();
                                } else if (ordinal == 3) {
                                    // The config is read before clear so the index can be
                                    // recreated with the same config before the documents are
                                    // added back.
                                    IndexConfig indexConfig = indexProxy.getConfig();
                                    indexProxy.clear();
                                    indexProxy.setConfig(indexConfig);
                                    SearchQueryBuilder indexResult = indexProxy.addDocuments(documents);
                                    DmpProxy.logErrorInfo(indexResult, operation, galleryIds.size());
                                    success = indexResult.tokens.isEmpty();
                                } else {
                                    success = false;
                                }
                            } else {
                                Logger.logWarn("DmpProxy", "[syncDataToRemoteDmp] Please init IndexProxy or IndexConfig first!");
                                success = false;
                            }
                        }
                        allSuccess = allSuccess && success;
                        Logger.logDebug("IndexSyncDataQueue", "[syncDataToDmpAndDb] currSyncDmpSuccess: " + success + ", " + Logger.elapsedCostTime(syncStartTime) + ", Operation: " + operation + ", size: " + entries.size());
                        SearchUtils.getLazyValue();
                        // Each group logs its own SYNC step, as SUCCESS or FAILED.
                        StepStatus stepStatus = success ? StepStatus.SUCCESS : StepStatus.FAILED;
                        System.currentTimeMillis();
                        String logMessage = "[syncDataToDmpAndDb] currSyncDmpSuccess: " + success + ", Operation: " + operation + ", size: " + entries.size();
                        SearchLogger.log(SearchStep.SYNC, stepStatus, SearchError.NONE, logMessage);
                        // Only a group the index accepted without errors marks its entries with
                        // syncStatus 1. These marks feed the ratio computed after the pass.
                        if (success) {
                            Iterator iterator = entries.iterator();
                            while (iterator.hasNext()) {
                                ((MediaDataEntry) iterator.next()).syncStatus = 1;
                            }
                        }
                        // Without a repository delegate, the local step and every change to the
                        // cache are skipped for this group.
                        TypedDelegate typedDelegate = (TypedDelegate) nerCollection.extractedQuery;
                        if (typedDelegate == null) {
                            Logger.logError("IndexSyncDataQueue", "[syncDataToLocalDB] mediaDataRepository == null");
                        } else {
                            Logger.logDebug("IndexSyncDataQueue", "[syncDataToLocalDB] updateList: " + entries.size() + ", Operation: " + operation);
                            // The ids for the local lookup or delete, in entry order.
                            ArrayList galleryIdList = new ArrayList<>();
                            for (int i = 0; i < entries.size(); i++) {
                                galleryIdList.add(Integer.valueOf(((MediaDataEntry) entries.get(i)).galleryId));
                            }
                            int ordinal = operation.ordinal();
                            Object result = Unit.INSTANCE;
                            AndesSearcher andesSearcher = (AndesSearcher) typedDelegate.delegate;
                            // Uses the same ordinal mapping as the index step. 0 writes in
                            // batches, 1 and 2 start background coroutines, and 3 rewrites
                            // everything in one transaction.
                            if (ordinal == 0) {
                                long insertStartTime = System.currentTimeMillis();
                                try {
                                    // chunkIntoBatches splits the entries into keyed sublists, and
                                    // each one is written with replaceAll. A throw stops the
                                    // remaining batches and is kept as a Result.Failure so it can
                                    // be logged.
                                    Iterator iterator = SearchUtils.chunkIntoBatches(entries).entrySet().iterator();
                                    while (iterator.hasNext()) {
                                        Map.Entry entry = (Map.Entry) iterator.next();
                                        Object key = entry.getKey();
                                        SearchUtils.chunkIntoBatches(entries).size();
                                        Object value = entry.getValue();
                                        ((Number) key).intValue();
                                        List subEntries = (List) value;
                                        andesSearcher.replaceAll(subEntries);
                                    }
                                } catch (Throwable th) {
                                    result = ResultKt.createFailure(th);
                                }
                                Throwable insertError = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                                if (insertError != null) {
                                    Logger.logWarnWithThrowable("MediaDataRepository", "[insertAllSerial] fail, entries.size: " + entries.size(), insertError);
                                }
                                Logger.logDebug("MediaDataRepository", "[insertAllSerial] finish, " + Logger.formatCostTime(System.currentTimeMillis() - insertStartTime) + ", entries.size: " + entries.size());
                                long findStartTime = System.currentTimeMillis();
                                Object found;
                                try {
                                    // The cache is filled from what the database returns for these
                                    // ids, not from the incoming entries. If the query fails,
                                    // EmptyList is used and nothing is added.
                                    found = andesSearcher.queryIndexStatusByGalleryIds(galleryIdList);
                                } catch (Throwable th) {
                                    found = ResultKt.createFailure(th);
                                }
                                Throwable findError = found instanceof Result.Failure ? ((Result.Failure) found).exception : null;
                                if (findError != null) {
                                    Logger.logWarnWithThrowable("MediaDataRepository", "[findEntriesByGalleryId] fail", findError);
                                    found = EmptyList.INSTANCE;
                                }
                                List foundEntries = (List) found;
                                Logger.logDebug("MediaDataRepository", "[findEntriesByGalleryId] finish, " + Logger.elapsedCostTime(findStartTime) + ", entries.size: " + foundEntries.size());
                                allEntries.addAll(foundEntries);
                            } else if (ordinal == 1) {
                                // The update runs on the IO dispatcher without waiting. The cache
                                // changes at once, with matched old entries removed and new ones
                                // added, even if the database write fails later.
                                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new UpdateAllContinuation(entries, typedDelegate, null));
                                allEntries.removeAll(group.pendingEntries);
                                allEntries.addAll(entries);
                            } else if (ordinal == 2) {
                                // Deletes follow the same pattern. Rows are removed in the
                                // background, while the matched entries leave the cache now.
                                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new DeleteMediaDataGroupContinuation(galleryIdList, typedDelegate, null));
                                allEntries.removeAll(group.pendingEntries);
                            } else if (ordinal == 3) {
                                long resetStartTime = System.currentTimeMillis();
                                try {
                                    AndesRoomDatabase andesRoomDatabase = (AndesRoomDatabase_Impl) andesSearcher.db;
                                    // All writes share one transaction. endTransaction in finally
                                    // commits only if setTransactionSuccessful was reached, so a
                                    // throw leaves the table unchanged.
                                    andesRoomDatabase.beginTransaction();
                                    try {
                                        app.search.util.SearchUtils.writeGroupedEntries(andesSearcher, entries);
                                        andesRoomDatabase.setTransactionSuccessful();
                                    } finally {
                                        andesRoomDatabase.endTransaction();
                                    }
                                } catch (Throwable th) {
                                    result = ResultKt.createFailure(th);
                                }
                                Throwable resetError = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                                if (resetError != null) {
                                    Logger.logWarnWithThrowable("MediaDataRepository", "[resetSerial] fail.", resetError);
                                }
                                Logger.logDebug("MediaDataRepository", "[resetSerial] finish, " + Logger.formatCostTime(System.currentTimeMillis() - resetStartTime) + ", entries.size: " + entries.size());
                                // The cache is reloaded from storage after the rewrite, whether or
                                // not the rewrite failed.
                                nerCollection.loadAllEntries();
                            }
                        }
                        if (success) {
                            entries.size();
                        }
                    }
                    groupEntries.size();
                    long callbackStartTime = System.currentTimeMillis();
                    // This callback runs after every pass, including passes that re-queued the
                    // group, unless a group that used up its retries above already got it.
                    if (!callbackDone) {
                        NerCollection.logSyncCallback(operateMediaDataGroup);
                    }
                    long ratioStartTime = System.currentTimeMillis();
                    // The ratio is the share of cached entries with syncStatus 1. For example, 3
                    // of 4 gives 0.75, and an empty cache gives 0 rather than dividing by zero.
                    int syncedCount = 0;
                    for (MediaDataEntry mediaDataEntry : (CopyOnWriteArrayList<MediaDataEntry>) allEntries) {
                        if (mediaDataEntry.syncStatus == 1) {
                            syncedCount++;
                        }
                    }
                    float f;
                    if (allEntries.isEmpty()) {
                        f = 0.0f;
                    } else {
                        f = (syncedCount * 1.0f) / allEntries.size();
                    }
                    DmpProxy dmpProxy2 = SearchSyncHolder.syncState;
                    // Set on every pass, including passes that only re-queued a group.
                    dmpProxy2.analyzerReady = true;
                    dmpProxy2.threshold = f;
                    Context context = SqlUtils.getContext();
                    // The ratio is kept in the proxy's threshold and saved under
                    // sp_current_sync_ratio. apply writes it to disk asynchronously.
                    context.getSharedPreferences("ANDES_SEARCH_KIT", 0).edit().putFloat("sp_current_sync_ratio", dmpProxy2.threshold).apply();
                    Logger.logDebug("IndexSyncDataQueue", "[updateRatio] setCurrentSyncRatio: " + f + ", " + Logger.elapsedCostTime(ratioStartTime));
                    Logger.logDebug("IndexSyncDataQueue", "[syncDataToDmpAndDb] doDataSynCallBack, " + Logger.elapsedCostTime(callbackStartTime));
                    Logger.logDebug("IndexSyncDataQueue", "[syncDataToDmpAndDb] syncDataToDmpAndDb finished, mAllEntries.size: " + allEntries.size() + ", " + Logger.elapsedCostTime(groupStartTime));
                }
                // Reached when the queue is empty or the flag was found cleared.
                String str = "[syncDataToDmpAndDb] syncDataTask is stop, waiting next data, " + Logger.elapsedCostTime(currentTimeMillis);
                Logger.logDebug("IndexSyncDataQueue", str);
                SearchUtils.getLazyValue();
                System.currentTimeMillis();
                SearchLogger.log(SearchStep.SYNC, StepStatus.STATUS_FINISH, SearchError.NONE, str);
                running.set(false);
                // A group offered between the last poll and the line above saw the flag still set
                // and started no task, so the queue is drained again if nobody else took it and
                // the flag was not cleared to stop.
                if (!stopRequested && !syncDataQueue.isEmpty() && running.compareAndSet(false, true)) {
                    // The restart runs on the same thread with the same mode and collection.
                    run();
                }
                return;
            }
            default:
                // Any mode other than 0 reloads the cache through the collection and leaves the
                // queue and flag alone.
                nerCollection.loadAllEntries();
                return;
        }
    }
}
