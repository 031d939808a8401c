/*
 * Utility code for a search feature that cleans up typed queries, forwards lifecycle events,
 * compares collections, sets a TextView's line height, rewrites stored data in a Room database,
 * packs documents and identifications into Bundles, hashes streams, filters result lists with SQL,
 * and adapts Kotlin classes and continuations for Java. The batching helpers work in pairs.
 * getDocCountInBatch and getIdCountInBatch walk a list from an offset and count how many items fit
 * under a fixed size limit. putDocuments and putIdentifications take an offset and a count and
 * pack that slice into one Bundle. The only shared state is the static executor field.
 */
package app.search.util;

import app.classify.EntityDictLoader;
import app.classify.Logger;
import app.dmp.util.ListFilter;
import app.index.Document;
import app.index.DocumentException;
import app.recall.CaptionEngineProxy;
import app.search.retrieval.EntryPredicate;
import search.response.SqliteBaseData;
import app.search5.AndesSearcher;
import app.search5.ClearDataStatement;
import app.sql.SqlUtils;
import index.config.DataType;
import index.config.FieldConfig;
import index.config.IndexConfig;
import invalidation.SharedSQLiteStatement;
import sqlite.SqliteStatement;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.oplus.andes.photos.kit.search.ability.ISqliteAbility;
import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase;
import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase_Impl;

import detection.NerCollection;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import kotlin.Lazy;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KClass;

/**
 * Subclasses implement the abstract hooks, while every static helper below works without an
 * instance.
 */
public abstract class SearchUtils {
    /**
     * Marked volatile so a write from one thread is seen by threads that read it later.
     */
    public static volatile ExecutorService executor;

    public abstract void handleException(Throwable throwable);

    public abstract void setLogEnabled(boolean isEnabled);

    public abstract void setTraceEnabled(boolean isEnabled);

    public abstract void handleEvent(NerCollection nerCollection);

    public abstract InputFilter[] wrapInputFilters(InputFilter[] filters);

    public abstract Method findMethod(Class clazz, Field field);

    public abstract Constructor findConstructor(Class clazz);

    public abstract boolean isSupported(Class clazz);

    public abstract String[] getFieldNames(Class clazz);

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable is erased, so nothing is checked at runtime and the
        // original throwable propagates unchanged. The RuntimeException return type lets callers
        // write "throw rethrow(x)" so the compiler treats the call site as ending the method.
        throw (T) thrown;
    }

    /**
     * Attaches exception to throwable as a suppressed exception. A null argument makes Kotlin's
     * parameter check throw a NullPointerException, which the catch passes on unwrapped.
     */
    public static void addSuppressed(Throwable throwable, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(throwable, "<this>");
            Intrinsics.checkNotNullParameter(exception, "exception");
            // Throwable.addSuppressed rejects self-suppression with an IllegalArgumentException,
            // so passing the same object twice is a no-op instead.
            if (throwable != exception) {
                throwable.addSuppressed(exception);
            }
        } catch (Throwable undeclared) {
            // Any failure, including the parameter checks above, is rethrown as the original
            // throwable rather than wrapped.
            throw rethrow(undeclared);
        }
    }

    /**
     * Two passes: a dictionary lookup that may replace the whole trimmed query, then digit-context
     * repairs on single characters. A null query throws a NullPointerException at trim().
     */
    public static String correctQuery(String query) {
        String trimmed = query.trim();
        // If the dictionary is not loaded, only the trimmed query goes on to the digit pass.
        if (!EntityDictLoader.loaded) {
            Logger.logDebug("QueryCorrection", "[correctByDict] not load CorrectionDict");
        } else {
            // The loop does not stop at a match, so when several keys match, the value of the last
            // matching key wins.
            Iterator iterator = EntityDictLoader.entityTypes.keySet().iterator();
            String dictCorrected = trimmed;
            while (iterator.hasNext()) {
                String str = (String) iterator.next();
                // Each key has U+FEFF removed and is lowercased with the default locale, but the
                // query itself is not lowercased. A query with capitals such as "Cat" therefore
                // never matches a key like "cat".
                if (str.replace("\ufeff", "").toLowerCase(Locale.getDefault()).equals(trimmed)) {
                    dictCorrected = (String) EntityDictLoader.entityTypes.get(str);
                }
            }
            Logger.logDebug("QueryCorrection", "[correctByDict] query: " + trimmed + ", correctQuery: " + dictCorrected);
            trimmed = dictCorrected;
        }
        // Between digits, letters that look like 0 or 1 are replaced by the digit.
        char[] charArray = trimmed.toCharArray();
        // Only interior positions (1 to length-2) are examined, because each rule needs a
        // neighbour on both sides. Strings shorter than 3 characters come back unchanged.
        for (int i = 0; i < trimmed.length(); i++) {
            if (i != 0 && i < trimmed.length() - 1) {
                char current = charArray[i];
                // An 'o' or 'O' becomes '0' only when the previous character is '1' or '2' and the
                // next is a digit, so "2o23" becomes "2023" but "5o5" stays. The previous
                // character is read from the array, so earlier changes count.
                if (current == 'o' || current == 'O') {
                    char previous = charArray[i - 1];
                    char following = charArray[i + 1];
                    if ((previous == '2' || previous == '1') && following >= '0' && following <= '9') {
                        charArray[i] = '0';
                    }
                }
                // Here any digit on both sides qualifies, so "1l5" becomes "115" and "3|4" becomes
                // "314". current was read before the 'o' rule ran, so one position is changed by
                // at most one rule.
                if (current == 'I' || current == 'l' || current == '|') {
                    char previous = charArray[i - 1];
                    char following = charArray[i + 1];
                    if (previous >= '0' && previous <= '9' && following >= '0' && following <= '9') {
                        charArray[i] = '1';
                    }
                }
            }
        }
        String valueOf = String.valueOf(charArray);
        // The "query" in this log line is the text after the dictionary pass, not the caller's
        // original input.
        Logger.logDebug("QueryCorrection", "[correctByNumber] query: " + trimmed + ", correctQuery: " + valueOf);
        return valueOf;
    }

    public static void dispatchLifecycleEvent(Activity activity, Lifecycle.Event event) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(event, "event");
        // Activities that are not LifecycleOwner are ignored. A lifecycle that is not a
        // LifecycleRegistry, or a null one, drops the event.
        if (activity instanceof LifecycleOwner) {
            // Lifecycle events are handed to the registry's own handleLifecycleEvent, which moves
            // it to the state matching the event.
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }
    }

    public static boolean isNullOrEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    // Both empty (or null) counts as equal.
    public static boolean isSameContent(Collection collection, List list) {
        // For example, an empty set and a null list are equal. Otherwise the result comes from the
        // collection's own equals, so a Set and a List with the same elements compare unequal
        // under the standard collection contracts.
        return isNullOrEmpty(collection) && isNullOrEmpty(list) || Objects.equals(collection, list);
    }

    /**
     * Sets the distance between baselines to lineHeight pixels by adding extra spacing on top of
     * the font's own line height. A negative value throws an IllegalArgumentException with no
     * message.
     */
    public static void setLineHeight(final TextView textView, final int lineHeight) {
        if (lineHeight < 0) {
            throw new IllegalArgumentException();
        }
        // getFontMetricsInt(null) returns the font's recommended line spacing in pixels for the
        // TextView's current paint, so the result depends on text size and typeface at call time.
        final int fontHeight = textView.getPaint().getFontMetricsInt(null);
        if (lineHeight != fontHeight) {
            // Example: a font height of 20 with lineHeight 28 adds 8 pixels, and lineHeight 16
            // adds -4. When they are equal, the existing spacing is left untouched.
            textView.setLineSpacing(lineHeight - fontHeight, 1.0f);
        }
    }

    // Clears the stored data in one transaction, then inserts the entries group by group.
    public static void writeGroupedEntries(final AndesSearcher searcher, final ArrayList entries) {
        // The casts fix the database and statement to the concrete Room types. A searcher holding
        // other implementations fails here with a ClassCastException.
        AndesRoomDatabase database = (AndesRoomDatabase_Impl) searcher.db;
        // Room's guard that this blocking work is not run inside a suspending transaction. It
        // throws before any data is touched.
        database.assertNotSuspendingTransaction();
        SharedSQLiteStatement clearStatement = (ClearDataStatement) searcher.clearStatement;
        // The shared statement is acquired before the transaction and released in the finally
        // block, so it goes back even when the delete throws.
        SqliteStatement statement = clearStatement.acquire();
        database.beginTransaction();
        try {
            // setTransactionSuccessful is reached only if the delete succeeds. Otherwise
            // endTransaction rolls the delete back and the exception leaves the method before any
            // insert.
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearStatement.release(statement);
        }
        // The inserts run after the clear has committed and outside its transaction, one
        // insertGroupData call per list value of the map returned by chunkIntoBatches. A failure
        // partway leaves the table cleared with only the earlier groups inserted.
        for (Map.Entry entry : (Set<Map.Entry>) app.search2.SearchUtils.chunkIntoBatches(entries).entrySet()) {
            Object key = entry.getKey();
            app.search2.SearchUtils.chunkIntoBatches(entries).size();
            Object value = entry.getValue();
            ((Number) key).intValue();
            List subEntries = (List) value;
            Intrinsics.checkNotNullParameter(subEntries, "subEntries");
            searcher.insertGroupData(subEntries);
        }
    }

    /**
     * Copies count identifications, starting at offset, into a single String array under the key
     * "identification", converted with toString(). offset + count must stay within the list or get
     * throws IndexOutOfBoundsException. With count 0 the Bundle is returned empty, without the
     * key.
     */
    public static Bundle putIdentifications(final ArrayList identifications, int offset, int count) {
        Log.d("DataHelper", "putIdentifications, count: " + count + ", offset: " + offset);
        final Bundle bundle = new Bundle();
        for (int index = 0; index < count; index++) {
            String identification = identifications.get(index + offset).toString();
            // The array is created with length count on the first pass and stored at once. Later
            // passes fetch that same stored array and write their slot into it.
            String[] stringArray = bundle.getStringArray("identification");
            if (stringArray == null) {
                stringArray = new String[count];
                bundle.putStringArray("identification", stringArray);
            }
            stringArray[index] = identification;
        }
        return bundle;
    }

    /**
     * Lays out count documents from offset in columns. Each configured field gets one array of
     * length count under its name, and the array slot equals the document's position in the slice.
     * Document fields missing from the config are ignored here.
     */
    public static Bundle putDocuments(IndexConfig indexConfig, ArrayList<Document> documents, int offset, int count) throws DocumentException {
        Log.d("DataHelper", "putDocuments, count: " + count + ", offset: " + offset);
        Bundle bundle = new Bundle();
        for (int index = 0; index < count; index++) {
            Document document = documents.get(index + offset);
            Iterator<FieldConfig> it = indexConfig.fields.iterator();
            while (it.hasNext()) {
                FieldConfig fieldConfig = it.next();
                String name = fieldConfig.name;
                // This one check covers both a missing key and a key mapped to null, since get
                // returns null for both.
                if (document.fields.get(name) == null) {
                    if (!fieldConfig.nullable) {
                        throw new DocumentException("Value of " + name + " can not be null!");
                    }
                    // Nulls are recorded as slice positions under name + "_null". The slot in the
                    // typed array keeps its default (0, false or null). Example: three documents
                    // whose second "age" is null give age=[a,0,c] and age_null=[1].
                    String nullKey = name + "_null";
                    ArrayList<Integer> integerArrayList = bundle.getIntegerArrayList(nullKey);
                    if (integerArrayList == null) {
                        integerArrayList = new ArrayList<>();
                        bundle.putIntegerArrayList(nullKey, integerArrayList);
                    }
                    integerArrayList.add(Integer.valueOf(index));
                    SqlUtils.logDebug("DataHelper", "putNullPosition key[" + nullKey + "], positions: " + integerArrayList);
                } else {
                    DataType dataType = fieldConfig.dataType;
                    // The switch uses the DataType ordinal: 0 byte, 1 short, 2 int, 3 long, 4
                    // boolean, 5 float, 6 double, 7 and 8 String, 9 byte[]. Reordering the enum
                    // changes this mapping. A value whose Java type does not match its ordinal
                    // throws a DocumentException.
                    int ordinal = dataType.ordinal();
                    Object value = document.fields.get(name);
                    switch (ordinal) {
                        case 0:
                            if (!(value instanceof Byte)) {
                                throw new DocumentException("Document data type is wrong");
                            } else {
                                byte byteValue = ((Byte) value).byteValue();
                                byte[] byteArray = bundle.getByteArray(name);
                                if (byteArray == null) {
                                    byteArray = new byte[count];
                                    bundle.putByteArray(name, byteArray);
                                }
                                byteArray[index] = byteValue;
                            }
                            break;
                        case 1:
                            if (!(value instanceof Short)) {
                                throw new DocumentException("Document data type is wrong");
                            } else {
                                short shortValue = ((Short) value).shortValue();
                                short[] shortArray = bundle.getShortArray(name);
                                if (shortArray == null) {
                                    shortArray = new short[count];
                                    bundle.putShortArray(name, shortArray);
                                }
                                shortArray[index] = shortValue;
                            }
                            break;
                        case 2:
                            if (!(value instanceof Integer)) {
                                throw new DocumentException("Document data type is wrong");
                            } else {
                                int intValue = ((Integer) value).intValue();
                                int[] intArray = bundle.getIntArray(name);
                                if (intArray == null) {
                                    intArray = new int[count];
                                    bundle.putIntArray(name, intArray);
                                }
                                intArray[index] = intValue;
                            }
                            break;
                        case 3:
                            if (!(value instanceof Long)) {
                                throw new DocumentException("Document data type is wrong");
                            } else {
                                long longValue = ((Long) value).longValue();
                                long[] longArray = bundle.getLongArray(name);
                                if (longArray == null) {
                                    longArray = new long[count];
                                    bundle.putLongArray(name, longArray);
                                }
                                longArray[index] = longValue;
                            }
                            break;
                        case 4:
                            if (!(value instanceof Boolean)) {
                                throw new DocumentException("Document data type is wrong");
                            } else {
                                boolean booleanValue = ((Boolean) value).booleanValue();
                                boolean[] booleanArray = bundle.getBooleanArray(name);
                                if (booleanArray == null) {
                                    booleanArray = new boolean[count];
                                    bundle.putBooleanArray(name, booleanArray);
                                }
                                booleanArray[index] = booleanValue;
                            }
                            break;
                        case 5:
                            if (!(value instanceof Float)) {
                                throw new DocumentException("Document data type is wrong");
                            } else {
                                float floatValue = ((Float) value).floatValue();
                                float[] floatArray = bundle.getFloatArray(name);
                                if (floatArray == null) {
                                    floatArray = new float[count];
                                    bundle.putFloatArray(name, floatArray);
                                }
                                floatArray[index] = floatValue;
                            }
                            break;
                        case 6:
                            if (!(value instanceof Double)) {
                                throw new DocumentException("Document data type is wrong");
                            } else {
                                double doubleValue = ((Double) value).doubleValue();
                                double[] doubleArray = bundle.getDoubleArray(name);
                                if (doubleArray == null) {
                                    doubleArray = new double[count];
                                    bundle.putDoubleArray(name, doubleArray);
                                }
                                doubleArray[index] = doubleValue;
                            }
                            break;
                        case 7:
                        case 8:
                            if (!(value instanceof String)) {
                                throw new DocumentException("Document data type is wrong");
                            } else {
                                String stringValue = (String) value;
                                String[] stringArray = bundle.getStringArray(name);
                                if (stringArray == null) {
                                    stringArray = new String[count];
                                    bundle.putStringArray(name, stringArray);
                                }
                                stringArray[index] = stringValue;
                            }
                            break;
                        case 9:
                            if (!(value instanceof byte[])) {
                                throw new DocumentException("Document data type is wrong");
                            } else {
                                byte[] bytes = (byte[]) value;
                                // Byte arrays have no matching Bundle array type, so each is
                                // stored as an element of an Object[] saved with putSerializable.
                                Object[] objArr = (Object[]) bundle.getSerializable(name);
                                if (objArr == null) {
                                    objArr = new Object[count];
                                    bundle.putSerializable(name, objArr);
                                }
                                objArr[index] = bytes;
                            }
                            break;
                        // Any ordinal above 9 ends the whole call with an exception, even if
                        // earlier fields were already written.
                        default:
                            throw new DocumentException("Unsupported data type: " + dataType + ", name: " + name);
                    }
                }
            }
        }
        return bundle;
    }

    public static CaptionEngineProxy getInstance() {
        // Lazy.getValue creates the instance on the first call and returns that same object on
        // every later call.
        return (CaptionEngineProxy) ((Lazy) CaptionEngineProxy.lazyInstance).getValue();
    }

    /**
     * Returns the 16-byte MD5 digest of everything left in the stream. The stream stays open, so
     * closing it is the caller's job.
     */
    public static byte[] computeMd5(InputStream inputStream) throws IOException {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            // The loop reads 1024-byte chunks until read returns -1. A read of 0 bytes simply goes
            // round again.
            for (int read = inputStream.read(buffer, 0, 1024); read > -1; read = inputStream.read(buffer, 0, 1024)) {
                messageDigest.update(buffer, 0, read);
            }
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            // MessageDigest throws NoSuchAlgorithmException when the platform has no MD5 provider.
            // It is wrapped in an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Runs sql through the data's ISqliteAbility, collects the integer "_id" column of the result,
     * and prunes data.dataList in place with a predicate built from those ids. Failures are
     * logged, not thrown, and the elapsed time is always logged at the end.
     */
    public static final void filterBySql(SqliteBaseData data, String sql) {
        long startTimeMillis = System.currentTimeMillis();
        // Without an ability the list is left unchanged and the timing line is not logged.
        if (data.sqliteAbility == null) {
            Logger.logWarn("ResponseFilterUtil", "[filterBySql] SqliteAbility should not be null.");
            return;
        }
        Logger.logDebug("ResponseFilterUtil", "[filterBySql] filterSql: ".concat(sql));
        ISqliteAbility sqliteAbility = data.sqliteAbility;
        Cursor cursor;
        if (sqliteAbility != null) {
            cursor = sqliteAbility.queryBySqlString(sql);
        } else {
            cursor = null;
        }
        Object result;
        try {
            // A null cursor empties the whole list rather than leaving it as it was.
            if (cursor == null) {
                Logger.logDebug("ResponseFilterUtil", "[filterBySql] cursor is null clean all");
                data.dataList.clear();
                result = Unit.INSTANCE;
            } else {
                // getColumnIndex gives -1 when the result has no "_id" column. Any exception
                // raised while reading is caught below and logged.
                int columnIndex = cursor.getColumnIndex("_id");
                ArrayList ids = new ArrayList<>();
                while (cursor.moveToNext()) {
                    ids.add(Integer.valueOf(cursor.getInt(columnIndex)));
                }
                Collection results = data.dataList;
                ListFilter filter = new ListFilter(3, ids);
                // removeIf returns whether anything was removed. That Boolean only serves as a
                // non-failure result.
                result = results.removeIf(new EntryPredicate(16, filter));
            }
        } catch (Throwable e) {
            // The throwable is wrapped as a Kotlin Result failure so that one check below finds it
            // whichever branch failed.
            result = ResultKt.createFailure(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (failure != null) {
            Logger.logErrorWithThrowable("ResponseFilterUtil", "[filterBySql] failed.", failure);
        }
        Logger.logDebug("ResponseFilterUtil", "[filterBySql] " + sql + ", " + Logger.elapsedCostTime(startTimeMillis));
    }

    /**
     * Counts how many documents from offset fit in one batch by estimating each document's byte
     * size from its typed field values. Unlike putDocuments, a document field with no entry in the
     * config throws.
     */
    public static int getDocCountInBatch(IndexConfig indexConfig, ArrayList<Document> documents, int offset) throws DocumentException {
        int valuesSize;
        int count = 0;
        int totalSize = 0;
        while (offset < documents.size()) {
            int documentSize = 0;
            for (Map.Entry entry : (Set<Map.Entry>) documents.get(offset).fields.entrySet()) {
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                ArrayList fieldList = indexConfig.fields;
                DataType dataType = null;
                // An empty key leaves dataType null, so it always ends in the exception below.
                if (!TextUtils.isEmpty(key)) {
                    Iterator it = fieldList.iterator();
                    while (it.hasNext()) {
                        FieldConfig fc = (FieldConfig) it.next();
                        if (fc.name.equals(key)) {
                            dataType = fc.dataType;
                            break;
                        }
                    }
                }
                FieldConfig fieldConfig = null;
                for (FieldConfig candidate : (ArrayList<FieldConfig>) fieldList) {
                    if (candidate.name.equals(key)) {
                        fieldConfig = candidate;
                        break;
                    }
                }
                if (dataType == null || fieldConfig == null) {
                    throw new DocumentException("DataType or fieldConfig of " + key + " is null!");
                }
                if (value == null) {
                    if (!fieldConfig.nullable) {
                        throw new DocumentException("Value of " + key + " can not be null!");
                    }
                    // A null value is costed at 4 bytes and skips the type switch.
                    documentSize += 4;
                    continue;
                }
                int ordinal = dataType.ordinal();
                // 4 is the default cost, kept for ints, floats and any case that does not override
                // it.
                valuesSize = 4;
                switch (ordinal) {
                    case 0:
                        if (!(value instanceof Byte)) {
                            throw new DocumentException("Value type is not match the config, name: " + key);
                        }
                        valuesSize = 1;
                        break;
                    case 1:
                        if (!(value instanceof Short)) {
                            throw new DocumentException("Value type is not match the config, name: " + key);
                        }
                        valuesSize = 2;
                        break;
                    case 2:
                        if (!(value instanceof Integer)) {
                            throw new DocumentException("Value type is not match the config, name: " + key);
                        }
                        break;
                    case 3:
                        if (!(value instanceof Long)) {
                            throw new DocumentException("Value type is not match the config, name: " + key);
                        }
                        valuesSize = 8;
                        break;
                    case 4:
                        if (!(value instanceof Boolean)) {
                            throw new DocumentException("Value type is not match the config, name: " + key);
                        }
                        valuesSize = 1;
                        break;
                    case 5:
                        if (!(value instanceof Float)) {
                            throw new DocumentException("Value type is not match the config, name: " + key);
                        }
                        break;
                    case 6:
                        if (!(value instanceof Double)) {
                            throw new DocumentException("Value type is not match the config, name: " + key);
                        }
                        valuesSize = 8;
                        break;
                    case 7:
                    case 8: {
                        if (!(value instanceof String)) {
                            throw new DocumentException("Value type is not match the config, name: " + key);
                        }
                        String string = value.toString();
                        // Strings are costed at 3 bytes per char, so a 10-char string counts 30
                        // and an empty one counts 0. byte[] counts its length, long and double
                        // count 8, short 2, byte and boolean 1.
                        valuesSize = TextUtils.isEmpty(string) ? 0 : string.length() * 3;
                        break;
                    }
                    case 9:
                        if (!(value instanceof byte[])) {
                            throw new DocumentException("Value type is not match the config, name: " + key);
                        }
                        valuesSize = ((byte[]) value).length;
                        break;
                    default:
                        throw new DocumentException("Unsupported data type: " + dataType + ", name: " + key);
                }
                documentSize += valuesSize;
            }
            // A single document above the limit can never fit a batch, so it throws instead of
            // returning 0.
            if (documentSize > 1677721) {
                throw new DocumentException("The values size of the Document is too large, size: " + documentSize);
            }
            totalSize += documentSize;
            // The document that pushes the running total past the limit is excluded. Example:
            // documents of 1,000,000 each give count 1, because the second brings the total to
            // 2,000,000.
            if (totalSize > 1677721) {
                break;
            }
            count++;
            offset++;
        }
        // The logged size includes the excluded document, so it can exceed the limit that the
        // returned count respects.
        Log.d("DataHelper", "getDocCountInBatch, count: " + count + ", valuesSize: " + totalSize);
        return count;
    }

    /**
     * Uses the same limit and stopping rule as getDocCountInBatch, costing each identification at
     * 3 bytes per char of its toString().
     */
    public static int getIdCountInBatch(ArrayList identifications, int offset) throws DocumentException {
        int count = 0;
        int totalSize = 0;
        while (offset < identifications.size()) {
            String string = identifications.get(offset).toString();
            // A null element throws a NullPointerException at toString(). An empty string costs 0,
            // so any number of them fit.
            int length = TextUtils.isEmpty(string) ? 0 : string.length() * 3;
            if (length > 1677721) {
                throw new DocumentException("The identification size is too large, size: " + length);
            }
            totalSize += length;
            if (totalSize > 1677721) {
                break;
            }
            count++;
            offset++;
        }
        Log.d("DataHelper", "getIdCountInBatch, count: " + count + ", valuesSize: " + totalSize);
        return count;
    }

    /**
     * Example: the KClass for int gives Integer.class, while String gives String.class unchanged.
     * The cast requires Kotlin's ClassReference implementation of KClass. Any other implementation
     * throws a ClassCastException.
     */
    public static final Class<?> toBoxedClass(KClass kClass) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        Class<?> javaClass = ((ClassReference) kClass).getJClass();
        if (!javaClass.isPrimitive()) {
            return javaClass;
        }
        String name = javaClass.getName();
        // Matching is by primitive name. The default branch keeps the class as it is for any
        // primitive name not listed.
        return switch (name) {
            case "int" -> Integer.class;
            case "byte" -> Byte.class;
            case "char" -> Character.class;
            case "long" -> Long.class;
            case "short" -> Short.class;
            case "float" -> Float.class;
            case "double" -> Double.class;
            case "boolean" -> Boolean.class;
            case "void" -> Void.class;
            default -> javaClass;
        };
    }

    /**
     * Only a ContinuationImpl is intercepted, and the library caches the wrapper, so later calls
     * return the same object. Any other continuation is returned unchanged.
     */
    public static Continuation interceptContinuation(Continuation continuation) {
        Intrinsics.checkNotNullParameter(continuation, "<this>");
        return IntrinsicsKt.intercepted(continuation);
    }
}
