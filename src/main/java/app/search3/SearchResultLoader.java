/*
 * Drives a batch evaluation of the search provider. The keyword list comes from queryFile, each
 * keyword becomes one content-provider query, and the returned rows and composite entries become
 * ranking text built by the app.search5 SearchUtils helper. Text is gathered per keyword in a
 * local map keyed by category name and then appended to resultStrHashMap, which outlives the loop
 * and decides which files are written. The MonitorData taken from environment gates the provider
 * query through searchHelper and receives every progress line through printer.
 */
package app.search3;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.oplus.andes.search.kit.api.data.CompositeData;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.classify.Logger;
import app.recall.AndesSearchConfig;
import app.recall.CaptionEngineProxy;
import app.recall.MultiModalEngineProxy;
import app.batch.BatchSearchManager;
import app.search5.SearchUtils;
import kotlin.LazyKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * Runs every keyword line of queryFile through the search suggestion provider and writes one text
 * file per result category; invokeSuspend returns the list of those files.
 */
public final class SearchResultLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Supplies the context and the MonitorData. invokeSuspend casts both fields, so values of
     * other types fail with ClassCastException.
     */
    public final BatchSearchManager environment;
    public final File queryFile;

    public SearchResultLoader(BatchSearchManager environment, File queryFile, Continuation continuation) {
        super(2, continuation);
        this.environment = environment;
        this.queryFile = queryFile;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance through create(...) before running invokeSuspend, so
        // no state carries over between invocations.
        return ((SearchResultLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Continuation create(Object obj, Continuation continuation) {
        // Copies the two captured fields onto a new instance bound to the given continuation, and
        // invoke runs that copy.
        return new SearchResultLoader(this.environment, this.queryFile, continuation);
    }

    @Override
    public Object invokeSuspend(Object obj) {
        // Any throwable, checked or not, leaves through sneakyThrow unchanged, so an IOException
        // from writing a file reaches the caller as itself.
        try {
            // The body has no suspension point, so it runs to the end in one call and returns the
            // file list directly.
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            // Rethrows if the resume value carries a failure.
            ResultKt.throwOnFailure(obj);
            MonitorData searchConfig = (MonitorData) this.environment.searchConfig;
            Context env = (Context) environment.context;
            Intrinsics.checkNotNullParameter(queryFile, "file");
            // The helper object carries the context, the config and a lazy SQLite ability that is
            // resolved only on first access. Later steps read the config back from holder, which
            // is the same MonitorData.
            SearchUtils searchUtils2 = new SearchUtils();
            searchUtils2.source = env;
            searchUtils2.holder = searchConfig;
            searchUtils2.helper = LazyKt.lazy(AbilityFactory.SQLITE_FACTORY);
            ArrayList querys = app.search2.SearchUtils.readLines(this.queryFile);
            int index = 0;
            // Maps each category name to the ranking text gathered across every keyword. With an
            // empty query file it stays empty and no file is written.
            Map<String, String> resultStrHashMap = new HashMap<>();
            for (Object obj2 : querys) {
                int nextIndex = index + 1;
                // index goes negative only after passing Integer.MAX_VALUE, which ends the run.
                // nextIndex is the 1-based position, so the third of ten keywords logs as [3/10]
                // keyword.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                String keyword = (String) obj2;
                StringBuilder keyLog = new StringBuilder("[").append(nextIndex).append('/').append(querys.size()).append("] ").append(keyword);
                Logger.logDebug("SearchResultLoader", keyLog.toString());
                MonitorData searchConfig2 = (MonitorData) searchUtils2.holder;
                searchConfig2.printer.invoke(keyLog.toString());
                // The start time is taken right before the provider query, so cost inside the try
                // covers only that query and is near zero when the query is skipped.
                long currentTimeMillis = System.currentTimeMillis();
                // Per-keyword accumulators: the ids and scores of every category together, the
                // same values split by category name, and the combined ranking text.
                ArrayList allGalleryIds = new ArrayList();
                HashMap galleryIdMap = new HashMap();
                ArrayList allScores = new ArrayList();
                HashMap scoreMap = new HashMap();
                StringBuilder titleRankInfo = new StringBuilder();

                Cursor cursor = null;
                // With no searchHelper, cursor stays null and the null-cursor branch below handles
                // the keyword.
                if (searchConfig2.searchHelper != null) {
                    // The keyword is URL-encoded inside the single selection argument, so red car
                    // becomes input=red%20car and a keyword containing & cannot split the
                    // parameters.
                    cursor = ((Context) searchUtils2.source).getContentResolver().query(
                            SearchSuggestionContract.CONTENT_URI,
                            null,
                            "keyword",
                            new String[]{"all/dimensions?input=" + Uri.encode(keyword) + "&groupId=-1&force=true"},
                            null);
                }

                long cost;
                try {
                    cost = System.currentTimeMillis() - currentTimeMillis;
                    // Without a cursor the keyword still gets a combined ranking entry, built from
                    // the still-empty id and score lists, but it gets no category text.
                    if (cursor == null) {
                        StringBuilder logStr = new StringBuilder("[search] query: ")
                                .append(keyword)
                                .append(", cursor is null, ")
                                .append(Logger.formatCostTime(cost));
                        Logger.logDebug("SearchResultLoader", logStr.toString());
                        MonitorData searchConfig3 = (MonitorData) searchUtils2.holder;
                        searchConfig3.printer.invoke(logStr.toString());
                        searchUtils2.appendTitleRanking(
                                keyword,
                                SearchUtils.zipToMap(allGalleryIds, allScores),
                                cost,
                                titleRankInfo
                        );

                    } else {
                        // Column indexes
                        int indexScoreList = cursor.getColumnIndex("score_list");
                        // getColumnIndex yields -1 for a missing column. Of the three columns,
                        // only score_list is checked for that, where it is used below.
                        int indexType = cursor.getColumnIndex("type");
                        int indexGalleryId = cursor.getColumnIndex("gallery_id_list");
                        while (cursor.moveToNext()) {

                            String galleryIdList = cursor.getString(indexGalleryId);
                            int type = cursor.getInt(indexType);
                            // Rows of type 128 are skipped entirely and add neither ids nor
                            // scores.
                            if (type == 128) {
                                continue;
                            }

                            // The category name keys both maps and later ends the output file
                            // name.
                            String typeStr = SearchUtils.categoryName(type);

                            List<String> ids = (List<String>) galleryIdMap.get(typeStr);
                            List<String> scores = (List<String>) scoreMap.get(typeStr);

                            // Both lists are created together the first time a category appears,
                            // so each category key is present in both maps.
                            if (ids == null) {
                                ids = new ArrayList<>();
                                galleryIdMap.put(typeStr, ids);
                            }
                            if (scores == null) {
                                scores = new ArrayList<>();
                                scoreMap.put(typeStr, scores);
                            }

                            // A null gallery_id_list throws NullPointerException here and ends the
                            // whole run through the outer catch.
                            Objects.requireNonNull(galleryIdList);
                            // Splits on commas with no limit, so 12,7,30 gives three ids and an
                            // empty string gives one empty id. Ids keep their row order, so they
                            // pair by position with the scores.
                            List<String> ids2 = CollectionsKt.toList(StringsKt.split(galleryIdList, new String[]{","}, false, 0));
                            allGalleryIds.addAll(ids2);
                            ids.addAll(ids2);

                            // Scores are read only when the cursor has a score_list column;
                            // otherwise the category's score list stays empty.
                            if (indexScoreList >= 0) {
                                String scoreStr = cursor.getString(indexScoreList);
                                Objects.requireNonNull(scoreStr);
                                List<String> scoreList2 = CollectionsKt.toList(StringsKt.split(scoreStr, new String[]{","}, false, 0));
                                allScores.addAll(scoreList2);
                                scores.addAll(scoreList2);
                            }
                        }

                        // The combined ranking comes from the composite entries in the cursor
                        // extras, not from the rows: gallery id to RRF score, both as strings, in
                        // entry order. A repeated gallery id keeps its first position but takes
                        // the last score.
                        Bundle extras = cursor.getExtras();
                        ArrayList parcelableArrayList = extras.getParcelableArrayList("search_composite_result_entries");
                        // A missing list counts as empty, which gives a resultCount of 0.
                        if (parcelableArrayList == null) {
                            parcelableArrayList = new ArrayList();
                        }
                        LinkedHashMap<String, String> galleryIdListVo2 = new LinkedHashMap<>();
                        for (Object entry : parcelableArrayList) {
                            CompositeData compositeData = (CompositeData) entry;
                            galleryIdListVo2.put(String.valueOf(compositeData.getGalleryId()), String.valueOf(compositeData.getRrfScore()));
                        }
                        // resultCount is the number of distinct gallery ids among the composite
                        // entries.
                        StringBuilder logStr = new StringBuilder("[search] query: ").append(keyword).append(", resultCount: ").append(galleryIdListVo2.size()).append(", ").append(Logger.formatCostTime(cost));
                        Logger.logDebug("SearchResultLoader", logStr.toString());
                        MonitorData searchConfig3 = (MonitorData) searchUtils2.holder;
                        searchConfig3.printer.invoke(logStr.toString());
                        searchUtils2.appendTitleRanking(keyword, galleryIdListVo2, cost, titleRankInfo);
                    }
                } catch (Throwable th) {
                    // On an exception, the cursor is closed with the throwable attached before it
                    // propagates. On the normal path the cursor is closed right after the try, and
                    // closeFinally accepts a null cursor.
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(cursor, th);
                    }
                }
                CloseableKt.closeFinally(cursor, null);

                // 构建用于展示的字符串
                Map<String, String> tempConstructionMap = new HashMap<>();

                // The combined ranking is stored under categoryName(8192). A row category with
                // that same name would overwrite it in the loop below.
                String key1 = SearchUtils.categoryName(8192);
                String key2 = titleRankInfo.toString();
                Objects.requireNonNull(key2);
                tempConstructionMap.put(key1, key2);

                // Each category's ids are paired with its scores by position. When the cursor had
                // no score_list column, the score list is empty.
                for (String item : (Set<String>) galleryIdMap.keySet()) {
                    List<String> stringArrayList = (List<String>) galleryIdMap.get(item);
                    if (stringArrayList == null) {
                        stringArrayList = new ArrayList<>();
                    }
                    List<String> stringArrayList2 = (List<String>) scoreMap.get(item);
                    if (stringArrayList2 == null) {
                        stringArrayList2 = new ArrayList<>();
                    }
                    StringBuilder titleRankInfo2 = new StringBuilder();
                    searchUtils2.appendTitleRanking(keyword, SearchUtils.zipToMap(stringArrayList, stringArrayList2), cost, titleRankInfo2);
                    Objects.requireNonNull(item);
                    String key3 = titleRankInfo2.toString();
                    Objects.requireNonNull(key3);
                    tempConstructionMap.put(item, key3);
                }

                // Appends this keyword's text to what earlier keywords left for the same category,
                // so texts A then B give AB. A category absent for a keyword gains nothing from
                // that keyword.
                for (String key4 : tempConstructionMap.keySet()) {
                    String value = resultStrHashMap.get(key4);
                    if (value == null) {
                        value = "";
                    }
                    resultStrHashMap.put(key4, value + tempConstructionMap.get(key4));
                }
                index = nextIndex;
            }

            // One output file is written per category key, in HashMap iteration order rather than
            // the order in which categories first appeared.
            Set<String> keyset2 = resultStrHashMap.keySet();
            ArrayList fileList = new ArrayList();
            for (String key5 : keyset2) {
                String value2 = resultStrHashMap.get(key5);
                if (value2 == null) {
                    value2 = "";
                }
                Objects.requireNonNull(key5);
                long currentTimeMillis2 = System.currentTimeMillis();
                String filePath = queryFile.getParent();
                File resultFile;
                // A query file path with no parent, such as a bare file name, yields an empty File
                // that is listed but never written.
                if (filePath == null) {
                    resultFile = new File("");
                } else {
                    // The timestamp is month, day, hour, minute and second as ten digits, taken
                    // per file, so files of one run can differ if writing crosses a second
                    // boundary.
                    SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
                    String date = formatter.format(new Date());
                    AndesSearchConfig searchConfig4 = searchConfig.searchConfig;
                    // The name records the settings: open or close from isAndesSearchEnabled;
                    // then, only when open, (dynamic) or the engine threshold in parentheses; then
                    // _caption with its threshold when caption search is on. An example is
                    // search_kit_open_result_<ten digits>(dynamic)_<category>.txt.
                    boolean scoreON = searchConfig4.isAndesSearchEnabled;
                    String scoreON2 = scoreON ? "open" : "close";
                    String isDynamic;
                    if (!scoreON) {
                        isDynamic = "";
                    } else {
                        boolean max = searchConfig4.mmUseDynamicThreshold;
                        if (max) {
                            isDynamic = "(dynamic)";
                        } else {
                            isDynamic = new StringBuilder().append('(').append(MultiModalEngineProxy.INSTANCE.getThreshold()).append(')').toString();
                        }
                    }
                    String useCaptionStr;
                    boolean isCaptionSearchEnabled = searchConfig.searchConfig.isCaptionSearchEnabled;
                    if (isCaptionSearchEnabled) {
                        CaptionEngineProxy captionEngineProxy = app.search.util.SearchUtils.getInstance();
                        useCaptionStr = "_caption(" + captionEngineProxy.getThreshold() + ')';
                    } else {
                        useCaptionStr = "";
                    }
                    Objects.requireNonNull(date);
                    // Files go into a search-result subdirectory, which is created here if it
                    // does not exist yet.
                    String fileName = filePath + File.separator + "search-result" + File.separator + "search_kit_" + scoreON2 + "_result_" + date + isDynamic + useCaptionStr + "_" + key5 + ".txt";
                    resultFile = new File(fileName);
                    resultFile.getParentFile().mkdirs();
                    Charset charset = Charsets.UTF_8;
                    Intrinsics.checkNotNullParameter(resultFile, "<this>");
                    Intrinsics.checkNotNullParameter(charset, "charset");
                    String str = value2;
                    // The accumulated text is written as UTF-8 bytes, and FileOutputStream
                    // replaces any file already at that path. If the directory could not be made,
                    // opening the stream fails and the error propagates.
                    byte[] bytes = str.getBytes(charset);
                    Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                    FileOutputStream saveData = new FileOutputStream(resultFile);
                    try {
                        saveData.write(bytes);
                    } catch (Throwable th2) {
                        try {
                            throw th2;
                        } finally {
                            CloseableKt.closeFinally(saveData, th2);
                        }
                    }
                    CloseableKt.closeFinally(saveData, null);

                    // The elapsed time covers building and writing this one file only.
                    String outputMsg = "[readFileToQuery] success, " + Logger.elapsedCostTime(currentTimeMillis2);
                    Logger.logDebug("SearchResultLoader", outputMsg);
                    MonitorData searchConfig5 = (MonitorData) searchUtils2.holder;
                    searchConfig5.printer.invoke(outputMsg);
                }
                fileList.add(resultFile);
            }
            return fileList;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Lets checked exceptions pass without being declared, as the coroutine body does.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is and the
        // method never returns normally.
        throw (T) thrown;
    }
}
