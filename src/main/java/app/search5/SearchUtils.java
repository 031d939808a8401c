/*
 * Gathers unrelated helpers for search ranking, dictionary loading, database access, styled
 * attributes, emoji editing and constraint-layout measuring, all sharing the three untyped fields
 * source, holder and helper. Each instance method casts those fields to the type it needs, so a
 * caller must fill them to match the method it calls, or the cast fails with ClassCastException.
 * The Context and TypedArray constructor prepares an instance for the color, drawable and font
 * resolvers, and recycleAttributes ends that use. The dictionary loaders choose a reader by
 * location type through createDictReader and parse it by format through readPlainTextSet or a term
 * reader, using cached data first. collectGalleryScores fills the map that getGalleryEntry later
 * reads from helper.
 */
package app.search5;

import app.search.receiver.BaseDictReader;

import app.search.receiver.DictHelper;

import kotlin.text.StringsKt;

import invalidation.SharedSQLiteStatement;
import invalidation.SqlQuery;

import sqlite.SqliteStatement;

import app.dict.loader.StringOps;

import app.dict.cache.AbstractCacheControl;
import app.dict.cache.CacheFileWriter;

import app.base.AppHelper;

import braletra.StopWordDictReader;
import braletra.SimpleTermDictReader;

import dict2.DictFormat;
import dict2.DictSource;

import app.dict.error.DictException;

import app.sql.SqlUtils;

import app.search3.MonitorData;

import app.search.model.MetaInfoCacheEntry;

import app.media.PrivateEntry;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontsContractCompat;

import search.response.MultiModalResponse;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure;

import params.SimpleTermDict;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiSpan;
import androidx.emoji2.text.TypefaceEmojiRasterizer;

import com.oplus.andes.photos.kit.search.ability.ISqliteAbility;
import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase;
import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase_Impl;
import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;
import com.oplus.dmp.sdk.common.dict.DictConfig;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.Lazy;

import kotlin.collections.CollectionsKt;

import app.dmp.util.SearchUtilsKt;

import org.xmlpull.v1.XmlPullParserException;

import app.classify.Logger;

public final class SearchUtils {
    /**
     * Holds a Context, the Room database, the list of MATCH_CONSTRAINT widgets or a dictionary
     * cache control, depending on which methods use the instance.
     */
    public Object source;
    /**
     * Holds a TypedArray, a MonitorData, a BasicMeasure.Measure or a cache control, depending on
     * which methods use the instance.
     */
    public Object holder;
    /**
     * Holds a shared SQL statement, a Lazy sqlite ability, a reusable TypedValue, a glyph checker,
     * the gallery score map, the root widget container or a cache control, depending on which
     * methods use the instance.
     */
    public Object helper;

    /**
     * Matches exact values only, with no bit decomposition: -1 and 8192 give "all", 1 gives "ocr",
     * 256 and 65536 give "multiLabel", and the other single powers of two from 2 to 4096 give
     * "singleLabel". A combined value such as 3 (1 plus 2) matches no case and gives "other".
     */
    public static String categoryName(int category) {
        if (category != -1 && category != 8192) {
            if (category != 1) {
                if (category != 2 && category != 4 && category != 8 && category != 16 && category != 32 && category != 64 && category != 128 && category != 512 && category != 1024 && category != 2048 && category != 4096) {
                    if (category != 256 && category != 65536) {
                        if (category == 16384) {
                            return "fileName";
                        }
                        if (category == 32768) {
                            return "multiModal";
                        }
                        if (category == 131072) {
                            return "ocrSemantic";
                        }
                        if (category != 262144) {
                            return "other";
                        }
                        return "caption";
                    }
                    return "multiLabel";
                }
                return "singleLabel";
            }
            return "ocr";
        }
        return "all";
    }

    public static SearchUtils obtainStyledAttrs(Context context, AttributeSet set, int[] attrs, int defStyleAttr) {
        // The style resource is 0, so only defStyleAttr and the given set supply defaults. The
        // returned instance owns the TypedArray until recycleAttributes is called.
        return new SearchUtils(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0));
    }

    /**
     * Merges results into one entry per gallery id and keeps the order in which each id first
     * appears in the map. A repeated id adds another score to its existing entry. Each score is
     * tagged 32 when alternate is true and 16 otherwise, and it carries its position i in the
     * response list, so a gallery at index 0 and again at index 4 gets two scores with ranks 0 and
     * 4.
     */
    public static void collectGalleryScores(MultiModalResponse multiModalResponse, LinkedHashMap linkedHashMap, boolean alternate) {
        int size = multiModalResponse.dataList.size();
        for (int i = 0; i < size; i++) {
            AndesMediaIdEntry andesMediaIdEntry = (AndesMediaIdEntry) multiModalResponse.dataList.get(i);
            int galleryId = andesMediaIdEntry.galleryId;
            float searchScore = andesMediaIdEntry.searchScore;
            Integer key = Integer.valueOf(galleryId);
            Object entry = linkedHashMap.get(key);
            if (entry == null) {
                entry = new MetaInfoCacheEntry(galleryId);
                linkedHashMap.put(key, entry);
            }
            ((MetaInfoCacheEntry) entry).addScore(alternate ? 32 : 16, searchScore, i);
        }
    }

    /**
     * Pairs keys with values by position. A key without a matching value gets the empty string,
     * and extra values are ignored: keys [a, b, c] with values [1, 2] give {a=1, b=2, c=""}. A
     * repeated key keeps its first position but takes the later value.
     */
    public static LinkedHashMap zipToMap(List keys, List values) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Iterator it = keys.iterator();
        int index = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int nextIndex = index + 1;
            // index goes negative only after int overflow, that is past Integer.MAX_VALUE keys,
            // and that case throws.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            String key = (String) next;
            Object value = "";
            if (index >= 0 && index <= CollectionsKt.getLastIndex(values)) {
                value = values.get(index);
            }
            linkedHashMap.put(key, value);
            index = nextIndex;
        }
        return linkedHashMap;
    }

    /**
     * Returns true only when it has deleted a whole EmojiSpan, so the caller can skip the normal
     * key handling. It acts only when no modifier keys are held and the selection is a single
     * caret.
     */
    public static boolean deleteSpanAtCursor(Editable editable, KeyEvent keyEvent, boolean forwardDelete) {
        EmojiSpan[] spans;
        if (!KeyEvent.metaStateHasNoModifiers(keyEvent.getMetaState())) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd && (spans = (EmojiSpan[]) editable.getSpans(selectionStart, selectionEnd, EmojiSpan.class)) != null && spans.length > 0) {
            for (EmojiSpan span : spans) {
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                // The span goes when the caret sits on its edge in the direction of deletion or
                // strictly inside it. For a span over 4 to 6, backspace at 6 deletes 4 to 6, while
                // backspace at 4 matches neither test, so the key falls through to normal
                // handling.
                if ((forwardDelete && spanStart == selectionStart) || (!forwardDelete && spanEnd == selectionStart)) {
                    editable.delete(spanStart, spanEnd);
                    return true;
                }
                if (selectionStart > spanStart && selectionStart < spanEnd) {
                    editable.delete(spanStart, spanEnd);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Returns null when the reader is null or the dict type is not PLAINTEXT_HASH_SET, after
     * logging an error. Otherwise initDict fills the reader's store, and that store is returned as
     * the set.
     */
    public static HashSet readPlainTextSet(SqlUtils reader, DictConfig dictConfig) {
        BaseDictReader baseDictHandler;
        HashSet hashSet = null;
        if (reader == null) {
            SqlUtils.logError("BraleTraFactory", "reader is null");
            return null;
        }
        DictFormat dictType = dictConfig.getDictType();
        if (dictType == DictFormat.PLAINTEXT_HASH_SET) {
            baseDictHandler = new StopWordDictReader(new HashSet(), reader);
        } else {
            baseDictHandler = null;
        }
        if (baseDictHandler == null) {
            SqlUtils.logError("BraleTraFactory", "not supported dictConfig dict type \uff1a" + dictType);
        } else {
            baseDictHandler.initDict();
            hashSet = (HashSet) baseDictHandler.store;
        }
        return hashSet;
    }

    /**
     * Assets need the attached application context, so checkAttached runs before appContext is
     * read. A system file is opened from its full path directly. Any other location type yields
     * null, which readPlainTextSet then reports as a null reader.
     */
    public static SqlUtils createDictReader(DictConfig dictConfig) {
        AppHelper appHelper;
        SqlUtils.logDebug("BraleTraFactory", "entry getReader");
        DictSource fileLocationType = dictConfig.getFileLocationType();
        String fullFilePath = dictConfig.getFullFilePath();
        if (fileLocationType == DictSource.ASSETS) {
            SqlUtils.logDebug("BraleTraFactory", StringOps.concatPair("dict in assets , assets file path : ", fullFilePath));
            app.search2.SearchUtils.checkAttached();
            Context context = app.search2.SearchUtils.appContext;
            appHelper = new AppHelper(context.getApplicationContext(), fullFilePath);
        } else if (fileLocationType == DictSource.SYSTEM_FILE) {
            SqlUtils.logDebug("BraleTraFactory", StringOps.concatPair("dict in system file ,file path : ", fullFilePath));
            appHelper = new AppHelper(fullFilePath);
        } else {
            SqlUtils.logError("BraleTraFactory", "do not exist reader ,locationType : " + fileLocationType);
            appHelper = null;
        }
        return appHelper;
    }

    /**
     * source must be the Room database and helper the shared clear-data statement. A null argument
     * is bound as SQL NULL at positions 1 to 3.
     */
    public void bindAndExecute(String firstValue, String secondValue, String thirdValue) {
        AndesRoomDatabase database = (AndesRoomDatabase_Impl) this.source;
        database.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedStatement = (ClearDataStatement) this.helper;
        SqliteStatement statement = sharedStatement.acquire();
        if (firstValue == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, firstValue);
        }
        if (secondValue == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, secondValue);
        }
        if (thirdValue == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, thirdValue);
        }
        database.beginTransaction();
        try {
            statement.execute();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            sharedStatement.release(statement);
        }
    }

    /**
     * Maps every row of andes_private_entry to a PrivateEntry, with a null field for each NULL
     * column. The cursor and the query are released in finally even if reading a column throws.
     */
    public ArrayList getAllPrivateEntries() {
        SqlQuery query = SqlQuery.acquire(0, "SELECT * FROM andes_private_entry");
        AndesRoomDatabase database = (AndesRoomDatabase_Impl) this.source;
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query);
        ArrayList entries;
        try {
            int idIndex = app.search2.SearchUtils.getColumnIndexOrThrow(cursor, "_id");
            int typeIndex = app.search2.SearchUtils.getColumnIndexOrThrow(cursor, "type");
            int valueIndex = app.search2.SearchUtils.getColumnIndexOrThrow(cursor, "value");
            int literalIndex = app.search2.SearchUtils.getColumnIndexOrThrow(cursor, "literal");
            entries = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                String literal = null;
                Integer id = cursor.isNull(idIndex) ? null : Integer.valueOf(cursor.getInt(idIndex));
                String type = cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex);
                String value = cursor.isNull(valueIndex) ? null : cursor.getString(valueIndex);
                if (!cursor.isNull(literalIndex)) {
                    literal = cursor.getString(literalIndex);
                }
                entries.add(new PrivateEntry(id, type, value, literal));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return entries;
    }

    /**
     * Appends one line of the form label:0:timestamp:titles, where titles lists the display names
     * of the map's ids in the map's order, each optionally followed by its score. An empty map
     * skips the query and writes an empty titles part.
     */
    public void appendTitleRanking(String label, LinkedHashMap map, long timestamp, StringBuilder output) {
        ArrayList ids = new ArrayList();
        ArrayList scores = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            ids.add(key);
            scores.add(value);
        }
        String titles = "";
        if (!ids.isEmpty()) {
            StringBuilder query = new StringBuilder();
            LinkedHashMap scoreById = new LinkedHashMap();
            // scoreById maps each id string to its score string and is used to look up scores per
            // returned row.
            if (ids.size() == scores.size()) {
                int size = ids.size();
                for (int i = 0; i < size; i++) {
                    scoreById.put(ids.get(i), scores.get(i));
                }
            }
            query.append(" SELECT media_id,title,_display_name,_id FROM local_media WHERE _id IN (");
            Iterator it = ids.iterator();
            // Joins the ids with commas into the IN list; ids ["7", "3"] give "_id IN (7,3)".
            if (it.hasNext()) {
                Object next = it.next();
                while (it.hasNext()) {
                    String joinedSoFar = (String) next;
                    next = joinedSoFar + "," + ((String) it.next());
                }
                String joinedIds = (String) next;
                query.append(joinedIds).append(")");
                // Keep the rows in the order of the given ids
                String caseClauses = "";
                int position = 0;
                Unit queried = null;
                Iterator idIterator = StringsKt.split(joinedIds, new String[]{","}, false, 0).iterator();
                while (idIterator.hasNext()) {
                    Object id = idIterator.next();
                    int nextPosition = position + 1;
                    // Each id gets its list position in the CASE, so "7" maps to 0 and "3" maps to
                    // 1, and ORDER BY returns rows in the map's order rather than table order. A
                    // negative position can arise only from int overflow, which throws.
                    if (position >= 0) {
                        String clause = "\n  WHEN " + ((String) id) + " THEN " + position;
                        caseClauses = caseClauses + clause;
                        position = nextPosition;
                    } else {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                }
                Logger.logDebug("SearchResultLoader", "[getOrderBySql] \n  END ");
                query.append("\nORDER BY\n  CASE _id" + caseClauses + "\n  END ");
                StringBuilder titleBuilder = new StringBuilder();
                // helper is a Lazy that yields the sqlite ability, and holder is the MonitorData
                // whose flag decides whether scores are appended.
                Lazy valueAccessor = (Lazy) this.helper;
                ISqliteAbility iSqliteAbility = (ISqliteAbility) valueAccessor.getValue();
                if (iSqliteAbility != null) {
                    Cursor cursor = iSqliteAbility.queryBySqlString(query.toString());
                    if (cursor != null) {
                        try {
                            if (cursor.getCount() > 0) {
                                int columnIndex = cursor.getColumnIndex("_id");
                                int columnIndex2 = cursor.getColumnIndex("_display_name");
                                while (cursor.moveToNext()) {
                                    // Scores are found by the decimal text of _id, so a map key
                                    // written as "07" would not match id 7 and would show 0.0.
                                    String galleryId = String.valueOf(cursor.getInt(columnIndex));
                                    String string = cursor.getString(columnIndex2);
                                    String score = (String) scoreById.get(galleryId);
                                    if (score == null) {
                                        score = "0.0";
                                    }
                                    titleBuilder.append(string);
                                    if (((MonitorData) this.holder).isDataAppendScore) {
                                        titleBuilder.append("(" + score + ")");
                                    }
                                    titleBuilder.append(",");
                                }
                                // Runs only when at least one row was appended, so it always
                                // removes a real trailing comma.
                                titleBuilder.deleteCharAt(titleBuilder.length() - 1);
                            }
                        } catch (Throwable th) {
                            // Close the cursor and rethrow the original failure
                            try {
                                throw th;
                            } finally {
                                SearchUtilsKt.closeFinally(cursor, th);
                            }
                        }
                        // queried is set only after a non-null cursor was read, so the warning
                        // below fires when the ability or its cursor was null.
                        SearchUtilsKt.closeFinally(cursor, null);
                        queried = Unit.INSTANCE;
                    }
                }
                if (queried == null) {
                    Logger.logWarn("SearchResultLoader", "[findTitleByGalleryId] sqliteAbility: " + ((ISqliteAbility) valueAccessor.getValue()));
                }
                titles = titleBuilder.toString();
            } else {
                throw new UnsupportedOperationException("Empty collection can't be reduced.");
            }
        }
        output.append(label + ":0:" + timestamp + ":" + titles + "\n");
    }

    public SearchUtils(Method method, Method method2, Method method3) {
        this.source = method;
        this.holder = method2;
        this.helper = method3;
    }

    /**
     * helper stays null until resolveFont first needs a TypedValue.
     */
    public SearchUtils(Context context, TypedArray typedArray) {
        this.source = context;
        this.holder = typedArray;
    }

    /**
     * Prefers loading the referenced resource id through the context helper. It falls back to the
     * TypedArray's own value when the attribute is missing, has no resource id (as with an inline
     * color literal), or the helper returns null.
     */
    public ColorStateList resolveColorStateList(int index) {
        TypedArray typedArray = (TypedArray) this.holder;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = SearchUtilsKt.getColorStateList((Context) this.source, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * Unlike resolveColorStateList, a nonzero resource id returns the helper's result even when
     * that result is null.
     */
    public Drawable resolveDrawable(int index) {
        TypedArray typedArray = (TypedArray) this.holder;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return SearchUtilsKt.getDrawable((Context) this.source, resourceId);
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * Returns null with no callback when the attribute has no resource id or the context is
     * restricted. A value path outside "res/" and any XML read or parse error both report
     * FAIL_REASON_FONT_LOAD_ERROR and return null. A cache hit is reported as success. An XML path
     * is parsed as a font family, and any other path is loaded as a single font file.
     */
    public Typeface resolveFont(int index, int style, ResourcesCompat.FontCallback fontCallback) {
        int resourceId = ((TypedArray) this.holder).getResourceId(index, 0);
        Typeface typeface = null;
        if (resourceId == 0) {
            return null;
        }
        // One TypedValue is kept in helper and reused by later calls on the same instance.
        if (((TypedValue) this.helper) == null) {
            this.helper = new TypedValue();
        }
        TypedValue typedValue = (TypedValue) this.helper;
        Context context = (Context) this.source;
        if (!context.isRestricted()) {
            Resources resources = context.getResources();
            resources.getValue(resourceId, typedValue, true);
            CharSequence charSequence = typedValue.string;
            // A null string means the resource is not a file path, so it cannot be a font.
            if (charSequence == null) {
                throw new Resources.NotFoundException("Resource \"" + resources.getResourceName(resourceId) + "\" (" + Integer.toHexString(resourceId) + ") is not a Font: " + typedValue);
            }
            String path = charSequence.toString();
            if (!path.startsWith("res/")) {
                fontCallback.callbackFailAsync(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR, null);
            } else {
                int assetCookie = typedValue.assetCookie;
                Typeface cached = TypefaceCompat.findFromCache(resources, resourceId, path, assetCookie, style);
                if (cached != null) {
                    fontCallback.callbackSuccessAsync(cached, null);
                    typeface = cached;
                } else {
                    try {
                        if (path.toLowerCase().endsWith(".xml")) {
                            FontResourcesParserCompat.FamilyResourceEntry parse = FontResourcesParserCompat.parse(resources.getXml(resourceId), resources);
                            if (parse == null) {
                                Log.e("ResourcesCompat", "Failed to find font-family tag");
                                fontCallback.callbackFailAsync(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR, null);
                                return typeface;
                            }
                            return TypefaceCompat.createFromResourcesFamilyXml(context, parse, resources, resourceId, path, typedValue.assetCookie, style, fontCallback, null, true);
                        }
                        Typeface fromFontFile = TypefaceCompat.createFromResourcesFontFile(context, resources, resourceId, path, typedValue.assetCookie, style);
                        if (fromFontFile != null) {
                            fontCallback.callbackSuccessAsync(fromFontFile, null);
                        } else {
                            fontCallback.callbackFailAsync(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR, null);
                        }
                        return fromFontFile;
                    } catch (IOException e) {
                        Log.e("ResourcesCompat", "Failed to read xml resource " + path, e);
                    } catch (XmlPullParserException e2) {
                        Log.e("ResourcesCompat", "Failed to parse xml resource " + path, e2);
                    }
                    fontCallback.callbackFailAsync(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR, null);
                }
            }
        }
        return typeface;
    }

    /**
     * Throws DictException with code 12 when dictConfigs is null. The cache control is kept in
     * holder, and a cached map is returned first. Otherwise it builds a map from each word to the
     * names of the dicts holding it: dict A with {x, y} and dict B with {x} give {x=[A, B],
     * y=[A]}.
     */
    public HashMap loadNonTimeNerDicts(ArrayList failedDictNames, List dictConfigs) {
        HashSet readPlainTextSet;
        SqlUtils.logDebug("BraleTraFactory", "entry getNonTimeNerDict");
        app.search2.SearchUtils.checkAttached();
        Context context = app.search2.SearchUtils.appContext;
        DictHelper dictHelper = new DictHelper(9);
        CacheFileWriter cacheFileWriter = new CacheFileWriter(context, dictHelper);
        if (dictConfigs != null) {
            cacheFileWriter.dictConfigs = dictConfigs;
            this.holder = cacheFileWriter;
            HashMap hashMap = (HashMap) cacheFileWriter.getCache();
            if (hashMap != null) {
                SqlUtils.logDebug("BraleTraFactory", "get nonTimeNerDict from cache");
                return hashMap;
            }
            SqlUtils.logDebug("BraleTraFactory", "get nonTimeNerDict from dict file");
            HashMap hashMap2 = new HashMap();
            Iterator it = dictConfigs.iterator();
            while (it.hasNext()) {
                DictConfig dictConfig = (DictConfig) it.next();
                // A dict that has no reader or an unsupported type reads as null, and its name
                // goes to failedDictNames when that list is given.
                readPlainTextSet = readPlainTextSet(createDictReader(dictConfig), dictConfig);
                if (readPlainTextSet != null) {
                    Iterator it2 = readPlainTextSet.iterator();
                    while (it2.hasNext()) {
                        String word = (String) it2.next();
                        if (!hashMap2.containsKey(word)) {
                            hashMap2.put(word, new ArrayList());
                        }
                        ((List) hashMap2.get(word)).add(dictConfig.getDictName());
                    }
                } else if (failedDictNames != null) {
                    failedDictNames.add(dictConfig.getDictName());
                }
            }
            return hashMap2;
        }
        throw new DictException("when create MoreFileCacheControl,dictConfigs is Empty", 12);
    }

    /**
     * The cache control in source is created only when source is null, so later calls reuse the
     * first one even if they pass a different dictConfig. Only PLAINTEXT_HASH_SET and PLAINTEXT_KV
     * are parsed, and the others log an error and return null.
     */
    public SimpleTermDict loadSimpleTermDict(DictConfig dictConfig) {
        SimpleTermDictReader simpleTermDictReader;
        SqlUtils.logDebug("BraleTraFactory", "entry getSimpleTermDict");
        CacheFileWriter cacheFileWriter = (CacheFileWriter) this.source;
        if (cacheFileWriter == null) {
            app.search2.SearchUtils.checkAttached();
            this.source = new CacheFileWriter(app.search2.SearchUtils.appContext, dictConfig);
        }
        SimpleTermDict simpleTermDict = (SimpleTermDict) ((CacheFileWriter) this.source).getCache();
        if (simpleTermDict != null) {
            SqlUtils.logDebug("BraleTraFactory", "get SimpleTermDictEntity from cache");
            return simpleTermDict;
        }
        SqlUtils.logDebug("BraleTraFactory", "get SimpleTermDictEntity from dict file");
        SqlUtils fileReader = createDictReader(dictConfig);
        DictFormat dictType = dictConfig.getDictType();
        if (dictType != DictFormat.PLAINTEXT_HASH_SET && dictType != DictFormat.PLAINTEXT_KV) {
            simpleTermDictReader = null;
        } else {
            SqlUtils.logDebug("BraleTraFactory", "dictConfig dict type \uff1a" + dictType);
            String splitRegex = dictConfig.getSplitRegex();
            SqlUtils.logDebug("BraleTraFactory", StringOps.concatPair("get SimpleTermDictEntity , splitRegex = ", splitRegex));
            // Missing split regex defaults to any run of whitespace, so "word  tag" splits into
            // "word" and "tag".
            if (TextUtils.isEmpty(splitRegex)) {
                splitRegex = "\\s+";
            }
            simpleTermDictReader = new SimpleTermDictReader(fileReader, splitRegex);
        }
        if (simpleTermDictReader == null) {
            SqlUtils.logError("BraleTraFactory", "not supported dictConfig dict type \uff1a" + dictType);
            return null;
        }
        simpleTermDictReader.initDict();
        return simpleTermDictReader.termDict;
    }

    /**
     * Builds a fresh cache control on each call and keeps it in helper. A cache miss reads the
     * stop words from the file as a plain-text hash set, so any other format returns null.
     */
    public HashSet loadStopDict(DictConfig dictConfig) {
        SqlUtils.logDebug("BraleTraFactory", "entry getStopDict");
        app.search2.SearchUtils.checkAttached();
        Context context = app.search2.SearchUtils.appContext;
        AbstractCacheControl abstractCacheControl = new CacheFileWriter(context, dictConfig);
        this.helper = abstractCacheControl;
        HashSet hashSet = (HashSet) abstractCacheControl.getCache();
        if (hashSet != null) {
            SqlUtils.logDebug("BraleTraFactory", "get stopWordDict from cache");
            return hashSet;
        }
        SqlUtils.logDebug("BraleTraFactory", "get stopWordDict from dict file");
        return readPlainTextSet(createDictReader(dictConfig), dictConfig);
    }

    /**
     * The glyph check is cached in the rasterizer's has-glyph state: 0 means not yet checked, 1
     * means no glyph, 2 means the glyph exists. The exclusion bit is carried over unchanged.
     * Returns true only when the cached state is 2. helper holds the glyph checker.
     */
    public boolean checkEmojiSupport(CharSequence charSequence, int start, int end, TypefaceEmojiRasterizer metadata) {
        boolean hasGlyph;
        if (metadata.getHasGlyph() == 0) {
            EmojiCompat.GlyphChecker glyphChecker = (EmojiCompat.GlyphChecker) this.helper;
            // The checker tests the chars from start to end; for example, start 3 and end 5 test
            // the chars at indices 3 and 4.
            hasGlyph = glyphChecker.hasGlyph(charSequence, start, end, metadata.getSdkAdded());
            metadata.setHasGlyph(hasGlyph);
        } else {
            hasGlyph = true;
        }
        return metadata.getHasGlyph() == 2 && hasGlyph;
    }

    /**
     * Reads the map that collectGalleryScores fills, which must be in helper, and returns null for
     * an id that was never added.
     */
    public MetaInfoCacheEntry getGalleryEntry(int galleryId) {
        return (MetaInfoCacheEntry) ((LinkedHashMap) this.helper).get(Integer.valueOf(galleryId));
    }

    /**
     * In either axis, MATCH_CONSTRAINT with a positive ratio and a resolved ratio default is
     * measured as FIXED. measuredNeedsSolverPass is reset first, so the result describes this call
     * only, and the strategy goes back to SELF_DIMENSIONS afterwards.
     */
    public boolean measureChildWidget(int measureMode, ConstraintWidget widgetNode, BasicMeasure.Measurer widgetMeasurer) {
        BasicMeasure.Measure measureInfo = (BasicMeasure.Measure) this.holder;
        ConstraintWidget.DimensionBehaviour[] behaviors = widgetNode.mListDimensionBehaviors;
        measureInfo.horizontalBehavior = behaviors[0];
        measureInfo.verticalBehavior = behaviors[1];
        measureInfo.horizontalDimension = widgetNode.getWidth();
        measureInfo.verticalDimension = widgetNode.getHeight();
        measureInfo.measuredNeedsSolverPass = false;
        measureInfo.measureStrategy = measureMode;
        boolean horizontalMatch = measureInfo.horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
        boolean verticalMatch = measureInfo.verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
        boolean horizontalRatio = horizontalMatch && widgetNode.mDimensionRatio > 0.0f;
        boolean verticalRatio = verticalMatch && widgetNode.mDimensionRatio > 0.0f;
        int[] defaults = widgetNode.mResolvedMatchConstraintDefault;
        if (horizontalRatio && defaults[0] == ConstraintWidget.MATCH_CONSTRAINT_RATIO_RESOLVED) {
            measureInfo.horizontalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
        }
        if (verticalRatio && defaults[1] == ConstraintWidget.MATCH_CONSTRAINT_RATIO_RESOLVED) {
            measureInfo.verticalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
        }
        widgetMeasurer.measure(widgetNode, measureInfo);
        widgetNode.setWidth(measureInfo.measuredWidth);
        widgetNode.setHeight(measureInfo.measuredHeight);
        // The second setHasBaseline overrides this one, so a widget ends with a baseline only when
        // the measured baseline is positive; measuredHasBaseline true with baseline 0 ends as
        // false.
        widgetNode.setHasBaseline(measureInfo.measuredHasBaseline);
        int baseline = measureInfo.measuredBaseline;
        widgetNode.setBaselineDistance(baseline);
        widgetNode.setHasBaseline(baseline > 0);
        measureInfo.measureStrategy = BasicMeasure.Measure.SELF_DIMENSIONS;
        return measureInfo.measuredNeedsSolverPass;
    }

    /**
     * After this the TypedArray must not be read again, so call it only after the resolve methods
     * are finished.
     */
    public void recycleAttributes() {
        ((TypedArray) this.holder).recycle();
    }

    /**
     * Minimums are cleared while the new size is set, then restored with negative values raised to
     * 0. Layout runs on the container in helper, which receives the pass number.
     */
    public void layoutConstraintWidget(ConstraintWidgetContainer widgetContainer, int pass, int width, int height) {
        int minWidth = widgetContainer.getMinWidth();
        int minHeight = widgetContainer.getMinHeight();
        widgetContainer.setMinWidth(0);
        widgetContainer.setMinHeight(0);
        widgetContainer.setWidth(width);
        widgetContainer.setHeight(height);
        // A stored minimum of -5 is restored as 0, so negative minimums never return to the
        // container.
        if (minWidth < 0) {
            widgetContainer.setMinWidth(0);
        } else {
            widgetContainer.setMinWidth(minWidth);
        }
        if (minHeight < 0) {
            widgetContainer.setMinHeight(0);
        } else {
            widgetContainer.setMinHeight(minHeight);
        }
        ConstraintWidgetContainer rootContainer = (ConstraintWidgetContainer) this.helper;
        rootContainer.setPass(pass);
        rootContainer.layout();
    }

    /**
     * Refills source with direct children that use MATCH_CONSTRAINT in either axis, then marks
     * the dependency graph for a rebuild. Grandchildren are not visited.
     */
    public void collectMatchConstraintWidgets(ConstraintWidgetContainer widgetContainer) {
        ArrayList arrayList = (ArrayList) this.source;
        arrayList.clear();
        int size = widgetContainer.mChildren.size();
        for (int i = 0; i < size; i++) {
            ConstraintWidget widgetNode = (ConstraintWidget) widgetContainer.mChildren.get(i);
            ConstraintWidget.DimensionBehaviour[] behaviors = widgetNode.mListDimensionBehaviors;
            if (behaviors[0] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT || behaviors[1] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                arrayList.add(widgetNode);
            }
        }
        widgetContainer.invalidateGraph();
    }

    /**
     * Leaves all three fields null; the caller sets whichever fields the chosen method casts
     * before calling it.
     */
    public SearchUtils() {
    }
}
