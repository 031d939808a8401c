/*
 * Static helpers for UTF-8 file appending and line reading, read-only mapping of content URIs,
 * forwarding queries to a SearchBizAbility, emoji font provider lookup, coroutine-context key
 * checks, bounds and column lookups, and batched database work. chunkIntoBatches splits a list
 * into pieces of up to 5000 items. forEachBatch then runs one of three database operations over
 * each piece, each in its own transaction. appContext is shared state, and checkAttached requires
 * it to be set.
 */
package app.search2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.core.provider.FontRequest;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import app.repository.RepositoryLambda;
import app.search.TypedDelegate;
import app.search.retrieval.SearchBizAbility;
import app.search3.SearchLogger;
import app.sequence.ModalSequence;

import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase;
import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase_Impl;
import com.oplus.andes.search.kit.api.ability.IBizAbility;
import com.oplus.andes.search.kit.api.listener.IAbilityCallback;

import app.search5.AndesSearcher;
import app.search5.IndexStatusUpdateAdapter;
import app.search5.PrivateEntryInsertAdapter;
import sqlite.SqliteStatement;

import androidx.core.util.Preconditions;

import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.collections.MapsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SearchUtils {

    public static long lastSyncTime;
    public static String cachedName;
    public static final int[] indexes = new int[]{0, 1, 2, 3, 4, 5};

    /**
     * volatile, so a value assigned on one thread is visible to checkAttached on another.
     */
    public static volatile Context appContext;

    /**
     * Opens the file in append mode, so existing content is kept and a missing file is created.
     * The text is encoded with Charsets.UTF_8.
     */
    public static void appendText(File file, String text) throws IOException {
        
        Charset charset = Charsets.UTF_8;
        Intrinsics.checkNotNullParameter(file, "<this>");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(charset, "charset");
        byte[] bytes = text.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        FileOutputStream stream = new FileOutputStream(file, true);
        try {
            stream.write(bytes);
        } catch (Throwable e) {
            // The failure goes to closeFinally together with the stream and is then rethrown. On
            // success closeFinally gets null instead.
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(stream, e);
            }
        }

        // On success the stream is closed here with no cause, and a failure during close
        // propagates as IOException.
        CloseableKt.closeFinally(stream, null);
    }

    // Any I/O failure while opening or mapping yields null
    public static MappedByteBuffer mapFileToBuffer(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        // try-with-resources closes the descriptor and the stream when the method returns. A
        // mapped buffer stays usable after its channel is closed.
        try (ParcelFileDescriptor descriptor = resolver.openFileDescriptor(uri, "r", null)) {
            // A null descriptor is handled like a failure and also yields null.
            if (descriptor == null) {
                return null;
            }

            try (FileInputStream fileInputStream = new FileInputStream(descriptor.getFileDescriptor())) {
                FileChannel fileChannel = fileInputStream.getChannel();
                // The whole file is mapped, from offset 0 to its current size. A 0-byte file gives
                // an empty buffer.
                long count = fileChannel.size();
                return fileChannel.map(FileChannel.MapMode.READ_ONLY, 0L, count);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Forwards to the interface's default asyncCall. The result arrives through callback, not as a
     * return value.
     */
    public static void sendAsyncQuery(SearchBizAbility ability, String query, Bundle request, IAbilityCallback callback) {
        Intrinsics.checkNotNullParameter(query, "query");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(callback, "callback");
        IBizAbility.DefaultImpls.asyncCall(ability, query, request, callback);
    }

    /**
     * Synchronous counterpart that returns the Bundle produced by the interface's default call
     * implementation.
     */
    public static Bundle sendQuery(SearchBizAbility ability, String query, Bundle request) {
      Intrinsics.checkNotNullParameter(query, "query");
      Intrinsics.checkNotNullParameter(request, "request");
        return IBizAbility.DefaultImpls.call(ability, query, request);
    }

    /**
     * Picks the first content provider that answers the emoji font action and belongs to a system
     * app, then builds a font request bound to that package's signing certificates. Returns null
     * when no such provider exists or its package cannot be looked up.
     */
    public static FontRequestEmojiCompatConfig findEmojiFontProvider(Context context) {
        final PackageManager pm = context.getPackageManager();
        
        Preconditions.checkNotNull(pm, "Package manager required to locate emoji font provider");

        final Intent fontProviderIntent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        final List<ResolveInfo> resolveInfos =
                pm.queryIntentContentProviders(fontProviderIntent, 0);

        ProviderInfo providerInfo = null;

        for (ResolveInfo resolveInfo : resolveInfos) {
            final ProviderInfo providerAttr = resolveInfo.providerInfo;
            if (providerAttr == null) {
                continue;
            }
            final ApplicationInfo appInfo = providerAttr.applicationInfo;
            // Both checks must pass: providers with no application info or without FLAG_SYSTEM are
            // skipped, and the loop stops at the first match.
            if (((appInfo != null) && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM))) {
                providerInfo = providerAttr;
                break;
            }
        }
        FontRequest fontRequest = null;
        if (providerInfo != null) {
            try {
                String authority = providerInfo.authority;
                String packageName = providerInfo.packageName;
                // GET_SIGNATURES returns the package's signatures. Each one is turned into a byte
                // array, and all of them go into one certificate set.
                Signature[] signatures = pm.getPackageInfo(
                        packageName, PackageManager.GET_SIGNATURES).signatures;
                final List<byte[]> certificates = new ArrayList<>();
                for (Signature signature : signatures) {
                    certificates.add(signature.toByteArray());
                }
                // FontRequest takes a list of certificate sets. Here there is exactly one, holding
                // all of the package's signatures.
                List<List<byte[]>> list = Collections.singletonList(certificates);
                fontRequest = new FontRequest(authority, packageName, "emojicompat-emoji-font", list);
            } catch (PackageManager.NameNotFoundException e) {
                // When the package cannot be found, the failure is logged, fontRequest stays null
                // and the method returns null.
                Log.wtf("emoji2.text.DefaultEmojiConfig",e);
            }
        }

        final FontRequestEmojiCompatConfig config = fontRequest == null ? null
                : new FontRequestEmojiCompatConfig(context, fontRequest);

        return config;
    }

    /**
     * Returns the element itself when its own key equals key, otherwise null. A single element
     * holds no other keys to search.
     */
    public static CoroutineContext.Element findByKey(CoroutineContext.Element context, CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return Intrinsics.areEqual(context.getKey(), key) ? context : null;
    }

    /**
     * The reverse choice to findByKey: a matching key gives EmptyCoroutineContext.INSTANCE, and
     * any other key returns context unchanged.
     */
    public static CoroutineContext findByKeyOrEmpty(CoroutineContext.Element context, CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return Intrinsics.areEqual(context.getKey(), key) ? EmptyCoroutineContext.INSTANCE : context;
    }

    public static CoroutineContext plusContext(CoroutineContext.Element element, CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return CoroutineContext.DefaultImpls.plus(element, context);
    }

    public static List queryList(SearchBizAbility ability, String query) {
        Intrinsics.checkNotNullParameter(query, "query");
        return ability.searchSeasons(query);
    }

    /**
     * SYNC_LOCK is used as a Lazy, so the first call creates the SearchLogger and later calls
     * return that same value.
     */
    public static SearchLogger getLazyValue() {
        return (SearchLogger)((Lazy)SearchLogger.SYNC_LOCK).getValue();
    }

    /**
     * Zero elements return EmptySet.INSTANCE. One element returns an immutable singleton. More elements go
     * into a LinkedHashSet that keeps first-seen order and drops duplicates.
     */
    public static Set setOf(Object... elements) {
        Set result;
        if (elements.length <= 0) {
            result = EmptySet.INSTANCE;
        } else if (elements.length == 1) {
            result = Collections.singleton(elements[0]);
            Intrinsics.checkNotNullExpressionValue(result, "singleton(...)");
        } else {
            // mapCapacity picks an initial capacity large enough for elements.length entries at
            // the default load factor, so filling the set does not trigger a resize.
            result = new LinkedHashSet(MapsKt.mapCapacity(elements.length));
            int i = 0;
            int length = elements.length;

            while (i < length) {
                Object element = elements[i];
                result.add(element);
                ++i;
            }
        }

        return result;
    }

    /**
     * Maps 1 to 12 to English three-letter month names. Any other value, such as 0 or 13, falls
     * back to "Jan".
     */
    public static String monthAbbreviation(int month) {
        String abbreviation;
        switch (month) {
            case 1:
                abbreviation = "Jan";
                break;
            case 2:
                abbreviation = "Feb";
                break;
            case 3:
                abbreviation = "Mar";
                break;
            case 4:
                abbreviation = "Apr";
                break;
            case 5:
                abbreviation = "May";
                break;
            case 6:
                abbreviation = "Jun";
                break;
            case 7:
                abbreviation = "Jul";
                break;
            case 8:
                abbreviation = "Aug";
                break;
            case 9:
                abbreviation = "Sep";
                break;
            case 10:
                abbreviation = "Oct";
                break;
            case 11:
                abbreviation = "Nov";
                break;
            case 12:
                abbreviation = "Dec";
                break;
            default:
                abbreviation = "Jan";
        }
        return abbreviation;
    }

    /**
     * Checks a range with an exclusive end against size, since toIndex may equal size. A negative
     * start or an end past size throws IndexOutOfBoundsException; for example, (2, 5, 4) does.
     * Only after that check does a start beyond the end throw IllegalArgumentException, as (4, 2,
     * 5) does. Equal indices pass: (3, 3, 3) is an empty range at the end.
     */
    public static void checkRangeBounds(int fromIndex, int toIndex, int size) {
        if (fromIndex >= 0 && toIndex <= size) {
            if (fromIndex > toIndex) {
                throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
            }
        } else {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
    }

    /**
     * Only null is rejected. Any assigned context passes, whatever its state.
     */
    public static void checkAttached() {
        if (appContext == null) {
            throw new IllegalStateException("Context not attached");
        }
    }

    /**
     * Reads the file as UTF-8 and returns every line in order. ModalSequence with kind 2 yields
     * the reader's lines. constrainOnce makes a second iteration throw instead of rereading a
     * reader that has already been consumed.
     */
    public static ArrayList readLines(File file) throws FileNotFoundException {
        Charset charset = Charsets.UTF_8;
        Intrinsics.checkNotNullParameter(file, "<this>");
        Intrinsics.checkNotNullParameter(charset, "charset");
        ArrayList lines = new ArrayList();
        // A missing file throws FileNotFoundException before the try, so that path has nothing to
        // close.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
        try {
            ModalSequence sequence = new ModalSequence(2, reader);
            for (Iterator iterator = SequencesKt.constrainOnce(sequence).iterator(); iterator.hasNext();) {
                String line = (String) iterator.next();
                Intrinsics.checkNotNullParameter(line, "it");
                lines.add(line);
            }
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(reader, e);
            }
        }
        // On success the reader is closed with no cause, after all lines have been collected.
        CloseableKt.closeFinally(reader, null);
        return lines;
    }

    /**
     * Looks up the plain name first, then the backtick-quoted form, for example id and then `id`.
     * If both are missing it throws, listing the cursor's columns to help debugging.
     */
    public static int getColumnIndexOrThrow(Cursor cursor, String name) {
        int columnIndex = cursor.getColumnIndex(name);
        if (columnIndex < 0) {
            columnIndex = cursor.getColumnIndex("`" + name + "`");
            if (columnIndex < 0) {
                columnIndex = -1;
            }
        }

        if (columnIndex >= 0) {
            return columnIndex;
        } else {
            String columnNames;
            // If listing the names fails, an empty string is used, so the IllegalArgumentException
            // below is still thrown with the original message.
            try {
                columnNames = Arrays.toString(cursor.getColumnNames());
            } catch (Exception e) {
                Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", e);
                columnNames = "";
            }

            throw new IllegalArgumentException("column '" + name + "' does not exist. Available columns: " + columnNames);
        }
    }

    /**
     * Keys are batch numbers in insertion order, starting at 0, and each value is a separate list
     * of up to 5000 items. For example, 12001 items give ceil(2.4002) = 3 batches, covering
     * indices 0–4999, 5000–9999 and 10000–12000. An empty list gives 0 batches and an empty map.
     */
    public static final LinkedHashMap chunkIntoBatches(ArrayList items) {
        int batchSize = 5000; // 每批的最大数量
        int batchCount = (int) Math.ceil((double) items.size() / batchSize); // 计算需要多少批
        LinkedHashMap batches = new LinkedHashMap(); // 用于存储批次的 LinkedHashMap
        
        // 按批次处理集合
        for (int batch = 0; batch < batchCount; batch++) {
            int start = batch * batchSize;
            int end = (batch + 1) * batchSize - 1;
            
            // 确保 end 不超过集合的最后一个索引
            if (end > items.size() - 1) {
                // Clamping only affects the last batch. With 12001 items, batch 2 computes end
                // 14999, which is cut to 12000.
                end = items.size() - 1;
            }
            
            // 在有效的情况下创建子列表
            IntRange range = new IntRange(start, end);
            List subList;
            if (range.isEmpty()) {
                subList = EmptyList.INSTANCE;
            } else {
                // subList's end is exclusive, hence getLast() + 1. toList copies the view, so
                // later changes to items do not reach the batch.
                subList = CollectionsKt.toList(items.subList(start, range.getLast() + 1));
            }
            
            // 将索引和子列表放入 map 中
            batches.put(batch, subList);
        }
        
        return batches; // 返回填充后的 map
    }

    /**
     * Handles each batch in ascending key order with the operation chosen by lambda.action. An
     * exception in one batch stops the loop, so later batches are not processed.
     */
    public static final void forEachBatch(ArrayList gallerys, RepositoryLambda lambda) {
        // Keys are Integer batch numbers and values are the item sublists from chunkIntoBatches,
        // visited in insertion order.
        for (Map.Entry entity : (Set<Map.Entry>) chunkIntoBatches(gallerys).entrySet()) {
            Object index = entity.getKey();
            chunkIntoBatches(gallerys).size();
            Object db = entity.getValue();

            // lambda.action picks the operation. 0 deletes index-status rows by gallery id, 1
            // updates each entry through the update adapter, and any other value bulk-inserts
            // through the insert adapter.
            switch (lambda.action) {
                case 0: {
                    ((Number) index).intValue();
                    List list = (List) db;
                    Intrinsics.checkNotNullParameter(list, "subEntries");
                    AndesRoomDatabase database = (AndesRoomDatabase_Impl) ((AndesSearcher) ((TypedDelegate) lambda.target).delegate).db;
                    database.assertNotSuspendingTransaction();
                    // 创建 SQL 语句
                    StringBuilder sqlStr = new StringBuilder();
                    sqlStr.append("DELETE FROM andes_index_status WHERE gallery_id IN (");
                    int size = list.size();

                    // Adds one placeholder per id, separated by commas, so 3 ids give (?,?,?).
                    // With batches of up to 5000 ids, a statement has at most 5000 placeholders.
                    for (int idx = 0; idx < size; idx++) {
                        sqlStr.append("?");
                        if (idx < size - 1) {
                            sqlStr.append(",");
                        }
                    }

                    sqlStr.append(")");
                    String sqlQuery = sqlStr.toString();

                    // 数据库操作
                    database.assertNotMainThread();
                    database.assertNotSuspendingTransaction();
                    SqliteStatement sql = database.openHelper.getCursor().compileStatement(sqlQuery);

                    // SQL parameter positions start at 1. A null id goes through bindNull and a
                    // value through bindLong at the same position.
                    int idx = 1;
                    for (Integer item : (List<Integer>) list) {
                        if (item == null) {
                            sql.bindNull(idx);
                        } else {
                            sql.bindLong(idx, item.intValue());
                        }
                        idx++;
                    }

                    // The transaction begins only after every parameter is bound, so just the
                    // execute runs inside it.
                    database.beginTransaction();

                    // The transaction is marked successful only after the delete returns. It is
                    // ended on every path, including when the delete throws.
                    try {
                        sql.executeUpdateDelete();
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }

                    continue;
                }
                case 1: {
                    ((Number) index).intValue();
                    Iterable entries = (List) db;
                    Intrinsics.checkNotNullParameter(entries, "subEntries");
                    AndesSearcher dao = (AndesSearcher) ((TypedDelegate) lambda.target).delegate;
                    AndesRoomDatabase database = (AndesRoomDatabase_Impl) dao.db;
                    database.assertNotSuspendingTransaction();
                    // One transaction wraps all updates in the batch, so they commit together or
                    // not at all.
                    database.beginTransaction();

                    try {
                        IndexStatusUpdateAdapter adapter = dao.updateAdapter;
                        SqliteStatement statement = adapter.acquire();

                        try {
                            // Each entry is bound and then executed once. The adapter always gets
                            // the statement back afterwards, even if an entry throws.
                            for (Object entry : entries) {
                                adapter.bind(statement, entry);
                                statement.executeUpdateDelete();
                            }
                        } finally {
                            adapter.release(statement);
                        }

                        // Reached only when every entry in the batch executed without throwing.
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }

                    continue;
                }
                default: {
                    ((Number) index).intValue();
                    List list = (List) db;
                    Intrinsics.checkNotNullParameter(list, "subEntries");
                    app.search5.SearchUtils dao = (app.search5.SearchUtils) ((TypedDelegate) lambda.target).delegate;
                    AndesRoomDatabase database = (AndesRoomDatabase_Impl) dao.source;
                    database.assertNotSuspendingTransaction();
                    database.beginTransaction();

                    // The insert adapter gets the whole batch at once. The transaction is not
                    // marked successful if it throws, but it is still ended.
                    try {
                        ((PrivateEntryInsertAdapter) dao.holder).insertAll(list);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }

                    continue;
                }
            }
        }
    }
}
