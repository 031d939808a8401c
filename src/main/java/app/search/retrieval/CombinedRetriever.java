/*
 * Runs a search query's retrieval requests against the media SQLite store in parallel and gathers
 * their responses into one RequestBuffer. The mode field is fixed by the constructor that runs,
 * and it picks one of two paths in retrieve. Mode 0 treats the query tokens as typed caption
 * requests and merges caption text responses. Mode 1 treats them as SqliteRequest objects, caps
 * label results and merges responses of some entity types by name. The public helpers turn one
 * request into a cursor, then into a SqliteResponse with media entries and a cover entry.
 */
package app.search.retrieval;

import android.database.Cursor;
import android.text.TextUtils;

import app.search3.SearchEventLogger;
import app.search3.SearchError;
import app.search3.SearchLogger;
import app.search3.SearchStep;
import app.search3.StepStatus;

import com.oplus.andes.photos.kit.search.ability.ISqliteAbility;
import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import app.search2.SearchUtils;
import app.retrieval.BaseRetrievalRequest;
import app.retrieval.TypedRetrievalRequest;
import app.retrieval.CaptionTextRequest;
import app.retrieval.RequestBuffer;
import app.retrieval.SqliteRequest;
import app.recall.CaptionEngineProxy;
import app.classify.DocTypeLabels;
import app.classify.EntityUtil;
import app.classify.Logger;
import app.classify.SqliteRetrieval;
import app.dict.loader.StringOps;
import search.response.CaptionResponseBase;
import search.response.CaptionTextResponse;
import search.response.SqliteBaseData;
import search.response.SqliteResponse;
import gallery.cache.ConstantsHolder;
import gallery.cache.DefaultSettings;
import text.normalize.SearchQueryBuilder;
import app.completion.CompletionManager;

public final class CombinedRetriever implements RetrievalSource {
   /**
    * Set only by the constructors: 0 for the caption path and 1 for the SQL path; retrieve and
    * getResult switch on it, and any value other than 0 takes the default branch.
    */
   public final int mode;

   /**
    * Query whose tokens list holds the requests that retrieve submits; in mode 0 a null query
    * yields an empty buffer, while mode 1 reads result.tokens without a check, so it must be
    * assigned before retrieve.
    */
   public SearchQueryBuilder result;
   public Object proxy;
   /**
    * Supplies the executor that retrieve submits tasks to; both constructors take the shared
    * DEFAULT_LIMITS instance.
    */
   public final CompletionManager threadConfig;
   /**
    * Runs every SQL string built here; the no-argument constructor leaves it null, which makes
    * mode 1 retrieve return an empty buffer and getPersonCoverId return 0.
    */
   public ISqliteAbility sqliteAbility;

   /**
    * Caption mode (0) constructor; proxy is stored as a plain Object and is not read in this
    * class.
    */
   public CombinedRetriever(CaptionEngineProxy proxy, ISqliteAbility sqliteAbility) {
      this.mode = 0;
      this.proxy = proxy;
      this.sqliteAbility = sqliteAbility;
      this.threadConfig = ConstantsHolder.DEFAULT_LIMITS;
   }

   /**
    * SQL mode (1) constructor; sqliteAbility and result must be assigned afterwards.
    */
   public CombinedRetriever() {
      this.mode = 1;
      this.threadConfig = ConstantsHolder.DEFAULT_LIMITS;
   }

   // Counts label responses (4096 / 8192) that carry at least one entry.
   public static int countGroupEntries(List responses) {
      Iterator iterator = responses.iterator();
      int count = 0;
      while (iterator.hasNext()) {
         SqliteResponse response = (SqliteResponse) iterator.next();
         // Null responses are skipped, so a list holding 4096 responses with 3 and 0 entries plus
         // one 16384 response counts 1.
         if (response != null) {
            int entityType = response.entityType;
            if ((entityType == 8192 || entityType == 4096) && !response.dataList.isEmpty()) {
               count++;
            }
         }
      }
      return count;
   }

   @Override
   public final SearchQueryBuilder getResult() {
      // Either mode returns the query held in result.
      switch (this.mode) {
         case 0:
            return this.result;
         default:
            return this.result;
      }
   }

   @Override
   public final RequestBuffer retrieve() {
      CompletionManager threadConfig = this.threadConfig;
      switch (this.mode) {
         case 0: {
            SearchStep step = SearchStep.RETRIEVAL_SQL;
            StepStatus status = StepStatus.FAILED;
            SearchError error = SearchError.NONE;
            RequestBuffer buffer = new RequestBuffer();
            SearchQueryBuilder query = this.result;
            // Without a query or tokens, nothing is submitted and the empty buffer is returned.
            if (query != null) {
               ArrayList tokens = query.tokens;
               if (tokens != null) {
                  HashMap requestsByFuture = new HashMap<>();
                  ArrayList futures = new ArrayList<>();
                  // Every token is submitted at once, so all requests run concurrently;
                  // requestsByFuture lets a failure log name the request that produced it.
                  for (TypedRetrievalRequest request : (ArrayList<TypedRetrievalRequest>) tokens) {
                     Future future = ((ExecutorService) threadConfig.executor).submit(new RetrievalTask(request, this, 0));
                     futures.add(future);
                     requestsByFuture.put(future, request);
                  }
                  ArrayList results = buffer.items;
                  Iterator iterator = futures.iterator();
                  // Futures are awaited in submission order, and each get has its own
                  // searchTimeout budget, so the total wait can add up across requests.
                  while (iterator.hasNext()) {
                     Future future = (Future) iterator.next();
                     try {
                        long startTime = System.currentTimeMillis();
                        Map configMap = SqliteRetrieval.resultMap;
                        List responses = (List) future.get(DefaultSettings.DEFAULT_OPTIONS.searchTimeout, TimeUnit.MILLISECONDS);
                        String typeName;
                        if (!responses.isEmpty()) {
                           // The log label comes from the first response's entity type; an empty
                           // list logs an empty label.
                           typeName = EntityUtil.entityTypeToString(((CaptionResponseBase) responses.get(0)).entityType);
                        } else {
                           typeName = "";
                        }
                        results.addAll(responses);
                        Logger.logDebug("CaptionRetrieval", "[retrieve] " + typeName + Logger.elapsedCostTime(startTime));
                        Object lock = SearchLogger.SYNC_LOCK;
                        SearchUtils.getLazyValue();
                        System.currentTimeMillis();
                        SearchLogger.log(step, status, error, "[retrieve] " + typeName);
                     } catch (ExecutionException | TimeoutException e) {
                        // A failed or timed-out request is logged and skipped; its responses never
                        // reach the buffer, and the loop moves on to the next future.
                        Object request = requestsByFuture.get(future);
                        String threadTag = DocTypeLabels.currentThreadTag();
                        String message = "[retrieve] request: " + request + ", thread: " + threadTag + ", failed.";
                        Logger.logWarnWithThrowable("CaptionRetrieval", message, e);
                        Object lock = SearchLogger.SYNC_LOCK;
                        SearchUtils.getLazyValue();
                        SearchLogger.log(step, status, error, message + e.getMessage());
                     } catch (InterruptedException e) {
                        Object request = requestsByFuture.get(future);
                        String threadTag = DocTypeLabels.currentThreadTag();
                        String message = "[retrieve] request: " + request + ", thread: " + threadTag
                              + ", InterruptedException failed.";
                        Logger.logWarnWithThrowable("CaptionRetrieval", message, e);
                        Object lock = SearchLogger.SYNC_LOCK;
                        SearchUtils.getLazyValue();
                        SearchLogger.log(step, status, error, message + e.getMessage());
                        // Restores the interrupt flag that get cleared, so callers can still see
                        // it; later waits in this loop may then end early with the same exception.
                        Thread.currentThread().interrupt();
                     }
                  }
                  // Caption text responses are merged into the first one found.
                  Iterator responseIterator = results.iterator();
                  CaptionTextResponse merged = null;
                  int mergedCount = 0;
                  while (responseIterator.hasNext()) {
                     SqliteBaseData response = (CaptionResponseBase) responseIterator.next();
                     if (response instanceof CaptionTextResponse) {
                        // mergedCount counts every caption text response, the first included.
                        mergedCount++;
                        if (merged == null) {
                           merged = (CaptionTextResponse) response;
                           continue;
                        }
                        merged.dataList.addAll(response.dataList);
                        // Removing through the iterator keeps the loop valid while the buffer
                        // shrinks; non-caption responses stay where they are.
                        responseIterator.remove();
                     }
                  }
                  if (merged == null) {
                     return buffer;
                  }
                  // With caption text responses A, B and C, A ends up holding all three entry
                  // lists, B and C are removed from the buffer, and captionTextKeywordCount is 3.
                  merged.captionTextKeywordCount = mergedCount;
                  return buffer;
               }
            }
            return buffer;
         }
         default: {
            long startTime = System.currentTimeMillis();
            RequestBuffer buffer = new RequestBuffer();
            // Without a SQLite ability nothing is submitted and an empty buffer comes back.
            if (this.sqliteAbility == null) {
               Logger.logWarn("SqliteRetrieval", "[retrieve] mSqliteAbility haven't init.");
               return buffer;
            } else {
               HashMap requestsByFuture = new HashMap<>();
               ArrayList futures = new ArrayList<>();
               // Running total of 4096/8192 responses that returned entries; once it reaches 5,
               // further label futures are not collected.
               AtomicInteger labelResultCount = new AtomicInteger(0);
               for (SqliteRequest request : (ArrayList<SqliteRequest>) this.result.tokens) {
                  Future future = ((ExecutorService) threadConfig.executor).submit(new RetrievalTask(this, request, 2));
                  futures.add(future);
                  requestsByFuture.put(future, request);
               }

               SearchStep step = SearchStep.RETRIEVAL_SQL;
               StepStatus status = StepStatus.FAILED;
               SearchError error = SearchError.NONE;
               ArrayList results = buffer.items;
               Iterator iterator = futures.iterator();
               while (iterator.hasNext()) {
                  Future future = (Future) iterator.next();
                  try {
                     BaseRetrievalRequest request = (SqliteRequest) requestsByFuture.get(future);
                     if (request != null) {
                        int entityType = request.entityType;
                        // The cap is checked before waiting, so a skipped future is never read and
                        // its results are dropped. The count grows by a whole response list at a
                        // time, so it can pass 5: a total of 4 plus a list with 3 non-empty label
                        // responses gives 7.
                        if ((entityType == 8192 || entityType == 4096) && labelResultCount.get() >= 5) {
                           Logger.logDebug("SqliteRetrieval", "[retrieve] labelResultCnt.getAndIncrement() >= 5");
                           continue;
                        }
                     }
                     // Requests of other entity types are always collected, whatever the label
                     // count is.
                     long requestStartTime = System.currentTimeMillis();
                     Map configMap = SqliteRetrieval.resultMap;
                     List responses = (List) future.get(DefaultSettings.DEFAULT_OPTIONS.searchTimeout, TimeUnit.MILLISECONDS);
                     labelResultCount.addAndGet(countGroupEntries(responses));
                     results.addAll(responses);
                     // An empty response list is logged with entity type 0.
                     Logger.logDebug("SqliteRetrieval", "[retrieve] " + EntityUtil.entityTypeToString(!responses.isEmpty() ? ((SqliteResponse) responses.get(0)).entityType : 0) + ", " + Logger.elapsedCostTime(requestStartTime));
                     Object lock = SearchLogger.SYNC_LOCK;
                     SearchUtils.getLazyValue();
                     System.currentTimeMillis();
                     String message = "[retrieve] " + EntityUtil.entityTypeToString(!responses.isEmpty() ? ((SqliteResponse) responses.get(0)).entityType : 0);
                     SearchLogger.log(step, status, error, message);
                  } catch (ExecutionException | TimeoutException e) {
                     // As in mode 0, a failed or timed-out request is only logged and contributes
                     // nothing.
                     String message = "[retrieve] request: " + requestsByFuture.get(future) + ", thread: " + DocTypeLabels.currentThreadTag() + ", failed.";
                     Logger.logWarnWithThrowable("SqliteRetrieval", message, e);
                     Object lock = SearchLogger.SYNC_LOCK;
                     SearchUtils.getLazyValue();
                     SearchLogger.log(step, status, error, message + e.getMessage());
                  } catch (InterruptedException e) {
                     String message = "[retrieve] request: " + requestsByFuture.get(future) + ", thread: " + DocTypeLabels.currentThreadTag() + ", InterruptedException failed.";
                     Logger.logWarnWithThrowable("SqliteRetrieval", message, e);
                     Object lock = SearchLogger.SYNC_LOCK;
                     SearchUtils.getLazyValue();
                     SearchLogger.log(step, status, error, message + e.getMessage());
                     Thread.currentThread().interrupt();
                  }
               }

               // Responses with the same name are merged: 16384 by appending, 1536 / 1792 without duplicates.
               HashMap namedResponses = new HashMap<>();
               // 1536 and 1792 share this one map, so a 1536 response and a 1792 response with the
               // same name merge into whichever came first.
               HashMap distinctResponses = new HashMap<>();
               Iterator responseIterator = results.iterator();
               while (responseIterator.hasNext()) {
                  SqliteBaseData response = (SqliteResponse) responseIterator.next();
                  int entityType = response.entityType;
                  if (entityType == 16384) {
                     // The first 16384 response for each name stays in place and later ones append
                     // to it, duplicates included: two responses named X with 2 and 3 entries
                     // become one with 5.
                     SqliteBaseData existing = (SqliteResponse) namedResponses.get(response.name);
                     if (existing == null) {
                        namedResponses.put(response.name, response);
                        continue;
                     }
                     existing.dataList.addAll(response.dataList);
                     responseIterator.remove();
                     continue;
                  }
                  // All other entity types pass through unmerged.
                  if (entityType != 1536 && entityType != 1792) {
                     continue;
                  }
                  SqliteBaseData existing = (SqliteResponse) distinctResponses.get(response.name);
                  if (existing == null) {
                     distinctResponses.put(response.name, response);
                     continue;
                  }
                  existing.dataList.addAll(response.dataList);
                  // distinct relies on the entries' equals and keeps first occurrences in order;
                  // the list is rebuilt after each merge.
                  existing.dataList = (List) existing.dataList.stream().distinct().collect(Collectors.toList());
                  responseIterator.remove();
               }

               Logger.logDebug("SqliteRetrieval", "[retrieve] finished, All Sqlite retrieval ".concat(Logger.elapsedCostTime(startTime)));
               Object lock = SearchLogger.SYNC_LOCK;
               SearchUtils.getLazyValue();
               System.currentTimeMillis();
               SearchLogger.log(step, status, error, "[retrieve] finished.");
               return buffer;
            }
         }
      }
   }

   /**
    * Returns null when querySql is null or empty, and otherwise the cursor that sqliteAbility
    * returns; the caller must close it.
    */
   public Cursor buildCaptionCursor(CaptionTextRequest request) {
      Cursor cursor = null;
      if (!TextUtils.isEmpty(request.querySql)) {
         Logger.logDebug("CaptionRetrieval", "[buildCursor] " + EntityUtil.entityTypeToString(request.entityType) + ", querySQL: " + request.querySql);
         String querySql = request.querySql;
         cursor = this.sqliteAbility.queryBySqlString(querySql);
      }

      return cursor;
   }

   /**
    * Same contract as buildCaptionCursor, for a SqliteRequest: null for a null or empty querySql.
    */
   public Cursor buildSqliteCursor(SqliteRequest request) {
      String querySql = request.querySql;
      Cursor cursor = null;
      if (querySql != null && !querySql.isEmpty()) {
         Logger.logDebug("SqliteRetrieval", "[buildCursor] " + EntityUtil.entityTypeToString(request.entityType) + ", querySQL: " + request.querySql);
         cursor = this.sqliteAbility.queryBySqlString(request.querySql);
      }

      return cursor;
   }

   /**
    * Builds one SqliteResponse from the request's metadata and cursor rows and appends it to
    * responses even when the query fails or returns no rows, so each call adds exactly one
    * element.
    */
   public void collectEntries(SqliteRequest request, ArrayList responses) {
      SqliteResponse response = new SqliteResponse();
      response.request = request;
      response.name = request.completedQuery;
      int entityType = request.entityType;
      response.entityType = entityType;
      response.compositePositionType = request.compositePositionType;
      // For these entity types the group id is the leading number of requestQuery: "12,7" and "12"
      // both give 12. Text such as "abc", or a null requestQuery, is logged and leaves 0.
      if (entityType == 144 || entityType == 160 || entityType == 16 || entityType == 4096 || entityType == 8192) {
         int groupId = 0;
         try {
            String requestQuery = request.requestQuery;
            groupId = Integer.parseInt(requestQuery.contains(",") ? requestQuery.split(",")[0] : requestQuery);
         } catch (Exception e) {
            Logger.logWarnWithThrowable("SqliteRetrieval", "[setGroupId] parse groupId error.", e);
         }
         response.groupId = groupId;
      }

      // try-with-resources closes the cursor; a null or empty cursor leaves the response with no
      // entries and no cover.
      try (Cursor cursor = this.buildSqliteCursor(request)) {
         if (cursor != null && cursor.getCount() > 0) {
            // getColumnIndex returns -1 for a missing column; only the match type and score
            // columns are checked for that.
            int mediaIdIndex = cursor.getColumnIndex("media_id");
            int idIndex = cursor.getColumnIndex("_id");
            int mediaTypeIndex = cursor.getColumnIndex("media_type");
            int dateTakenIndex = cursor.getColumnIndex("datetaken");
            int scoreIndex = cursor.getColumnIndex("score");
            int matchTypeIndex = cursor.getColumnIndex("andes_kit_match_type");
            AndesMediaIdEntry firstEntry = null;
            while (cursor.moveToNext()) {
               AndesMediaIdEntry entry = new AndesMediaIdEntry();
               entry.mediaId = cursor.getInt(mediaIdIndex);
               entry.galleryId = cursor.getInt(idIndex);
               entry.groupId = response.groupId;
               entry.mediaType = cursor.getInt(mediaTypeIndex);
               entry.dateTaken = cursor.getLong(dateTakenIndex);
               // frequency carries the request's queryMode rather than a column value.
               entry.frequency = request.queryMode;
               if (matchTypeIndex != -1) {
                  entry.matchType = cursor.getInt(matchTypeIndex);
               }

               if (scoreIndex >= 0) {
                  entry.searchScore = cursor.getFloat(scoreIndex);
               } else {
                  // Without a score column the score is derived from the request: a matchScore of
                  // 0.5 gives 1.4.
                  entry.searchScore = request.matchScore + 0.9F;
               }

               entry.relevanceScore = entry.searchScore;
               // The first row read becomes the cover entry.
               if (firstEntry == null) {
                  firstEntry = entry;
               }
               response.dataList.add(entry);
            }
            response.coverEntry = firstEntry;
         }
      } catch (Exception e) {
         // A query or read failure is logged, and entries read before it are kept.
         Logger.logErrorWithThrowable("SqliteRetrieval", "[retrieve] retrieve failed", e);
      }

      // For 144 the cover is always replaced by a new entry for the person's chosen face row, even
      // when the query returned nothing; coverId is 0 when no face is found.
      if (response.entityType == 144) {
         int coverId = this.getPersonCoverId(response.groupId);
         AndesMediaIdEntry coverEntry = new AndesMediaIdEntry();
         coverEntry.galleryId = coverId;
         coverEntry.mediaType = 1;
         response.coverEntry = coverEntry;
      }

      responses.add(response);
      SearchEventLogger.requireValidArgs(SqliteRequest.class.getSimpleName(), "NormalSql = " + request.querySql, response.dataList);
   }

   /**
    * Looks up one scan_face _id for a person group, preferring chosen faces, then default covers,
    * then the highest best_score. Returns 0 when sqliteAbility is null or no row matches, for
    * example for any personId of 2 or less, since the query requires group_id > 2.
    */
   public int getPersonCoverId(int personId) {
      ISqliteAbility ability = this.sqliteAbility;
      int coverId = 0;
      if (ability == null) {
         StringOps.logPrefixed(personId, "[getPersonCoverId] personId: ", ", sqliteAbility == null", "SqliteRetrieval");
         return 0;
      } else {
         String sql = "SELECT _id FROM scan_face WHERE group_id = " + personId + " AND (scan_face.invalid IN (0, 4)) AND " + "is_recycled != 1 AND " + "no_face != 1" + " AND group_id > 2 GROUP BY _data ORDER BY is_chosen DESC,is_default_cover DESC,best_score DESC LIMIT 1";
         Logger.logDebug("SqlGenerator", "[getPersonCoverIdSql] sql: " + sql);
         try (Cursor cursor = ability.queryBySqlString(sql)) {
            int idIndex = cursor.getColumnIndex("_id");
            // Only the first row is read, and LIMIT 1 keeps the result to a single row.
            if (cursor.moveToNext()) {
               coverId = cursor.getInt(idIndex);
            }
         }

         Logger.logDebug("SqliteRetrieval", "[getPersonCoverId] personId: " + personId + ", " + "personCoverId: " + coverId);
         return coverId;
      }
   }
}
