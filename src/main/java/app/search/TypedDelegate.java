/*
 * One final class plays several unrelated roles, chosen by the int type set at construction, with
 * the public delegate field holding the object that role works on. The constructors fill delegate
 * per role: emoji helpers for text views, database DAOs, DmpProviderCaller objects, a
 * NerCollection, the time DetectorChain, or any object a caller passes in. Each instance method
 * casts delegate to the one type it needs, so a method only works on an instance built for its
 * role. validateSchema is static and compares two database tables against specs built inline, with
 * no instance state.
 */
package app.search;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.Log;
import android.util.Pair;

import androidx.profileinstaller.ProfileInstallReceiver;

import app.classify.Logger;
import app.dict.loader.LoadCallback;
import kotlin.collections.EmptyList;
import kotlin.ResultKt;
import app.error.ErrorResult;
import app.retrieval.RequestBuffer;
import app.search.model.MultiQueryResult;
import app.search.model.SingleQueryResult;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import app.sql.SqlUtils;
import kotlin.jvm.internal.Intrinsics;
import color.DayOfMonthDetector;
import color.DayPeriodInMonthDetector;
import color.HalfMonthOrYearDetector;
import color.HourDetector;
import color.MonthAgoDetector;
import color.MonthDaySeparatorDetector;
import color.MonthDetector;
import color.MonthOrYearAgoDetector;
import color.QuarterDetector;
import color.RecentMonthDetector;
import color.RecentWeekDetector;
import color.RelativeDayDetector;
import color.SeasonDetector;
import color.WeekdayDetector;
import color.YearDetector;
import color.YearMonthDayDetector;
import color.YearMonthDetector;
import com.oplus.andes.photos.kit.search.ability.ISqliteAbility;
import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeEntity;
import coroutines.SentinelToken;
import com.google.gson.internal.UnsafeAllocator;
import com.google.gson.internal.ObjectConstructor;
import app.search5.AndesSearcher;
import detection.DetectorChain;
import detection.NerCollection;
import detection.ResultComparator;
import androidx.emoji2.viewsintegration.EmojiEditTextHelper;
import androidx.emoji2.viewsintegration.EmojiTextViewHelper;
import app.dmp.remote.DmpProviderCaller;
import com.google.gson.internal.reflect.ReflectionHelper;
import kotlin.Result;
import room.SchemaCheckResult;
import schema.ColumnSpec;
import schema.IndexSpec;
import schema.TableSpec;
import search.response.SqliteBaseData;
import app.sqlite.SqlCursor;
import strategy.CompositeStrategy;
import text.normalize.SearchQueryBuilder;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TypedDelegate implements LoadCallback, ObjectConstructor, CompositeStrategy {
    // Selects which role this instance plays and how delegate is interpreted
    public final int type;
    /**
     * Every constructor except the (int, boolean) one assigns it; it is public and not final, and
     * each method trusts it to hold the type its role expects.
     */
    public Object delegate;


    /**
     * Role 23, used by compose; the Intrinsics check rejects a null ability before anything is
     * stored.
     */
    public TypedDelegate(ISqliteAbility iSqliteAbility) {
        super();
        this.type = 23;
        Intrinsics.checkNotNullParameter(iSqliteAbility, "sqliteAbility");
        delegate = iSqliteAbility;
    }

    /**
     * Only this constructor can store the ProfileInstallReceiver, Class, Constructor, searcher or
     * SearchQueryBuilder that onResult, construct, getAllEntries and addCallback cast delegate to;
     * nothing checks that the object matches the role number.
     */
    public TypedDelegate(int i, Object delegate) {
        super();
        this.type = i;
        this.delegate = delegate;
    }

    /**
     * Sets only the role; the boolean is never read and delegate stays null until the public field
     * is assigned.
     */
    public TypedDelegate(int i, boolean b) {
        super();
        this.type = i;
    }

    /**
     * Roles 8 and 9 hold a DmpProviderCaller, 16 a NerCollection and 24 an empty CopyOnWriteArrayList.
     * Any other number builds the time DetectorChain that detectTimeEntries expects.
     */
    public TypedDelegate(int i) {
        super();
        this.type = i;
        switch (i) {
            case 8:
                delegate = new DmpProviderCaller("index");
                return;
            case 9:
                delegate = new DmpProviderCaller(new SentinelToken("search", 6));
                return;
            case 16:
                // The inner role-21 instance holds the index-status DAO that this NerCollection
                // is built on.
                delegate = new NerCollection(new TypedDelegate(SqlUtils.getContext(), 21));
                return;
            case 24:
                // CopyOnWriteArrayList copies on each write, so code iterating it never gets
                // ConcurrentModificationException from a concurrent add or remove.
                delegate = new CopyOnWriteArrayList<>();
                new HashMap<>();
                return;
            default:
                // The detectors reach DetectorChain in this order, and the first one claims a span.
                // The relative, ten-day and month-day detectors run before MonthDetector and
                // YearDetector, so 3个月前, 3月前, 2年前, 3月上旬 and 3月5号 are taken whole.
                ArrayList detectors = new ArrayList();
                // Weekday matching comes first, ahead of every month and year detector, so those
                // never see a span it has already claimed.
                detectors.add(new WeekdayDetector());
                detectors.add(new YearMonthDayDetector());
                detectors.add(new YearMonthDetector());
                detectors.add(new MonthOrYearAgoDetector());
                detectors.add(new MonthAgoDetector());
                detectors.add(new DayPeriodInMonthDetector());
                detectors.add(new MonthDaySeparatorDetector());
                detectors.add(new MonthDetector());
                detectors.add(new YearDetector());
                detectors.add(new QuarterDetector());
                detectors.add(new SeasonDetector());
                detectors.add(new HalfMonthOrYearDetector());
                detectors.add(new DayOfMonthDetector());
                detectors.add(new RecentWeekDetector());
                detectors.add(new RecentMonthDetector());
                detectors.add(new RelativeDayDetector());
                // HourDetector is last, so it only gets spans that all sixteen earlier detectors
                // left unclaimed.
                detectors.add(new HourDetector());
                // detectTimeEntries casts delegate back to DetectorChain, so it needs an instance
                // built by this branch.
                delegate = new DetectorChain(detectors, 0, null, new NerCollection((String) null));
                return;
        }
    }

    public TypedDelegate(AppCompatTextView textView) {
        super();
        this.type = 3;
        delegate = new EmojiTextViewHelper(textView);
    }

    /**
     * Role 15 nests a role-2 instance, so setCompatEnabled reaches the EmojiEditTextHelper through
     * two delegate hops. Any other role holds the helper directly.
     */
    public TypedDelegate(AppCompatEditText editText, int i) {
        super();
        this.type = i;
        switch (i) {
            case 15:
                // The nested role-2 instance takes the default branch, so recursion stops one
                // level down and both levels wrap the same edit text.
                delegate = new TypedDelegate(editText, 2);
                return;
            default:
                // Role 2 and every role except 15 land here; wrapKeyListener casts delegate
                // straight to this helper, so it needs an instance from this branch.
                delegate = new EmojiEditTextHelper(editText);
                return;
        }
    }

    /**
     * Roles 20 (private entries) and 21 (index status) take DAOs from the shared database
     * instance. Other roles keep the application context, not the context passed in.
     */
    public TypedDelegate(Context context, int i) {
        super();
        this.type = i;
        switch (i) {
            case 20:
                // Role 20 hands context to getInstance without the null check that role 21
                // performs.
                delegate = AndesRoomDatabase.Companion.getInstance(context).getEntryDao();
                return;
            case 21:
                Intrinsics.checkNotNullParameter(context, "context");
                delegate = AndesRoomDatabase.Companion.getInstance(context).getStatusDao();
                return;
            default:
                // Only the application context is kept; it lives as long as the process, so
                // holding it does not keep a shorter-lived context such as an Activity reachable.
                // A null context fails here with a NullPointerException.
                delegate = context.getApplicationContext();
                return;
        }
    }

    /**
     * Profile-installer callback: maps the code to a name for the log, then forwards the raw code
     * to the ProfileInstallReceiver in delegate. Code 9 and any unknown code get an empty name but
     * are still forwarded, e.g. onResult(9, null) logs an empty debug line and sets result code 9.
     */
    @Override
    public final void onResult(int i, Serializable serializable) {
        String str;
        switch (i) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                str = "";
                break;
        }
        // Codes 6, 7 and 8 log at error level with the payload cast to Throwable, so for them the
        // Serializable must be a Throwable or null; e.g. code 7 with an IOException logs
        // RESULT_IO_EXCEPTION plus its stack trace.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", str, (Throwable) serializable);
        } else {
            Log.d("ProfileInstaller", str);
        }
        ((ProfileInstallReceiver) delegate).setResultCode(i);
    }

    /**
     * Only logs; it never reads delegate, so it works on an instance of any role.
     */
    @Override
    public final void onError() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Role 6: delegate is a Class built through gson's UnsafeAllocator. Any failure is wrapped with
     * advice. Other roles: delegate is a no-arg Constructor.
     */
    @Override
    public final Object construct() {
        switch (this.type) {
            case 6:
                Class cls = (Class) delegate;
                try {
                    // UnsafeAllocator creates the object without running any constructor, so
                    // fields keep JVM default values and field initializers do not run.
                    return UnsafeAllocator.INSTANCE.newInstance(cls);
                } catch (Exception e) {
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
                }

            default:
                Constructor constructor = (Constructor) delegate;
                try {
                    // Calls the constructor with no arguments; one that needs arguments throws
                    // IllegalArgumentException, which is not caught here and reaches the caller
                    // unwrapped.
                    return constructor.newInstance();
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e);
                } catch (InvocationTargetException e) {
                    // getCause unwraps InvocationTargetException, so the attached cause is the
                    // exception the constructor body itself threw.
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e.getCause());
                } catch (IllegalAccessException e) {
                    // Reached when the Constructor is not accessible to this code, so it has to be
                    // made accessible before it is stored in delegate.
                    throw new RuntimeException(
                            "Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                            e);
                }
        }
    }


    /**
     * Role 23: builds one SingleQueryResult for the whole query string, attaches the
     * ISqliteAbility from delegate and feeds it every non-empty SqliteBaseData of every token, in
     * builder order. The MultiQueryResult holds exactly that one result, even when no token has
     * data. Example: tokens [A empty, B with 3 rows] and [C with 1 row] call buildQueryResult for
     * B, then C.
     */
    @Override
    public final MultiQueryResult compose(String str, SearchQueryBuilder searchQueryBuilder) {
        MultiQueryResult multiQueryResult = new MultiQueryResult();
        SingleQueryResult singleQueryResult = new SingleQueryResult(str);
        singleQueryResult.sqliteAbility = (ISqliteAbility) delegate;
        Iterator it = searchQueryBuilder.tokens.iterator();
        while (it.hasNext()) {
            RequestBuffer aggregationEntry = (RequestBuffer) it.next();
            // Each token must be a RequestBuffer and each item a SqliteBaseData, or the casts
            // throw ClassCastException.
            ArrayList arrayList = aggregationEntry.items;
            ArrayList list = new ArrayList();
            for (Object obj : arrayList) {
                SqliteBaseData group = (SqliteBaseData) obj;
                // Groups with an empty dataList are dropped first, so buildQueryResult only sees
                // groups that carry data.
                if (!group.dataList.isEmpty()) {
                    list.add(obj);
                }
            }
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                SqliteBaseData entities = (SqliteBaseData) it2.next();
                singleQueryResult.buildQueryResult(entities);
            }
        }
        Logger.logDebug("AllResultSearchCompositeStrategy", "[composite] andesSingleQueryResult: " + singleQueryResult);
        multiQueryResult.addQueryResult(singleQueryResult);
        return multiQueryResult;
    }


    /**
     * Runs the chain on the query, then rebuilds extractedQuery as (text, isTime) pairs: plain
     * segments of matchedQuery split on the U+001F separator flagged false, each entity's
     * substring flagged true. Example: matchedQuery a, two U+001F, b, with one entity May, gives
     * (a,false), (b,false), (May,true) before sorting, and matchedQuery becomes a, two spaces, b.
     */
    public NerCollection detectTimeEntries(String queryIdentifier) {
        SqlUtils.logDebug("TimeDetectorHelper", "entry detect");
        DetectorChain detectorChain = (DetectorChain) delegate;
        NerCollection nerCollection = detectorChain.proceed(queryIdentifier);
        ArrayList<Pair<String, Boolean>> arrayList = (ArrayList<Pair<String, Boolean>>) nerCollection.extractedQuery;
        // Cleared first so the list holds only the pairs built below, whatever the chain left in
        // it.
        arrayList.clear();
        String[] pauseText = ((String) nerCollection.matchedQuery).split("\u001f");
        if (pauseText != null) {
            for (String segment : pauseText) {
                // Adjacent or leading separators give empty segments, which are skipped so no pair
                // carries empty text.
                if (!TextUtils.equals(segment, "\u001f") && !TextUtils.isEmpty(segment)) {
                    Pair<String, Boolean> textPair = new Pair<>(segment, false);
                    arrayList.add(textPair);

                }
            }
        }
        // 时间切片计算
        for (TimeEntity entity : (ArrayList<TimeEntity>) nerCollection.entries) {
            Pair<String, Boolean> timePair = new Pair<>(entity.getSubStr(), true);
            arrayList.add(timePair);
        }

        // The comparator receives the collection itself, so the final order of plain and time
        // pairs comes from what it derives from that collection, not from the order they were
        // appended.
        Collections.sort(arrayList, new ResultComparator(0, nerCollection));
        // Each separator becomes exactly one space, so matchedQuery keeps its length and character
        // positions.
        String cleanedText = ((String) nerCollection.matchedQuery).replaceAll("\u001f", " ");
        nerCollection.matchedQuery = cleanedText;
        return nerCollection;
    }

    /**
     * Delegate must be the searcher. Any Throwable inside the try, a failing cast of delegate
     * included, becomes a Result.Failure that is logged and replaced by an empty list, so callers
     * get an empty list instead of an exception.
     */
    public List getAllEntries() {
        long startTime = System.currentTimeMillis();
        Object result;
        try {
            result = ((AndesSearcher) delegate).queryAllIndexStatus();
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }

        Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (error != null) {
            Logger.logWarnWithThrowable("MediaDataRepository", "[getAllEntries] fail", error);
            result = EmptyList.INSTANCE;
        }
        List statusEntries = (List) result;

        Logger.logDebug("MediaDataRepository", "[getAllEntries] finish, "
                + Logger.elapsedCostTime(startTime)
                + ", entries.size: " + statusEntries.size());
        return statusEntries;
    }

    /**
     * Static; reads two tables through the cursor and compares each with a spec built inline,
     * andes_index_status first. Returns false with an Expected/Found message for the first table
     * that differs, so when both differ only andes_index_status is reported.
     */
    public static SchemaCheckResult validateSchema(SqlCursor purifiedQuery) {
        // 37 columns, matching the initial capacity; the whole TableSpec is compared, so a column
        // added to or removed from the table must be changed here too.
        HashMap hashMap = new HashMap(37);
        hashMap.put("_id", new ColumnSpec("_id", "INTEGER", false, 1, null, 1));
        hashMap.put("gallery_id", new ColumnSpec("gallery_id", "INTEGER", true, 0, null, 1));
        hashMap.put("media_id", new ColumnSpec("media_id", "INTEGER", true, 0, null, 1));
        hashMap.put("media_type", new ColumnSpec("media_type", "INTEGER", true, 0, null, 1));
        hashMap.put("mime_type", new ColumnSpec("mime_type", "TEXT", false, 0, null, 1));
        hashMap.put("_data", new ColumnSpec("_data", "TEXT", true, 0, null, 1));
        hashMap.put("_display_name", new ColumnSpec("_display_name", "TEXT", false, 0, null, 1));
        hashMap.put("year", new ColumnSpec("year", "TEXT", false, 0, null, 1));
        hashMap.put("month", new ColumnSpec("month", "TEXT", false, 0, null, 1));
        hashMap.put("day", new ColumnSpec("day", "TEXT", false, 0, null, 1));
        hashMap.put("date_taken", new ColumnSpec("date_taken", "INTEGER", false, 0, null, 1));
        hashMap.put("festival", new ColumnSpec("festival", "TEXT", false, 0, null, 1));
        hashMap.put("bucket_id", new ColumnSpec("bucket_id", "TEXT", false, 0, null, 1));
        hashMap.put("bucket_display_name", new ColumnSpec("bucket_display_name", "TEXT", false, 0, null, 1));
        hashMap.put("person_id", new ColumnSpec("person_id", "TEXT", false, 0, null, 1));
        hashMap.put("person", new ColumnSpec("person", "TEXT", false, 0, null, 1));
        hashMap.put("gps_key", new ColumnSpec("gps_key", "INTEGER", false, 0, null, 1));
        hashMap.put("country", new ColumnSpec("country", "TEXT", false, 0, null, 1));
        hashMap.put("province", new ColumnSpec("province", "TEXT", false, 0, null, 1));
        hashMap.put("city", new ColumnSpec("city", "TEXT", false, 0, null, 1));
        hashMap.put("district", new ColumnSpec("district", "TEXT", false, 0, null, 1));
        hashMap.put("street", new ColumnSpec("street", "TEXT", false, 0, null, 1));
        hashMap.put("address", new ColumnSpec("address", "TEXT", false, 0, null, 1));
        hashMap.put("ocr", new ColumnSpec("ocr", "TEXT", false, 0, null, 1));
        hashMap.put("memories_name", new ColumnSpec("memories_name", "TEXT", false, 0, null, 1));
        hashMap.put("memory_id", new ColumnSpec("memory_id", "TEXT", false, 0, null, 1));
        hashMap.put("label_id", new ColumnSpec("label_id", "TEXT", false, 0, null, 1));
        hashMap.put("label", new ColumnSpec("label", "TEXT", false, 0, null, 1));
        hashMap.put("cshot_id", new ColumnSpec("cshot_id", "INTEGER", true, 0, null, 1));
        hashMap.put("is_trashed", new ColumnSpec("is_trashed", "INTEGER", true, 0, null, 1));
        hashMap.put("invalid", new ColumnSpec("invalid", "INTEGER", true, 0, null, 1));
        hashMap.put("is_favorite", new ColumnSpec("is_favorite", "INTEGER", true, 0, null, 1));
        hashMap.put("card_case_type", new ColumnSpec("card_case_type", "INTEGER", true, 0, null, 1));
        hashMap.put("_md5", new ColumnSpec("_md5", "TEXT", false, 0, null, 1));
        hashMap.put("_original_data", new ColumnSpec("_original_data", "TEXT", false, 0, null, 1));
        hashMap.put("sync_status", new ColumnSpec("sync_status", "INTEGER", true, 0, null, 1));
        hashMap.put("checksum", new ColumnSpec("checksum", "INTEGER", true, 0, null, 1));
        HashSet hashSet = new HashSet(0);
        // One expected index, on media_id ascending; a table whose indexes differ from this set
        // fails the comparison.
        HashSet hashSet2 = new HashSet(1);
        hashSet2.add(new IndexSpec("index_andes_index_status_media_id", true, Arrays.asList("media_id"), Arrays.asList("ASC")));
        TableSpec indexStatusExpected = new TableSpec("andes_index_status", hashMap, hashSet, hashSet2);
        TableSpec indexStatusFound = TableSpec.read(purifiedQuery, "andes_index_status");
        if (!indexStatusExpected.equals(indexStatusFound)) {
            return new SchemaCheckResult(false, "andes_index_status(com.oplus.andes.photos.kit.search.db.model.MediaDataEntry).\n Expected:\n" + indexStatusExpected + "\n Found:\n" + indexStatusFound);
        }
        HashMap hashMap2 = new HashMap(4);
        hashMap2.put("_id", new ColumnSpec("_id", "INTEGER", false, 1, null, 1));
        hashMap2.put("type", new ColumnSpec("type", "TEXT", false, 0, null, 1));
        hashMap2.put("value", new ColumnSpec("value", "TEXT", false, 0, null, 1));
        hashMap2.put("literal", new ColumnSpec("literal", "TEXT", false, 0, null, 1));
        HashSet hashSet3 = new HashSet(0);
        HashSet hashSet4 = new HashSet(0);
        TableSpec privateEntryExpected = new TableSpec("andes_private_entry", hashMap2, hashSet3, hashSet4);
        TableSpec privateEntryFound = TableSpec.read(purifiedQuery, "andes_private_entry");
        if (privateEntryExpected.equals(privateEntryFound)) {
            return new SchemaCheckResult(true, null);
        }
        return new SchemaCheckResult(false, "andes_private_entry(com.oplus.andes.photos.kit.search.db.model.PrivateEntry).\n Expected:\n" + privateEntryExpected + "\n Found:\n" + privateEntryFound);
    }


    /**
     * Role 2: number listeners and already-wrapped listeners are returned unchanged, so wrapping
     * never stacks. Null stays null, and anything else is wrapped.
     */
    public final KeyListener wrapKeyListener(KeyListener keyListener) {
        // A role-15 instance fails this cast, because its delegate is another TypedDelegate, not
        // the helper.
        return ((EmojiEditTextHelper) delegate).getKeyListener(keyListener);
    }

    /**
     * Delegate must be a SearchQueryBuilder; the handler is appended to its tokens, the same field
     * compose iterates on the builder it is given.
     */
    public void addCallback(ErrorResult handler) {
        ((SearchQueryBuilder) delegate).tokens.add(handler);
    }


    //进行 emoji 相应的设置
    public final void setCompatEnabled(boolean enable) {
        // Expects a role-15 instance. A flag change first removes the watcher's init callback from
        // EmojiCompat. When enabling, it then updates the editor selection for the current load
        // state. No-op when the flag is unchanged.
        ((EmojiEditTextHelper) ((TypedDelegate) delegate).delegate).setEnabled(enable);
    }

}
